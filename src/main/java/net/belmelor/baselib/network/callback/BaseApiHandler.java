/*
 * Default ApiHandler with no-op callbacks; a subclass supplies the concrete DATA type.
 * parseResponse reads respcd, respmsg, resperr and the data object with org.json. It also takes
 * status and kind when present, and converts the inner data with JsonParser into the type resolved
 * from the subclass's generic superclass. Session expiry clears cookies, shows a toast unless
 * silent, and broadcasts a logout intent through the constructor's context.
 */
package net.belmelor.baselib.network.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import net.belmelor.baselib.dialog.MessageDialog;
import net.belmelor.baselib.json.JsonParseException;
import net.belmelor.baselib.json.JsonParser;
import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.baselib.utils.StringUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.bean.Data;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.okvolley.RetryPolicy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需要子类来指定类型 泛型
 */
public abstract class BaseApiHandler<DATA> implements ApiHandler<DATA> {
    private Context context;


    public BaseApiHandler(Context context) {
        this.context = context;
    }



    /**
     * Canonicalizes the resolved type with Gson so JsonParser receives a normalized Type.
     */
    private Type getResponseType() {
        Type resolved = resolveResponseType();
        Type type = $Gson$Types.canonicalize(resolved);
        Logger.debug("parameterArgument : " + resolved);
        Logger.debug("canonicalize : " + type);
        return type;
    }
    /**
     * 获取实际的泛型类型
     *
     * @return the type for response object
     */
    private Type resolveResponseType() {
        // This works only when the runtime class directly extends BaseApiHandler with a concrete
        // argument, as in new BaseApiHandler<User>(ctx){} giving User. A deeper subclass makes the
        // cast throw ClassCastException, which ApiResponseCallback.parseResponse catches.
        Type superclass = getClass().getGenericSuperclass();
        Logger.debug("superclass = " + superclass);
        ParameterizedType pt = (ParameterizedType) superclass;
        return pt.getActualTypeArguments()[0];
    }


    @Override
    public void onRequestFinished() {
    }

    @Override
    public void handleFailedResponse(DataResponse<Data<DATA>> response) {

    }

    @Override
    public void handleSessionExpired(DataResponse<Data<DATA>> response, String url) {
        // Cookies are cleared before the toast and the broadcast. The broadcast uses the stored
        // context, not a context passed in.
        RequestFactory.clearCookie();
        if (!isSilentMode()) {
            ToastUtils2.showToast("未登录或登录已过期，请登陆");
        }
        Intent intent = new Intent("net.belmelor.kfwknight.action.user.logout");
        getContext().sendBroadcast(intent);
    }


    @Override
    public boolean isContextAlive(Context context) {
        // Only a finishing Activity counts as dead; any other context, including null, is treated
        // as alive.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            Logger.warn("the activity %s has finished , will not execute all method about %s response.",
                    context.getClass().getSimpleName(), getLogTag());
            return false;
        }
        return true;
    }


    public Context getContext() {
        return context;
    }

    @Override
    public boolean isSilentMode() {
        return false;
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onEmptyResponse() {
    }

    @Override
    public void onResponseHeaders(Map<String, String> header) {
    }

    @Override
    public String getLogTag() {
        return "";
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return null;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showErrorDialog(DataResponse<Data<DATA>> response,Context context) {
        // With an empty resperr nothing is shown, only a warning is logged.
        if(StringUtils.isEmpty(response.getResperr())){
            Logger.warn(getLogTag() + " try show response error , but resperr is empty.");
            return;
        }
        // A FragmentActivity gets a MessageDialog; any other context falls back to a toast.
        if(context instanceof FragmentActivity){
            MessageDialog.newBuilder().setMessage(response.getResperr()).setPositiveButton("",null).show((FragmentActivity)context);
        }else{
            ToastUtils2.showMessage(response.getResperr());
        }
    }

    @Override
    public DataResponse<Data<DATA>> parseResponse(String json) throws JsonParseException {
        try {
            DataResponse<Data<DATA>> response = new DataResponse<>();
            JSONObject jsonObject = new JSONObject(json);
            // getString and getJSONObject throw JSONException when a key is missing, so respcd,
            // respmsg, resperr and data are all required, while status, kind and the inner data
            // are optional.
            response.setRespcd(jsonObject.getString("respcd"));
            response.setRespmsg(jsonObject.getString("respmsg"));
            response.setResperr(jsonObject.getString("resperr"));
            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
            Data<DATA> data = new Data<>();
            if (dataJsonObject.has("status")) {
                data.setStatus(dataJsonObject.getString("status"));
            }
            if (dataJsonObject.has("kind")) {
                data.setKind(dataJsonObject.getString("kind"));
            }
            if (dataJsonObject.has("data")) {
                // toString re-serializes the inner value, so it can be an object or an array
                // before conversion to the resolved type.
                data.setData(JsonParser.fromJson(dataJsonObject.get("data").toString(), getResponseType()));
            }
            response.setData(data);
            return response;
        } catch (JSONException e) {
            // The message and cause are kept so ApiResponseCallback can report e.getMessage().
            throw  new JsonParseException(e.getMessage(), e);
        }

    }
}
