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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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

public class FaceDistanceLivenessActivity extends BaseCameraActivity
        implements VolumeUtils.VolumeCallback {
    private Handler handler;
    private Context mContext;
    private ImageView butLanguage;
    protected FaceDistanceDetectRoundView mFaceDetectRoundView;
    private boolean mInitSuccess;
    private float mLiveScore;

    private float mLiveScoreThreshold;

    protected volatile boolean mIsEnableSound = true;
    protected int mDisplayWidth = 0;
    protected int mDisplayHeight = 0;

    private RelativeLayout mRelativeAddImageView;
    protected LinearLayout mImageLayout;
    protected LinearLayout mImageLayout2;

    private HashMap<String, ImageInfo> mBase64ImageCropMap;
    private HashMap<String, ImageInfo> mBase64ImageSrcMap;

    private HashMap<String, Integer> actionMap = new HashMap<>();
    public static final String TAG = FaceDistanceLivenessActivity.class.getSimpleName();
    protected FaceConfig mFaceConfig;
    protected SurfaceHolder mSurfaceHolder;
    protected View mRootView;
    protected FrameLayout mFrameLayout;
    protected ImageView mImageTime;
    protected TextView mTextTime;
    private ImageView mImageFrame;
    private TextView textName;
    private TextView textIdcardNum;
    private int drawLineType = 0;
    protected ImageView mSoundView;
    protected ImageView mCloseView;
    protected TextView mTipsTopView;
    protected ImageView mSuccessView;
    protected BroadcastReceiver mVolumeReceiver;
    protected volatile boolean mIsCompletion = false;
    private int progress;

    @Override
    public void onCollectCompletion(FaceStatusNewEnum faceStatusNewEnum, String message,
                                    HashMap<String, ImageInfo> base64ImageCropMap,
                                    HashMap<String, ImageInfo> base64ImageSrcMap, int currentLivenessCount) {
        // Only the first OK result is kept; onPause clears this flag so a resumed session can
        // complete again.
        if (mIsCompletion) {
            return;
        }

        // English mode always turns voice prompts off, whatever the user's sound setting.
        if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
            LH.setSoundEnable(false);
        }else {
            LH.setSoundEnable(mIsEnableSound);
        }
        dispatchLivenessEvent(faceStatusNewEnum);
        onRefreshView(faceStatusNewEnum, message);
        // The image maps are stored only on OK, and onEnd passes them into the success result.
        if (faceStatusNewEnum == FaceStatusNewEnum.OK) {
            mIsCompletion = true;
            mBase64ImageCropMap = base64ImageCropMap;
            mBase64ImageSrcMap = base64ImageSrcMap;
        }
    }

    private void addImageView() {
        // Created from a post on the round view, so these views do not exist until that queued
        // work has run.
        mFaceDetectRoundView.post(new Runnable() {
            @Override
            public void run() {
                mImageFrame = new ImageView(mContext);

                mImageTime = new ImageView(mContext);

                mTextTime = new TextView(mContext);

            }
        });
    }

    private static Bitmap base64ToBitmap(String base64Data) {
        // BitmapFactory returns null for bytes it cannot decode, and the resulting image views
        // then show nothing.
        byte[] bytes = Base64Utils.decode(base64Data, 2);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mInitSuccess = intent.getBooleanExtra("initSuccess", false);
        }

        mLiveScoreThreshold = FaceLiveManager.getInstance().getFaceConfig().getLivenessValueModel().livenessScore;
    }

    private void onRefreshView(FaceStatusNewEnum status, String message) {
        switch (status) {
            case OK:
            case FaceLivenessActionComplete:
            case DetectRemindDistanceCodeTooClose:
            case DetectRemindDistanceCodeTooFar:
            case DetectRemindCodeBeyondPreviewFrame:
            case DistanceLivenessFar:
            case DistanceLivenessNear:
            case DistanceLivenessStay:
                mFaceDetectRoundView.setTipTopText(message);
                mFaceDetectRoundView.setTipSecondText("");
                // 1 draws the normal progress line, 2 marks the "stay" prompt and 0 (no face) is
                // set below; the value is handed to setProgress on every sweep step.
                drawLineType = 1;

                // Matches on the localized message text, so these checks depend on the message
                // using exactly these string resources in the current locale.
                if (message.equals(getResources().getString(R.string.faceLivenessStay))){
                    drawLineType = 2;
                }

                if (message.equals(getResources().getString(R.string.faceLivenessFar))){
                    mFaceDetectRoundView.startSmallAnimation();
                }

                if (message.equals(getResources().getString(R.string.faceLivenessNear))){
                    mFaceDetectRoundView.startBigAnimation();
                }

                break;

            case DetectRemindCodeNoFaceDetected:
                mFaceDetectRoundView.setTipTopText(message);
                mFaceDetectRoundView.setTipSecondText("");
                drawLineType = 0;
                break;
            case DetectRemindCodePitchOutofUpRange:
            case DetectRemindCodePitchOutofDownRange:
            case DetectRemindCodeYawOutofLeftRange:
            case DetectRemindCodeYawOutofRightRange:
                mFaceDetectRoundView.setTipTopText(
                        getResources().getString(R.string.faceLivenessKeepFacePositiveText));
                mFaceDetectRoundView.setTipSecondText(message);
                break;
            case DetectRemindCodeFaceMoreThanOne:
                mFaceDetectRoundView.setTipTopText(
                        getResources().getString(R.string.faceLivenessMoreThanOneText));
                mFaceDetectRoundView.setTipSecondText("");
                break;

            case FaceLivenessActionTypeLiveEye:
                mFaceDetectRoundView.setTipTopText(message);
                mFaceDetectRoundView.setTipSecondText("");
                drawLineType = 1;
                break;

            default:
                mFaceDetectRoundView.setTipTopText(
                        getResources().getString(R.string.faceLivenessKeepFacePositiveText));
                mFaceDetectRoundView.setTipSecondText(message);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // The page-back event is sent after the default back handling, and only when a liveness
        // callback is registered.
        super.onBackPressed();
        if (FaceCallbackManager.getInstance().mLivenessCallback != null) {
            LivenessStatus status = new LivenessStatus();
            status.setEventName("face.detect.pageBack");
            status.setEventTime(System.currentTimeMillis());
            FaceCallbackManager.getInstance().mLivenessCallback.onLivenessStatus(status);
        }
    }

    private void saveAllImage(HashMap<String, ImageInfo> mBase64ImageCropMap,
                              HashMap<String, ImageInfo> mBase64ImageSrcMap) {
        if (mBase64ImageCropMap != null && mBase64ImageCropMap.size() > 0) {
            List<Map.Entry<String, ImageInfo>> infoIds =
                    new ArrayList<Map.Entry<String, ImageInfo>>(mBase64ImageCropMap.entrySet());

             Collections.sort(infoIds, new Comparator<Map.Entry<String, ImageInfo>>() {
                 @Override
                 public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    // Sorts by the third "_"-separated field of the key read as a float, highest
                    // first; e.g. a key ending "_0.93" sorts before one ending "_0.81". A key with
                    // fewer than three fields or a non-numeric third field throws from inside the
                    // sort.
                    String key2 = o1.getKey().split("_")[2];
                     String key3 = o2.getKey().split("_")[2];

                     return Float.valueOf(key3).compareTo(Float.valueOf(key2));
                 }
             });

            setImageView1(infoIds);
        }

        if (mBase64ImageSrcMap != null && mBase64ImageSrcMap.size() > 0) {
            List<Map.Entry<String, ImageInfo>> infoIds =
                    new ArrayList<Map.Entry<String, ImageInfo>>(mBase64ImageSrcMap.entrySet());

            Collections.sort(infoIds, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    // Same descending order on the third key field as the crop images, so both
                    // rows list images in matching order.
                    String key2 = o1.getKey().split("_")[2];
                    String key3 = o2.getKey().split("_")[2];

                    return Float.valueOf(key3).compareTo(Float.valueOf(key2));
                }
            });

            setImageView2(infoIds);
        }
    }

    private void setImageView1(List<Map.Entry<String, ImageInfo>> infoIds) {
        // Earlier thumbnails are removed first so repeated calls do not stack images.
        mImageLayout.removeAllViews();
        for (Map.Entry<String, ImageInfo> map : infoIds) {
            Bitmap bitmap = base64ToBitmap(map.getValue().getBase64());
            ImageView imgView = new ImageView(this);
            imgView.setImageBitmap(bitmap);
            // Each thumbnail is a fixed 300 x 300 pixels regardless of screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(300, 300);
            mImageLayout.addView(imgView, params);
        }
    }

    private void setImageView2(List<Map.Entry<String, ImageInfo>> infoIds) {
       mImageLayout2.removeAllViews();
        for (Map.Entry<String, ImageInfo> map : infoIds) {
            Bitmap bitmap = base64ToBitmap(map.getValue().getBase64());
            ImageView imgView = new ImageView(this);
            imgView.setImageBitmap(bitmap);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(300,300);
            mImageLayout2.addView(imgView, params);
        }
    }

    private void startAnimDrawLine(){
        progress = 0;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                 // Advances the sweep 2 units per run and wraps at 360 back to 0, so one full
                 // circle takes 180 runs; since it starts at 0 and steps by 2 it always lands
                 // exactly on 360.
                 progress = progress + 2;
                    mFaceDetectRoundView.setProgress(progress, drawLineType);
                     // Reposts itself with no delay, so the sweep keeps redrawing on the handler's
                     // thread for as long as that thread runs it.
                     handler.post(this);
                   if (progress == 360){
                     progress = 0;
                   }
            }
        };

        handler.postDelayed(runnable,10);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 切换主题
        ViewUtils.changeTheme(this);
        setScreenBright();
        // 保持亮屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_face_distance_v3100);

        mContext = this;
        IntentUtils.addDestroyActivity(this, "FaceDistanceLivenessActivity");
        // 获取传入参数
        getIntentData();
        // 获取屏幕高宽
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDisplayWidth = dm.widthPixels;
        mDisplayHeight = dm.heightPixels;
        // 资源文件ID初始化
        FaceSDKResSettings.initializeResId();
        // 获取SDK属性
        mFaceConfig = FaceSDKManager.getInstance().getFaceConfig();
        int vol = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);


            // English mode forces sound off regardless of volume or config.
            if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")){
                mIsEnableSound = false;
            }else {
                // Sound starts on only when the music stream volume is above zero and the config
                // enables it.
                mIsEnableSound = (vol <= 0) ? false : FaceLiveManager.getInstance().getFaceConfig().isSound();
            }

        // 获取DetectRoundView
        mRootView = findViewById(R.id.detect_root_layout);
        mFaceDetectRoundView = (FaceDistanceDetectRoundView) mRootView.findViewById(R.id.detect_face_round);
        mFaceDetectRoundView.setIsActiveLive(false);
        mFaceDetectRoundView.setIsShowShade(false);

        mFrameLayout = (FrameLayout) mRootView.findViewById(R.id.detect_surface_layout);
        // SurfaceHandler初始化
        mSurfaceView = new SurfaceView(FaceDistanceLivenessActivity.this);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setSizeFromLayout();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // surfaceView参数初始化
        mFaceDetectRoundView.post(new Runnable() {
            @Override
            public void run() {
                int cameraWidth = mDisplayWidth;
                int cameraHeight = mDisplayHeight;

                // 预览区域以检测圆心为中心，宽高比 480:640
                float width = cameraWidth * 0.75f * 0.9f;
                int height = (int) (width * 640f / 480f);

                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams((int) width, height, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                // Top margin is the circle centre minus half the preview height, which centres the
                // preview vertically on the detection circle.
                layoutParams.setMargins(0,(int) (mFaceDetectRoundView.getCircleCenterY() - height / 2) , 0, 0);
                mSurfaceView.setLayoutParams(layoutParams);
                mFrameLayout.addView(mSurfaceView);

            }
        });

        handler = new Handler();
        startAnimDrawLine();

        // 关闭按钮
        mRootView.findViewById(R.id.detect_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mCloseView = (ImageView) mRootView.findViewById(R.id.detect_close);
        // 声音开关
        mSoundView = (ImageView) mRootView.findViewById(R.id.detect_sound);
        mSoundView.setImageResource(mIsEnableSound ? R.mipmap.icon_titlebar_voice2 :
                R.drawable.collect_image_voice_selector);
        mSoundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换音频开关
                if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")){
                    LH.setSoundEnable(false);
                }else {
                    mIsEnableSound = !mIsEnableSound;
                    mSoundView.setImageResource(mIsEnableSound ? R.mipmap.icon_titlebar_voice2 :
                            R.drawable.collect_image_voice_selector);
                    LH.setSoundEnable(mIsEnableSound);
                }
            }
        });

        // 提示文字
        mTipsTopView = (TextView) mRootView.findViewById(R.id.detect_top_tips);
        // 成功图片
        mSuccessView = (ImageView) mRootView.findViewById(R.id.detect_success_image);
        // 图片展示布局
        mImageLayout = (LinearLayout) mRootView.findViewById(R.id.detect_result_image_layout);
        mImageLayout2 = (LinearLayout) mRootView.findViewById(R.id.detect_result_image_layout2);
        //图片按钮
        mRelativeAddImageView = (RelativeLayout) mRootView.findViewById(R.id.relative_add_image_view);

        mViewBg = (View) findViewById(R.id.view_bg);
        addImageView();

        textName = findViewById(R.id.text_name);
        textIdcardNum = findViewById(R.id.text_idcardnum);

        textName.setText(FaceLiveManager.getInstance().getFaceConfig().getName());

        String idnumer = FaceLiveManager.getInstance().getFaceConfig().getIdcardNumber();
        // An 18-character number keeps its first 3 and last 2 characters with 13 asterisks
        // between, so the masked text stays 18 long; any other length, including empty, is shown
        // unchanged.
        if (idnumer != null && idnumer.length() == 18) {
            String str = idnumer.substring(0, 3) + "*************" + idnumer.substring(16, 18);
            textIdcardNum.setText(str);
        }else {
            textIdcardNum.setText(idnumer);
        }


        butLanguage = findViewById(R.id.but_language);

        if (FaceLiveManager.getInstance().getFaceConfig().isShowLanguageSwitch()){
            butLanguage.setVisibility(View.VISIBLE);
        }else {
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
                // The flag is held true only across the onPause/onResume pair below, so code that
                // checks it can tell a language restart from a real pause.
                mIsChangeLanguage = true;
                Configuration configuration = mContext.getApplicationContext().getResources().getConfiguration();
                DisplayMetrics metrics = mContext.getApplicationContext().getResources().getDisplayMetrics();


                if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("ZH_CN")){
                    butLanguage.setImageResource(R.mipmap.icon_en);

                    mSoundView.setImageResource(R.mipmap.icon_titlebar_voice_close);
                    configuration.locale=Locale.ENGLISH;
                    configuration.setLocale(Locale.ENGLISH);

                    FaceLiveConfig livenessConfig = FaceLiveManager.getInstance().getFaceConfig();
                    livenessConfig.setLivenessLanguage("EN");
                    FaceLiveManager.getInstance().setFaceConfig(livenessConfig);
                }else if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")){
                    butLanguage.setImageResource(R.mipmap.icon_china);

                    // vol was read once in onCreate, so this uses the volume from when the
                    // activity was created, not the current one.
                    mIsEnableSound = (vol <= 0) ? false : FaceLiveManager.getInstance().getFaceConfig().isSound();

                    mSoundView.setImageResource(mIsEnableSound ? R.mipmap.icon_titlebar_voice2 :
                            R.mipmap.icon_titlebar_voice_close);

                    configuration.locale=Locale.SIMPLIFIED_CHINESE;
                    FaceLiveConfig livenessConfig = FaceLiveManager.getInstance().getFaceConfig();
                    livenessConfig.setLivenessLanguage("ZH_CN");
                    FaceLiveManager.getInstance().setFaceConfig(livenessConfig);
                }

                // Both the application and activity resources are updated so strings looked up
                // from either follow the new locale.
                mContext.getApplicationContext().getResources().updateConfiguration(configuration, metrics);
                getResources().updateConfiguration(configuration, metrics);


                // Resource ids are reloaded and preview is stopped and restarted so tips and
                // prompts come from the newly selected locale.
                FaceSDKResSettings.initializeResId();
                onPause();
                onResume();

                mIsChangeLanguage = false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        IntentUtils.removeDestroyActivity("FaceDistanceLivenessActivity");
    }

    @Override
    public void onEnd(int errorCode, RequestInfo requestInfo, String base64ImageEl) {
        super.onEnd(errorCode, requestInfo, base64ImageEl);
        // 1 builds a result from the stored images, -401 is reported as a timeout and -404 builds
        // a result with no images; other codes do nothing here beyond the base class.
        if (errorCode == 1) {
            LivenessResult livenessResult =
                    setLivenessResult(errorCode, requestInfo, mBase64ImageCropMap,
                            mBase64ImageSrcMap, base64ImageEl, actionMap);
            if (livenessResult != null) {
                startSuccessActivity(mContext, mLiveScore, livenessResult);
            }
        } else if (errorCode == -401) {
            // With the timeout dialog turned off the timeout result is delivered directly and no
            // dialog or timeout event follows.
            if (!FaceLiveManager.getInstance().getFaceConfig().isShowTimeoutDialog()){
                setDialogLivenessResult(errorCode, requestInfo, base64ImageEl);
                return;
            }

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

        } else if (errorCode == -404) {
            LivenessResult livenessResult = setLivenessResult(errorCode, requestInfo, null, null,
                    base64ImageEl, actionMap);
            if (livenessResult != null) {
                startFailureActivity(mContext, mLiveScore, false, livenessResult);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        VolumeUtils.unRegisterVolumeReceiver(this, mVolumeReceiver);
        mVolumeReceiver = null;
        // Clearing the flag here lets onCollectCompletion accept a new OK result after the next
        // resume.
        mIsCompletion = false;
        // 停止预览及关闭摄像头
        stopPreview();
    }

    @Override
    public void onResume(){
        super.onResume();
        // While the timeout dialog has been shown, resume neither registers the volume receiver
        // nor restarts preview.
        if(mHasShownTimeoutDialog){
            return;
        }

        // Without a successful init, the failure tip is shown and preview is not started.
        if (!mInitSuccess) {
            if(mFaceDetectRoundView!=null){
                mFaceDetectRoundView.setTipTopText(
                        getResources().getString(R.string.faceLivenessVerifyFailedText));
                return;
            }
        }
        // 设置当前Activity为音量控制Activity
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // 注册音量监听广播
        mVolumeReceiver = VolumeUtils.registerVolumeReceiver(this, this);
        if(mFaceDetectRoundView!=null){
            mFaceDetectRoundView.setTipTopText(getResources().getString(R.string.faceLivenessMovetoFrameText));
        }
        startPreview(mSurfaceHolder);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setBackgroundColor(int colorId, int isStopLiveness) {

    }

    @Override
    public void setActionInfo(ActionLiveInfo actionLiveInfo) {

    }

    @Override
    public void setFaceInfo(FaceExtInfo faceExtInfo) {

    }

    @Override
    public void animStop() {

    }

    @Override
    public void setLiveScore(float score) {
        mLiveScore = score;
        Log.e(TAG, "score = "+score);
    }

    @Override
    public void viewReset() {

    }

    @Override
    public void setTimeDistance(long time) {
        // Each term is truncated to whole seconds before subtracting; e.g. 15000 ms limit and 3200
        // ms elapsed gives 15 - 3 = "12s". Nothing is written once the difference reaches zero, so
        // the last value shown stays on screen.
        if (mFaceConfig.getTimeDetectModule() / 1000 - time / 1000 > 0) {
            mTextTime.setText(mFaceConfig.getTimeDetectModule() / 1000 - time / 1000 + "s");
        }
    }

    @Override
    public void setCurrentDistanceType(int type) {
        if (mFaceDetectRoundView!=null){
            mFaceDetectRoundView.setCurrentDistanceType(type);
        }
    }

    @Override
    public void setCurrentLiveType(LivenessTypeEnum livenessType) {

    }

    @Override
    public void setQualityInfo(String message, float currentValue, float thresholdValue) {
        LivenessStatus status = new LivenessStatus();
        status.setEventName("face.detect.qualityError");
        status.setEventTime(System.currentTimeMillis());
        status.setQualityRemind(message);
        status.setCurrentValue(currentValue);
        status.setThresholdValue(thresholdValue);
        if (FaceCallbackManager.getInstance().mLivenessCallback != null) {
            FaceCallbackManager.getInstance().mLivenessCallback.onLivenessStatus(status);
        }
    }

    @Override
    public void volumeChanged() {
        try{
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if(audioManager!=null){
                // English mode keeps prompts off even when the volume is raised.
                if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")){
                    LH.setSoundEnable(false);
                }else {
                    // Sound follows the live music volume: any level above zero turns prompts on,
                    // zero turns them off.
                    mIsEnableSound = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0 ? true : false;
                    mSoundView.setImageResource(mIsEnableSound ? R.mipmap.icon_titlebar_voice2 :
                            R.mipmap.icon_titlebar_voice_close);
                    LH.setSoundEnable(mIsEnableSound);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
