// Stand-in for the base activity of Baidu's face UI module
// (com.baidu.idl.face.platform.ui.BaseCameraActivity). The camera and the native detection engine
// can't run here: the preview delivers no frames, so no face is ever seen and a started detection
// ends as the SDK ends one without a face: onEnd(-401) (timeout) after FaceConfig's time.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.model.ActionLiveInfo;
import com.baidu.idl.face.platform.model.FaceExtInfo;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.facelive.api.entity.LivenessResult;
import com.baidu.idl.facelive.api.entity.LivenessStatus;
import com.baidu.idl.facelive.api.manager.FaceCallbackManager;
import com.baidu.liantian.ac.RequestInfo;

import java.util.HashMap;

public abstract class BaseCameraActivity extends Activity {
    /** Detection ended without a face within the allowed time. */
    protected static final int CODE_TIMEOUT = -401;

    protected SurfaceView mSurfaceView;
    protected View mViewBg;
    protected boolean mIsChangeLanguage;
    protected boolean mHasShownTimeoutDialog;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = () -> onEnd(CODE_TIMEOUT, null, null);

    protected void setScreenBright() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(params);
    }

    /** Starts a detection on the camera preview (which shows nothing here). */
    protected void startPreview(SurfaceHolder holder) {
        startDetection();
    }

    protected void startDetection() {
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, FaceSDKManager.getInstance().getFaceConfig().getTimeDetectModule());
    }

    protected void stopPreview() {
        handler.removeCallbacks(timeout);
    }

    /** Called when a detection ends; 1 is success, -401 timeout, -404 failure. */
    public void onEnd(int errorCode, RequestInfo requestInfo, String extra) {
        stopPreview();
    }

    protected LivenessResult setLivenessResult(int errorCode, RequestInfo requestInfo, HashMap<String, ImageInfo> cropImages,
                                               HashMap<String, ImageInfo> srcImages, String extra, HashMap<String, Integer> actions) {
        return new LivenessResult(errorCode, errorCode == 1 ? "success" : "liveness failed");
    }

    protected void startSuccessActivity(Context context, float score, LivenessResult result) {
        finishWith(RESULT_OK, result);
    }

    protected void startFailureActivity(Context context, float score, boolean timeout, LivenessResult result) {
        finishWith(RESULT_CANCELED, result);
    }

    protected void setDialogLivenessResult(int errorCode, RequestInfo requestInfo, String extra) {
        finishWith(RESULT_CANCELED, setLivenessResult(errorCode, requestInfo, null, null, extra, null));
    }

    private void finishWith(int resultCode, LivenessResult result) {
        setResult(resultCode, new Intent().putExtra("resultCode", result.getResultCode())
                .putExtra("resultMsg", result.getResultMsg()));
        finish();
    }

    /** The timeout dialog: try again, or leave with the timeout as the result. */
    protected void showMessageDialog() {
        mHasShownTimeoutDialog = true;
        new AlertDialog.Builder(this)
                .setMessage("人脸采集超时")
                .setCancelable(false)
                .setPositiveButton("重新采集", (dialog, which) -> {
                    mHasShownTimeoutDialog = false;
                    if (mViewBg != null) {
                        mViewBg.setVisibility(View.GONE);
                    }
                    startDetection();
                })
                .setNegativeButton("返回", (dialog, which) -> setDialogLivenessResult(CODE_TIMEOUT, null, null))
                .show();
    }

    protected void dispatchLivenessEvent(FaceStatusNewEnum status) {
        if (FaceCallbackManager.getInstance().mLivenessCallback != null) {
            LivenessStatus livenessStatus = new LivenessStatus();
            livenessStatus.setEventName("face.detect." + status.name());
            livenessStatus.setEventTime(System.currentTimeMillis());
            FaceCallbackManager.getInstance().mLivenessCallback.onLivenessStatus(livenessStatus);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(timeout);
        super.onDestroy();
    }

    public abstract void onCollectCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> cropImages,
                                             HashMap<String, ImageInfo> srcImages, int current);

    public abstract void setBackgroundColor(int color, int alpha);

    public abstract void setActionInfo(ActionLiveInfo actionLiveInfo);

    public abstract void setFaceInfo(FaceExtInfo faceExtInfo);

    public abstract void animStop();

    public abstract void setLiveScore(float score);

    public abstract void viewReset();

    public abstract void setTimeDistance(long time);

    public abstract void setCurrentDistanceType(int type);

    public abstract void setCurrentLiveType(LivenessTypeEnum livenessType);

    public abstract void setQualityInfo(String message, float currentValue, float thresholdValue);
}
