/*
 * Contract between the phone-change screen and its presenter. The view only shows state and hands
 * back raw field text. The presenter owns validation, requests and the countdown. It drives the
 * view through these setters and reads input through the getters. The presenter registers itself
 * on the view through setPresenter from BaseView. The view then forwards each tap to the presenter
 * as a ModifyPhoneAction, and calls destroy when it goes away.
 */
package net.belmelor.kfwknight.ui.modifyphone;

import net.belmelor.kfwknight.ui.base.BasePresenter;
import net.belmelor.kfwknight.ui.base.BaseView;
import net.belmelor.kfwknight.ui.interf.GeeTestListener;

public interface ModifyPhoneContract {

    /**
     * Every getter returns the raw field text. The presenter does all checks, so an implementation
     * should not trim or validate.
     */
    interface ModifyPhoneContractView extends BaseView<ModifyPhoneContractPresenter> {

        /**
         * 隐藏或者显示语音验证
         */
        void setVoiceVisible(boolean visible);

        /**
         * 设置短信按钮显示
         */
        void setSmsButton(CharSequence text, boolean enabled);

        /**
         * 设置语音按钮显示
         */
        void setVoiceButton(CharSequence text, boolean enabled);

        /**
         * 结束当前界面，返回数据
         */
        void finishWithResult(boolean success);

        /**
         * 显示提示
         */
        void showToast(CharSequence text);

        /**
         * 显示进度
         */
        void showProgress();

        /**
         * 取消进度
         */
        void dismissProgress();

        /**
         * 获取要修改的手机
         */
        String getPhone();

        /**
         * 获取新的验证码
         */
        String getVerifyCode();

        /**
         * 设置原来绑定的手机号
         */
        void setOldPhone(CharSequence phone);

        /**
         * 获取身份证号
         */
        String getIdCard();

        /**
         * 请求验证码
         */
        void requestCaptcha(GeeTestListener captchaListener);

        /**
         * 获取图片验证码
         */
        String getPhotoCode();

        /**
         * Loads a fresh image code and replaces the value that getUuid returns, so the two must be
         * read together.
         */
        void refreshImageCode();

        /**
         * Key of the image code now on screen. It is sent with the typed image code so the server
         * can match them.
         */
        String getUuid();
    }

    /**
     * Besides start from BasePresenter, the view calls these two methods: onAction for each tap
     * and destroy on teardown.
     */
    interface ModifyPhoneContractPresenter extends BasePresenter {

        /**
         * 处理界面按钮的点击
         */
        void onAction(ModifyPhoneAction action);

        /**
         * 页面被销毁
         */
        void destroy();
    }
}
