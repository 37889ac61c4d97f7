package net.belmelor.kfwknight.ui.profile.certificate.step1;

import android.content.Context;
import android.content.Intent;

import java.io.File;

import net.belmelor.kfwknight.ui.base.BasePresenter;
import net.belmelor.kfwknight.ui.base.BaseView;
import net.belmelor.kfwknight.ui.interf.AreaPickListener;

/**
 * View and presenter roles for the first certificate step.
 */
public interface CertificateStep1Contract {
    interface CertificateStep1View extends BaseView<CertificateStep1Presenter> {
        void closePage();

        void showToast(int stringId);

        void showHeader(CharSequence title, CharSequence description);

        String getInputName();

        String getInputIdNumber();

        void setFrontIdCardType(int idCardType);

        void setBackIdCardType(int idCardType);

        /**
         * True encrypts (masks) the shown ID number, false reveals it.
         */
        void toggleIdNumberEncryption(boolean encOrDec);

        void showMessage(CharSequence message);

        void showAreaPicker(int titleRes, int provinceID, int cityId, AreaPickListener listener);

        void setCountText(String count);

        void setCountTextColor(int textColorRes);

        void showTips(String tips);

        String getInputPhone();

        String getInputCode();

        void showLoading();

        /**
         * The runnable runs on cancel; the dialog offers no separate confirm callback.
         */
        void showConfirmDialog(CharSequence message, Runnable cancelListener);

        void showFrontPhoto(File photo);

        String getInputAddress();

        void toggleNameEncryption(boolean encOrDec);

        void showArea(String province, String city);

        void hideLoading();

        void showBackPhoto(File photo);

        Context getContext();

        void enableSubmit();
    }

    interface CertificateStep1Presenter extends BasePresenter {
        /**
         * The second argument is an overlay resource id for the camera, not a result code.
         */
        void onActivityResult(int requestCode, int cameraOverlyResId, Intent data);

        void onSubmitClick();

        void onAreaClick();

        void onFrontPhotoClick();

        void onBackPhotoClick();

        /**
         * Called when the view goes away, to release presenter work.
         */
        void destroy();

        void onIdCardTypeClick();

        void onSendCodeClick();
    }
}
