/*
 * Runs the silent liveness check screen: onCreate builds the layout, sizes a camera TextureView to
 * a 3:4 box centred on the detection circle, and wires the close, sound and language buttons;
 * onResume starts the preview and onPause stops it. Detection callbacks arrive through the
 * overridden methods. onCollectCompletion updates the tip text on the UI thread and, once the
 * status is OK, keeps the cropped and source image maps, which onEnd later passes to
 * setLivenessResult before opening the success screen. mIsCompletion blocks further collect
 * callbacks after OK until the next onPause. Sound follows the media volume, the user's toggle and
 * the chosen language.
 */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import com.baidu.idl.face.platform.ui.widget.FaceDetectRoundView;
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

/**
 * 自定义框架页面
 */
public class FaceSilenceLivenessVideoActivity extends BaseRecordActivity implements VolumeUtils.VolumeCallback {

    public static final String TAG = FaceSilenceLivenessVideoActivity.class.getSimpleName();

    // 是否初始化成功
    private boolean mInitSuccess;

    protected TextView mTipsTopView;
    // 空心圆
    protected FaceDetectRoundView mFaceDetectRoundView;
    protected FrameLayout mFrameLayout;
    // 关闭按钮
    protected ImageView mCloseView;
    // 声音开关按钮
    protected ImageView mSoundView;
    protected LinearLayout mImageLayout;
    protected LinearLayout mImageLayout2;

    protected View mRootView;
    protected ImageView mSuccessView;
    // 屏幕宽高
    protected int mDisplayWidth = 0;
    protected int mDisplayHeight = 0;

    // 音量广播
    protected BroadcastReceiver mVolumeReceiver;
    // 是否开启声音
    protected volatile boolean mIsEnableSound = true;

    /**
     * Set once a collect callback reports OK so later callbacks are ignored; onPause clears it so
     * a resumed session can complete again.
     */
    protected volatile boolean mIsCompletion = false;
    protected FaceConfig mFaceConfig;
    private TextureView mTextureView;
    private TextView textName;
    private TextView textIdcardNum;
    private Context mContext;
    private ImageView butLanguage;
    private RelativeLayout mRelativeAddImageView;
    protected ImageView mImageTime;
    protected TextView mTextTime;

    private ImageView mImageFrame;

