/*
 * Starts a CMB payment from a Pingpp credential and turns the bank SDK's reply into a
 * PaymentActivity result. pay checks the credential step by step; on the first problem it reports
 * through returnResult and stops. Otherwise it builds a CMBApi keyed by branchNo plus merchantNo
 * and sends a request whose app and H5 targets follow Pingpp.cmbPayMethod. handleIntent later
 * hands returning intents to that api with this object as event handler, and onResp receives the
 * response. Checked exceptions are rethrown unchanged through sneakyThrow.
 */
package com.pingplusplus.android;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cmbapi.CMBApi;
import cmbapi.CMBApiFactory;
import cmbapi.CMBEventHandler;
import cmbapi.CMBRequest;
import cmbapi.CMBResponse;

import java.net.URLEncoder;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 招行支付通道
 */
public final class CmbPaymentHandler implements CmbChannel, CMBEventHandler {
    private PaymentActivity activity;
    /**
     * Stays null until pay gets past validation, so handleIntent returns false for any intent that
     * arrives before a successful pay call.
     */
    private CMBApi api;

    public CmbPaymentHandler(@NonNull PaymentActivity payActivity) {
        activity = payActivity;
    }

    public void destroy() {
        // Releases the SDK instance through the factory but leaves the api field set.
        CMBApiFactory.destroyCMBAPI();
    }

    // region ### 招行支付 ###
    public void pay(@NonNull JSONObject credentialData) {
        try {
            final String channelVersion = credentialData.optString("channelVersion");
            if (channelVersion == null) {
                activity.returnResult("fail", "invalid_credential", "字段 channelVersion 不存在");
                return;
            }

            // The version must match "2.0" exactly, so "2" or "2.0.1" are rejected here.
            if (!Objects.equals(channelVersion, "2.0")) {
                activity.returnResult("fail", "invalid_credential", "仅支持招行 2.0 版本");
                return;
            }

            // getString throws JSONException when the key is missing; the outer catch rethrows it
            // instead of reporting a result.
            final String jsonRequestData = credentialData.getString("jsonRequestData");
            JSONObject jsonRequestDataObj;
            try {
                jsonRequestDataObj = new JSONObject(jsonRequestData);
            } catch (JSONException je) {
                activity.returnResult("fail", "invalid_credential", "jsonRequestData 不是 JSON 字符串");
                return;
            }

            // reqData must be a nested object, not a JSON string, so {"reqData":"{...}"} fails
            // this check.
            if (!jsonRequestDataObj.has("reqData")
                    || !(jsonRequestDataObj.get("reqData") instanceof JSONObject)) {
                activity.returnResult("fail", "invalid_credential", "jsonRequestData[reqData] 不存在或不是 key-value 键值对");
                return;
            }
            JSONObject innerReqDataObj = jsonRequestDataObj.getJSONObject("reqData");

            if (!innerReqDataObj.has("branchNo") || !innerReqDataObj.has("merchantNo")) {
                activity.returnResult("fail", "invalid_credential", "jsonRequestData[reqData] 不包含 branchNo 或 merchantNo 字段");
                return;
            }

            // 用 branchNo + merchantNo 构造 appId
            final String appId = innerReqDataObj.getString("branchNo") + innerReqDataObj.getString("merchantNo");
            this.api = CMBApiFactory.createCMBAPI(activity, appId);

            // URL Encode
            final String encodedJsonRequestData = URLEncoder.encode(jsonRequestData, "utf-8");
            // 组装请求参数
            CMBRequest cmbReq = new CMBRequest();
            // The raw JSON is URL-encoded before joining; for example {"a":"b c"} becomes
            // %7B%22a%22%3A%22b+c%22%7D, because URLEncoder turns spaces into +.
            cmbReq.requestData = ("charset=utf-8"
                    + "&jsonRequestData=" + encodedJsonRequestData);

            PingppLog.d("Pingpp.cmbPayMethod: " + Pingpp.cmbPayMethod
                    + "; .method: " + Pingpp.cmbPayMethod.getMethod());
            // Each target is enabled when the configured method value contains every bit of that
            // mode. A value holding the bits of both modes fills both the app jump URL and the H5
            // URL.
            if ((Pingpp.cmbPayMethod.getMethod() & Pingpp.CmbPayMethod.APP_ONLY.getMethod())
                    == Pingpp.CmbPayMethod.APP_ONLY.getMethod()) {
                String str = "cmbmobilebank://CMBLS/FunctionJump?"
                        + "action=gofuncid"
                        + "&funcid=200013"
                        + "&serverid=CMBEUserPay"
                        + "&requesttype=post"
                        + "&cmb_app_trans_parms_start=here";
                cmbReq.CMBJumpAppUrl = str;
            }
            if ((Pingpp.cmbPayMethod.getMethod() & Pingpp.CmbPayMethod.H5_ONLY.getMethod())
                    == Pingpp.CmbPayMethod.H5_ONLY.getMethod()) {
                String cmbH5Url;

                // 测试环境可另行指定地址
                final Pingpp pingpp = Pingpp.INSTANCE;
                // With the test flag off, the production H5 endpoint is used. With it on, a
                // configured test URL takes precedence over the built-in test default.
                if (!pingpp.getCmbEnvTest()) {
                    cmbH5Url = "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?H5PayJsonSDK";
                } else {
                    if (pingpp.getCmbEnvTestUrl() == null) {
                        cmbH5Url = "http://121.15.180.66:801/netpayment/BaseHttp.dll?H5PayJsonSDK";
                    } else {
                        cmbH5Url = pingpp.getCmbEnvTestUrl();
                    }
                }

                cmbReq.CMBH5Url = cmbH5Url;
                cmbReq.isShowNavigationBar = true;
            }

            cmbReq.method = "pay";

            // The boolean from sendReq is only logged; the payment outcome comes later through
            // handleIntent and onResp.
            final boolean sendReq = api.sendReq(cmbReq);
            PingppLog.d("CMBApi.sendReq: " + sendReq);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    // endregion ### 招行支付 ###

    @Override
    public boolean handleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return false;
        }
        if (api == null) {
            return false;
        }
        return api.handleIntent(intent, this);
    }

    // region ### 招行回调 ###

    @Override
    public void onResp(@NonNull CMBResponse resp) {
        try {
            final JSONObject extraMsgObj = new JSONObject();
            extraMsgObj.put("respCode", resp.respCode);
            extraMsgObj.put("respMsg", resp.respMsg);

            final String extraMsg = extraMsgObj.toString();

            // Codes -2 and -1 report fail with channel_returns_fail, 0 reports success, and 9 or
            // any unlisted code reports unknown. Every branch passes extraMsg, such as
            // {"respCode":0,"respMsg":"ok"}.
            switch (resp.respCode){
                case -2:
                case -1: {
                    activity.returnResult("fail", "channel_returns_fail", extraMsg);
                    break;
                }
                case 0: {
                    activity.returnResult("success", "", extraMsg);
                    break;
                }
                case 8: { // 用户取消支付
                    activity.returnResult("cancel", "user_cancelled", extraMsg);
                    break;
                }
                case 9:
                default:
                    activity.returnResult("unknown", "unknown", extraMsg);
                    break;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    // endregion ### 招行回调 ###

    // 原样抛出受检异常，无需在方法上声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and never checked at runtime, so the original throwable
        // propagates as is. The RuntimeException return type lets callers write throw
        // sneakyThrow(t), which ends the path for the compiler.
        throw (T) thrown;
    }
}
