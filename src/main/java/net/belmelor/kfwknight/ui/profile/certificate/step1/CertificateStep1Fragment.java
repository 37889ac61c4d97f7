/*
 * Drives the first step of real-name certification. The user fills in name, ID number, contact
 * name, contact phone and city, and takes a head photo and an ID-card photo. Clicks are forwarded
 * to the presenter, and the presenter calls back into the view methods to show photos, recognition
 * progress, dialogs and the upload result. Text watchers and showTip set five filled flags and
 * post messages to a handler, which enables submit only when all five are true. Camera access goes
 * through CertificatePermissions, which calls openCamera once the permission is granted. The
 * camera result comes back through onActivityResult and is handed to the presenter.
 */
package net.belmelor.kfwknight.ui.profile.certificate.step1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;

import net.belmelor.baselib.dialog.MessageDialog;
import net.belmelor.baselib.utils.KeyboardUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.baselib.widget.PopupDialog;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.base.BaseFragment;
import net.belmelor.kfwknight.ui.photo.CameraFragment;
import net.belmelor.kfwknight.ui.dialog.AreaPickerDialog;
import net.belmelor.kfwknight.ui.interf.AreaPickListener;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.utils.permission.PermissionDialogs;
import net.belmelor.kfwknight.view.fdview.CertificatePhoto;

import permissions.dispatcher.OnShowRationale;

@permissions.dispatcher.RuntimePermissions
public class CertificateStep1Fragment extends BaseFragment implements CertificateStep1Contract.CertificateStep1View {

  /**
   * 标题
   */
  public static final String TITLE = "实名认证";

  /**
   * Assigned only through setPresenter; onActivityCreated builds a presenter again if this is
   * still null before calling start.
   */
  private CertificateStep1Contract.CertificateStep1Presenter presenter;
  /**
   * 输入框
   */
  private EditText nameInput;
  private EditText idCardInput;
  /**
   * 联系信息
   */
  private EditText contactIdInput;
  private EditText contactPhoneInput;
  /**
   * 城市
   */
  private TextView cityText;

  /**
   * 照片
   */
  private CertificatePhoto headPhoto;
  private CertificatePhoto idCardPhoto;

  /**
   * 身份证信息
   */
  private LinearLayout idCardInfoLayout;

  /**
   * 提交
   */
  private TextView submitView;

  private ProgressDialog progressDialog;

  // 四个必输字段填写验证
  private boolean nameFilled = false;
  /**
   * These flags, together with nameFilled and cityFilled, are all the handler reads before
   * enabling submit; each watcher resets its flag to false whenever its field stops qualifying.
   */
  private boolean idCardFilled = false;
  private boolean phoneFilled = false;
  private boolean contactFilled = false;
  // 城市
  private boolean cityFilled = false;

  /**
   * Views returned by the CertificatePhoto setters; onClick compares the clicked view against them
   * by identity before falling back to resource ids.
   */
  private View headPhotoButton;
  private View idCardPhotoButton;
  private View headPhotoClickArea;
  private View idCardPhotoClickArea;

