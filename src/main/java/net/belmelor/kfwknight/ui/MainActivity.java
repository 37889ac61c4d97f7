/*
 * Hosts the main screen: five tab fragments share one container, and currentTab together with the
 * bottom RadioGroup decides which one is visible. onCreate binds the views, builds the fragments,
 * registers a broadcast receiver, a location listener and EventBus, and starts an upgrade check.
 * onResume attaches the chat listener, refreshes the unread badge and replays chat messages that
 * were queued while the app was in the background. Broadcasts, EventBus events and chat events
 * drive the same tab-switching and badge methods, so currentTab is the state that switchFragment
 * and syncCheckedTab both read. Side features cache an advert image in preferences, turn each
 * detected screenshot into a shareable card with a QR code, and tie push, location and speech
 * playback to login, logout and call state.
 */
package net.belmelor.kfwknight.ui;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.gallatec.coroutine.Dispatcher;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import net.belmelor.baselib.dialog.MessageDialog;
import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.LimitedQueue;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.image.BitmapCallback;
import net.belmelor.kfwknight.image.BitmapSaver;
import net.belmelor.kfwknight.image.ImageLoaderHelper;
import net.belmelor.kfwknight.bean.AdvertBean;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.GetCountData;
import net.belmelor.kfwknight.bean.Profile;
import net.belmelor.kfwknight.bean.WorkStateEvent;
import net.belmelor.kfwknight.chat.EasemobManager;
import net.belmelor.kfwknight.global.AppConfig;
import net.belmelor.kfwknight.global.AppGlobals;
import net.belmelor.kfwknight.global.KfwApplication;
import net.belmelor.kfwknight.global.upgrde.CallbackRegistry;
import net.belmelor.kfwknight.global.upgrde.UpgradeManager;
import net.belmelor.kfwknight.location.LocationManager2;
import net.renvotor.MessagePool;
import net.belmelor.kfwknight.order.OrderPuller;
import net.belmelor.kfwknight.push.manager.PushManagerHelper;
import net.belmelor.kfwknight.ui.base.BaseActivity;
import net.belmelor.kfwknight.ui.base.BaseFragment;
import net.belmelor.kfwknight.ui.chat.MessagePopLayout;
import net.belmelor.kfwknight.ui.chat.fragment.NewsFragment;
import net.belmelor.kfwknight.ui.countdown.OrderCountdownManager;
import net.belmelor.kfwknight.ui.home.HomeFragment;
import net.belmelor.kfwknight.ui.mine.MainMyFragment;
import net.belmelor.kfwknight.ui.mytasks.kfw.OrderCounts;
import net.belmelor.kfwknight.ui.mytasks.kfw.StatusHolder;
import net.belmelor.kfwknight.ui.mytasks.kfw.TaskTabsFragment;
import net.belmelor.kfwknight.ui.profile.activity.LoginActivity;
import net.belmelor.kfwknight.ui.rushorder.RushOrderFragment;
import net.belmelor.kfwknight.utils.AnalyticsHelper;
import net.belmelor.kfwknight.utils.DateUtils;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.ForegroundUtils;
import net.belmelor.kfwknight.utils.HashUtils;
import net.belmelor.kfwknight.utils.ImageUtil;
import net.belmelor.kfwknight.utils.LogUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.QrCodeUtils;
import net.belmelor.kfwknight.utils.ScreenShotUtils;
import net.belmelor.kfwknight.utils.ShareHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.utils.permission.PermissionDialogs;
import net.belmelor.kfwknight.utils.report.EventReporter;
import net.belmelor.kfwknight.utils.tts.BaiduTtsManager;

