/*
 * Adapts okvolley response events to an ApiHandler. onRequestStart shows loading and notifies the
 * tracker. parseResponse keeps the raw JSON in lastResponseJson and delegates parsing to the
 * handler. onSuccess or onError follows. onSuccess reports slow requests and stops if the context
 * is gone. Otherwise it hides loading, signals the finish, passes the headers on, and dispatches
 * on respcd. The tracker and UI handler may be null and are checked at every use; the ApiHandler
 * is required.
 */
package net.belmelor.baselib.network.callback;

import android.content.Context;

import java.util.Objects;

import net.belmelor.baselib.AppContext;
import net.belmelor.baselib.json.JsonParseException;
import net.belmelor.baselib.json.JsonParser;
import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.StringUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.bean.Data;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.okvolley.NetError;
import net.belmelor.okvolley.response.OkResponse;
import net.belmelor.okvolley.response.ResponseCallback;

/**
 * 异步执行逻辑
 */
public class ApiResponseCallback<DATA> implements ResponseCallback<DataResponse<Data<DATA>>> {

    /**
     * The request URL, passed to the tracker, to UI reports and to handleSessionExpired.
     */
    private String api;
    private final RequestTracker tracker;
    private final ApiHandler<DATA> apiHandler;
    private final ApiUiHandler uiHandler;
    private final Context context;
    /**
     * Written by parseResponse and read by onSuccess, so it holds the text of the latest parse.
     */
    private String lastResponseJson;


    public ApiResponseCallback(Context context, String apiUrl,
                               ApiHandlerProvider<DATA> provider) {
        // The handler, tracker and UI handler are read from the provider only here, so later
        // changes in the provider are not seen.
        Objects.requireNonNull(provider, "provider cannot be null");
        apiHandler = provider.getApiHandler();
        Objects.requireNonNull(apiHandler, "provider.getApiHandlerCall() cannot return null");
        this.api = apiUrl;
        this.context = context;
        this.tracker = provider.getTracker();
        this.uiHandler = provider.getUiHandler();
    }

    @Override
    public final void onSuccess(OkResponse<DataResponse<Data<DATA>>> resp) {
        // Cost is logged and a slow request is reported before the context check, so the report
        // goes out even for a finished Activity.
        long time = resp.costTime;
        Logger.info(apiHandler.getLogTag() + " cost time = %sms", time);
        if (uiHandler != null && uiHandler.isSlowRequest(time)) {
            uiHandler.reportCostTime(api, "", StringUtils.format2("{costTime:%d}", time));
        }

        // For a dead context no handler callbacks run, not even hideLoading.
        if (!apiHandler.isContextAlive(context)) {
            return;
        }
        //隐藏loading
        apiHandler.hideLoading();
        //请求结束回调
        apiHandler.onRequestFinished();
        //处理响应头
        apiHandler.onResponseHeaders(resp.headers);
        DataResponse body = resp.body;
        // A missing body or missing data goes to onEmptyResponse and skips the respcd dispatch
        // entirely.
        if (body == null || body.getData() == null) {
            apiHandler.onEmptyResponse();
            return;
        }
        Logger.debug(apiHandler.getLogTag() + " respcd = " + body.getRespcd());

        //根据 respcd 判断业务是否成功
        switch (body.getRespcd()) {
            // On success the handler receives the raw JSON stored by parseResponse, and a
            // non-empty respmsg is toasted unless silent.
            case "0000":
                apiHandler.onDataReceived(body, lastResponseJson);
                if (!apiHandler.isSilentMode()
                        && !StringUtils.isEmpty(body.getRespmsg())) {
                    ToastUtils2.showMessage(body.getRespmsg());
                }
                break;
            // Both codes first run handleFailedResponse and then handleSessionExpired with this
            // request's URL.
            case "2002":
            case "2100"://session失效
                apiHandler.handleFailedResponse(body);
                apiHandler.handleSessionExpired(body, api);
                break;
            // The dialog uses this callback's context, not the handler's.
            case "2108"://弹窗提示错误
                apiHandler.handleFailedResponse(body);
                apiHandler.showErrorDialog(body, context);
                break;
            // Only handleFailedResponse runs, with no toast or log.
            case "2400":
                apiHandler.handleFailedResponse(body);
                break;
            // For any other code, a non-empty resperr is toasted unless silent, then the failure
            // handler runs and a warning is logged, with null messages printed as empty.
            default://其他错误
                if (!apiHandler.isSilentMode()
                        && !StringUtils.isEmpty(body.getResperr())) {
                    ToastUtils2.showMessage(body.getResperr());
                }
                apiHandler.handleFailedResponse(body);

                //请求数据有问题
                Logger.warn("%s request is not ok！！ resperr : '%s' , respmsg : '%s'",
                        apiHandler.getLogTag(),
                        StringUtils.toStringOrEmpty(body.getResperr()),
                        StringUtils.toStringOrEmpty(body.getRespmsg()));
                break;
        }
    }

    @Override
    public final DataResponse<Data<DATA>> parseResponse(final String json) throws Throwable {
        // The tracker is told about parsing before any parse work starts.
        if (tracker != null && tracker.isEnabled()) {
            tracker.onResponseParsing(this);
        }

        try {
            Logger.debug(apiHandler.getLogTag() + "" + JsonParser.format(json));
            // Stored before parsing, so the field holds this text even when parsing fails.
            lastResponseJson = json;
            return apiHandler.parseResponse(json);
        } catch (JsonParseException | ClassCastException e) {
            e.printStackTrace();
            // The parse error is reported only when the UI handler says toasts are disabled.
            if (uiHandler != null && uiHandler.isToastDisabled()) {
                uiHandler.reportError(api, "", String.format("{message:\"%s\"}", e.getMessage()));
            }
            if (!apiHandler.isSilentMode()) {
                ToastUtils2.showMessage("");
            }
            // Parse and cast failures produce a null result; other throwables from the handler
            // propagate to the caller.
            return null;
        }
    }


    @Override
    public final void onError(NetError e) {
        // The tracker hears about the failure even when the context is gone.
        if (tracker != null && tracker.isEnabled()) {
            tracker.onRequestFailed();
        }
        if (!apiHandler.isContextAlive(context)) {
            return;
        }
        //隐藏loading
        apiHandler.hideLoading();
        //请求结束回调
        apiHandler.onRequestFinished();

        if (!apiHandler.isSilentMode()) {
            // A null error shows as code 0. Debug builds toast the code; other builds show a fixed
            // message.
            int code = (e == null ? 0 : e.statusCode);
            if (AppContext.isDebug()) {
                ToastUtils2.showMessage(code + "");
            } else {
                ToastUtils2.showMessage("");
            }
        }
    }

    @Override
    public final void onRequestStart() {
        // Loading is shown with no context check, before the tracker is notified.
        apiHandler.showLoading();
        if (tracker != null && tracker.isEnabled()) {
            tracker.onRequestStart(this, api);
        }
    }
}
