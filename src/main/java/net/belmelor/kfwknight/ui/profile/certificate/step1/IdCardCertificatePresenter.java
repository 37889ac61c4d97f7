/*
 * Drives step one of courier certification: it collects a hand-held ID photo and an ID front
 * photo, an area choice and form fields from the view, then validates them, asks for confirmation
 * and uploads everything. A new front photo is base64-encoded and sent for recognition at once. On
 * success the recognised name and number are shown; on any failure the file is deleted and the
 * field nulled, so submission is refused until a new photo is taken. Photos arrive through
 * handleActivityResult, and each replacement deletes the previous file. destroy removes whatever
 * files remain.
 */
package net.belmelor.kfwknight.ui.profile.certificate.step1;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.belmelor.baselib.json.JsonParseException;
import net.belmelor.baselib.json.JsonParser;
import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.ALiIdCardCertificateBean;
import net.belmelor.kfwknight.bean.FillInBean;
import net.belmelor.kfwknight.global.AppConfig;
import net.belmelor.kfwknight.ui.interf.AreaPickListener;
import net.belmelor.kfwknight.utils.ImageUtil;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.okvolley.NetError;
import net.belmelor.okvolley.RetryPolicy;
import net.belmelor.okvolley.response.OkResponse;
import net.belmelor.okvolley.response.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类 描述: 身份信息认证
 */
public class IdCardCertificatePresenter implements CertificateStep1Contract.CertificateStep1Presenter {
    private CertificateStep1Contract.CertificateStep1View view;

    /**
     * Set in submitCertificate and reset in onBeforeHandleResult; onSubmitClick does nothing while
     * it is true, which blocks double uploads.
     */
    private boolean submitting;
    /**
     * Set only by the confirm dialogs in onPhotoCaptured and onBackClick and never reset, so the
     * user is asked at most once per presenter.
     */
    private boolean mobileDataConfirmed;//是否允许使用移动网络发送图片
    private File handPhotoFile;//手持图片
    /**
     * Null both before a photo is taken and after recognition fails; onSubmitClick treats null as
     * "no valid photo".
     */
    private File frontPhotoFile;//身份证正面图片
    /**
     * Last picked indexes, passed back to the area picker so it reopens on the previous choice;
     * they start at 0.
     */
    private int provinceIndex;
    private int cityIndex;
    private int areaIndex;
    /**
     * Names sent as province, city and district on submit; each stays null until the first pick.
     */
    private String province;
    private String city;
    private String district;

    /**
     * Matched against request codes in handleActivityResult; the hand and front codes are also
     * passed to view.showTypeRes and view.setTitleRes.
     */
    private static final int REQUEST_FRONT_PHOTO = 273;
    private static final int REQUEST_HAND_PHOTO = 256;
    private static final int REQUEST_SETTINGS = 274;

