package net.belmelor.baselib.network.callback;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Map;

import net.belmelor.baselib.json.JsonParseException;
import net.belmelor.kfwknight.bean.Data;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.okvolley.RetryPolicy;

public interface ApiHandler<DATA> {


    /**
     * Context是否还存在，Activity 已结束则返回false
     *
     * @param context a context
     * @return 是否可继续
     */
    boolean isContextAlive(Context context);

    /**
     * 是否是静默模式，不提示任何消息
     *
     * @return 是否是静默模式
     */
    boolean isSilentMode();

    /**
     * 错误弹窗
     *
     * @param response dataResponse
     * @param context the context
     */
    void showErrorDialog(DataResponse<Data<DATA>> response,Context context);

    /**
     * 日志输出的TAG
     *
     * @return tag
     */
    String getLogTag();

    /**
     * 本次请求的设定
     *
     * @return request config
     */
    RetryPolicy getRetryPolicy();

    /**
     * 解析数据
     *
     * @param json json
     * @return response
     * @throws JsonParseException json parse ex
     */
    DataResponse<Data<DATA>> parseResponse(String json) throws JsonParseException;

    /**
     * 展示Loading
     */
    void showLoading();

    /**
     * 关闭loading
     */
    void hideLoading();

    /**
     * 请求结束
     */
    void onRequestFinished();

    /**
     * 返回的数据为空
     */
    void onEmptyResponse();

    /**
     * 业务失败
     *
     * @param response dataResponse
     */
    void handleFailedResponse(DataResponse<Data<DATA>> response);

    /**
     * 获取响应头
     *
     * @param header header map
     */
    void onResponseHeaders(Map<String, String> header);

    /**
     * 拿到数据
     *
     * @param data data
     * @param json json
     */
    void onDataReceived(@NonNull DataResponse<Data<DATA>> data, String json);

    /**
     * 会话失效
     *
     * @param response dataResponse
     * @param url      request URL
     */
    void handleSessionExpired(DataResponse<Data<DATA>> response, String url);
}
