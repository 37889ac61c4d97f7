/*
 * Lets the signed-in user view and edit their profile: nickname, gender, avatar, account mobile
 * and certification state. It also opens the pages for password, mobile, nickname, real-name and
 * car certification, plus account cancellation. initViews shows values cached in PrefsHelper right
 * away. onActivityCreated then requests the server profile, and onSaveSuccess writes the server
 * values into both the views and the preferences. Editor pages started with request codes report
 * back through onActivityResult. A chosen photo is handed to AvatarClipFragment, and uploadHead
 * sends an avatar file path and stores the result. pendingHeadSync links gender changes to the
 * gender-based default avatar until a real avatar is uploaded.
 */
package net.belmelor.kfwknight.ui.bind;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;

import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.glider.GlideImageLoader;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.CustomerProfileBean;
import net.belmelor.kfwknight.bean.ModifyCustomerBasicInfoBean;
import net.belmelor.kfwknight.chat.EasemobManager;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.base.BaseDataFragment;
import net.belmelor.kfwknight.ui.helper.WebPageController;
import net.belmelor.kfwknight.ui.mine.HeadPicFragment;
import net.belmelor.kfwknight.ui.modifyphone.ModifyPhoneFragment;
import net.belmelor.kfwknight.ui.profile.certificate.step1.CertificateStep1Fragment;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.utils.permission.PermissionDialogs;
import net.belmelor.kfwknight.utils.permission2.ChosenPhoto;
import net.belmelor.kfwknight.utils.permission2.PhotoChooser;
import net.belmelor.kfwknight.utils.permission2.PhotoChooserListener;
import net.belmelor.kfwknight.utils.permission2.TakeType;
import net.belmelor.kfwknight.view.ActionSheetDialog;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class CustomerProfileFragment extends BaseDataFragment<CustomerProfileBean> implements PhotoChooserListener {

    public static final String PAGE_TITLE = "个人信息";
    /**
     * Carries the current nickname to the editor; onActivityResult reads the edited value back
     * under the same "key_edit_data" string.
     */
    public static final String KEY_EDIT_DATA = "key_edit_data";// 编辑昵称的返回值
    public static final String GENDER_MALE = "男";
    public static final String GENDER_FEMALE = "女";
    public static final String GENDER_UNKNOWN = "未知";
    /**
     * These request codes let onActivityResult tell apart results from the nickname, mobile and
     * certificate pages.
     */
    private static final int REQUEST_NICKNAME = 17;
    private static final int REQUEST_MOBILE = 18;
    private static final int REQUEST_CERTIFICATE = 19;
    private static final String TYPE_HEALTH = "health";
    private static final String TYPE_DRIVE = "drive";

    private ImageView headImage;
    private ImageView mobileArrow;
    private ImageView passwordArrow;
    private ImageView accountArrow;
    private TextView nameText;
    private TextView accountText;
    private TextView certificateText;
    private TextView genderText;
    private TextView accountLabel;
    private ImageView certifiedIcon, selectIcon;
    private TextView mobileLabel;

    private LinearLayout nameRow, genderRow;
    private Dialog dialog;
    /**
     * True while neither the server nor local storage has an avatar and a gender-based default is
     * shown; uploadHead clears it.
     */
    private boolean pendingHeadSync;
    /**
     * One dialog shared by both update requests; showProgress reuses it through
     * DialogUtils.showOrUpdateProgress.
     */
    private ProgressDialog progressDialog;

    private LinearLayout carAuthLayout;
    /**
     * Kept so onActivityResult can forward camera or gallery results to the chooser that started
     * them.
     */
    private PhotoChooser photoPicker;

    private void openCancelAccount() {
        // The cancel-agreement page url carries the account mobile from CourierApi as the phone
        // query parameter.
        WebPageController wc = new WebPageController("账户注销",
                RequestFactory.buildUrl("/flow/view/courier_cancel_agreement?phone=" + CourierApi.getMobile()), false);
        wc.setNotOverrideTitle(true);
        wc.setAction(1);
        ThreadUtils.openWebController(getActivity(), wc);
    }

    private void showGenderAvatar(int gender) {
        // Draws the default avatar that ThreadUtils picks for the given gender code.
        GlideImageLoader.loadCircleImage(headImage, ThreadUtils.getDefaultAvatar(gender));
    }

    private void requestGalleryPermission() {
        // Hands the permission request for this fragment to CameraPermissions2.
        CameraPermissions2.requestGallery(this);
    }

    private void requestCameraPermission() {
        CameraPermissions2.requestCamera(this);
    }

    private void openAvatarPicker(View v) {
        HeadPicFragment.openPicPicker(this, 1001);
    }

    private void saveGender(final int gender) {
        // If the chosen gender equals the stored one, the user sees a success toast and no request
        // is sent.
        if (gender == PrefsHelper.getInt("user_gender")) {
            ToastUtils2.showToast("保存成功");
            return;
        }
        // Only the gender slot carries a value here; uploadHead passes -1 in that slot together
        // with a file.
        CourierApi.updateBasicInfo(null, gender, null, new BaseResponseCallback<ModifyCustomerBasicInfoBean>(getActivity()) {

            @Override
            protected Class<ModifyCustomerBasicInfoBean> setResponseClass() {
                return ModifyCustomerBasicInfoBean.class;
            }

            @Override
            protected void onBeforeHandleResult() {
                // The progress dialog is closed before the result is handled and again on failure,
                // so it does not stay open either way.
                DialogUtils.dismissSafely(progressDialog);
            }

            @Override
            protected void onHttpStart() {
                showProgress();
            }

            @Override
            protected void onSuccess(ModifyCustomerBasicInfoBean response, String rawJsonResponse) {
                ToastUtils2.showToast("保存成功");
                // The preference, the label and the default avatar change only after the server
                // confirms.
                PrefsHelper.putInt("user_gender", gender);
                genderText.setText(genderLabel(gender));
                // The default avatar is redrawn for the new gender only while no real avatar
                // exists.
                if (pendingHeadSync) {
                    showGenderAvatar(gender);
                }
            }

            @Override
            protected void onFailure() {
                DialogUtils.dismissSafely(progressDialog);
            }
        });
    }

    private void showProgress() {
        progressDialog = DialogUtils.showOrUpdateProgress(progressDialog, getActivity());
    }

    /**
     * Prefers the local file path, then the remote url, both with a gender-based placeholder; if
     * both are empty the view is left as it is.
     */
    private void loadHeadAvatar() {
        String path = PrefsHelper.getString("head_path", "");
        if (!TextUtils.isEmpty(path)) {
            GlideImageLoader.loadCircleImageWithPlaceholder(headImage, path,
                    ThreadUtils.getDefaultAvatar(PrefsHelper.getInt("user_gender")));
        } else {
            path = PrefsHelper.getString("head_portrait_url", "");
            if (!TextUtils.isEmpty(path)) {
                GlideImageLoader.loadCircleImageWithPlaceholder(headImage, path,
                        ThreadUtils.getDefaultAvatar(PrefsHelper.getInt("user_gender")));
            }
        }
    }

    /**
     * Status 0 shows the not-certified icon and keeps the label clickable to start certification.
     * Status 1 shows in-progress, and any other value shows certified; both of those remove the
     * click listener.
     */
    private void refreshCertificateStatus() {
        int status = PrefsHelper.getInt("courier_status");
        if (status == 0) {
            certifiedIcon.setVisibility(View.VISIBLE);
            certificateText.setText("未认证");
            certifiedIcon.setImageResource(R.drawable.certificate_failed);
            certificateText.setOnClickListener(this);
            selectIcon.setVisibility(View.VISIBLE);
        } else {
            if (status == 1) {
                certifiedIcon.setVisibility(View.VISIBLE);
                selectIcon.setVisibility(View.INVISIBLE);
                certificateText.setText("认证中");
            } else {
                certifiedIcon.setVisibility(View.VISIBLE);
                certifiedIcon.setImageResource(R.drawable.certified_success);
                certificateText.setText("已认证");
                selectIcon.setVisibility(View.INVISIBLE);
            }
            // Only status 0 leaves the certificate label clickable.
            certificateText.setOnClickListener(null);
        }
    }

    private void showGenderDialog(Activity activity) {
        new ActionSheetDialog(getActivity())
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem(GENDER_MALE,
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Gender codes are 1 for male and 2 for female, the same codes
                                // genderLabel maps.
                                saveGender(1);
                            }
                        })
                .addSheetItem(GENDER_FEMALE,
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                saveGender(2);
                            }
                        })
                .show();
    }

    private void showAvatarDialog(Activity activity) {
        // Offers camera or gallery, and each choice goes through a permission request before any
        // photo is taken.
        new ActionSheetDialog(getActivity())
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("打开相机",
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                requestCameraPermission();
                            }
                        })
                .addSheetItem("相册",
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                requestGalleryPermission();
                            }
                        })
                .show();
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void pickFromGallery() {
        // Stores the chooser so onActivityResult can forward the gallery result to it.
        photoPicker = new PhotoChooser.PhotoChooserBuilder(this).setTakeType(TakeType.GALLERY).build(CustomerProfileFragment.this).takePhoto();
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void captureFromCamera() {
        photoPicker = new PhotoChooser.PhotoChooserBuilder(this).setTakeType(TakeType.CAMERA).build(CustomerProfileFragment.this).takePhoto();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_customer;
    }

    @Override
    protected void initViews(View rootView) {
        headImage = (ImageView) rootView.findViewById(R.id.iv_head);
        headImage.setOnClickListener(v -> {
            // A tap on the avatar opens HeadPicFragment's picker with request code 1001.
            openAvatarPicker(v);
        });
        // Shows the cached avatar before the server profile arrives.
        loadHeadAvatar();

        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        nameText.setOnClickListener(this);
        nameText.setText(PrefsHelper.getString("user_nickname", ""));

        genderText = (TextView) rootView.findViewById(R.id.tv_gender);
        genderText.setOnClickListener(this);
        // Falls back to 0 when no gender is stored, which genderLabel shows as GENDER_UNKNOWN.
        int gender = PrefsHelper.getInt("user_gender", 0);
        genderText.setText(genderLabel(gender));
        selectIcon = (ImageView) rootView.findViewById(R.id.iv_select);

        rootView.findViewById(R.id.tv_pwd).setOnClickListener(this);
        rootView.findViewById(R.id.tv_modify_mobile).setOnClickListener(this);

        accountText = (TextView) rootView.findViewById(R.id.tv_account);
        accountText.setText(PrefsHelper.getString("mobile"));
        certifiedIcon = (ImageView) rootView.findViewById(R.id.iv_certified);
        certificateText = (TextView) rootView.findViewById(R.id.tv_certificate);
        carAuthLayout = (LinearLayout) rootView.findViewById(R.id.ll_car_authentication);
        carAuthLayout.setOnClickListener(this);

        // The certificate row is first drawn from the cached courier_status and redrawn after the
        // certificate page returns.
        refreshCertificateStatus();
        rootView.findViewById(R.id.ll_account_cancel).setOnClickListener(this);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gender:
                showGenderDialog(getActivity());
                break;
            case R.id.tv_certificate:

                Intent intent = new Intent(getActivity(), NewPageActivity.class);
                intent.putExtra("fragmentName", CertificateStep1Fragment.class.getName());
                intent.putExtra("intent_back", "实名认证");
                startActivityForResult(intent, REQUEST_CERTIFICATE);
                break;
            case R.id.ll_car_authentication:
                String cookie = RequestFactory.getCookie();
                // Removes the "QFUSERSESSION=" prefix so only the cookie value is appended as the
                // cookie query parameter.
                cookie = cookie.replace("QFUSERSESSION=", "");
                ThreadUtils.openWebPage(getActivity(), "",
                        RequestFactory.buildUrl("/flow/view/car_authenstate?cookie=" + cookie), true);
                break;
            case R.id.tv_modify_mobile:

                Intent intentModifyMobile = new Intent(getActivity(), NewPageActivity.class);
                intentModifyMobile.putExtra("fragmentName", ModifyPhoneFragment.class.getName());
                intentModifyMobile.putExtra("intent_back", "修改手机号");
                startActivityForResult(intentModifyMobile, REQUEST_MOBILE);
                break;
            case R.id.tv_pwd:
                Intent it = new Intent(getActivity(), NewPageActivity.class);
                it.putExtra("intent_back", "修改密码");
                it.putExtra("fragmentName", PasswordFragment.class.getName());
                startActivity(it);
                break;
            case R.id.tv_name:
                Intent nIntent = new Intent(getActivity(), NewPageActivity.class);
                nIntent.putExtra("intent_back", "修改昵称");
                nIntent.putExtra("fragmentName", NicknameFragment.class.getName());
                // The editor starts from the nickname currently shown.
                nIntent.putExtra(KEY_EDIT_DATA, nameText.getText().toString());
                startActivityForResult(nIntent, REQUEST_NICKNAME);
                break;
            case R.id.ll_account_cancel:
                openCancelAccount();
                break;
            default:
                break;
        }
    }

    @Override
    protected Class<CustomerProfileBean> getResponseClass() {
        return CustomerProfileBean.class;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded before the result-code check so the chooser also sees cancelled results.
        if (photoPicker != null)
            photoPicker.onActivityResult(requestCode, resultCode, data);
        // All branches below need RESULT_OK; a cancelled editor leaves the views unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_NICKNAME:
                if (data != null) {
                    String nickname = data.getStringExtra("key_edit_data");
                    nameText.setText(nickname);
                }
                break;
            case REQUEST_MOBILE:
                // The new mobile is read from PrefsHelper, not from the result intent.
                accountText.setText(PrefsHelper.getString("mobile"));
                break;
            case REQUEST_CERTIFICATE:
                refreshCertificateStatus();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPhotoChosen(ChosenPhoto photo, int requestCode) {
        // The small thumbnail path goes to AvatarClipFragment, which is added over fl_main_content
        // on the back stack so back returns to this profile.
        String path = photo.getThumbnailSmallPath();
        AvatarClipFragment fragment = new AvatarClipFragment();
        fragment.setImagePath(path);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fl_main_content, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onError(String message) {
    }

    protected void loadCustomerProfile() {
        // Uses the base class's responseCallback, which getResponseClass types to
        // CustomerProfileBean.
        CourierApi.getCustomerProfile(responseCallback);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadCustomerProfile();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to CameraPermissions2 together with this fragment.
        CameraPermissions2.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the avatar on every resume, so a path saved while another page was on top is
        // shown.
        loadHeadAvatar();
    }

    /**
     * Uploads the image at path as the new avatar; gender -1 and null name go with the file in the
     * same updateBasicInfo call that saveGender uses.
     */
    public void uploadHead(final String path) {
        CourierApi.updateBasicInfo(null, -1,
                new File(path), new BaseResponseCallback<ModifyCustomerBasicInfoBean>(getActivity()) {

                    @Override
                    protected void onBeforeHandleResult() {
                        DialogUtils.dismissSafely(progressDialog);
                    }

                    @Override
                    protected void onHttpStart() {
                        showProgress();
                    }

                    @Override
                    protected void onSuccess(ModifyCustomerBasicInfoBean response, String rawJsonResponse) {
                        // Cleared first so later gender changes no longer replace the uploaded
                        // avatar with a default.
                        pendingHeadSync = false;
                        ToastUtils2.showToast("保存成功");
                        SharedPreferences.Editor editor = PrefsHelper.getEditor();
                        // The local path is saved on any success; the remote url and the chat
                        // avatar update only when the response has data.
                        editor.putString("head_path", path);
                        ModifyCustomerBasicInfoBean.DataEntity data = response.getData();
                        if (data != null) {
                            editor.putString("head_portrait_url", data.getHead_portrait_url());
                            EasemobManager.getInstance().updateAvatar();
                        }
                        // One apply commits both keys together.
                        editor.apply();
                        // Shows the local file at once rather than waiting for the remote url.
                        GlideImageLoader.loadCircleImageWithPlaceholder(headImage, path,
                                ThreadUtils.getDefaultAvatar(PrefsHelper.getInt("user_gender")));
                    }

                    @Override
                    protected void onFailure() {
                        DialogUtils.dismissSafely(progressDialog);
                    }
                });
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void onCameraNeverAskAgain() {
        // Handles the case where the camera permission was denied with no further prompts.
        PermissionDialogs.showNeverAskAgainDialog(getActivity());
    }

    @Override
    protected void onSaveSuccess(CustomerProfileBean response, String rawJsonResponse) {
        // Server values overwrite the cached nickname, gender and avatar; a response without data
        // leaves everything as initViews drew it.
        CustomerProfileBean.DataEntity data = response.getData();
        if (data == null) {
            return;
        }
        SharedPreferences.Editor editor = PrefsHelper.getEditor();
        String nickname = data.getName();
        nameText.setText(nickname);
        editor.putString("user_nickname", nickname);

        int gender = data.getGender();
        genderText.setText(genderLabel(gender));
        editor.putInt("user_gender", gender);

        String path = data.getHead_portrait_url();
        // With no server avatar, a stored local path is shown if there is one. Otherwise the
        // gender default is drawn and pendingHeadSync is set, so a later gender change redraws it.
        if (TextUtils.isEmpty(path)) {
            path = PrefsHelper.getString("head_path");
            if (!TextUtils.isEmpty(path)) {
                GlideImageLoader.loadCircleImageWithPlaceholder(headImage, path, ThreadUtils.getDefaultAvatar(gender));
            } else {
                showGenderAvatar(gender);
                pendingHeadSync = true;
            }
        } else {
            // A server url equal to the stored one is not reloaded; a new url is drawn and saved.
            if (!path.equals(PrefsHelper.getString("head_portrait_url"))) {
                GlideImageLoader.loadCircleImageWithPlaceholder(headImage, path,
                        ThreadUtils.getDefaultAvatar(gender));
                editor.putString("head_portrait_url", path);
            }
        }
        // Nickname, gender and any new avatar url are committed in a single apply.
        editor.apply();
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onCameraDenied() {
        PermissionDialogs.showDeniedMessage(getActivity());
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void onCameraRationale(final PermissionRequest request) {
//        激活请求框
        PermissionDialogs.showCameraRationaleDialog(getActivity(), request);
    }

    private String genderLabel(int gender) {
        // Maps 1 to GENDER_MALE and 2 to GENDER_FEMALE; any other value, such as 0 or -1, gives
        // GENDER_UNKNOWN.
        return gender == 1 ? GENDER_MALE : (gender == 2 ? GENDER_FEMALE : GENDER_UNKNOWN);
    }

}