  /**
   * 设置输入结果监听
   */
  private void addTextWatchers() {
    nameInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // The placeholders written by showLoading and setPhotoVisible(false) count as empty, so
        // recognition status text never unlocks submit.
        String text = nameInput.getText().toString();
        if (!TextUtils.isEmpty(text)) {
          if (!(text.equals("识别中...") || text.equals("识别失败"))) {
            nameFilled = true;
            handler.sendEmptyMessage(0);
            return;
          }
        }

        nameFilled = false;
        handler.sendEmptyMessage(1);
      }
    });
    idCardInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Same rule as the name field: "识别中..." or "识别失败" leaves idCardFilled false and posts
        // message 1.
        String text = idCardInput.getText().toString();
        if (!TextUtils.isEmpty(text)) {
          if (!(text.equals("识别中...") || text.equals("识别失败"))) {
            idCardFilled = true;
            handler.sendEmptyMessage(0);
            return;
          }
        }

        idCardFilled = false;
        handler.sendEmptyMessage(1);
      }
    });

    contactPhoneInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        String text = contactPhoneInput.getText().toString();
        // Only exactly 11 characters counts as filled; for example a 10-digit entry sends message
        // 1 and disables submit, and so does a 12-digit one.
        if (!TextUtils.isEmpty(text) && text.length() == 11) {
          phoneFilled = true;
          handler.sendEmptyMessage(0);
        } else {
          phoneFilled = false;
          handler.sendEmptyMessage(1);
        }
      }
    });

    contactIdInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Any non-empty contact name counts; there is no length or format rule here.
        if (!TextUtils.isEmpty(contactIdInput.getText().toString())) {
          contactFilled = true;
          handler.sendEmptyMessage(0);
        } else {
          contactFilled = false;
          handler.sendEmptyMessage(1);
        }
      }
    });
  }


  /**
   * 焦点显示输入
   */
  private void focusIdCardInput() {
    // Enabling first lets the field take focus; the selection puts the cursor after the existing
    // text before the keyboard opens.
    idCardInput.setEnabled(true);
    idCardInput.requestFocus();
    idCardInput.setSelection(idCardInput.getText().length());
    KeyboardUtils.showKeyboard(idCardInput);
  }

  /**
   * 焦点输入框
   */
  private void focusNameInput() {
    nameInput.setEnabled(true);
    nameInput.requestFocus();
    nameInput.setSelection(nameInput.getText().length());
    KeyboardUtils.showKeyboard(nameInput);
  }


  @Override
  public void setTitleRes(final int requestCode) {
    // Asks before requesting the camera permission; only the positive button proceeds, passing
    // overlay type 2 with the caller's request code, and cancel does nothing.
    DialogUtils.showCustomTwoButtonDialog(
        getViewContext(),
        "权限提示",
        "该操作将调用系统照相机功能，需要相机权限，是否现在设置相关权限？",
        "取消",
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {

          }
        },
        "获取权限",
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            CertificatePermissions.requestCamera(CertificateStep1Fragment.this, requestCode, 2);
          }
        });
  }

  @Override
  public void showTitleAndTip(CharSequence name, CharSequence idCard) {
    // setText fires the text watchers, so the values written here update nameFilled and
    // idCardFilled and with them the submit state.
    nameInput.setText(name);
    idCardInput.setText(idCard);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_certificate_1;
  }

  @Override
  protected void initViews(View v) {

    cityText = v.findViewById(R.id.et_city);
    contactIdInput = v.findViewById(R.id.et_id_contact);
    contactPhoneInput = v.findViewById(R.id.et_contact_phone);

    // Photo
    headPhoto = v.findViewById(R.id.cpLayoutHead);
    idCardPhoto = v.findViewById(R.id.cpLayoutIdCard);

    idCardInfoLayout = v.findViewById(R.id.ll_id_card_info);

    nameInput = v.findViewById(R.id.et_name);
    idCardInput = v.findViewById(R.id.et_id_card);

    nameInput.setOnClickListener(this);
    idCardInput.setOnClickListener(this);

    cityText.setOnClickListener(this);

    headPhotoButton = headPhoto.setBtnClickListener(this);
    headPhotoClickArea = headPhoto.setPhotoClickListener(this);

    idCardPhotoButton = idCardPhoto.setBtnClickListener(this);
    idCardPhotoClickArea = idCardPhoto.setPhotoClickListener(this);

    // Submit
    submitView = v.findViewById(R.id.tv_submit);
    submitView.setOnClickListener(this);

    // The ID-card info block starts hidden; showLoading reveals it when recognition begins.
    setIdCardInfoVisible(false);

    // Watchers are attached last, after every input field they read has been bound.
    addTextWatchers();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // No reference is kept here, so the presenter field is filled only if setPresenter is called
    // back.
    new IdCardCertificatePresenter(this);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // start needs a non-null presenter, so a second one is built when the field is still empty.
    if (presenter == null) new IdCardCertificatePresenter(this);
    presenter.start();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Camera screens started by openCamera return here under the request code that was passed into
    // openCamera.
    presenter.handleActivityResult(requestCode, resultCode, data);
  }

  @SuppressLint("NonConstantResourceId")
  @Override
  public void onClick(View v) {
    // Photo controls have no case in the id switch below, so they are matched by view identity
    // first; each one maps to a single presenter call.
    if (v == headPhotoButton) {
      presenter.onPhotoCaptured();
    } else if (v == idCardPhotoButton) {
      presenter.onBackClick();
    } else if (v == headPhotoClickArea) {
      presenter.onPhotoPicked();
    } else if (v == idCardPhotoClickArea) {
      presenter.onPhotoCleared();
    } else {
      switch (v.getId()) {
        case R.id.et_name:
          focusNameInput();
          break;

        case R.id.et_id_card:
          focusIdCardInput();
          break;

        case R.id.et_city:
          // The city field hands off to the presenter; showTip is the method that writes cityText
          // and sets cityFilled.
          presenter.onPhotoTypeSelected();
          break;

        case R.id.tv_submit:
          presenter.onSubmitClick();
          break;

        default:
          break;
      }
    }
  }

  @Override
  public void showSubmitLoading() {
    // The returned dialog is stored so clearPhoto can dismiss it later.
    progressDialog = DialogUtils.showOrUpdateProgress(progressDialog, getActivity());
  }


  /**
   * 结束页面
   *
   * @param enabled 是否成功
   */
  public void finishPage(boolean enabled) {
    Activity activity = getActivity();
    // RESULT_OK is set only on success; the host activity finishes either way.
    if (enabled) {
      activity.setResult(Activity.RESULT_OK);
    }
    activity.finish();
  }

  /**
   * 设置提交按钮
   *
   * @param isCanUse 是否可用 - 必选字段是否填充
   */
  @Override
  public void setSubmitEnabled(boolean isCanUse) {
    // Sets the state directly, without consulting the filled flags that the handler checks.
    submitView.setEnabled(isCanUse);
  }

  /**
   * 显示提示对话框
   *
   * @param typeName 提示内容
   */
  @Override
  public void showTypeName(String typeName) {
    DialogUtils.showAckDialog(getActivity(), "提示", typeName);
  }

  public void setIdCardInfoVisible(boolean visible) {
    idCardInfoLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * 身份证号
   */
  @Override
  public String getUploadUrl() {
    // Returns the ID number field's text.
    return idCardInput.getText().toString();
  }

  /**
   * 联系人
   */
  @Override
  public String getContactName() {
    // Returns the contact name field's text.
    return contactIdInput.getText().toString();
  }

  /**
   * 弹出地区选择
   */
  @Override
  public void showAreaPicker(int provinceIndex, int cityIndex, int areaIndex, final AreaPickListener listener) {
    new AreaPickerDialog.Builder(getActivity()).setTitle("请选择").setOnPickListener(new AreaPickerDialog.OnPickListener() {
      @Override
      public void onPicked(PopupDialog dialog, String province, String city, String area) {
        // The indices passed to the listener are always 0 and the incoming index arguments are
        // unused; the picked province, city and area names carry the choice.
        listener.onAreaPicked(0, 0, 0, province, city, area);
      }

      @Override
      public void onCancel(PopupDialog dialog) {
      }
    }).show();
  }

  @Override
  public void showPhotoFile(File takenPhoto) {
    String path = takenPhoto == null ? null : "file://" + takenPhoto;
    idCardPhoto.setPhoto(path);
  }

  @Override
  public void setPhotoFileAndShow(File takenPhoto) {
    String path = takenPhoto == null ? null : "file://" + takenPhoto;
    headPhoto.setPhoto(path);
    headPhoto.setAuthSucess();
  }

  /**
   * 城市
   */
  @Override
  public String getTypeName() {
    // Returns the city text.
    return cityText.getText().toString();
  }

  /**
   * 姓名
   */
  @Override
  public String getCertType() {
    // Returns the name field's text.
    return nameInput.getText().toString();
  }

  /**
   * 联系电话
   */
  @Override
  public String getPhotoPath() {
    // Returns the contact phone field's text.
    return contactPhoneInput.getText().toString();
  }

  @Override
  public void startActivityForCode(int requestCode) {
    headPhoto.setPhoto(requestCode);
  }

  @Override
  public void setCertType(int requestCode) {
    idCardPhoto.setPhoto(requestCode);
  }

  @Override
  public void setPhotoVisible(boolean isSuccess) {
    idCardPhoto.setResult(isSuccess);
    // On failure both fields get the failure placeholder, which the watchers treat as empty, so
    // submit stays disabled until the user types real values.
    if (!isSuccess) {
      nameInput.setText("识别失败");
      idCardInput.setText("识别失败");
    }
  }

  @Override
  public void setPhotoUrl(String photoPath) {
    ArrayList<String> photoPaths = new ArrayList<>();
    photoPaths.add(photoPath);
    // Wraps the single path in a list and opens the preview at index 0.
    ThreadUtils.openImagePreview(getActivity(), photoPaths, 0);
  }

  @Override
  public void showUploadResult(String title, String errorMessage) {
    // Ignores title and errorMessage; opens CertificateOverActivity and finishes this page with
    // RESULT_OK.
    startActivity(new Intent(getActivity(), CertificateOverActivity.class));
    finishPage(true);
  }

  @Override
  public void clearPhoto() {
    // Only dismisses the progress dialog; the photos are left as they are.
    DialogUtils.dismissSafely(progressDialog);
  }

  @SuppressLint("HandlerLeak")
  private final Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 0:

          if (nameFilled
              && phoneFilled
              && contactFilled
              && idCardFilled
              && cityFilled) {
            setSubmitEnabled(true);
          }
          break;

        case 1:
          setSubmitEnabled(false);
          break;

        default:
          break;
      }
    }
  };


  @Override
  public void showLoading() {
    // Setting the placeholder text fires the name and ID watchers, which clear their flags and
    // disable submit while recognition runs.
    idCardPhoto.setLoading();
    setIdCardInfoVisible(true);
    nameInput.setText("识别中...");
    idCardInput.setText("识别中...");
  }

  @Override
  public void showTip(CharSequence tip) {
    cityText.setText(tip);
    // The city has no watcher, so this is the one place cityFilled becomes true, and the fragment
    // never resets it.
    cityFilled = true;
    handler.sendEmptyMessage(0);
  }

  @Override
  public void showTypeRes(final int requestCode) {
    // Same dialog as setTitleRes, but the camera is requested with overlay type 1.
    DialogUtils.showCustomTwoButtonDialog(
        getViewContext(),
        "权限提示",
        "该操作将调用系统照相机功能，需要相机权限，是否现在设置相关权限？",
        "取消",
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {

          }
        },
        "获取权限",
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            CertificatePermissions.requestCamera(CertificateStep1Fragment.this, requestCode, 1);
          }
        });
  }

  @Override
  public Context getViewContext() {
    return getActivity();
  }


  @Override
  public void showConfirmDialog(CharSequence message, final Runnable onConfirm) {
    // onConfirm runs from the dialog's click listener; the caller supplies the action.
    DialogUtils.showMessageDialog(getActivity(), message, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onConfirm.run();
      }
    });
  }

  @Override
  public void finishPage() {
    // Unlike finishPage(boolean), this checks for a detached fragment and always reports
    // RESULT_OK.
    if (getActivity() != null) {
      getActivity().setResult(Activity.RESULT_OK);
      getActivity().finish();
    }
  }


  @permissions.dispatcher.OnNeverAskAgain("android.permission.CAMERA")
  void onCameraNeverAskAgain() {
    PermissionDialogs.showNeverAskAgainDialog(getActivity());
  }

  @permissions.dispatcher.OnPermissionDenied("android.permission.CAMERA")
  void onCameraDenied() {
    PermissionDialogs.showDeniedMessage(getActivity());
  }

  @permissions.dispatcher.NeedsPermission("android.permission.CAMERA")
  void openCamera(int requestCode, int cameraOverly) {
    // Below API 23 permissions are granted at install, so camera availability is probed instead;
    // when it fails, a dialog offers the app's system settings page.
    if (Build.VERSION.SDK_INT < 23 && !ThreadUtils.isCameraAvailable()) {
      MessageDialog.newBuilder()
          .setMessage("无法使用相机，请确认打开相机权限后再试！")
          .setNegativeButton("取消", null)
          .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Points the settings screen at this app's own package details page.
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
              } catch (Exception e) {
                e.printStackTrace();
                ToastUtils2.showMessage("跳转权限设置失败，请手动前往");
              }
            }
          }).show(getActivity());
    } else {
      // Launches CameraFragment inside NewPageActivity without the bar; the overlay type goes in
      // the "camera" extra, and the result returns to onActivityResult under requestCode.
      Intent intent = new Intent(getActivity(), NewPageActivity.class);
      intent.putExtra("intent_show_bar", false);
      intent.putExtra("fragmentName", CameraFragment.class.getName());

      intent.putExtra("camera", cameraOverly);
      intent.putExtra("allow_front_camera", true);
      startActivityForResult(intent, requestCode);
    }
  }

  @OnShowRationale("android.permission.CAMERA")
  void onCameraRationale(final permissions.dispatcher.PermissionRequest request) {
    // request is the parked CameraPermissionRequest; its proceed and cancel drive the retry or the
    // denial message.
    PermissionDialogs.showCameraRationaleDialog(getActivity(), request);
  }


  @Override
  public void onRequestPermissionsResult(int requestCode,
      @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwards the result so the parked request can be granted or the denial reported.
    CertificatePermissions.onRequestPermissionsResult(this, requestCode, grantResults);
  }

  @Override
  public void setPresenter(CertificateStep1Contract.CertificateStep1Presenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The presenter is told of teardown after the fragment's own onDestroy has run.
    presenter.destroy();
  }
}
