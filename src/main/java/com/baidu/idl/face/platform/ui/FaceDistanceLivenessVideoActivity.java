/*
 * Runs a distance-based face liveness screen: it shows a camera preview centered in a round
 * overlay, turns status updates from the detection flow into on-screen tips, and opens a success
 * or failure screen when a request result arrives. onCreate builds the views and starts a
 * repeating progress-line animation, and onResume starts the preview. The detection callbacks
 * arrive off the UI thread and are moved onto it before they touch any view. When
 * onCollectCompletion sees the OK status it stores the two image maps, and onEnd later reads them
 * to build the result. The sound state follows the language setting and the media volume, and the
 * language button rebuilds the UI resources and restarts the preview.
 */
package com.baidu.idl.face.platform.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.model.ActionLiveInfo;
import com.baidu.idl.face.platform.model.FaceExtInfo;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.utils.IntentUtils;
import com.baidu.idl.face.platform.ui.utils.ViewUtils;
import com.baidu.idl.face.platform.ui.utils.VolumeUtils;
import com.baidu.idl.face.platform.ui.widget.FaceDistanceDetectRoundView;
import com.baidu.idl.face.platform.utils.Base64Utils;
import com.baidu.idl.facelive.api.FaceLiveManager;
import com.baidu.idl.facelive.api.entity.FaceLiveConfig;
import com.baidu.idl.facelive.api.entity.LivenessResult;
import com.baidu.idl.facelive.api.entity.LivenessStatus;
import com.baidu.idl.facelive.api.manager.FaceCallbackManager;
import com.baidu.liantian.ac.LH;
import com.baidu.liantian.ac.RequestInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FaceDistanceLivenessVideoActivity extends BaseRecordActivity
        implements VolumeUtils.VolumeCallback {

    public static final String TAG = FaceDistanceLivenessVideoActivity.class.getSimpleName();

    protected int mDisplayWidth = 0;
    protected int mDisplayHeight = 0;

    protected View mRootView;
    protected FrameLayout mFrameLayout;
    protected LinearLayout mImageLayout;
    protected LinearLayout mImageLayout2;
    protected FaceDistanceDetectRoundView mFaceDetectRoundView;
    protected ImageView mImageTime;
    protected TextView mTextTime;
    protected ImageView mCloseView;
    protected ImageView mSoundView;
    protected TextView mTipsTopView;

    protected ImageView mSuccessView;

    /**
     * Volatile because callback threads read it. It is forced false whenever the liveness language
     * is "EN", and it is otherwise derived from the media volume and the config sound flag.
     */
    protected volatile boolean mIsEnableSound = true;
    /**
     * Latches the first OK status so that later completion callbacks are ignored. onPause clears
     * it, so a resumed session can complete again.
     */
    protected volatile boolean mIsCompletion = false;

    private RelativeLayout mRelativeAddImageView;
    private Context mContext;

    private ImageView butLanguage;
    private ImageView mImageFrame;
    private TextureView mTextureView;

    private boolean mInitSuccess;
    private float mLiveScore;
    private float mLiveScoreThreshold;

    /**
     * Passed unchanged to setLivenessResult in onEnd. Nothing in this class adds entries to it.
     */
    private HashMap<String, Integer> actionMap = new HashMap<String, Integer>();

    protected FaceConfig mFaceConfig;
    /**
     * Both image maps are captured from onCollectCompletion on OK and consumed by onEnd when
     * requestCode is 1. They stay null until then.
     */
    private HashMap<String, ImageInfo> mBase64ImageCropMap;
    private HashMap<String, ImageInfo> mBase64ImageSrcMap;
    protected BroadcastReceiver mVolumeReceiver;
    private Handler handler;
    /**
     * Sweep angle for the drawing animation. It advances by 10 every 100 ms and wraps back to 0
     * after reaching 360.
     */
    private int progress;
    /**
     * Line style passed to setProgress on each animation tick. onRefreshView sets it to 0 when no
     * face is found, 1 for distance and action prompts, and 2 for the stay prompt; other statuses
     * leave it as it is.
     */
    private int drawLineType = 0;
    private TextView textName;
    private TextView textIdcardNum;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        ViewUtils.changeTheme(this);
        setScreenBright();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_face_distance_v3100);
        mContext = this;
        IntentUtils.addDestroyActivity(this, "FaceDistanceLivenessVideoActivity");
        getIntentData();
        DisplayMetrics dm = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        mDisplayWidth = dm.widthPixels;
        mDisplayHeight = dm.heightPixels;
        FaceSDKResSettings.initializeResId();
        mFaceConfig = FaceSDKManager.getInstance().getFaceConfig();
        AudioManager audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // The volume is sampled once here. The language-switch listener below reuses this same
        // captured value when switching back to Chinese, so later volume changes do not affect
        // that decision.
        int vol = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        if(FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")){
            mIsEnableSound = false;
        }else{
            if (vol > 0) {
                boolean isSound = FaceLiveManager.getInstance().getFaceConfig().isSound();
                mIsEnableSound = isSound;
            } else {
                mIsEnableSound = false;
            }
        }

        mRootView = findViewById(R.id.detect_root_layout);
        mFaceDetectRoundView = (FaceDistanceDetectRoundView) mRootView.findViewById(R.id.detect_face_round);
        mFaceDetectRoundView.setIsActiveLive(false);
        mFaceDetectRoundView.setIsShowShade(false);

        mFrameLayout = (FrameLayout) mRootView.findViewById(R.id.detect_surface_layout);
        mTextureView = new TextureView(this);

        // Posted so that it runs after layout, when the round view can report its circle center.
        mFaceDetectRoundView.post(new Runnable() {
            @Override
            public void run() {
                // The preview is 0.675 of the display width, with a 4:3 portrait height. For
                // example, a width of 1080 gives 729 px wide and 972 px high.
                int height = (int) ((float) mDisplayWidth * 0.75f * 0.9f * 640f / 480f);
                FrameLayout.LayoutParams lp =
                        new FrameLayout.LayoutParams((int) ((float) mDisplayWidth * 0.75f * 0.9f),
                                height,
                                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                // The top margin places the preview's vertical midpoint on the circle center. With
                // a center Y of 800 and a height of 972, the margin is 800 - 486 = 314.
                lp.setMargins(0, (int) (mFaceDetectRoundView.getCircleCenterY() - height / 2),
                        0, 0);
                mTextureView.setLayoutParams(lp);
                mFrameLayout.addView(mTextureView);
            }
        });

        handler = new Handler();
        // The loop starts 500 ms after creation and reposts itself until onDestroy clears the
        // handler.
        startAnimDrawLine();

        mCloseView = (ImageView) mRootView.findViewById(R.id.detect_close);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        mSoundView = (ImageView) mRootView.findViewById(R.id.detect_sound);
        mSoundView.setImageResource(mIsEnableSound ? R.mipmap.icon_titlebar_voice2 : R.drawable.collect_image_voice_selector);
        mSoundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In English mode the flag and icon are left unchanged and only false is passed to
                // LH.setSoundEnable.
                if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")){
                    LH.setSoundEnable(false);
                }else{
                    mIsEnableSound = !mIsEnableSound;
                    mSoundView.setImageResource(mIsEnableSound ? R.mipmap.icon_titlebar_voice2 : R.drawable.collect_image_voice_selector);
                    LH.setSoundEnable(mIsEnableSound);
                }

            }
        });

        mTipsTopView = (TextView) mRootView.findViewById(R.id.detect_top_tips);

        mSuccessView = (ImageView) mRootView.findViewById(R.id.detect_success_image);
        mImageLayout = (LinearLayout) mRootView.findViewById(R.id.detect_result_image_layout);
        mImageLayout2 = (LinearLayout) mRootView.findViewById(R.id.detect_result_image_layout2);
        mRelativeAddImageView = (RelativeLayout) mRootView.findViewById(R.id.relative_add_image_view);
        mViewBg = findViewById(R.id.view_bg);

        // The views created here are built inside a posted runnable, so they are null until the
        // round view's queue runs it.
        addImageView();
        initData();

        //姓名
         textName =  findViewById(R.id.text_name);
        //证件号
         textIdcardNum =  findViewById(R.id.text_idcardnum);

        textName.setText(FaceLiveManager.getInstance().getFaceConfig().getName());
        String idcardnumber = FaceLiveManager.getInstance().getFaceConfig().getIdcardNumber();
        // Only 18-character numbers are masked. The first 3 and the last 2 characters stay
        // visible, with 13 asterisks between them, so the length stays 18. Any other length is
        // shown unmasked.
        if (idcardnumber != null && idcardnumber.length() == 18) {
            idcardnumber = idcardnumber.substring(0, 3) + "*************" + idcardnumber.substring(16, 18);
        }
        textIdcardNum.setText(idcardnumber);

        //切换语言
         butLanguage =  findViewById(R.id.but_language);
        if (FaceLiveManager.getInstance().getFaceConfig().isShowLanguageSwitch()){
            butLanguage.setVisibility(View.VISIBLE);
        }else{
            butLanguage.setVisibility(View.GONE);
        }
        if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")){
            butLanguage.setImageResource(R.mipmap.icon_en);
        }else {
            butLanguage.setImageResource(R.mipmap.icon_china);
        }
        butLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inherited flag is true only for the duration of the forced onPause and
                // onResume below.
                mIsChangeLanguage = true;
                Configuration configuration = getApplicationContext().getResources().getConfiguration();
                DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
                // The check compares against "ZH_CN" first and only then against "EN", so a
                // language value that is neither leaves the configuration unchanged, though it is
                // still re-applied.
                if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("ZH_CN")){
                    //切换成英文
                    butLanguage.setImageResource(R.mipmap.icon_en);
                    // English always shows the closed-sound icon, matching the rule elsewhere that
                    // English mode never enables sound.
                    mSoundView.setImageResource(R.mipmap.icon_titlebar_voice_close);
                    configuration.locale = Locale.ENGLISH;
                    configuration.setLocale(Locale.ENGLISH);
                    FaceLiveConfig config = FaceLiveManager.getInstance().getFaceConfig();
                    config.setLivenessLanguage("EN");
                    FaceLiveManager.getInstance().setFaceConfig(config);
                }else{
                    if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")){
                        //切换成中文
                        butLanguage.setImageResource(R.mipmap.icon_china);
                        // This uses the volume captured in onCreate, not the current volume.
                        mIsEnableSound = vol > 0 ? FaceLiveManager.getInstance().getFaceConfig().isSound() : false;
                        mSoundView.setImageResource(mIsEnableSound ? R.mipmap.icon_titlebar_voice2 : R.mipmap.icon_titlebar_voice_close);
                        configuration.locale = Locale.SIMPLIFIED_CHINESE;
                        FaceLiveConfig config = FaceLiveManager.getInstance().getFaceConfig();
                        config.setLivenessLanguage("ZH_CN");
                        FaceLiveManager.getInstance().setFaceConfig(config);
                    }
                }

                // Both the application and the activity resources are updated so that strings read
                // from either source come out in the new language.
                getApplicationContext().getResources().updateConfiguration(configuration,displayMetrics);
                getResources().updateConfiguration(configuration,displayMetrics);
                // Resource IDs are re-read after the locale change so that later lookups use the
                // new language.
                FaceSDKResSettings.initializeResId();//修改语言后更新ResId
                // Calling the lifecycle methods directly stops the preview and starts it again,
                // which reloads the tip text under the new locale. This happens without the system
                // recreating the activity.
                FaceDistanceLivenessVideoActivity.this.onPause();
                FaceDistanceLivenessVideoActivity.this.onResume();
                mIsChangeLanguage = false;
            }
        });
    }

    private void addImageView() {
        mFaceDetectRoundView.post(new Runnable() {
            @Override
            public void run() {
                mImageFrame = new ImageView(FaceDistanceLivenessVideoActivity.this.mContext);
                mImageTime = new ImageView(FaceDistanceLivenessVideoActivity.this.mContext);
                mTextTime = new TextView(FaceDistanceLivenessVideoActivity.this.mContext);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Clearing every pending message stops the self-reposting draw-line runnable. Without
        // this, it would keep touching the round view after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        IntentUtils.removeDestroyActivity("FaceDistanceLivenessVideoActivity");
    }

    @Override
    public void onCollectCompletion(FaceStatusNewEnum faceStatusNewEnum, final String msg,
                                    final HashMap<String, ImageInfo> base64ImageCropMap,
                                    final HashMap<String, ImageInfo> base64ImageSrcMap, int progress) {
        // The detection flow may call this from another thread, so all view and state changes are
        // run on the UI thread.
        FaceDistanceLivenessVideoActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A late callback after the first OK is dropped, so the stored maps are not
                // overwritten.
                if (mIsCompletion)
                    return;
                if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")){
                    LH.setSoundEnable(false);
                }else{
                    LH.setSoundEnable(mIsEnableSound);
                }

                // The status is reported and the tips are refreshed before the OK check, so the
                // final OK message is still shown.
                dispatchLivenessEvent(faceStatusNewEnum);
                onRefreshView(faceStatusNewEnum, msg);

                if (faceStatusNewEnum == FaceStatusNewEnum.OK) {
                    mIsCompletion = true;
                    // These maps are kept for onEnd case 1, which builds the success result from
                    // them.
                    mBase64ImageCropMap = base64ImageCropMap;
                    mBase64ImageSrcMap = base64ImageSrcMap;
                }
            }
        });
    }

    @Override
    public void onEnd(int requestCode, RequestInfo requestParams, String result) {
        super.onEnd(requestCode, requestParams, result);
        LivenessResult livenessResult = null;
        // Request codes other than 1, -404 and -401 fall through with no action.
        switch (requestCode) {
            case 1:
                livenessResult = setLivenessResult(requestCode, requestParams, mBase64ImageCropMap, mBase64ImageSrcMap,
                        result, actionMap);
                if (livenessResult != null) {
                    startSuccessActivity(mContext, mLiveScore,livenessResult);
                }
                break;
            // For this code the result is built without any image maps, and the failure screen
            // opens with false as its flag argument.
            case -404:
                livenessResult = setLivenessResult(requestCode, requestParams, null, null,
                        result, actionMap);
                if (livenessResult != null) {
                    startFailureActivity(mContext, mLiveScore,false,livenessResult);
                }
                break;
            case -401:
                // When the timeout dialog is disabled, the result goes straight to
                // setDialogLivenessResult. Otherwise the background view is shown, the dialog
                // opens, and a timeout event is reported if a callback is registered.
                if (!FaceLiveManager.getInstance().getFaceConfig().isShowTimeoutDialog()) {
                    setDialogLivenessResult(requestCode, requestParams, result);
                } else {
                    if (mViewBg != null) {
                        mViewBg.setVisibility(View.VISIBLE);
                    }
                    showMessageDialog();
                    if (FaceCallbackManager.getInstance().mLivenessCallback != null) {
                        LivenessStatus status = new LivenessStatus();
                        status.setEventName("face.result.timeout");
                        status.setEventTime(System.currentTimeMillis());
                        FaceCallbackManager.getInstance().mLivenessCallback.onLivenessStatus(status);
                    }
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The receiver is unregistered and set to null so that the next onResume registers a fresh
        // one.
        VolumeUtils.unRegisterVolumeReceiver(this, mVolumeReceiver);
        mVolumeReceiver = null;
        mIsCompletion = false;
        stopPreview();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once the timeout dialog has appeared, resuming does not restart the preview.
        if (mHasShownTimeoutDialog) {
            return;
        }
        // If the intent did not report a successful init, only the failure tip is shown and the
        // preview is never started.
        if (!mInitSuccess && mFaceDetectRoundView != null) {
            mFaceDetectRoundView.setTipTopText(getResources().getString(R.string.faceLivenessVerifyFailedText));
            return;
        }
        // The previous video is deleted before a new preview begins.
        deleteVideo();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // 注册系统声音的控制
        mVolumeReceiver = VolumeUtils.registerVolumeReceiver(this, this);
        if (mFaceDetectRoundView != null) {
            mFaceDetectRoundView.setTipTopText(getResources().getString(R.string.faceLivenessMovetoFrameText));
        }
        // The start is queued on the texture view because that view is added to the layout only by
        // the runnable posted in onCreate.
        mTextureView.post(new Runnable() {

            @Override
            public void run() {
                startPreview(mTextureView, true);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setTimeDistance(long useTime) {
        // Elapsed milliseconds are truncated to whole seconds and subtracted from the configured
        // limit. For example, a limit of 15000 and a useTime of 4500 give 15 - 4 = 11, which is
        // shown as "11s". Once the countdown reaches 0 or less, the text is no longer updated.
        long mTime = useTime / 1000;
        final long countDownTime = (mFaceConfig.getTimeDetectModule() / 1000) - mTime;
        if (countDownTime > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTextTime.setText(countDownTime + "s");
                }
            });
        }
    }

    @Override
    public void setCurrentDistanceType(int type) {
        if (mFaceDetectRoundView != null) {
            mFaceDetectRoundView.setCurrentDistanceType(type);
        }
    }

    @Override
    public void setQualityInfo(String msg, float currentValue, float thresholdValue) {
        // A status object is built on every call. It is delivered only when a liveness callback is
        // registered.
        LivenessStatus status = new LivenessStatus();
        status.setEventName("face.detect.qualityError");
        status.setEventTime(System.currentTimeMillis());
        status.setQualityRemind(msg);
        status.setCurrentValue(currentValue);
        status.setThresholdValue(thresholdValue);
        if (FaceCallbackManager.getInstance().mLivenessCallback != null) {
            FaceCallbackManager.getInstance().mLivenessCallback.onLivenessStatus(status);
        }
    }

    @Override
    public void viewReset() {

    }

    @Override
    public void setActionInfo(ActionLiveInfo info) {

    }

    @Override
    public void setFaceInfo(FaceExtInfo faceExtInfo) {

    }

    @Override
    public void setCurrentLiveType(LivenessTypeEnum type) {

    }

    @Override
    public void setBackgroundColor(int type, int alpha) {

    }

    @Override
    public void setLiveScore(float score) {
    }

    @Override
    public void animStop() {

    }

    /**
     * This sets the round view's tip lines from the status, and the msg text is compared with
     * localized strings to choose the line style and the shrink or grow animation. The string
     * comparisons use the current resources, so they follow the active language.
     */
    private void onRefreshView(FaceStatusNewEnum faceStatusNewEnum, String msg) {
        switch (faceStatusNewEnum) {
            case OK:
            case FaceLivenessActionComplete:
            case DetectRemindDistanceCodeTooClose:
            case DetectRemindDistanceCodeTooFar:
            case DetectRemindCodeBeyondPreviewFrame:
            case DistanceLivenessFar:
            case DistanceLivenessNear:
            case DistanceLivenessStay:
                mFaceDetectRoundView.setTipTopText(msg);
                mFaceDetectRoundView.setTipSecondText("");
                drawLineType = 1;
                // The stay message upgrades the line style from 1 to 2.
                if(msg.equals(getResources().getString(R.string.faceLivenessStay))){
                    drawLineType = 2;
                }

                if(msg.equals(getResources().getString(R.string.faceLivenessFar))){
                    mFaceDetectRoundView.startSmallAnimation();
                }

                if(msg.equals(getResources().getString(R.string.faceLivenessNear))){
                    mFaceDetectRoundView.startBigAnimation();
                }
                break;
            case DetectRemindCodeNoFaceDetected:
                mFaceDetectRoundView.setTipTopText(msg);
                mFaceDetectRoundView.setTipSecondText("");
                drawLineType = 0;
                break;
            // For head-pose statuses, a generic keep-face-straight text goes on top with msg as
            // the second line, and drawLineType is left unchanged.
            case DetectRemindCodePitchOutofUpRange:
            case DetectRemindCodePitchOutofDownRange:
            case DetectRemindCodeYawOutofLeftRange:
            case DetectRemindCodeYawOutofRightRange:
                mFaceDetectRoundView.setTipTopText(getResources().getString(R.string.faceLivenessKeepFacePositiveText));
                mFaceDetectRoundView.setTipSecondText(msg);
                break;
            case DetectRemindCodeFaceMoreThanOne:
                mFaceDetectRoundView.setTipTopText(getResources().getString(R.string.faceLivenessMoreThanOneText));
                mFaceDetectRoundView.setTipSecondText("");
                break;
            case FaceLivenessActionTypeLiveEye:
                mFaceDetectRoundView.setTipTopText(msg);
                mFaceDetectRoundView.setTipSecondText("");
                drawLineType = 1;
                break;
            default:
                mFaceDetectRoundView.setTipTopText(getResources().getString(R.string.faceLivenessKeepFacePositiveText));
                mFaceDetectRoundView.setTipSecondText(msg);
                break;
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // A missing intent or a missing extra both leave mInitSuccess false, which makes onResume
        // show the failure tip.
        if (intent != null) {
            mInitSuccess = intent.getBooleanExtra("initSuccess", false);
        }
        // The liveness score threshold is taken from the SDK config model rather than from the
        // intent.
        mLiveScoreThreshold = FaceLiveManager.getInstance().getFaceConfig().getLivenessValueModel().livenessScore;
    }

    @Override
    public void volumeChanged() {
        try {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audio != null) {
                if(FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")){
                    LH.setSoundEnable(false);
                }else{
                    // Sound is enabled exactly when the media volume is above zero. This overrides
                    // any earlier manual toggle and ignores the config sound flag.
                    mIsEnableSound = audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
                    mSoundView.setImageResource(mIsEnableSound ? R.mipmap.icon_titlebar_voice2 : R.mipmap.icon_titlebar_voice_close);
                    LH.setSoundEnable(mIsEnableSound);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each map's entries are ordered by the third underscore-separated part of the key, parsed as
     * a float, in descending order, because o2's value is compared against o1's. For example, keys
     * ending in _0.9 and _0.8 come out with 0.9 first. A key with fewer than three parts or a
     * non-numeric third part throws an exception during the sort.
     */
    private void saveAllImage(HashMap<String, ImageInfo> cropMap, HashMap<String, ImageInfo> srcMap) {
        if (cropMap != null && cropMap.size() > 0) {
            ArrayList<Map.Entry<String, ImageInfo>> list = new ArrayList<>(cropMap.entrySet());
            //根据map的key进行排序
            Collections.sort(list, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1,
                                   Map.Entry<String, ImageInfo> o2) {
                    String s1 = o1.getKey();
                    String[] strs1 = s1.split("_");
                    s1 = strs1[2];
                    return Float.valueOf(o2.getKey().split("_")[2]).compareTo(Float.valueOf(s1));
                }
            });
            setImageView1(list);
        }

        if (srcMap != null && srcMap.size() > 0) {
            ArrayList<Map.Entry<String, ImageInfo>> list = new ArrayList<>(srcMap.entrySet());
            //根据map的key进行排序
            Collections.sort(list, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1,
                                   Map.Entry<String, ImageInfo> o2) {
                    String s1 = o1.getKey();
                    String[] strs1 = s1.split("_");
                    s1 = strs1[2];
                    return Float.valueOf(o2.getKey().split("_")[2]).compareTo(Float.valueOf(s1));
                }
            });
            setImageView2(list);
        }
    }

    /**
     * Existing children are removed first, so repeated calls replace the thumbnails rather than
     * appending to them. Each image is shown at 300 by 300 pixels in sorted order.
     */
    private void setImageView1(List<Map.Entry<String, ImageInfo>> list) {
        mImageLayout.removeAllViews();
        for (Map.Entry<String, ImageInfo> entry : list) {
            String base64 = entry.getValue().getBase64();
            Bitmap bitmap = base64ToBitmap(base64);
            ImageView iv = new ImageView(this);
            iv.setImageBitmap(bitmap);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(300, 300);
            mImageLayout.addView(iv, lp);
        }
    }

    /**
     * Same as setImageView1, but for the source-image row.
     */
    private void setImageView2(List<Map.Entry<String, ImageInfo>> list) {
        mImageLayout2.removeAllViews();
        for (Map.Entry<String, ImageInfo> entry : list) {
            String base64 = entry.getValue().getBase64();
            Bitmap bitmap = base64ToBitmap(base64);
            ImageView iv = new ImageView(this);
            iv.setImageBitmap(bitmap);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(300, 300);
            mImageLayout2.addView(iv, lp);
        }
    }

    /**
     * The image is decoded from base64 without line wrapping. BitmapFactory returns null for bytes
     * that are not a decodable image, which leaves that ImageView blank.
     */
    private static Bitmap base64ToBitmap(String imageStr) {
        byte[] newBuyteRrray = Base64Utils.decode(imageStr, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(newBuyteRrray, 0,
                newBuyteRrray.length);
    }

    private void startAnimDrawLine() {
        progress = 0;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // offset is assigned but never read. Only progress drives the drawing.
                int offset = progress;
                progress = progress + 10;
                mFaceDetectRoundView.setProgress(progress,drawLineType);
                // The runnable reposts itself before the wrap check, so the round view receives
                // 360 once before progress resets to 0, which gives one full circle every 3.6
                // seconds.
                handler.postDelayed(this, 100);
                if (progress == 360) {
                    progress = 0;
                }
            }
        }, 500);
    }


    @Override
    public void onBackPressed() {
        // The base class handles the back press first, and the pageBack event is then reported
        // only if a callback is registered.
        super.onBackPressed();
        if (FaceCallbackManager.getInstance().mLivenessCallback != null) {
            LivenessStatus status = new LivenessStatus();
            status.setEventName("face.detect.pageBack");
            status.setEventTime(System.currentTimeMillis());
            FaceCallbackManager.getInstance().mLivenessCallback.onLivenessStatus(status);
        }
    }

    private void initData() {
    }

}