/**
 * Acts as the bottom bar's check listener, the chat SDK's event listener and the upgrade manager's
 * callback, so one instance is registered with all three.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        EMEventListener, UpgradeManager.UpgradeCallback {

    /**
     * onSaveInstanceState stores currentTab under this key, but initFragments always starts from
     * TAB_RUSH_ORDER when the activity is created.
     */
    public static final String KEY_IDENTITY = "key_identity";
    /**
     * The tab constants are the keys of fragmentsByTab; syncCheckedTab maps them to radio button
     * ids and onCheckedChanged maps the ids back.
     */
    public static final int TAB_RUSH_ORDER = 0;
    public static final int TAB_TASK = 1;
    public static final int TAB_HOME = 2;
    public static final int TAB_NEWS = 3;
    public static final int TAB_MY = 4;

    /**
     * Key under which CallbackRegistry holds the callback that onUpgradeDismissed notifies.
     */
    public static final String UPGRADE_TAG = "UPGRADE";

    /**
     * Index of the visible tab; switchFragment, syncCheckedTab and initFragments all read it, so
     * set it before calling either of the first two.
     */
    private int currentTab;



    /**
     * Created in onCreate and used again in onActivityResult when the unknown-sources settings
     * screen returns, which is why that path checks it for null.
     */
    UpgradeManager upgradeManager;

    /**
     * Views of the screenshot card in the main layout; showScreenshotPreview fills them and
     * shareScreenshot renders screenRoot to a bitmap.
     */
    private View screenRoot;
    private ImageView screenShotImg;
    private ImageView screenShotQr;
    private TextView screenShotId;
    private TextView screenShotTime;
    private TextView screenShotBrand;
    private TextView screenShotVersion;

    /**
     * Runs on a background thread through loadAdvertOnce; fetchAdvert's request is itself
     * asynchronous.
     */
    private void loadAdvert() {
        fetchAdvert();
    }

    /**
     * Refreshes the home fragment's data; both location-permission refusal handlers call it.
     */
    private void resetTaskFragment() {
        homeFragment.refreshData();
    }



    @SuppressLint("")
    private void showScreenshotPreview(String path) {
        try {
            String time = System.currentTimeMillis() + "";
            String tailOfTime = time.substring(time.length() - 2);
            String lastTwoChars = tailOfTime.substring(tailOfTime.length() - 1);
            BDLocation location = LocationManager2.getInstance().getLastLocation();
            int userId = CourierApi.getUserId();

            // Glide loads the screenshot file asynchronously, so the image may still be loading
            // when this method returns.
            Glide.with(screenShotImg.getContext()).load(path).into(screenShotImg);

            screenShotId.setText(tailOfTime + userId);
            screenShotTime.setText(DateUtils.getCurrentDateTime());
            screenShotBrand.setText(Build.BRAND + " " + Build.MODEL);
            screenShotVersion.setText(com.blankj.utilcode.util.AppUtils.getAppVersionName() + "" + com.blankj.utilcode.util.AppUtils.getAppVersionCode() + ")");

            // The map is serialized to JSON by GsonUtils and that JSON is encoded in the QR code;
            // the coordinate entry is added only when a last location exists.
            Map<String, String> map = new HashMap<>();
            map.put("", tailOfTime + CourierApi.getAccountId() + lastTwoChars);
            if(location != null){
                map.put("",location.getLongitude()+","+location.getLatitude());
            }

            Bitmap qrCode = QrCodeUtils.createQrCode(GsonUtils.toJson(map));
            screenShotQr.setImageBitmap(qrCode);

            // The card is sized to the full screen width and the screen height plus 150 dp, so the
            // extra area below the screenshot fits in the rendered bitmap.
            ViewGroup.LayoutParams params = screenRoot.getLayoutParams();
            params.width = ScreenUtils.getScreenWidth();
            params.height = ScreenUtils.getScreenHeight() + SizeUtils.dp2px(150.0F);
            screenRoot.setLayoutParams(params);

            // The width is measured exactly and the height unspecified, which lets the card's
            // content decide its final height before it is drawn off screen.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.UNSPECIFIED);

            screenRoot.measure(widthSpec, heightSpec);

            // Sharing runs 100 ms later on the main thread, giving the Glide load and the new
            // layout a moment before the view is converted to a bitmap.
            com.gallatec.coroutine.handler.Scheduler.delay(Dispatcher.MAIN, ()->{
                shareScreenshot(path);
            }, 100L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it survives activity recreation; loadAdvertOnce therefore fetches the advert at
     * most once per process.
     */
    private static boolean permissionsRequested;


    /**
     * Each screenshot path reported by ScreenShotUtils goes straight to showScreenshotPreview.
     */
    private ScreenShotUtils.ScreenshotListener screenShotCallback = s -> showScreenshotPreview(s);

    /**
     * Listening starts only when both storage permissions are already granted. onCreate is the
     * only caller, so permissions granted later take effect the next time the activity is created.
     */
    private void takeScreenShot(){
        if(com.blankj.utilcode.util.PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            LogUtils.info("screen_shot : screen shot start ------");
            ScreenShotUtils.getInstance(this).startListening(screenShotCallback);
        }
    }

    /**
     * The path argument is not read; the card view, which already shows the image, is what gets
     * rendered and handed to ShareHelper.
     */
    private void shareScreenshot(String path){
        ShareHelper.shareBitmapToWeixin(this, ImageUtil.convertViewToBitmap(screenRoot));
    }

    /**
     * Kept so openNotificationSettings can dismiss the dialog before leaving for the system
     * settings.
     */
    private androidx.appcompat.app.AlertDialog notificationDialog;
    private HomeFragment homeFragment;

    /**
     * Latch for the first location fix; loadBranchInfo resets it to false on request failure so
     * the next fix retries the profile request.
     */
    private boolean locationReceived = false;

    /**
     * Chat messages that arrive while the app is in the background wait here until
     * flushPendingMessages runs in onResume; the queue is created with a limit of 10.
     */
    LimitedQueue<EMMessage> pendingMessages = new LimitedQueue<>(10);

    /**
     * An empty url clears both advert preference keys. Otherwise the cache file name is the MD5 of
     * the url plus ".png", so one url always maps to one file, and an existing file is deleted
     * before the new download. If the download yields no bitmap, the method stops without touching
     * preferences.
     */
    private void cacheAdvertImage(final String url,  final String clickUrl) {
        if (TextUtils.isEmpty(url)) {
            PrefsHelper.remove("advert", "advert_click_to_url");
            return;
        }
        final String cachePath = AppConfig.getFilePath(HashUtils.md5(url) + ".png");
        File cacheFile = new File(cachePath);
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        ImageLoaderHelper.getInstance().loadBitmap(url, new BitmapCallback() {
            @Override
            public void onBitmap(@Nullable Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }

                // Both keys are written in one editor and apply call, and only after the file was
                // saved, so a stored path always refers to a written image.
                if (BitmapSaver.saveBitmap(bitmap, cachePath, 100)) {
                    PrefsHelper.getEditor()
                            .putString("advert", cachePath)
                            .putString("advert_click_to_url", clickUrl)
                            .apply();
                }

                // The bitmap is no longer needed once saved, so it is recycled here and a
                // collection requested.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                    System.gc();
                }
            }
        });
    }

    /**
     * Uses the flag on the bottom bar view, which keeps the screen on only while that view is
     * visible in the window.
     */
    private void setKeepScreenOn(boolean enable) {
        Logger.log("set keep screen : " + (enable ? "" : "OFF"));
        bottomTabGroup.setKeepScreenOn(enable);
    }

    /**
     * The preference key is the stored mobile value followed by the keep_screen_on string, so the
     * setting is kept per account; it defaults to off.
     */
    private void applyKeepScreenSetting() {
        String mobile = PrefsHelper.getString("mobile");
        boolean isScreenOn = PrefsHelper.getBoolean(mobile + getString(R.string.keep_screen_on), false);
        setKeepScreenOn(isScreenOn);
    }

    /**
     * Tab index to fragment, filled once in initFragments; switchFragment and initFragments
     * iterate it by position.
     */
    private SparseArray<BaseFragment> fragmentsByTab;

    /**
     * Shows the fragment for currentTab and hides the rest; fragments not yet added are skipped.
     * commitAllowingStateLoss lets this run from broadcasts or events that arrive after the state
     * was saved without throwing.
     */
    private void switchFragment() {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        int count = fragmentsByTab.size();
        for (int i = 0; i < count; i++) {
            int tab = fragmentsByTab.keyAt(i);
            BaseFragment fragment = fragmentsByTab.valueAt(i);
            if (fragment.isAdded()) {
                if (tab == currentTab) {
                    transaction.show(fragment);
                } else {
                    transaction.hide(fragment);
                }
            }
        }

        transaction.commitAllowingStateLoss();
    }

    /**
     * Null messages are ignored. A message whose sender passes the check below is queued while the
     * app is in the background and shown as a popup right away otherwise.
     */
    private void notifyIncomingMessage(EMMessage incomingMessage) {
        if (incomingMessage == null) {
            return;
        }
        String userId = incomingMessage.getUserName();
        if ("".equals(userId) || "".equals(userId)) {

            boolean inBackground = ForegroundUtils.isAppInBackground(KfwApplication.getContext());
            if (inBackground) {
                pendingMessages.add(incomingMessage);
            } else {
                showMessagePopup(incomingMessage);
            }
        }
    }

    /**
     * The popup is attached to whatever activity the application reports as current, not
     * necessarily this one. runOnUiThread lets callers on any thread, such as the chat event
     * callback, use it, and the message's hash code gives each popup its own tag.
     */
    private void showMessagePopup(EMMessage message) {
        Activity activity = KfwApplication.getInstance().getCurrentActivity();
        runOnUiThread(() ->
                com.lzf.easyfloat.EasyFloat.with(activity)
                .setTag(message.hashCode() + "")
                .setMatchParent(true, false)
                .setLayout(new MessagePopLayout(activity, message))
                .setShowPattern(com.lzf.easyfloat.enums.ShowPattern.FOREGROUND)
                .setSidePattern(com.lzf.easyfloat.enums.SidePattern.TOP)
                .setDragEnable(false)
                .setGravity(Gravity.TOP)
                .show());
    }

    /**
     * Opened by the "ShowDialog" broadcast. The dialog cannot be cancelled, so the only way out is
     * the button, which exits the app and kills the process.
     */
    private void showExitDialog() {
        new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                .title("")
                .content("")
                .titleColor(getResources().getColor( R.color.black ) )
                .contentColor( getResources().getColor( R.color.black ) )
                .positiveText("")
                .onPositive( new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                        KfwApplication.getInstance().exitApp();
                        Process.killProcess( Process.myPid() );
                    }
                } )
                .backgroundColor( getResources().getColor( R.color.white ) )
                .cancelable( false )
                .show();
    }

    /**
     * Selects the default tabs 50 ms later instead of during onCreate.
     */
    private void scheduleTabCheck() {
        runDelayed(()-> selectDefaultTabs(), 50L);
    }

    /**
     * Also clears locationPending, so the location listener stops asking to stop updates.
     */
    private void stopLocationUpdates() {
        LocationManager2.getInstance().stopIfStarted();
        locationPending = false;
    }

    /**
     * Maps currentTab to its radio button id and checks it; an unknown value falls back to the
     * rush-order button. Because findViews set this activity as the group's listener, a change of
     * checked button also calls onCheckedChanged and thus switchFragment.
     */
    private void syncCheckedTab() {
        int whichTab = currentTab;
        int tabId = R.id.rb_rush_order;
        switch (whichTab) {
            case TAB_RUSH_ORDER:
                tabId = R.id.rb_rush_order;
                break;
            case TAB_TASK:
                tabId = R.id.rb_task;
                break;
            case TAB_HOME:
                tabId = R.id.rb_home;
                break;
            case TAB_NEWS:
                tabId = R.id.rb_news;
                break;
            case TAB_MY:
                tabId = R.id.rb_my;
                break;
        }
        bottomTabGroup.check(tabId);
    }

    /**
     * Called on the logout broadcast; registerPush is its counterpart on login.
     */
    private void unregisterPush() {
        PushManagerHelper.getInstance().unregister(getApplicationContext());
    }

    /**
     * Shows every message queued while in the background, then empties the queue so each popup
     * appears once.
     */
    private void flushPendingMessages() {
        if (pendingMessages != null && pendingMessages.size() > 0) {
            for (EMMessage msg : pendingMessages) {
                showMessagePopup(msg);
            }
            pendingMessages.clear();
        }
    }

    private void registerPush() {
        PushManagerHelper.getInstance().register(getApplicationContext());
    }

    /**
     * Run from onCreate for logged-in users only; the dialog's button leads to
     * openNotificationSettings.
     */
    private void checkNotificationPermission() {
        if (!PushManagerHelper.getInstance().isNotificationEnabled(this)) {
            notificationDialog =
                    DialogUtils.showMessageDialog(this, "您未开启通知权限，可能影响您接单哦，是否去开启？", this::openNotificationSettings);
        }
    }

    /**
     * The flag is set before the background work starts, so a second creation of the activity in
     * the same process returns at once.
     */
    private void loadAdvertOnce() {
        if (permissionsRequested) {
            return;
        }
        permissionsRequested = true;

        ThreadUtils.runInBackground(this::loadAdvert);
    }

    /**
     * Explains the storage and location requests in a dialog that cannot be cancelled; the
     * positive button starts requestStoragePermissions.
     */
    private void requestPermissionsDialog() {
        MessageDialog.newBuilder()
                .setTitle("需要获取以下权限:")
                .setMessage("1.申请获取您手机的设备存储权限，用于分析软件故障及其他异常问题。\n" +
                        "2.申请获取您手机的定位权限，为了获取您的位置，以便于推送附近的订单。")
                .setCancelable(false)
                .setPositiveButton("", this::requestStoragePermissions)
                .show(this);
    }

    /**
     * Asks at runtime for external-storage write and fine location together in one request.
     */
    private void requestStoragePermissions(DialogInterface dialog, int which) {
        AndPermission.with(this).runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .onGranted(data -> {
                }).onDenied(data -> {
        }).start();
    }

    /**
     * Uploads the log file through EventReporter; onResume calls it each time the screen returns.
     */
    private void clearCache() {
        EventReporter.uploadLogFile();
    }

    /**
     * Picks an analytics event from stored user data. For user_id 12 with audit_status 3 or any
     * fillin_flag key the event is "servants", for user_id 12 without either it is "users", and
     * for a user_id of 0 or below it is "youke". The stored city goes along as an extra.
     */
    private void reportPageView() {

        boolean hasFillinStuff = PrefsHelper.containsKey("fillin_flag") || PrefsHelper.getInt("audit_status") == 3;
        boolean isRegisterd = PrefsHelper.getInt("user_id") > 0;
        String pageEvent;

        if (isRegisterd) {
            if (hasFillinStuff) {
                pageEvent = "servants";
            } else {
                pageEvent = "users";
            }
        } else {
            pageEvent = "youke";
        }


        HashMap<String, String> extMap = new HashMap<>();
        extMap.put("city", PrefsHelper.getString("location_city"));
        AnalyticsHelper.onEventWithMap(this, pageEvent, extMap);


    }


    /**
     * A response that is not OK, or one with no advert list or an empty one, clears the cached
     * advert keys so no outdated advert remains. Otherwise only the first advert is used.
     * Returning true from the two overrides asks BaseResponseCallback to handle the result even
     * after this activity has finished and to ignore tips.
     */
    private void fetchAdvert() {

        CourierApi.getAdvertisement(new BaseResponseCallback<DataResponse<AdvertBean>>(KfwApplication.getContext()) {
            @Override
            protected void onSuccessButNotOk(DataResponse<AdvertBean> dataResponse) {
                PrefsHelper.remove("advert", "advert_click_to_url");
            }

            @Override
            protected void onSuccess(DataResponse<AdvertBean> dataResponse, String msg) {
                if (dataResponse.getData() == null || dataResponse.getData().data == null|| dataResponse.getData().data.size() == 0) {
                    PrefsHelper.remove("advert", "advert_click_to_url");
                    return;
                }

                AdvertBean.Advert advertData = dataResponse.getData().data.get(0);

                // A density of 320 dpi or more selects pic3, anything lower pic1; a 480 dpi phone
                // gets pic3 and a 240 dpi phone pic1.
                int                  cacheKey    = MainActivity.this.getResources().getDisplayMetrics().densityDpi;
                String               pictureUrl;
                if (cacheKey >= 320) {
                    pictureUrl = advertData.pic3;
                } else {
                    pictureUrl = advertData.pic1;
                }
                cacheAdvertImage(pictureUrl,  advertData.url);
            }

            @Override
            protected String getHttpTaskName() {
                return "获取开屏广告 - advertisement";
            }

            @Override
            protected boolean handleResultEvenIfActivityFinished() {
                return true;
            }

            @Override
            protected boolean ignoreTips() {
                return true;
            }
        });
    }


    /**
     * Called for each new chat message. The bright wake lock with ACQUIRE_CAUSES_WAKEUP turns the
     * screen on when acquired, and ON_AFTER_RELEASE lets it stay lit for a while after the release
     * that follows at once. Exceptions are printed and ignored.
     */
    private void wakeScreen(Context context) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(POWER_SERVICE);
            PowerManager.WakeLock wakeLock = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager
                    .ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "bright");
            wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
            wakeLock.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the first location fix and only for logged-in users. On success it stores the
     * profile's group_id; a null data field leaves the stored value unchanged, and a failure
     * clears locationReceived so the next fix tries again.
     */
    private void loadBranchInfo() {
        LogUtils.info("获取分站信息了");
        if (!isLoggedIn()) {
            return;
        }
        CourierApi.getDefaultUserProfile(new BaseResponseCallback<DataResponse<Profile>>(this) {

            @Override
            protected String getHttpTaskName() {
                return  "";
            }

            @Override
            protected boolean ignoreTips() {
                return true;
            }

            @Override
            protected void onFailure() {
                locationReceived = false;
            }


            @Override
            protected void onSuccess(DataResponse<Profile> dataResponse, String msg) {
                Profile data = dataResponse.getData();
                if (data == null) {
                    return;
                }

                int groupId = data.getKnightProfile().getGroup_id();
                PrefsHelper.putInt("group_id", groupId);
            }

            @Override
            protected void onSuccessButNotOk(DataResponse<Profile> dataResponse) {
            }
        });

    }

    /**
     * Only on Android 6.0 and later, and only when the package is not already exempt from battery
     * optimization. The resolveActivity check skips devices that have no screen for this request,
     * since startActivity would otherwise throw.
     */
    private void requestIgnoreBatteryOptimization(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!((PowerManager) getSystemService(Context.POWER_SERVICE))
                    .isIgnoringBatteryOptimizations(activity.getPackageName())) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            } else {
                Logger.log("ignoreBattery", "hasIgnored");
            }
        }
    }

    /**
     * Created in registerActionReceiver and unregistered in onDestroy only if it was created.
     */
    private ActionReceiver actionReceiver;

    /**
     * Listens for login, logout, rush success, location start, phone state and the exit-dialog
     * action. On Android 13 and later the receiver is registered as not exported, so other apps
     * cannot send it these actions.
     */
    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
            filter.addAction("net.belmelor.kfwknight.action.user.logout");
            filter.addAction("net.belmelor.kfwknight.action.user.login");
            filter.addAction("net.belmelor.kfwknight.action.order.rush.success");
            filter.addAction("net.belmelor.kfwknight.action.location.start");
            filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            filter.addAction("ShowDialog");
        actionReceiver = new ActionReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, filter);
        }
    }

    /**
     * Looks each fragment up by its class-name tag first, so a recreated activity reuses the
     * fragments the FragmentManager restored instead of adding duplicates. Fragments not yet added
     * are added with that same tag, which is what makes the lookup work next time. The rush-order
     * fragment comes from RushOrderFragment.getInstance rather than a tag lookup.
     */
    private void initFragments() {
        currentTab = TAB_RUSH_ORDER;

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment homeInstance = fragmentManager
                .findFragmentByTag(HomeFragment.class.getName());
        if (homeInstance instanceof HomeFragment) {
            homeFragment = (HomeFragment) homeInstance;
        } else {
            homeFragment = HomeFragment.newInstance();
        }

        Fragment taskListInstance = fragmentManager
                .findFragmentByTag(TaskTabsFragment.class.getName());
        if (taskListInstance instanceof TaskTabsFragment) {
            taskFragment = (TaskTabsFragment) taskListInstance;
        } else {
            taskFragment = TaskTabsFragment.newInstance();
        }

        Fragment newsFragmentInstance = fragmentManager
                .findFragmentByTag(NewsFragment.class.getName());
        NewsFragment newsFragment;
        if (newsFragmentInstance instanceof NewsFragment) {
            newsFragment = (NewsFragment) newsFragmentInstance;
        } else {
            newsFragment = new NewsFragment();
        }
        Fragment mineFragmentInstance = fragmentManager
                .findFragmentByTag(MainMyFragment.class.getName());
        MainMyFragment mineFragment;
        if (mineFragmentInstance instanceof MainMyFragment) {
            mineFragment = (MainMyFragment) mineFragmentInstance;
        } else {
            mineFragment = MainMyFragment.newInstance();
        }
        fragmentsByTab = new SparseArray<>();
        fragmentsByTab.put(TAB_RUSH_ORDER, RushOrderFragment.getInstance());
        fragmentsByTab.put(TAB_TASK, taskFragment);
        fragmentsByTab.put(TAB_HOME, homeFragment);
        fragmentsByTab.put(TAB_NEWS, newsFragment);
        fragmentsByTab.put(TAB_MY, mineFragment);

        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        int count = fragmentsByTab.size();
        for (int i = 0; i < count; i++) {
            int tab = fragmentsByTab.keyAt(i);
            BaseFragment fragment = fragmentsByTab.valueAt(i);
            if (!fragment.isAdded()) {
                transaction.add(R.id.fl_main_container, fragment, fragment.getClass().getName())
                        .addToBackStack(null);
            }
            // Unlike switchFragment, this also covers fragments added in this same transaction, so
            // all five start hidden except the rush-order tab.
            if (tab == currentTab) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }

        transaction.commitAllowingStateLoss();
        syncCheckedTab();
    }

    /**
     * Treats a positive stored user_id as a logged-in session; several methods use it to skip
     * network calls and badges.
     */
    private boolean isLoggedIn() {
        return PrefsHelper.getInt("user_id") > 0;
    }

    /**
     * Calls the check handler directly with a null group, first for home and then for rush order,
     * so each runs switchFragment and the rush-order tab ends up visible. The radio group itself
     * is not checked here.
     */
    private void selectDefaultTabs() {
        onCheckedChanged(null, R.id.rb_home);
        onCheckedChanged(null, R.id.rb_rush_order);
    }

    /**
     * Dismisses the dialog before opening the system notification settings.
     */
    private void openNotificationSettings(View v) {
        DialogUtils.dismissSafely(notificationDialog);
        PushManagerHelper.getInstance().openNotificationSettings(this);
    }

    /**
     * Acts only on the first fix after locationReceived was cleared: it loads the branch profile,
     * reports the page view and, if locationPending is set, stops the updates.
     */
    private final BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (!locationReceived) {
                locationReceived = true;
                loadBranchInfo();
                reportPageView();
                if (locationPending) {
                    stopLocationUpdates();
                }
            }
        }
    };

    /**
     * EventBus delivers this on the main thread. When the state counts as working, the rush-order
     * tab is forced visible and the radio button is updated to match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkStateChanged(WorkStateEvent event) {
        if (event == null) {
            return;
        }
        if(ThreadUtils.isWorkState(event.state)){
            currentTab = MainActivity.TAB_RUSH_ORDER;
            switchFragment();
            syncCheckedTab();
        }
    }


    /**
     * Both denial handlers show a dialog and then refresh the home fragment; the dismiss listener
     * does nothing.
     */
    @permissions.dispatcher.OnNeverAskAgain({ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION})
    void onLocationPermissionDenied() {
        DialogUtils.setDismissListener(PermissionDialogs.showDeniedMessage(this, ""),new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        resetTaskFragment();
    }

    /**
     * The task badge shows waiting plus delivering orders, so 2 waiting and 3 delivering display
     * "5".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskEvent(OrderCounts taskEvent) {
       if(taskEvent == null){
           return;
       }
        setTaskCount(taskEvent.waitCount + taskEvent.deliverCount);
    }

    /**
     * Built once on first use and reused for every refresh.
     */
    private Runnable unreadRefresher;

    /**
     * Shows the badge only for a logged-in user with unread messages: 7 shows "7" and 150 shows
     * "99+". INVISIBLE rather than GONE keeps the badge's space in the layout. runOnUiThread runs
     * the update at once on the UI thread or posts it from any other thread.
     */
    public void updateUnreadBadge() {
        if (unreadRefresher == null) {
            unreadRefresher = new Runnable() {
                @Override
                public void run() {
                    int unread = EMChatManager.getInstance().getUnreadMsgsCount();
                    if (isLoggedIn() && unread > 0) {
                        unreadMessageBadge.setVisibility(View.VISIBLE);
                        if (unread > 99) {
                            unreadMessageBadge.setText("99+");
                        } else {
                            unreadMessageBadge.setText("" + unread);
                        }
                    } else {
                        unreadMessageBadge.setVisibility(View.INVISIBLE);
                    }
                }
            };
        }
        runOnUiThread(unreadRefresher);
    }

    /**
     * Ignored until findViews has bound the badge. A count of zero or below hides it; the text
     * changes only for positive counts, so a hidden badge keeps its previous text.
     */
    public void setTaskCount(int count) {

        if (taskCountBadge != null) {
            taskCountBadge.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
            if (count > 0) {
                taskCountBadge.setText(String.valueOf(count));
            }
        }
    }

    /**
     * Posts a StatusHolder with value 1 on the default EventBus; switchToTab sends it when the
     * task tab is chosen.
     */
    public void postSwitchTabEvent(){
        EventBus.getDefault().post(new StatusHolder(1));
    }

    @permissions.dispatcher.OnPermissionDenied({ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION})
    void onLocationPermissionNeverAsk() {
        DialogUtils.setDismissListener(PermissionDialogs.showNeverAskAgainDialog(this,""),new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        resetTaskFragment();
    }

    /**
     * The request is passed on so the dialog can let the permission request go ahead or cancel it.
     */
    @permissions.dispatcher.OnShowRationale({ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION})
    public void showLocationRationale(final permissions.dispatcher.PermissionRequest request) {
        PermissionDialogs.showRationaleDialog(this,"我们需要请求您的位置信息，以便为您提供更精确的服务(如订单提醒)，是否现在设置相关权限？",request);
    }

    /**
     * Besides showing the tab, this always resets the task fragment's inner tab to 0, so
     * taskFragment must already exist, which initFragments ensures.
     */
    public void switchToTab(int whichTab){
        currentTab = whichTab;
        syncCheckedTab();
        taskFragment.setCurrentTab(0);

        switchFragment();
        if(whichTab == TAB_TASK){
            postSwitchTabEvent();
        }

    }


    /**
     * Registered only while the activity lives; each case acts on one of the actions from
     * registerActionReceiver.
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "net.belmelor.kfwknight.action.order.rush.success":
                    switchToTab(TAB_TASK);
                case "net.belmelor.kfwknight.action.location.start":
                    LocationManager2.getInstance().startIfStopped();
                    break;
                // Logout tears down push, order polling, the message pool, speech, location and
                // the thread helpers' state before opening the login screen. key_is_background is
                // true when AppGlobals reports no top activity.
                case "net.belmelor.kfwknight.action.user.logout":
                    unregisterPush();
                    // 清理订单和位置信息
                    OrderPuller.stop();
                    MessagePool.getInstance().clear();
                    BaiduTtsManager.getInstance().stop();
                    ThreadUtils.onLogout(MainActivity.this);
                    LocationManager2.getInstance().stopIfStarted();

                    boolean isMandatoryLogin = intent.getBooleanExtra("key_is_hx_mandatory",false);
                    // 回到登录界面
                    Activity activity = AppGlobals.getTopActivity();

                    Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
                    loginIntent.putExtra("key_is_hx_mandatory", isMandatoryLogin);
                    loginIntent.putExtra("key_is_background", activity != null ? false : true);

                    startActivity(loginIntent);
                    break;

                // Login re-registers push and stores the last known location through
                // LocationManager2.
                case "net.belmelor.kfwknight.action.user.login":

                    registerPush();
                    LocationManager2.persistLocation(LocationManager2.getInstance().getLastLocation());
                    break;
                case "ShowDialog":
                    showExitDialog();
                    break;
                // Speech resumes only when the phone is idle; ringing or an ongoing call pauses
                // it.
                case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
                    TelephonyManager tm = (TelephonyManager) KfwApplication.getContext().
                            getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                        // 空闲时恢复语音播报，其余通话状态暂停
                        BaiduTtsManager.getInstance().resume();
                        break;
                    }
                    BaiduTtsManager.getInstance().pause();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reports a null result to the callback registered under UPGRADE_TAG when the upgrade dialog
     * goes away without an update.
     */
    @Override
    public void onUpgradeDismissed() {
        Log.e("","noUpdate");
        CallbackRegistry.getInstance().get(UPGRADE_TAG).onResult(null);
    }

    /**
     * False before initFragments has created the task fragment.
     */
    public boolean isTaskListVisible() {
        return taskFragment != null && taskFragment.isFragmentVisible();
    }

    /**
     * Logged-out users get a hidden badge without a request. Otherwise the server's unfinished
     * count sets the badge; a response without data leaves the badge as it was.
     */
    public void loadUnfinishedCount() {
        if (!isLoggedIn()) {
            setTaskCount(0);
            return;
        }
        CourierApi.getCountInfo(new BaseResponseCallback<DataResponse<GetCountData>>(this) {
            @Override
            protected void onSuccess(DataResponse<GetCountData> getCountDataDataResponse, String msg) {
                if (getCountDataDataResponse.getData() == null) {
                    return;
                }
                int taskCount = getCountDataDataResponse.getData().getCount();
                setTaskCount(taskCount);
            }

            @Override
            protected String getHttpTaskName() {
                return "getCountInfo - 获取未完成任务数";
            }

            @Override
            protected boolean ignoreTips() {
                return true;
            }
        });
    }

    /**
     * Coming back from the unknown-sources settings screen, the install starts again through the
     * upgrade manager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UpgradeManager.REQUEST_UNKNOWN_SOURCES) {
             if (upgradeManager != null) {
                 upgradeManager.installApkViaProvider(this);
            }
        }
    }

    /**
     * Maps the checked radio id to a tab index; an unknown id keeps the current tab, and
     * switchFragment runs in every case. The group is null when selectDefaultTabs calls this
     * directly.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_rush_order:
                currentTab = TAB_RUSH_ORDER;
                break;
            case R.id.rb_task:
                currentTab =  TAB_TASK;
                break;
            case R.id.rb_home:
                currentTab = TAB_HOME;
                break;
            case R.id.rb_news:
                currentTab = TAB_NEWS;
                break;
            case R.id.rb_my:
                currentTab = TAB_MY;
                break;
        }
        switchFragment();
    }

    /**
     * The order matters: the layout must be set before findViews, and findViews must run before
     * initFragments because syncCheckedTab checks bottomTabGroup. The notification dialog appears
     * only for logged-in users.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        OrderCountdownManager.getInstance().setContext(this);
        EventBus.getDefault().register(this);

        boolean isLoggedIn = isLoggedIn();
        if (isLoggedIn) {
            checkNotificationPermission();
        }
        
        findViews();
        initFragments();
        registerActionReceiver();

        LocationManager2.getInstance().addListener(locationListener);

        // 开屏广告
        loadAdvertOnce();
        // 截屏分享
        takeScreenShot();
        // 请求电池优化
        requestIgnoreBatteryOptimization(this);
        // 载入未完成订单数
        loadUnfinishedCount();
        // 固定当前 fragment
        scheduleTabCheck();
        // 自动升级
        upgradeManager = new UpgradeManager();
        upgradeManager.setUpgradeCallback(this);
        upgradeManager.checkAppUpdate(this,false);
    }

    /**
     * Removes the chat and location listeners, stops location and unregisters the receiver, then
     * kills the app's own process, so destroying this screen ends the app.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 反注册环信监听
        EasemobManager.getInstance().removeEventListener(this, this);
        LocationManager2.getInstance().removeListener(locationListener);
        stopLocationUpdates();
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
        Process.killProcess(Process.myPid());

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {

    }
    /**
     * Bound in findViews; taskFragment is set in initFragments and locationPending decides whether
     * the first location fix stops updates.
     */
    private TextView unreadMessageBadge;
    private TextView taskCountBadge;
    private RadioGroup bottomTabGroup;
    private TaskTabsFragment taskFragment;
    private boolean locationPending;

    /**
     * A new message updates the badge, goes to the message store, may show a popup or be queued,
     * and wakes the screen. Offline messages arrive as a list and only update the badge and the
     * store, without popups or waking.
     */
    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage: { // 普通消息
                updateUnreadBadge();
                EasemobManager.getInstance().getMessageStore().onNewMessage((EMMessage)event.getData());
                notifyIncomingMessage((EMMessage)event.getData());
                wakeScreen(getContext());
                break;
            }
            case EventOfflineMessage: {
                updateUnreadBadge();
                // 获取离线消息
                EasemobManager.getInstance().getMessageStore().onNewMessages((List<EMMessage>) event.getData());
                break;
            }
            default:
                break;
        }
    }

    /**
     * Back sends the whole task to the background instead of finishing, so the back key never
     * reaches onDestroy and its process kill.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * An intent with the canceled-tasks action shows the news tab, not the task tab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        if ("net.belmelor.kfwknight.action.view.tasks.canceled".equals(action)) {
            switchToTab(TAB_NEWS);
        }
    }

    /**
     * Keep-screen-on is dropped whenever the screen leaves the foreground; onResume applies the
     * saved setting again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        setKeepScreenOn(false);
    }

    /**
     * The chat listener is added on every resume; onDestroy is where it is removed. Queued popups
     * are flushed last, once the app is in the foreground again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 注册环信监听
        EasemobManager.getInstance().addEventListener(this, this);
        // 更新未读消息数
        updateUnreadBadge();
        // 设置屏幕常亮
        applyKeepScreenSetting();
        clearCache();
        flushPendingMessages();
    }

    /**
     * Saves the visible tab under KEY_IDENTITY.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_IDENTITY, currentTab);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Setting this activity as the group's listener here is what routes later check calls and taps
     * to onCheckedChanged.
     */
    protected void findViews() {
        unreadMessageBadge = findViewById( R.id.tv_new_message );
        taskCountBadge = findViewById( R.id.tv_task_count );
        bottomTabGroup = findViewById( R.id.rg_bottom );

        bottomTabGroup.setOnCheckedChangeListener( this );

        screenRoot = findViewById(R.id.screen_root);
        screenShotImg = findViewById(R.id.screen_shot_img);
        screenShotQr = findViewById(R.id.screen_shot_qr);
        screenShotId = findViewById(R.id.screen_shot_id);
        screenShotTime = findViewById(R.id.screen_shot_time);
        screenShotBrand = findViewById(R.id.screen_shot_brand);
        screenShotVersion = findViewById(R.id.screen_shot_version);

    }

}
