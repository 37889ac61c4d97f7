/*
 * Base for request callbacks whose body type extends BaseResponse. parseResponse records the raw
 * JSON and parses it into the type argument the subclass supplies, and onSuccess then routes the
 * parsed model by its respcd. Code 0000 reaches the abstract onSuccess(model, json); 2002 and 2100
 * trigger onLoginError, which clears the stored user, chat login and cookies and broadcasts a
 * logout action; 2108 shows the server's error text in a dialog; any other code shows it as a
 * toast. Network failures arrive through onError, which shows a toast and calls onFailure. Both
 * paths first report to NetworkStateMonitor and call onBeforeHandleResult, then stop if the
 * context is a finishing Activity, unless a subclass opts out.
 */
package net.belmelor.kfwknight.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.baselib.json.JsonParseException;
import net.belmelor.baselib.json.JsonParser;
import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.StringUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.BaseResponse;
import net.belmelor.kfwknight.chat.EasemobManager;
import net.belmelor.kfwknight.global.AppGlobals;
import net.belmelor.kfwknight.global.AppConfig;
import net.belmelor.kfwknight.global.NetworkStateMonitor;
import net.belmelor.kfwknight.global.KfwApplication;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.OnlineConfig;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.report.EventReporter;
import net.belmelor.okvolley.NetError;
import net.belmelor.okvolley.RetryPolicy;
import net.belmelor.okvolley.response.OkResponse;
import net.belmelor.okvolley.response.ResponseCallback;

/**
 * The runtime class's direct superclass must be this type with a concrete first type argument, as
 * in an anonymous new BaseResponseCallback<SomeResponse>(ctx) {...}; otherwise the cast in
 * getParameterArgument throws ClassCastException.
 */
