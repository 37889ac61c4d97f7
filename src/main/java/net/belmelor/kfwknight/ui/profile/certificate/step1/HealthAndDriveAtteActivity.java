/*
 * Uploads a photo of a health certificate or driving licence for the courier's certification; the
 * type extra chooses which one. The photo area starts the camera page through
 * CameraPermissionHelper. The returned image is compressed, replaces any earlier file and enables
 * submit. Submit shows a progress dialog, uploads the file with QiniuUploader, and sends the
 * returned URL with certType to CourierApi.commitCertificate. Success opens
 * CertificateOverActivity and closes this page. photoFile, photoUrl and progressDialog are shared
 * across these steps, so a camera result must arrive before submit does anything.
 */
package net.belmelor.kfwknight.ui.profile.certificate.step1;

import android.provider.Settings;
import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import net.belmelor.baselib.dialog.MessageDialog;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.SimpleResultBean;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.photo.CameraFragment;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.utils.ImageUtil;
import net.belmelor.kfwknight.utils.LogUtils;
import net.belmelor.kfwknight.utils.permission.PermissionDialogs;
import net.belmelor.kfwknight.utils.upload.QiniuUploader;
import net.belmelor.kfwknight.utils.upload.UploadCallback;
import net.belmelor.kfwknight.view.fdview.CertificatePhoto;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * @description: activity_health_and_drive_atte 界面
 */
@RuntimePermissions
public class HealthAndDriveAtteActivity extends AppCompatActivity implements View.OnClickListener{

    private ProgressDialog progressDialog;
    /**
     * Value of the type extra; it is matched against TYPE_HEALTH and TYPE_DRIVE in initCertType.
     */
    private String type;
    /**
     * View returned by photoView.setBtnClickListener; onClick matches it by reference rather than
     * by id.
     */
    private View photoClickView;
    private static final String TYPE_HEALTH = "health";
    private static final String TYPE_DRIVE = "drive";
    private static final int REQUEST_CODE_CAMERA = 0x100;
    private TextView titleView;
    private TextView backView;
    private Button submitButton;
    private CertificatePhoto photoView;
    private TextView typeView;
    /**
     * Sent along with the photo URL: 1 for health, 2 for driving licence, and 0 if type matches
     * neither.
     */
    private int certType;
    private String photoUrl;
    private File photoFile;



