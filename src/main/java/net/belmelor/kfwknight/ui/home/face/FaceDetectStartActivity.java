/*
 * Runs a face liveness and verification check and reports success to the rest of the app through
 * EventBus. onCreate fetches an access token, loads the console config and initialises the face
 * service. Tapping the start button requires that token and the camera permission, then requests a
 * verify token; its success builds a FaceLiveConfig from the console settings and starts
 * verification. The result is handled on the UI thread: a zero result code with a zero error_code
 * posts a FaceDetectEvent carrying the verify token and closes the screen, and other outcomes show
 * a toast.
 */
package net.belmelor.kfwknight.ui.home.face;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.hjq.permissions.XXPermissions;

import com.baidu.idl.face.api.manager.FaceServiceCallbck;
import com.baidu.idl.face.api.manager.FaceServiceManager;
import com.baidu.idl.face.platformbd.ui.FaceDetectEvent;
import com.baidu.idl.face.platformbd.ui.exception.FaceException;
import com.baidu.idl.face.platformbd.ui.model.AccessToken;
import com.baidu.idl.face.platformbd.ui.model.ConsoleConfig;
import com.baidu.idl.face.platformbd.ui.model.VerifyToken;
import com.baidu.idl.face.platformbd.ui.net.APIService;
import com.baidu.idl.face.platformbd.ui.net.ConsoleConfigManager;
import com.baidu.idl.face.platformbd.ui.net.OnResultListener;
import com.baidu.idl.facelive.api.FaceLiveManager;
import com.baidu.idl.facelive.api.entity.FaceLiveConfig;
import com.baidu.idl.facelive.api.entity.LivenessValueModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import net.belmelor.baselib.permission.PermissionRationaleListener;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.utils.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceDetectStartActivity extends Activity implements View.OnClickListener {

    private static final String   TAG        = FaceDetectStartActivity.class.getSimpleName();
    private              Context  context;
    /**
     * Set once the access token request succeeds and never cleared; onClick refuses to start until
     * it is true.
     */
    private              boolean  hasGotToken;
    /**
     * Loaded in onCreate and again in faceConfig, which must run before startFaceVerify reads the
     * plan id from it.
     */
    private              ConsoleConfig consoleConfig;

    private void initAccessToken() {
        APIService.getInstance().init();
        // The request answers asynchronously and the screen is usable before it does, so onClick
        // checks hasGotToken rather than assuming a token exists.
        APIService.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                if (result != null && result.getAccessToken() != null) {
                    hasGotToken = true;
                }
            }

            @Override
            public void onError(final FaceException error) {
                // A null error is ignored; otherwise the code and message are shown so the user
                // sees why initialisation failed.
                if (error == null) {
                    return;
                }
                ToastUtils2.showMessage(error.getErrorCode() + ":" + error.getErrorMessage());
            }
        }, getString(R.string.face_ak), getString(R.string.face_sk));
    }

    /**
     * 请求verify鉴权
     */
    private void requestVerifyToken(final String source) {

        // The source string is passed on to the token request and also selects the follow-up. Both
        // callers pass "2", which calls startFaceVerify once a non-null token arrives.
        APIService.getInstance().initVerifyToken(this, new OnResultListener<VerifyToken>() {
            @Override
            public void onResult(VerifyToken result) {
                if (result != null && result.getVerifyToken() != null) {
                    if ("0".equals(source)) {
                    } else if ("1".equals(source)) {
                    } else if ("2".equals(source)) {
                        startFaceVerify();
                    }
                }
            }

            @Override
            public void onError(final FaceException error) {
                if (error == null) {
                    return;
                }
                ToastUtils2.showMessage(error.getErrorCode() + ":" + error.getErrorMessage());
            }
        }, source);
    }


    /**
     * 检测结果
     *
     * @param resultCode
     * @param response
     */
    private void handleVerifyResult(int resultCode, Map<String, Object> response) {
        //核实是否活体检测真人
        if (resultCode == 0) {
            String str = (String) response.get("resultJson");
            // Starts at -1 so a resultJson that fails to parse is treated as a failure, not a
            // success.
            int code = -1;
            try {
                JSONObject jsonObject = new JSONObject(str);
                code = jsonObject.optInt("error_code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // On success this posts the verify token that initVerifyToken stored and then closes
            // the screen; any other error_code asks the user to retry.
            if (code == 0) {
                EventBus.getDefault().post(new FaceDetectEvent(APIService.getInstance().getVerifyToken()));
                finish();
            } else {
                ToastUtils2.showMessage("检测失败，请重试");
            }
        } else {
            // A nonzero resultCode skips JSON parsing and shows the code together with the map's
            // resultMsg.
            ToastUtils2.showMessage(resultCode + ":" + response.get("resultMsg"));
        }
    }

    private void bindViews() {
        ( (Button) findViewById(R.id.but_start_gather)).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(v -> {
            onBackClick(v);
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Reached through CameraPermissionListener. A partial grant returns silently, so nothing
     * starts until the button is tapped again.
     */
    public void onPermissionsResult(List<String> permissions, boolean isAllGranted) {
        if (!isAllGranted) {
            return;
        }
        requestVerifyToken("2");
    }

    /**
     * PermissionRationaleListener is installed as the request interceptor, and the grant result
     * arrives in onPermissionsResult through CameraPermissionListener.
     */
    private void requestCamera(View view) {
        XXPermissions.with(FaceDetectStartActivity.this)
                .permission(Manifest.permission.CAMERA)
                .interceptor(new PermissionRationaleListener())
                .request(new CameraPermissionListener(this));

    }

    /**
     * Turns on action liveness with colour liveness off, then copies the action list, action count
     * and liveness score from consoleConfig, which must already be loaded.
     */
    private void preFaceConfig(FaceLiveConfig mFaceConfig) {
        try {
            mFaceConfig.setIsOpenColorLive(false);
            mFaceConfig.setIsOpenActionLive(true);
            LivenessValueModel livenessValueModel = mFaceConfig.getLivenessValueModel();
            // addAll appends to whatever list the model already holds instead of replacing it.
            livenessValueModel.actionList.addAll(consoleConfig.getActions());
            livenessValueModel.actionRandomNumber = consoleConfig.getFaceActionNum();
            livenessValueModel.livenessScore = consoleConfig.getLiveScore();
            mFaceConfig.setLivenessValueModel(livenessValueModel);
            // 设置配置文件
            FaceLiveManager.getInstance().setFaceConfig(mFaceConfig);
        } catch (Exception e) {
            // A failure here is only logged; startFaceVerify continues whether or not
            // setFaceConfig was reached.
            e.printStackTrace();
        }

    }

    /**
     * 人脸检测参数设置
     */
    private void faceConfig() {
        // Reloaded here before the thresholds are read, and left in the field so startFaceVerify
        // can read the plan id right after this returns.
        consoleConfig = ConsoleConfigManager.getInstance(this).getConfig();
        try {
            FaceLiveConfig faceLiveConfig = new FaceLiveConfig();
            // The blur, brightness range, per-region occlusion and head pose thresholds come
            // straight from the console config; the remaining flags are fixed in this method.
            faceLiveConfig.setShowResultView(false);

            faceLiveConfig.setBlurnessValue(consoleConfig.getBlur());
            faceLiveConfig.setBrightnessValue(consoleConfig.getIllumination());
            faceLiveConfig.setBrightnessMaxValue(consoleConfig.getMaxIllumination());

            faceLiveConfig.setOcclusionLeftEyeValue(consoleConfig.getLeftEyeOcclu());
            faceLiveConfig.setOcclusionRightEyeValue(consoleConfig.getRightEyeOcclu());
            faceLiveConfig.setOcclusionNoseValue(consoleConfig.getNoseOcclu());
            faceLiveConfig.setOcclusionMouthValue(consoleConfig.getMouthOcclu());
            faceLiveConfig.setOcclusionLeftContourValue(consoleConfig.getLeftCheekOcclu());
            faceLiveConfig.setOcclusionRightContourValue(consoleConfig.getRightCheekOcclu());
            faceLiveConfig.setOcclusionChinValue(consoleConfig.getChinOcclu());

            faceLiveConfig.setHeadPitchValue(consoleConfig.getPitch());
            faceLiveConfig.setHeadYawValue(consoleConfig.getYaw());
            faceLiveConfig.setHeadRollValue(consoleConfig.getRoll());
            faceLiveConfig.setIsShowTimeoutDialog(true);
            faceLiveConfig.setOutputImageType(0);
            faceLiveConfig.setIgnoreRecordError(true);
            faceLiveConfig.setActiveStrict(true);
            // The action liveness settings are applied last, and preFaceConfig also hands the
            // finished config to FaceLiveManager.
            preFaceConfig(faceLiveConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, FaceDetectStartActivity.class);
        context.startActivity(intent);
    }

    /**
     * 开始人脸核验
     */
    private void startFaceVerify() {
        faceConfig();
        Map<String, Object> configMap = new HashMap<>();
        // This is the verify token stored by the successful initVerifyToken call that led to this
        // method.
        configMap.put("verify_token", APIService.getInstance().getVerifyToken());
        configMap.put("plan_id", consoleConfig.getPlanId());
        configMap.put("match_source", 2);
        FaceServiceManager.getInstance().startFaceVerify(this, configMap, new FaceServiceCallbck() {
            @Override
            public void onCallback(final int resultCode, final Map<String, Object> resultMap) {
                // handleVerifyResult shows toasts and may finish the activity, so the result is
                // moved onto the UI thread before it runs.
                runOnUiThread(() -> {
                    dispatchResult(resultCode, resultMap);
                });
            }

            @Override
            public void onCancel() {

            }

            private void dispatchResult(int resultCode, Map resultMap) {
                handleVerifyResult(resultCode, resultMap);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the screen when an activity started with request code 100 returns RESULT_OK.
        if(requestCode == 100 && resultCode == RESULT_OK){
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.but_start_gather) {

            // The token request from onCreate may still be pending, so a tap before it succeeds
            // only shows a waiting message.
            if (!hasGotToken) {
                ToastUtils2.showMessage("初始化中，请稍候...");
                return;
            }
            if(XXPermissions.isGranted(this, Manifest.permission.CAMERA)){
                requestVerifyToken("2");
            }else {
                // Cancel does nothing. The second button goes through requestCamera, and a full
                // grant there continues the same way as the already-granted branch above.
                DialogUtils.showCustomTwoButtonDialog(this, "权限提示", "该操作将调用系统照相机功能，需要相机权限，是否现在设置相关权限？", "取消", view -> {

                }, "获取权限", this::requestCamera).show();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_detect);
        this.context = this;
        initAccessToken();
        // Loaded with the application context; faceConfig loads it again before each verification.
        consoleConfig = ConsoleConfigManager.getInstance(getApplicationContext()).getConfig();
        // Registers the license with the face service. The callback only logs the result, and
        // bindViews runs whatever it reports.
        FaceServiceManager.getInstance().init(this, "YOUR_FACE_LICENSE_ID", "idl-license.face-android",
                "idl-key.face-android", (resultCode, resultMsg) -> Log.d("init callback", "resultCode:" +
                        resultCode + ",resultMsg:" + resultMsg));
        bindViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what init set up in onCreate, so each new instance of this screen initialises
        // the service again.
        FaceServiceManager.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