    /**
     * Registers itself with the view at once, so the view must be non-null.
     */
    IdCardCertificatePresenter(CertificateStep1Contract.CertificateStep1View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    /**
     * 构建身份证识别请求JsonObj
     *
     * @param photoFile 照片
     */
    @NonNull
    private JSONObject buildRecognizeBody(File photoFile) {
        // Builds
        // {"inputs":[{"image":{"dataType":50,"dataValue":<base64>},"configure":{"dataType":50,"dataValue":"{\"side\":\"face\"}"}}]};
        // note that configure.dataValue is a JSON string, not a nested object. On JSONException
        // the partly built object is returned.
        JSONObject requestJson = new JSONObject();
        try {
            JSONArray inputsArr = new JSONArray();
            JSONObject imgJsonObj = new JSONObject();
            JSONObject dataTypeJsonObj = new JSONObject();
            JSONObject dataValueJsonObj = new JSONObject();

            imgJsonObj.put("dataType", 50);
            // If the file cannot be read, the request still goes out with whatever
            // encodeFileToBase64 returned.
            String imgBase64 = encodeFileToBase64(photoFile);
            imgJsonObj.put("dataValue", imgBase64);
            dataTypeJsonObj.put("dataType", 50);
            dataValueJsonObj.put("side", "face");
            dataTypeJsonObj.put("dataValue", dataValueJsonObj.toString());
            JSONObject jsonTemp = new JSONObject();
            jsonTemp.put("image", imgJsonObj);
            jsonTemp.put("configure", dataTypeJsonObj);
            inputsArr.put(jsonTemp);
            requestJson.put("inputs", inputsArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestJson;
    }

    /**
     * 将文件编码成Base64字符串
     */
    private String encodeFileToBase64(File file) {
        FileInputStream fis = null;
        try {
            // Sizes one buffer from file.length() and fills it with a single read; Base64.DEFAULT
            // output includes line breaks.
            byte[] buffer = new byte[(int) file.length()];
            fis = new FileInputStream(file);
            fis.read(buffer);
            return new String(Base64.encode(buffer, Base64.DEFAULT));
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * 身份证识别
     *
     * @param requestObj 请求body
     */
    private void sendRecognizeRequest(JSONObject requestObj) {
        CourierApi.recognizeIdCard(requestObj, new ResponseCallback<ALiIdCardCertificateBean>() {
            @Override
            public void onRequestStart() {
                view.showLoading();
            }

            @Override
            public ALiIdCardCertificateBean parseResponse(String response) throws Throwable {
                Logger.debug("阿里身份证正面识别 返回 - " + response);
                ALiIdCardCertificateBean aLiIdCardCertificateBean;
                try {
                    aLiIdCardCertificateBean = JsonParser.parse(response, ALiIdCardCertificateBean.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    ToastUtils2.showToast("数据异常，请重试");
                    return null;
                }
                return aLiIdCardCertificateBean;
            }

            @Override
            public void onSuccess(OkResponse<ALiIdCardCertificateBean> response) {
                view.clearPhoto();
                try {
                    ALiIdCardCertificateBean body = response.body;
                    // The recognition detail is itself a JSON string inside
                    // outputs[0].outputValue.dataValue, so it is parsed a second time.
                    ALiIdCardCertificateBean.IdCardFaceDetail detail = JsonParser.parse(
                            body.getOutputs().get(0).getOutputValue().getDataValue(),
                            ALiIdCardCertificateBean.IdCardFaceDetail.class);
                    Logger.debug(" - " + detail);
                    // Only on success is the front photo kept. Every failure branch below deletes
                    // and nulls it, which blocks onSubmitClick until a new photo is taken.
                    if (detail.isSuccess()) {
                        view.showTitleAndTip(detail.getName(), detail.getNum());
                        view.setPhotoVisible(true);
                    } else {
                        view.showTypeName("识别失败，请重试");
                        view.setPhotoVisible(false);
                        frontPhotoFile.delete();
                        frontPhotoFile = null;
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    ToastUtils2.showToast("数据异常，请重试");
                    frontPhotoFile.delete();
                    frontPhotoFile = null;
                } catch (NullPointerException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    view.showTypeName("识别失败，请重试");
                    view.setPhotoVisible(false);
                    frontPhotoFile.delete();
                    frontPhotoFile = null;
                }
            }

            @Override
            public void onError(NetError error) {
                // Network failures are treated like recognition failures: the photo is hidden,
                // deleted and nulled.
                view.clearPhoto();
                ToastUtils2.showMessage("连接失败(" + error.statusCode + ")");
                view.setPhotoVisible(false);
                frontPhotoFile.delete();
                frontPhotoFile = null;
            }
        });
    }

    /**
     * Deletes the previous hand photo before replacing it. Unlike the front photo, this one is not
     * uploaded until submit.
     */
    private void setHandPhoto(File file) {
        if (handPhotoFile != null) {
            handPhotoFile.delete();
        }
        handPhotoFile = file;
        view.setPhotoFileAndShow(file);
    }

    private void setFrontPhoto(File file) {
        if (frontPhotoFile != null) {
            frontPhotoFile.delete();
        }
        frontPhotoFile = file;
        view.showPhotoFile(file);
        // Passing null clears the photo without sending a recognition request.
        if (file == null) {
            return;
        }
        JSONObject requestJson = buildRecognizeBody(file);
        sendRecognizeRequest(requestJson);
    }

    /**
     * Relies on onSubmitClick having checked that both photo files are non-null; each file is
     * added only if it still exists on disk.
     */
    private void submitCertificate() {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(handPhotoFile.getAbsolutePath())) {
            File file = new File(handPhotoFile.getAbsolutePath());
            if (file.exists()) {
                params.put("id_card_hand_pic", file);
            }
        }

        if (!TextUtils.isEmpty(frontPhotoFile.getAbsolutePath())) {
            File file = new File(frontPhotoFile.getAbsolutePath());

            if (file.exists()) {
                params.put("id_card_front_pic", file);
            }
        }

        // These values are the fields validated in onSubmitClick, read again from the view at
        // upload time.
        params.put("name", view.getCertType());
        params.put("id_card", view.getUploadUrl());
        params.put("contact_mobile", view.getPhotoPath());
        params.put("contact_name", view.getContactName());

        params.put("province", province);
        params.put("city", city);
        params.put("district", district);

        params.put("courier_id", PrefsHelper.getInt("user_id"));
        submitting = true;
        CourierApi.fillInCourier(params, new BaseResponseCallback<FillInBean>(view.getContext()) {
            @Override
            protected void onHttpStart() {
                view.showSubmitLoading();
            }

            @Override
            protected void onSuccess(FillInBean model, String response) {
                // Stores the returned courier status before showing the result and closing the
                // page.
                PrefsHelper.putInt("courier_status", model.getData().getCourier_status());
                view.showUploadResult(view.getCertType(), view.getUploadUrl());
                view.finishPage();
            }

            @Override
            public RetryPolicy getSpecialRetryPolicy() {
                // Overrides the default retry policy for this upload only.
                return new RetryPolicy(120000, 2, 0.5f);
            }

            @Override
            protected void onBeforeHandleResult() {
                // Resets submitting here so the submit button works again after a response has
                // been handled.
                view.clearPhoto();
                submitting = false;
            }
        });
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results, such as a cancelled camera, are ignored, so the existing photos stay.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_FRONT_PHOTO:
                try {
                    // The captured path comes from the "result_photo_data" extra. The front photo
                    // is compressed with -90 and the hand photo with 0. Any exception, including
                    // missing data, is logged and leaves the photo unchanged.
                    String file = ImageUtil.compressImage(data.getStringExtra("result_photo_data"), 80, -90, false);
                    setFrontPhoto(new File(file));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_HAND_PHOTO:
                try {
                    String file = ImageUtil.compressImage(data.getStringExtra("result_photo_data"), 80, 0, false);
                    setHandPhoto(new File(file));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_SETTINGS:
                // Returning from REQUEST_SETTINGS re-enables the submit button.
                view.setSubmitEnabled(true);
                break;
            default:
        }
    }

    @Override
    public void destroy() {
        if (frontPhotoFile != null) {
            frontPhotoFile.delete();
        }

        if (handPhotoFile != null) {
            handPhotoFile.delete();
        }
    }

    @Override
    public void onPhotoTypeSelected() {
        // The picker opens at the saved indexes. A pick stores both the indexes and the names, and
        // shows the names joined with no separator.
        view.showAreaPicker(provinceIndex, cityIndex, areaIndex, new AreaPickListener() {
            @Override
            public void onAreaPicked(int provincePickedIndex, int cityPickedIndex, int areaPickedIndex,
                    String pickedProvince, String pickedCity, String pickedArea) {
                provinceIndex = provincePickedIndex;
                cityIndex = cityPickedIndex;
                areaIndex = areaPickedIndex;
                province = pickedProvince;
                city = pickedCity;
                district = pickedArea;
                view.showTip(pickedProvince + pickedCity + pickedArea);
            }
        });
    }

    @Override
    public void onPhotoPicked() {
        if (handPhotoFile != null) {
            view.setPhotoUrl("file://" + handPhotoFile);
        }
    }

    @Override
    public void onSubmitClick() {
        // Checks run in order, and the first one that fails shows a message and stops.
        if (submitting) {
            return;
        }
        if (handPhotoFile == null) {
            ToastUtils2.showToast("未拍摄手持身份证正面照或不符合要求");
            return;
        }
        if (frontPhotoFile == null) {
            ToastUtils2.showToast("未拍摄身份证人像面照片或不符合要求");
            return;
        }
        String uploadUrl = view.getUploadUrl();
        // Only the length is checked; any 18-character string passes.
        if (uploadUrl.length() != 18) {
            ToastUtils2.showToast("请输入18位有效身份证号");
            return;
        }
        String certType = view.getCertType();
        if (TextUtils.isEmpty(certType)) {
            ToastUtils2.showToast("请输入真实姓名");
            return;
        }
        // Passes as long as any one of province, city or district is set.
        if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city) && TextUtils.isEmpty(district)) {
            ToastUtils2.showMessage("请选择城市");
            return;
        }
        String contactName = view.getContactName();
        if (TextUtils.isEmpty(contactName)) {
            ToastUtils2.showMessage("紧急联络人不能为空");
            return;
        }
        // A one-character contact name is rejected, and so is a contact name equal to the
        // certified name.
        if (contactName.length() == 1) {
            ToastUtils2.showMessage("请输入紧急联络人真实姓名");
            return;
        }
        if (contactName.equals(certType)) {
            ToastUtils2.showToast("联络人不能与认证者相同");
            return;
        }
        String photoPath = view.getPhotoPath();
        // The string must be exactly 11 characters and match the pattern as a whole. For example,
        // 12345678901 passes, and 010-1234567 also passes because it is 11 characters long and
        // matches the 3-digit, hyphen, 7-digit branch.
        if (TextUtils.isEmpty(photoPath) || photoPath.length() != 11 || !photoPath.matches("((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)")) {
            ToastUtils2.showMessage("请输入联络人11位手机号");
            return;
        }
        // Compared with the user's own number stored under "mobile".
        if (photoPath.equals(PrefsHelper.getString("mobile"))) {
            ToastUtils2.showToast("联络人与认证者手机号不能相同");
            return;
        }
        String message = String.format("请确认身份信息：\n姓名：%s\n身份证号：%s", certType, uploadUrl);
        SpannableString spannableString = SpannableString.valueOf(message);
        // indexOf finds the first occurrence in the message, so the orange span covers that
        // occurrence. The upload only starts if the dialog runs the Runnable.
        int certTypeIndex = message.indexOf(certType);
        int uploadUrlIndex = message.indexOf(uploadUrl);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan((ResourceUtils.getColor(R.color.qf_orange)));
        spannableString.setSpan(foregroundColorSpan, certTypeIndex, certTypeIndex + certType.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.qf_orange)), uploadUrlIndex, uploadUrlIndex + uploadUrl.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.showConfirmDialog(spannableString, new Runnable() {
            @Override
            public void run() {
                submitCertificate();
            }
        });
    }

    @Override
    public void onPhotoCleared() {
        if (frontPhotoFile != null) {
            view.setPhotoUrl("file://" + frontPhotoFile);
        }
    }

    @Override
    public void onPhotoCaptured() {
        // On WLAN, or once the user has accepted mobile data, it moves straight on; otherwise it
        // asks first and remembers the answer. onBackClick follows the same pattern.
        if (AppConfig.isWifiConnected() || mobileDataConfirmed) {
            view.showTypeRes(REQUEST_HAND_PHOTO);
        } else {
            String message = "此操作过程中将会上传识别图片内容，当前未连接WLAN，可能产生较大流量，是否继续？";
            view.showConfirmDialog(message, new Runnable() {
                @Override
                public void run() {
                    mobileDataConfirmed = true;
                    view.showTypeRes(REQUEST_HAND_PHOTO);
                }
            });
        }
    }

    @Override
    public void onBackClick() {
        if (AppConfig.isWifiConnected() || mobileDataConfirmed) {
            view.setTitleRes(REQUEST_FRONT_PHOTO);
        } else {
            String message = "此操作过程中将会上传识别图片内容，当前未连接WLAN，可能产生较大流量，是否继续？";
            view.showConfirmDialog(message, new Runnable() {
                @Override
                public void run() {
                    mobileDataConfirmed = true;
                    view.setTitleRes(REQUEST_FRONT_PHOTO);
                }
            });
        }
    }
}