    /**
     * Passed unchanged to the success and failure screens from onEnd.
     */
    private float mLiveScore;
    /**
     * Set together with mBase64ImageCropMap only when a collect callback reports OK; onEnd reads
     * both when the result code is 1, so they stay null if no OK arrived.
     */
    private HashMap<String, ImageInfo> mBase64ImageSrcMap;
    private HashMap<String, ImageInfo> mBase64ImageCropMap;
    private HashMap<String, Integer> actionMap = new HashMap<>();
    /**
     * Copied from the liveness value model in getIntentData, which runs during onCreate.
     */
    private float mLiveScoreThreshold;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.changeTheme(this);
        setScreenBright();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_face_silence_v3100);

        mContext = this;
        // Registered under this exact string; onDestroy removes it with the same key, so both
        // literals must stay equal.
        IntentUtils.addDestroyActivity((Activity) this, "FaceSilenceLivenessVideoActivity");
        getIntentData();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mDisplayWidth = displayMetrics.widthPixels;
        mDisplayHeight = displayMetrics.heightPixels;
        FaceSDKResSettings.initializeResId();
        mFaceConfig = FaceSDKManager.getInstance().getFaceConfig();

        // 获取系统音量，判断手机是否处于静音模式
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Captured once here; the language button's English-to-Chinese branch reuses this value
        // instead of reading the volume again.
        int mediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // English always starts muted; otherwise sound is on only when the media volume is above
        // zero and the config enables sound.
        if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
            mIsEnableSound = false;
        } else {
            mIsEnableSound = mediaVolume > 0 ? FaceLiveManager.getInstance().getFaceConfig().isSound() : false;
        }

        mRootView = findViewById(R.id.detect_root_layout);
        mFaceDetectRoundView = (FaceDetectRoundView) mRootView.findViewById(R.id.detect_face_round);
        mFaceDetectRoundView.setIsActiveLive(false);
        mFaceDetectRoundView.setIsShowShade(false);
        mFrameLayout = (FrameLayout) mRootView.findViewById(R.id.detect_surface_layout);
        mTextureView = new TextureView(this);
        // Posted so the circle's centre is read after the round view has been laid out rather than
        // during onCreate.
        mFaceDetectRoundView.post(new Runnable() {
            @Override
            public void run() {
                // 640：480
                float previewWidth = mDisplayWidth * 0.75f * 0.9f;
                // Width is 0.675 of the screen and height keeps a 640:480 ratio; for a 1080 px
                // wide screen that gives 729 by 972 px.
                int previewHeight = (int) (previewWidth * 640.0f / 480.0f);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) previewWidth, previewHeight,
                        Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                // Places the preview's vertical middle on the circle centre: with a 972 px preview
                // the top margin is centreY minus 486.
                layoutParams.setMargins(0, (int) (mFaceDetectRoundView.getCircleCenterY() - previewHeight / 2), 0, 0);
                mTextureView.setLayoutParams(layoutParams);
                mFrameLayout.addView(mTextureView);
            }
        });

        // 监听关闭事件，关闭页面
        mRootView.findViewById(R.id.detect_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mCloseView = (ImageView) mRootView.findViewById(R.id.detect_close);

        // 监听声音开关，声音开和关切换
        mSoundView = (ImageView) mRootView.findViewById(R.id.detect_sound);
        // The icon reflects the starting sound state computed above.
        mSoundView.setImageResource(mIsEnableSound ? R.mipmap.icon_titlebar_voice2 : R.drawable.collect_image_voice_selector);
        mSoundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In English the toggle only keeps LH muted and leaves mIsEnableSound and the icon
                // unchanged.
                if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
                    LH.setSoundEnable(false);
                } else {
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
        // Creates the countdown image and text views in a posted runnable, so mTextTime exists
        // only after the round view has been laid out.
        addImageView();

        // 初始化数据
        initData();
        textName = (TextView) findViewById(R.id.text_name);
        textIdcardNum = (TextView) findViewById(R.id.text_idcardnum);
        textName.setText(FaceLiveManager.getInstance().getFaceConfig().getName());
        String idcardNum = FaceLiveManager.getInstance().getFaceConfig().getIdcardNumber();
        // Only an 18-character number is masked, keeping the first three and last two characters,
        // so abcdefghijklmnopqr shows as abc*************qr; any other length, or null, is shown
        // as given.
        if(idcardNum != null && idcardNum.length() == 18) {
            String idCardNumData = idcardNum.substring(0, 3) + "*************" + idcardNum.substring(16, 18);
            textIdcardNum.setText(idCardNumData);
        } else {
            textIdcardNum.setText(idcardNum);
        }

        butLanguage = (ImageView) findViewById(R.id.but_language);
        if (FaceLiveManager.getInstance().getFaceConfig().isShowLanguageSwitch()) {
            butLanguage.setVisibility(View.VISIBLE);
        } else {
            butLanguage.setVisibility(View.GONE);
        }
        // 初始化语言按钮 中文／英文
        if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
            butLanguage.setImageResource(R.mipmap.icon_en);
        } else {
            butLanguage.setImageResource(R.mipmap.icon_china);
        }

        // 语言切换按钮的监听事件
        butLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 标记正在切换语言
                mIsChangeLanguage = true;

                // 获取当前Configuration
                Configuration config = getApplicationContext().getResources().getConfiguration();
                DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
                // Swaps between ZH_CN and EN and writes the new language back to the shared
                // config; any other language value leaves the locale unchanged but still runs the
                // refresh below.
                if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("ZH_CN")) {
                    // 中文->英文
                    butLanguage.setImageResource(R.mipmap.icon_en);
                    mSoundView.setImageResource(R.mipmap.icon_titlebar_voice_close);
                    config.locale = Locale.ENGLISH;// 设置语言
                    config.setLocale(config.locale);
                    FaceLiveConfig faceConfig = FaceLiveManager.getInstance().getFaceConfig();
                    faceConfig.setLivenessLanguage("EN");
                    FaceLiveManager.getInstance().setFaceConfig(faceConfig);
                } else if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
                    // 英文->中文
                    butLanguage.setImageResource(R.mipmap.icon_china);
                    // Returning to Chinese restores sound from the volume captured in onCreate and
                    // the config flag.
                    mIsEnableSound = mediaVolume > 0 ? FaceLiveManager.getInstance().getFaceConfig().isSound() : false;
                    mSoundView.setImageResource(mIsEnableSound ? R.mipmap.icon_titlebar_voice2 : R.mipmap.icon_titlebar_voice_close);
                    config.locale = Locale.SIMPLIFIED_CHINESE;
                    FaceLiveConfig faceConfig = FaceLiveManager.getInstance().getFaceConfig();
                    faceConfig.setLivenessLanguage("ZH_CN");
                    FaceLiveManager.getInstance().setFaceConfig(faceConfig);
                }
                // 应用用户选择语言
                getApplicationContext().getResources().updateConfiguration(config, dm);
                getResources().updateConfiguration(config, dm);
                FaceSDKResSettings.initializeResId();
                // Calling the lifecycle methods directly stops the preview and the volume
                // receiver, then restarts them and resets the top tip in the new language.
                onPause();
                onResume();

                // 切换完成，恢复掉
                mIsChangeLanguage = false;
            }
        });
    }

    /**
     * 活体检测结束回调
     *
     * @param errorCode
     */
    @Override
    public void onEnd(int errorCode, RequestInfo requestInfo, String selfExt) {
        // Only codes 1, -401 and -404 get handling here; any other code ends after the superclass
        // call.
        super.onEnd(errorCode, requestInfo, selfExt);
        if (errorCode == 1) { // 记录活体结果页面
            // Success carries the images kept when the collect callback reported OK; the success
            // screen opens only if a result was built.
            LivenessResult livenessResult = setLivenessResult(errorCode, requestInfo, mBase64ImageCropMap, mBase64ImageSrcMap, selfExt, actionMap);
            if (livenessResult != null) {
                startSuccessActivity(FaceSilenceLivenessVideoActivity.this, mLiveScore, livenessResult);
            }
        } else if (errorCode == -401) { // 超时
            // With the timeout dialog disabled, the result is delivered through
            // setDialogLivenessResult and no timeout event is sent.
            if (!FaceLiveManager.getInstance().getFaceConfig().isShowTimeoutDialog()) {
                setDialogLivenessResult(errorCode, requestInfo, selfExt);
                return;
            }
            if (mViewBg != null) {
                mViewBg.setVisibility(View.VISIBLE);
            }
            // The background view is shown first so it lies behind the dialog.
            showMessageDialog();
            if (FaceCallbackManager.getInstance().mLivenessCallback != null) {
                LivenessStatus status = new LivenessStatus();
                status.setEventName("face.result.timeout");
                status.setEventTime(System.currentTimeMillis());
                FaceCallbackManager.getInstance().mLivenessCallback.onLivenessStatus(status);
            }
        } else if (errorCode == -404) { // 记录活体失败页面
            // Failure results are built with null image maps, so no images are attached.
            LivenessResult livenessResult = setLivenessResult(errorCode, requestInfo, null, null, selfExt, actionMap);
            if (livenessResult != null) {
                startFailureActivity(FaceSilenceLivenessVideoActivity.this, mLiveScore, false, livenessResult);
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IntentUtils.removeDestroyActivity("FaceSilenceLivenessVideoActivity");
    }

    /**
     * 初始化页面
     */
    @Override
    public void viewReset() {
    }

    /**
     * 获取传入参数
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // A missing intent or extra leaves mInitSuccess false, which makes onResume show the
        // failure tip and skip the preview.
        if (intent != null) {
            // 获取是否初始化成功
            mInitSuccess = intent.getBooleanExtra("initSuccess", false);
        }
        mLiveScoreThreshold = FaceLiveManager.getInstance().getFaceConfig().getLivenessValueModel().livenessScore;
    }

    @Override
    public void animStop() {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is released and the field cleared, so each onResume registers a fresh one.
        VolumeUtils.unRegisterVolumeReceiver(this, mVolumeReceiver);
        mVolumeReceiver = null;
        // Clearing the flag lets the next session's collect callbacks be handled again.
        mIsCompletion = false;
        stopPreview();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once the timeout dialog has been shown, resuming does not restart detection.
        if (mHasShownTimeoutDialog) {
            return;
        }
        // Without a successful init only the failure text is shown and the preview is not started.
        if (!mInitSuccess) {
            if (mFaceDetectRoundView != null) {
                mFaceDetectRoundView.setTipTopText(getResources().getString(R.string.faceLivenessVerifyFailedText));
                return;
            }
        }
        deleteVideo();
        // 控制系统声音
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // From here volume changes reach volumeChanged until the next onPause.
        mVolumeReceiver = VolumeUtils.registerVolumeReceiver(this, this);
        if (mFaceDetectRoundView != null) {
            mFaceDetectRoundView.setTipTopText(getResources().getString(R.string.faceLivenessMovetoFrameText));
        }
        // Posting on the texture view delays startPreview until that view is attached, which
        // happens in the layout runnable queued in onCreate.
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

    /**
     * 结束返回图片
     *
     * @param status              动作活体状态
     * @param message             提示信息
     * @param base64ImageCropMap  图片集合
     * @param base64ImageSrcMap   原图集合
     * @param currentLivenessType 当前动作
     */
    @Override
    public void onCollectCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> base64ImageCropMap,
                                    HashMap<String, ImageInfo> base64ImageSrcMap, int currentLivenessType) {
        // The work is moved to the UI thread because it touches views and the fields that onEnd
        // reads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 已完成时不再处理
                if (mIsCompletion) {
                    return;
                }
                // The sound setting is reapplied on every callback, keeping LH muted in English.
                if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
                    LH.setSoundEnable(false);
                } else {
                    LH.setSoundEnable(mIsEnableSound);
                }

                // The event is dispatched and the tips refreshed before the OK check, so the OK
                // message is still shown once.
                dispatchLivenessEvent(status);
                onRefreshView(status, message);

                // Only OK stores the image maps; earlier statuses change the tips only.
                if (status == FaceStatusNewEnum.OK) {
                    mIsCompletion = true;
                    mBase64ImageCropMap = base64ImageCropMap;
                    mBase64ImageSrcMap = base64ImageSrcMap;
                }
            }
        });
    }

    /**
     * 提示显示
     *
     * @param status
     */
    private void onRefreshView(FaceStatusNewEnum status, String message) {
        // Distance, framing, no-face, action-complete and OK statuses show the message as the main
        // tip; pose statuses, and any status not listed, show a keep-face-straight tip with the
        // message underneath; several faces get a fixed tip.
        switch (status) {
            case DetectRemindCodeTooClose:
            case DetectRemindCodeTooFar:
            case DetectRemindCodeBeyondPreviewFrame:
            case DetectRemindCodeNoFaceDetected:
            case FaceLivenessActionComplete:
            case OK:
                mFaceDetectRoundView.setTipTopText(message);
                mFaceDetectRoundView.setTipSecondText("");
                break;
            case DetectRemindCodePitchOutofUpRange:
            case DetectRemindCodePitchOutofDownRange:
            case DetectRemindCodeYawOutofLeftRange:
            case DetectRemindCodeYawOutofRightRange:
                mFaceDetectRoundView.setTipTopText(getResources().getString(R.string.faceLivenessKeepFacePositiveText));
                mFaceDetectRoundView.setTipSecondText(message);

                break;
            case DetectRemindCodeFaceMoreThanOne:
                mFaceDetectRoundView.setTipTopText(getResources().getString(R.string.faceLivenessMoreThanOneText));
                mFaceDetectRoundView.setTipSecondText("");

                break;

            default:
                mFaceDetectRoundView.setTipTopText(getResources().getString(R.string.faceLivenessKeepFacePositiveText));
                mFaceDetectRoundView.setTipSecondText(message);

                break;
        }
    }

    /**
     * 按返回键提示
     */
    @Override
    public void onBackPressed() {
        // The page-back event is still sent after the superclass handles the back press, but only
        // when a liveness callback is set.
        super.onBackPressed();
        if (FaceCallbackManager.getInstance().mLivenessCallback != null) {
            LivenessStatus status = new LivenessStatus();
            status.setEventName("face.detect.pageBack");
            status.setEventTime(System.currentTimeMillis());
            FaceCallbackManager.getInstance().mLivenessCallback.onLivenessStatus(status);
        }
    }

    @Override
    public void setBackgroundColor(int screenColor, int screenProgress) {
    }

    @Override
    public void volumeChanged() {
        try {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (audioManager != null) {
                if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
                    LH.setSoundEnable(false);
                } else {
                    // Any media volume above zero turns sound on and zero turns it off, overriding
                    // the user's toggle.
                    mIsEnableSound = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
                    mSoundView.setImageResource(mIsEnableSound ? R.mipmap.icon_titlebar_voice2 : R.mipmap.icon_titlebar_voice_close);
                    LH.setSoundEnable(mIsEnableSound);
                }
            }
        } catch (Exception e) {
            // Any failure while reading the volume is printed and the sound state stays as it was.
            e.printStackTrace();
        }
    }

    @Override
    public void setCurrentLiveType(LivenessTypeEnum livenessType) {
    }

    @Override
    public void setFaceInfo(FaceExtInfo faceExtInfo) {
    }

    @Override
    public void setTimeDistance(long time) {
        // Both values are divided by 1000 to get whole seconds; with a module value of 15000 and
        // time 4300 the label shows 15 - 4 = 11s.
        long delayTime = mFaceConfig.getTimeDetectModule() / 1000L;
        final long currentTime = delayTime - time / 1000;
        // When the remaining time reaches zero or less, the label keeps its last value.
        if (currentTime > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTextTime.setText(currentTime + "s");
                }
            });
        }
    }

    @Override
    public void setQualityInfo(String tips, float currentValue, float thresholdValue) {
        // Carries the tip text with the measured value and its threshold.
        LivenessStatus status = new LivenessStatus();
        status.setEventName("face.detect.qualityError");
        status.setEventTime(System.currentTimeMillis());
        status.setQualityRemind(tips);
        status.setCurrentValue(currentValue);
        status.setThresholdValue(thresholdValue);
        // Like the other events, this one is sent only when the callback is set.
        if (FaceCallbackManager.getInstance().mLivenessCallback != null) {
            FaceCallbackManager.getInstance().mLivenessCallback.onLivenessStatus(status);
        }
    }

    @Override
    public void setCurrentDistanceType(int type) {
    }

    /**
     * Posted so the time views are positioned against the round view after it has been laid out.
     */
    private void addImageView() {
        mFaceDetectRoundView.post(new Runnable() {
            @Override
            public void run() {
                mImageFrame = new ImageView(mContext);
                mImageTime = new ImageView(mContext);
                mTextTime = new TextView(mContext);
                ViewUtils.addTimeView(mContext, mRelativeAddImageView, mImageTime, mTextTime, mFaceDetectRoundView);
            }
        });
    }

    @Override
    public void setActionInfo(ActionLiveInfo actionLiveInfo) {
    }

    @Override
    public void setLiveScore(float livenessScore) {
    }

    /**
     * BitmapFactory returns null when the bytes do not form an image, and the ImageView then shows
     * nothing.
     */
    private static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64Utils.decode(base64Data, 2);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 循环添加图片
     */
    private void saveAllImage(HashMap<String, ImageInfo> imageInfoHashMap, HashMap<String, ImageInfo> imageInfoSrcHashMap) {
        // Each map is sorted by the number in its keys, largest first, before its images are
        // shown; a null or empty map leaves its layout as it is.
        if (imageInfoHashMap != null && imageInfoHashMap.size() > 0) {
            List<HashMap.Entry<String, ImageInfo>> list = new ArrayList<>(imageInfoHashMap.entrySet());
            Collections.sort(list, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    // Keys need at least three underscore-separated parts with a numeric third
                    // part; for x_y_0.9 and x_y_0.7 the entry with 0.9 sorts first.
                    String[] split = o1.getKey().split("_");
                    String[] split1 = o2.getKey().split("_");
                    String orderInt = split[2];
                    String orderInt1 = split1[2];

                    Float orderInt01 = Float.valueOf(orderInt);
                    Float orderInt02 = Float.valueOf(orderInt1);

                    return orderInt02.compareTo(orderInt01);
                }
            });

            setImageView1(list);
        }
        // The source images use the same key order and go to the second layout.
        if (imageInfoSrcHashMap != null && imageInfoSrcHashMap.size() > 0) {
            List<HashMap.Entry<String, ImageInfo>> list = new ArrayList<>(imageInfoSrcHashMap.entrySet());
            Collections.sort(list, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    String[] split = o1.getKey().split("_");
                    String[] split1 = o2.getKey().split("_");
                    String orderInt = split[2];
                    String orderInt1 = split1[2];

                    Float orderInt01 = Float.valueOf(orderInt);
                    Float orderInt02 = Float.valueOf(orderInt1);

                    return orderInt02.compareTo(orderInt01);
                }
            });

            setImageView2(list);
        }
    }

    /**
     * Clears the first layout, then adds one 300 by 300 pixel ImageView for each entry in list
     * order.
     */
    private void setImageView1(List<HashMap.Entry<String, ImageInfo>> list) {
        mImageLayout.removeAllViews();
        for (HashMap.Entry<String, ImageInfo> mapping : list) {
            Bitmap bitmap = base64ToBitmap(mapping.getValue().getBase64());
            ImageView imageview = new ImageView(this);
            imageview.setImageBitmap(bitmap);
            mImageLayout.addView(imageview, new LinearLayout.LayoutParams(300, 300));
        }
    }

    /**
     * Same as setImageView1, but fills the second layout.
     */
    private void setImageView2(List<HashMap.Entry<String, ImageInfo>> list) {
        mImageLayout2.removeAllViews();
        for (HashMap.Entry<String, ImageInfo> mapping : list) {
            Bitmap bitmap = base64ToBitmap(mapping.getValue().getBase64());
            ImageView imageview = new ImageView(this);
            imageview.setImageBitmap(bitmap);
            mImageLayout2.addView(imageview, new LinearLayout.LayoutParams(300, 300));
        }
    }
}
