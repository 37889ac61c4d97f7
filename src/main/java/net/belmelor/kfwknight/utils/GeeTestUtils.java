/*
 * Makes one server request for the captcha's gt and challenge and, on success, starts the captcha
 * SDK with them, turning its pass or cancel into a single listener call. The bean is held final so
 * both captcha callbacks can pass on its success value. When the request itself fails, no listener
 * call is made from this class.
 */
package net.belmelor.kfwknight.utils;

import android.app.Activity;

import com.geetest.sdk.GeeTestCaptcha;

import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.GeeTestBean;
import net.belmelor.kfwknight.ui.interf.GeeTestListener;

/**
 * Runs the GeeTest captcha: asks the server for the check's start values, runs the check, and
 * hands the listener (canceled, success, gt_status, result); gt_status is the server's success flag,
 * sent back with the code request.
 */
public class GeeTestUtils {

    private GeeTestUtils() {
    }

    public static void startVerify(final Activity activity, final GeeTestListener listener) {
        CourierApi.getGeeTestParams(new BaseResponseCallback<DataResponse<GeeTestBean>>(activity) {
            @Override
            protected String getHttpTaskName() {
                return "极验验证 - verifycode";
            }

            @Override
            protected void onSuccess(DataResponse<GeeTestBean> model, String response) {
                final GeeTestBean bean = model.getData();
                if (bean == null) {
                    // No start values: reported as canceled, with gt_status 0 and no result, and
                    // the captcha is never shown.
                    listener.onGeeTestResult(true, false, 0, null);
                    return;
                }
                GeeTestCaptcha.verify(activity, bean.getGt(), bean.getChallenge(), new GeeTestCaptcha.Listener() {
                    @Override
                    public void onPassed(String challenge, String validate, String seccode) {
                        GeeTestBean.GeeTestResultBean result = new GeeTestBean.GeeTestResultBean();
                        result.setGeetest_challenge(challenge);
                        result.setGeetest_validate(validate);
                        result.setGeetest_seccode(seccode);
                        // The three strings the captcha returns are packed into one result bean
                        // for the later code request, reported as not canceled and successful.
                        listener.onGeeTestResult(false, true, bean.getSuccess(), result);
                    }

                    @Override
                    public void onCancelled() {
                        // A cancel still passes the server's success flag, but no result.
                        listener.onGeeTestResult(true, false, bean.getSuccess(), null);
                    }
                });
            }
        });
    }
}
