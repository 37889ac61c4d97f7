/*
 * Gives fragments one BaseResponseCallback whose hooks forward to overridable fragment methods. A
 * request start shows loading and finishing hides it; success, not-ok and login-error replies go
 * to their handlers; a failure hides loading on error. The callback is built when the fragment
 * attaches, is typed by getResponseClass(), and is reused for every request a subclass starts with
 * it.
 */
package net.belmelor.kfwknight.ui.base;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.bean.BaseResponse;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.bind.SignupFragment;

/**
 * 初始配置请求任务
 */
public abstract class BaseDataFragment<T extends BaseResponse> extends BaseFragment {

    protected BaseResponseCallback responseCallback;

    /**
     * Builds the callback once. Later attaches keep the existing instance, so it stays tied to the
     * activity seen on the first attach.
     */
    private void initRequestTask() {
        if (responseCallback != null) {
            return;
        }
        responseCallback = new BaseResponseCallback<T>(getActivity()) {

            @Override
            protected Class<T> setResponseClass() {
                return BaseDataFragment.this.getResponseClass();
            }

            @Override
            protected String getHttpTaskName() {
                return BaseDataFragment.this.getRequestTaskName();
            }

            @Override
            public void onHttpStart() {
                BaseDataFragment.this.showLoading();
            }

            @Override
            protected void onHandleHeaders(Map<String, String> headers) {
                BaseDataFragment.this.onRequestHeaders(headers);
            }

            @Override
            protected void onBeforeHandleResult() {
                BaseDataFragment.this.hideLoadingOnFinish();
            }

            @Override
            protected void onSuccess(T model, String json) {
                BaseDataFragment.this.onSaveSuccess(model, json);
            }

            @Override
            protected void onSuccessButNotOk(T model) {
                BaseDataFragment.this.onRequestNotOk(model);
            }

            // The subclass hook runs before the base class's own login-error handling.
            @Override
            protected void onLoginError(T model) {
                BaseDataFragment.this.onLoginError2(model);
                super.onLoginError(model);
            }

            @Override
            protected void onFailure() {
                // A failure only hides the loading state; no result hook is called.
                BaseDataFragment.this.hideLoadingOnError();
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs after super.onAttach, so getActivity() returns the host when the callback is built.
        initRequestTask();
    }

    /**
     * 打开一个注册页面
     */
    protected void openRegisterPage(int requestCode) {
        // Opens NewPageActivity hosting SignupFragment, passing the back label as intent_back; the
        // result returns to this fragment under requestCode.
        Intent intent = new Intent(getActivity(), NewPageActivity.class);
        intent.putExtra("intent_back", "注册");
        intent.putExtra("fragmentName", SignupFragment.class.getName());
        startActivityForResult(intent, requestCode);
    }

    protected String getRequestTaskName() {
        // The default task name is empty; subclasses override it to name their request.
        return "";
    }

    protected void showLoading() { }

    protected void onRequestHeaders(Map<String, String> headers) {
    }

    protected void hideLoadingOnFinish() {}

    protected abstract void onSaveSuccess(T t, String json);

    protected void onRequestNotOk(T t) {
    }

    protected void onLoginError2(T t) {}

    protected void hideLoadingOnError() {}

    protected abstract Class<T> getResponseClass();

}
