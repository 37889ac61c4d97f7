/*
 * Base for request callbacks whose body type extends GaoDeBaseResponse, parsed with a shared Gson
 * into the subclass's type argument. parseResponse stores the raw JSON; onSuccess then passes the
 * model to onDataSuccess only when infocode is 10000 and calls onFailure for any other code, the
 * same hook that network errors reach through onError. Unlike BaseResponseCallback, the
 * finishing-Activity check runs before onBeforeHandleResult, so that hook is skipped for dropped
 * results, and there is no login or dialog handling. onRequestStart stamps the start time that
 * onError and parseResponse log as elapsed time.
 */
package net.belmelor.kfwknight.api;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.bean.GaoDeBaseResponse;
import net.belmelor.kfwknight.global.AppConfig;
import net.belmelor.kfwknight.utils.OnlineConfig;
import net.belmelor.kfwknight.utils.report.EventReporter;
import net.belmelor.okvolley.NetError;
import net.belmelor.okvolley.RetryPolicy;
import net.belmelor.okvolley.response.OkResponse;
import net.belmelor.okvolley.response.ResponseCallback;

/**
 * As with BaseResponseCallback, the runtime class's direct superclass must carry the response type
 * as its first type argument.
 */
public abstract class GaoDeBaseCallback<T extends GaoDeBaseResponse> implements ResponseCallback<T> {

    /**
     * One Gson instance is shared by every subclass; Gson is thread-safe, so concurrent parses may
     * use it.
     */
    protected static final Gson gson = new Gson();
    protected final Context context;
    /**
     * Stays 0 if onRequestStart never ran, and then the logged elapsed time is the whole current
     * epoch time in milliseconds.
     */
    private long startTime;
    private String api;
    protected String responseJson;

    public GaoDeBaseCallback(Context context) {
        this.context = context;
    }

    protected Type getResponseType() {
        return $Gson$Types.canonicalize(getParameterArgument());
    }

    private Type getParameterArgument() {
        return ((ParameterizedType)
                getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    @Override
    public final void onError(NetError error) {
        Logger.info(getHttpTaskName() + " cost time = " + (System.currentTimeMillis() - startTime));
        if (error != null) {
            Logger.error(error.toString());
        }
        // Returning here skips onBeforeHandleResult as well as the toast and onFailure.
        if (!shouldHandleResult()) return;
        onBeforeHandleResult();
        // A null error is shown as status 0.
        onTipsError(error == null ? 0 : error.statusCode);
        onFailure();
    }

    @Override
    public final void onRequestStart() {
        onHttpStart();
        startTime = System.currentTimeMillis();
    }

    protected void onModelDataEmpty() {
    }

    protected void onSuccessButNotOk(T model) {
    }

    protected void onBeforeHandleResult() {
    }

    protected abstract void onDataSuccess(T model, String response);

    protected void onFailure() {
    }

    protected void onHttpStart() {
    }

    protected String getHttpTaskName() {
        return "";
    }

    protected boolean ignoreTips() {
        return false;
    }

    protected boolean handleResultEvenIfActivityFinished() {
        return false;
    }

    private boolean shouldHandleResult() {
        if (handleResultEvenIfActivityFinished()) return true;
        boolean need = true;
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            need = false;
            Logger.error("the activity "
                    + context.getClass().getSimpleName()
                    + " is finished , will not execute all method about "
                    + getHttpTaskName()
                    + " response.");
        }
        return need;
    }

    // network error handle
    protected void onTipsError(int statuscode) {
        if (ignoreTips()) return;
        if (!AppConfig.isNetworkConnected()) {
            ToastUtils2.showToast("网络连接不可用,请检查网络设置");
        } else {
            // The toast shows only the number, so status 404 appears as the text 404.
            ToastUtils2.showToast(statuscode + "");
        }
    }

    protected void onHandleHeaders(Map<String, String> header) {
    }

    @Override
    public final void onSuccess(OkResponse<T> okResponse) {
        long costTime = okResponse.costTime;
        Logger.info(getHttpTaskName() + " cost time = %sms", costTime);
        if (shouldSendLog()
                && costTime > OnlineConfig.getSlowConnTimeMillis()) {
            EventReporter.reportLog(api, "", String.format("{costTime:%d}", costTime));
        }
        // The slow-request report above is sent before this check, so it happens even for dropped
        // results.
        if (!shouldHandleResult()) return;
        onBeforeHandleResult();
        onHandleHeaders(okResponse.headers);
        T model = okResponse.body;
        if (model == null) {
            onModelDataEmpty();
            return;
        }
        Logger.debug(getHttpTaskName() + " respcd = " + model.getInfocode());
        // A null infocode would throw NullPointerException in this String switch.
        switch (model.getInfocode()) {
            case "10000":
                onDataSuccess(model, responseJson);
                break;
            // Any code other than 10000, including an empty one, goes to onFailure with no toast.
            default:  // 默认
                onFailure();
                break;
        }
    }

    public void setApi(String api) {
        this.api = api;
    }

    /**
     * null when the type argument is not a plain class
     */
    protected Class<T> getResponseClass() {
        // The ClassCastException that getParameterArgument throws when the superclass is not
        // parameterized is caught here too and also yields null; getResponseType then throws again
        // inside parseResponse's try, and the result is null.
        try {
            return (Class<T>) getParameterArgument();
        } catch (ClassCastException e) {
            return null;
        }
    }

    @Override
    public T parseResponse(String responseJson) throws Throwable {
        // Measured from onRequestStart to the moment the body reaches parsing.
        Logger.info(getHttpTaskName() + " cost time = " + (System.currentTimeMillis() - startTime));
        Logger.debug(getHttpTaskName() + "" + responseJson);
        try {
            this.responseJson = responseJson;
            Class<T> clazz = getResponseClass();
            if (clazz == null) {
                return gson.fromJson(responseJson, getResponseType());
            } else {
                return gson.fromJson(responseJson, clazz);
            }
        } catch (JsonSyntaxException | ClassCastException e) {
            e.printStackTrace();
            Logger.error(e.toString());
            if (!ignoreTips()) ToastUtils2.showMessage("");
            if (shouldSendLog()
                    && !AppConfig.isDebug()) {
                EventReporter.reportLog(api, "", String.format("{message:\"%s\"}", e.getMessage()));
            }
            return null;
        }
    }

    protected boolean shouldSendLog() {
        return true;
    }

    public RetryPolicy getSpecialRetryPolicy() {
        return null;
    }
}
