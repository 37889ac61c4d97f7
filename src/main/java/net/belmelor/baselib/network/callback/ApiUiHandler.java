package net.belmelor.baselib.network.callback;

import androidx.annotation.Nullable;

public interface ApiUiHandler {
    boolean isToastDisabled();

    /**
     * 超时了
     *
     * @param cost 花费时间
     * @return 是否超时
     */
    boolean isSlowRequest(long cost);

    /**
     * 上报错误
     *
     * @param url     请求的url
     * @param message 错误提示
     * @param extras  附加参数json(e.g {key:{value}}
     */
    void reportError(String url, String message, @Nullable String extras);

    /**
     * 上报耗时
     *
     * @param url 请求的url
     * @param cat 请求的分类
     * @param ext 附加的参数json (e.g {key:{value}}
     */
    void reportCostTime(String url, String cat, @Nullable String ext);
}
