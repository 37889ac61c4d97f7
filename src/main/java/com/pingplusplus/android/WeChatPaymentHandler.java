/*
 * Opens WeChat's business webview for a pre-entrust contract described by credential JSON, and
 * logs the responses WeChat sends back. openBusinessWebview creates the IWXAPI lazily, checks that
 * the client is installed, registers the app and sends the request. onResp only writes the error
 * code and text to the log.
 */
package com.pingplusplus.android;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付通道
 */
public final class WeChatPaymentHandler implements IWXAPIEventHandler {
    /**
     * Created by the first openBusinessWebview call with that call's appid, then reused even when
     * a later credential carries another appid.
     */
    private IWXAPI api;
    private Activity activity;

    public WeChatPaymentHandler(@NonNull Activity activity) {
        this.activity = activity;
    }

    // region ### 微信范围协议 ###
    //拉起微信客户端界面进行操作
    public boolean openBusinessWebview(@NonNull JSONObject data) {
        try {
            // A missing key throws JSONException, which is caught below, so both a missing field
            // and an empty field lead to false.
            String preEntrustwebId = data.getString("pre_entrustweb_id");
            final boolean preEntrustwebIdEmpty = preEntrustwebId.length() == 0;
            if (preEntrustwebIdEmpty) {
                PingppLog.d("credential 不正确，未包含正确的 'pre_entrustweb_id'");
                return false;
            }

            final String appId = data.getString("appid");
            final boolean appIdEmpty = appId.length() == 0;
            if (appIdEmpty) {
                PingppLog.d("credential 不正确，未包含正确的 'appid'");
                return false;
            }
            if (api == null) {
                api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId);
            }

            if (!api.isWXAppInstalled()) {
                PingppLog.d("微信客户端未安装");
                return false;
            }
            // Registration happens on every call, after the install check and before sendReq.
            api.registerApp(appId);

            WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
            req.businessType = 12;
            HashMap<String, String> queryInfo = new HashMap<>();
            queryInfo.put("pre_entrustweb_id", preEntrustwebId);
            req.queryInfo = queryInfo;
            // Returns whether the request was sent, not whether the user completed the flow.
            return api.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    // endregion ### 微信范围协议 ###

    @Override
    public void onReq(@NonNull BaseReq req) {
        // nothing.
    }

    @Override
    public void onResp(@NonNull BaseResp resp) {
        PingppLog.d("onResp, resp.errCode: "
                + String.valueOf(resp.errCode)
                + ", resp.errStr: "
                + resp.errStr);
    }
}
