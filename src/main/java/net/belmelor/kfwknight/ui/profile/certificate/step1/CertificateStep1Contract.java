package net.belmelor.kfwknight.ui.profile.certificate.step1;

import android.content.Context;
import android.content.Intent;

import java.io.File;

import net.belmelor.kfwknight.ui.base.BasePresenter;
import net.belmelor.kfwknight.ui.base.BaseView;
import net.belmelor.kfwknight.ui.interf.AreaPickListener;

/**
 * View and presenter roles for the first certificate step (real name, ID card, contact, city and
 * the two photos).
 */
public interface CertificateStep1Contract {
    interface CertificateStep1View extends BaseView<CertificateStep1Presenter> {
        Context getContext();

        Context getViewContext();

        /** Asks for the camera, then photographs the ID card front (requestCode comes back). */
        void setTitleRes(int requestCode);

        /** Asks for the camera, then takes the hand-held photo. */
        void showTypeRes(int requestCode);

        /** Recognition of the front photo has started. */
        void showLoading();

        void showSubmitLoading();

        /** Closes the progress of recognition or submit. */
        void clearPhoto();

        /** Name and ID number read from the ID card. */
        void showTitleAndTip(CharSequence name, CharSequence idCard);

        void setPhotoVisible(boolean isSuccess);

        void showTypeName(String typeName);

        void setPhotoFileAndShow(File takenPhoto);

        void showPhotoFile(File takenPhoto);

        void startActivityForCode(int requestCode);

        void setCertType(int requestCode);

        /** The real name. */
        String getCertType();

        /** The ID card number. */
        String getUploadUrl();

        /** The contact's phone. */
        String getPhotoPath();

        String getContactName();

        /** The city text. */
        String getTypeName();

        void showAreaPicker(int provinceIndex, int cityIndex, int areaIndex, AreaPickListener listener);

        void showTip(CharSequence tip);

        void setPhotoUrl(String photoPath);

        void setSubmitEnabled(boolean enabled);

        /** The runnable runs when the user confirms. */
        void showConfirmDialog(CharSequence message, Runnable onConfirm);

        void showUploadResult(String title, String errorMessage);

        void finishPage();
    }

    interface CertificateStep1Presenter extends BasePresenter {
        void handleActivityResult(int requestCode, int resultCode, Intent data);

        /** Called when the view goes away, to release presenter work. */
        void destroy();

        void onSubmitClick();

        /** The city field. */
        void onPhotoTypeSelected();

        /** Preview of the hand-held photo. */
        void onPhotoPicked();

        /** Preview of the ID card front. */
        void onPhotoCleared();

        /** Take the hand-held photo. */
        void onPhotoCaptured();

        /** Take the ID card front photo. */
        void onBackClick();
    }
}