public abstract class BaseResponseCallback<T extends BaseResponse>
        implements ResponseCallback<T> {
    protected final Context context;
    private long startTime;
    private String api;
    /**
     * Set by parseResponse and handed to onSuccess(model, json), so it holds the body that this
     * instance parsed most recently.
     */
    protected String responseJson;
    public BaseResponseCallback(Context context) {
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
        if (error != null) {
            Logger.verbose(error);
        }
        NetworkStateMonitor.recordFailure();
        onBeforeHandleResult();
        // onBeforeHandleResult has already run at this point, so subclasses get it even when the
        // result is then dropped for a finishing Activity.
        if (!shouldHandleResult()) return;
        // A null error is shown as code 0 with an empty message.
        onTipsError(error == null ? 0 : error.statusCode,
                error == null ? "" : error.getMessage());
        onFailure();
    }
    @Override
    public final void onRequestStart() {
        onHttpStart();
        startTime = System.currentTimeMillis();
    }
    protected void onModelDataEmpty() {}
    protected void onSuccessButNotOk(T model) {}
    protected void onBeforeHandleResult() {}
    protected abstract void onSuccess(T model, String response);
    protected void onFailure() {}
    protected void onHttpStart() {}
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
        // A context that is not an Activity, such as the application context, always handles the
        // result.
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }
    protected void onShowRespErrorDialog(T model, Context context) {
        String msg = model.getResperr();
        if (StringUtils.isEmpty(msg)) return;
        // A context that is not an Activity cannot host the dialog, so the current Activity is
        // used instead, or a toast when there is none.
        if (!(context instanceof Activity)) {
            context = AppGlobals.getCurrentActivity();
            if (context == null) {
                ToastUtils2.showMessage(msg);
                return;
            }
        }
        View contentView = View.inflate(context, R.layout.dialog_resp_error, null);
        TextView tvMsg = (TextView) contentView.findViewById(R.id.tv_msg);
        TextView tvSure = (TextView) contentView.findViewById(R.id.tv_sure);
        tvMsg.setText(msg);
        final Dialog dialog = DialogUtils.showCenteredDialog(context, contentView, true);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissSafely(dialog);
            }
        });
    }
    // network error handle
    protected void onTipsError(int code, String err) {
        if (ignoreTips()) return;
        if (!AppConfig.isNetworkConnected()) {
            ToastUtils2.showToast("网络连接不可用,请检查网络设置");
        } else {
            ToastUtils2.showToast(code + "" + err + ")");
        }
    }
    protected void onHandleHeaders(Map<String, String> header) {}
    /**
     * With a slow threshold of 3000 ms from OnlineConfig, a 3500 ms answer would be reported as
     * {costTime:3500} under the api tag; this runs before the finishing check, so dropped results
     * are still reported.
     */
    @Override
    public final void onSuccess(OkResponse<T> okResponse) {
        long costTime = okResponse.costTime;
        NetworkStateMonitor.recordAnswer(costTime);
        if (shouldSendLog()
                && costTime > OnlineConfig.getSlowConnTimeMillis()) {
            EventReporter.reportLog(api, "", StringUtils.format("{costTime:%d}", costTime));
        }
        onBeforeHandleResult();
        if (!shouldHandleResult()) return;
        onHandleHeaders(okResponse.headers);
        T model = okResponse.body;
        // A null body, which parseResponse itself returns when parsing fails, calls only
        // onModelDataEmpty, and neither onFailure nor any respcd branch.
        if (model == null) {
            onModelDataEmpty();
            return;
        }
        Logger.debug(getHttpTaskName() + " respcd = " + model.getRespcd());
        // The switch is on a String, so getRespcd must not return null, or a NullPointerException
        // is thrown here.
        switch (model.getRespcd()) {
            case "0000":
                onSuccess(model, responseJson);
                Logger.debug(getHttpTaskName() + " responseJson = " + responseJson);
                // The success toast comes after onSuccess, so the subclass's own UI updates happen
                // before it appears.
                if (!ignoreTips() && !TextUtils.isEmpty(model.getRespmsg())) {
                    ToastUtils2.showToast(model.getRespmsg());
                }
                break;
            case "2002":
            case "2100":
                onLoginError(model);
                break;
            case "2108":
                onSuccessButNotOk(model);
                onShowRespErrorDialog(model, context);
                break;
            default:  // 默认
                if (!ignoreTips() && !TextUtils.isEmpty(model.getResperr())) {
                    String respmsg = model.getResperr();
                    ToastUtils2.showToast(respmsg.equals("") ? "" : respmsg);
                }
                onSuccessButNotOk(model);
                break;
        }
    }
    /**
     * 未登录或登录过期
     */
    protected void onLoginError(T model) {
        onSuccessButNotOk(model);
        PrefsHelper.removeUserInfo();
        EasemobManager.getInstance().logout();
        // 清除session
        RequestFactory.clearCookie();
        if (!ignoreTips()) {
            ToastUtils2.showToast("未登录或登录已过期，请登陆");
        }
        // 发送广播
        KfwApplication.getContext().sendBroadcast(new Intent("net.belmelor.kfwknight.action.user.logout"));
    }
    @Override
    public T parseResponse(String responseJson) throws Throwable {
        try {
            this.responseJson = responseJson;
            // A plain class argument is used directly; for a parameterized argument
            // setResponseClass returns null and the canonical Type is used instead.
            Type itemType = setResponseClass();
            if (itemType == null) itemType = getResponseType();
            return (T) JsonParser.parse(responseJson, itemType);
        } catch (JsonParseException|ClassCastException e) {
            e.printStackTrace();
            if (!ignoreTips()) ToastUtils2.showMessage("");
            if (shouldSendLog()
                    && !AppConfig.isDebug()) {
                EventReporter.reportLog(api, "",
                        String.format("{message:\"%s\"}", e.getMessage()));
            }
            return null;
        }
    }
    protected boolean shouldSendLog() {
        return true;
    }
    protected Class<T> setResponseClass() {
        try {
            // Casting a ParameterizedType such as List<Foo> to Class fails, and so does the cast
            // inside getParameterArgument when the superclass is not parameterized; both end in
            // null. In the second case getResponseType then throws again inside parseResponse's
            // try, which catches it and returns null.
            return (Class<T>) getParameterArgument();
        } catch (ClassCastException e) {
            return null;
        }
    }
    public RetryPolicy getSpecialRetryPolicy() {
        return null;
    }
    public void setApi(String api) {
        this.api = api;
    }
}