    /**
     * description：上传健康证/驾驶证 NetWork
     */
    private void uploadCertificate(String photourl){
        // Sends the uploaded image URL with certType to the server; on success it moves to the
        // finished page and closes this one.
        CourierApi.commitCertificate(photourl, certType, new BaseResponseCallback<SimpleResultBean>(this) {
            @Override
            protected void onSuccess(SimpleResultBean model, String rawJsonResponse) {
                Intent intent = new Intent(HealthAndDriveAtteActivity.this, CertificateOverActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            protected void onBeforeHandleResult() {
                super.onBeforeHandleResult();
                // Closes the progress dialog that was opened on submit, once the server has
                // answered.
                DialogUtils.dismissSafely(progressDialog);
            }

            @Override
            protected void onFailure() {
                super.onFailure();
            }

            @Override
            protected void onHttpStart() {
                super.onHttpStart();
            }
        });
    }

    private void initCertType() {
        // Any other type leaves certType at 0 and keeps the layout's titles;
        // photoView.setHealthAndDrive runs in every case.
        if (type.equals(TYPE_HEALTH)){
            certType=1;
            titleView.setText("健康证");
            typeView.setText("健康证照片");
        }else if (type.equals(TYPE_DRIVE)){
            certType=2;
            titleView.setText("驾驶证");
            typeView.setText("驾驶证照片");
        }
        photoView.setHealthAndDrive();
    }

    private void bindListeners() {
        submitButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        photoClickView = photoView.setBtnClickListener(this);
    }

    private void initViews() {

        typeView = findViewById(R.id.tv_type);
        submitButton = findViewById(R.id.btn_submit);
        titleView = findViewById(R.id.tv_title);
        backView = findViewById(R.id.tv_back);
        photoView = findViewById(R.id.cpLayoutHead);
        // Submit stays disabled until showPhoto has been given a photo.
        submitButton.setEnabled(false);
    }


    private void replacePhotoFile(File file) {

        // Deletes the previous capture, so only the latest compressed file stays on disk.
        if (this.photoFile != null) {
            this.photoFile.delete();
        }
        this.photoFile = file;
        showPhoto(file);
    }

    private void uploadPhoto() {
        if (TextUtils.isEmpty(photoUrl))
            return;
        // Uploads the file itself, not photoUrl. On failure it closes the dialog and shows a
        // toast; on success it passes the URL on to uploadCertificate.
        QiniuUploader.uploadImage(photoFile, new UploadCallback() {
            @Override
            public void onResult(boolean success, String url) {
                if (success) {
                    LogUtils.log("图片地址是" + url);
                    uploadCertificate(url);
                } else {
                    DialogUtils.dismissSafely(progressDialog);
                    ToastUtils2.showMessage("上传图片失败,请重新尝试！");
                }
            }
        });

    }


    /**
     * PermissionsDispatcher calls this when camera permission is denied with never-ask-again.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void takePhotoWithPermission() {
        PermissionDialogs.showNeverAskAgainDialog(this);
    }

    /**
     * 显示拍摄的照片并允许提交
     *
     * @param headPhoto
     */
    public void showPhoto(File headPhoto) {
        this.photoUrl = headPhoto == null ? null : "file://" + headPhoto;
        photoView.setPhoto(photoUrl);
        photoView.setAuthSucess();
        submitButton.setEnabled(true);
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onCameraNeverAskAgain() {
        PermissionDialogs.showDeniedMessage(this);
    }

    /**
     * Shown before the system prompt; the request object lets the dialog proceed with the request
     * or cancel it.
     */
    @OnShowRationale(Manifest.permission.CAMERA)
    void showCameraRationale(final PermissionRequest request) {
        PermissionDialogs.showCameraRationaleDialog(this, request);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void onCameraPermissionDenied(int requestCode, int cameraOverly) {
        // From Android 6.0 (M) on, the camera page always opens. Below that, it opens only when
        // ThreadUtils.isCameraAvailable() is true; otherwise a dialog offers the app's settings
        // page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || ThreadUtils.isCameraAvailable()) {
            Intent intent = new Intent(this, NewPageActivity.class);
            intent.putExtra("intent_show_bar", false);
            intent.putExtra("fragmentName", CameraFragment.class.getName());
            // The result comes back to onActivityResult under the same requestCode.
            intent.putExtra("camera", cameraOverly);
            intent.putExtra("allow_front_camera", true);
            startActivityForResult(intent, requestCode);
        } else {
            MessageDialog.newBuilder().setMessage("无法使用相机，请确认打开相机权限后再试！")
                    .setNegativeButton("取消", null).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package URI selects this app's details page in system
                                // settings; if it cannot be started, a toast asks the user to go
                                // there by hand.
                                intent.setData(Uri.fromParts("package", HealthAndDriveAtteActivity.this.getPackageName(), null));
                                HealthAndDriveAtteActivity.this.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils2.showMessage("跳转权限设置失败，请手动前往");
                            }
                        }
                    }).show(this);
        }
    }

    public void startCameraCapture(int requestCode) {
        // Hands the camera request to CameraPermissionHelper with the request code and the value
        // 1.
        CameraPermissionHelper.requestCamera(this, requestCode, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are read, and the photo path in result_photo_data is compressed before
        // use. Any exception, such as a null data Intent, is printed, and the previous photo is
        // kept.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA: {
                    try {
                        String filePath = ImageUtil.compressImage(data.getStringExtra("result_photo_data"), 80, 0, false);
                        File file = new File(filePath);
                        replacePhotoFile(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the photo starts the camera; the switch below still runs for every click but
        // acts only on submit and back.
        if (v == photoClickView) {
            startCameraCapture(REQUEST_CODE_CAMERA);
        }
        switch (v.getId()) {
            case R.id.btn_submit:
                // Reuses or creates the progress dialog; it is closed on upload failure or when
                // the server answers.
                progressDialog = DialogUtils.showOrUpdateProgress(progressDialog,this);
                uploadPhoto();
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_and_drive_atte);
        type = getIntent().getStringExtra("type");
        initViews();
        initCertType();
        bindListeners();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results on to CameraPermissionHelper, together with this activity and
        // the request code.
        CameraPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
