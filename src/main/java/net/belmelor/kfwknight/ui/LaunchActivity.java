/*
 * Runs the launch screen. It sets the API host, makes sure the privacy terms were accepted, shows
 * a splash ad and then routes to the guide, the ad page or the main screen. Before acceptance a
 * dialog is shown: agreeing stores the flag, enables device info, initializes the SDKs and loads
 * the ad, and disagreeing finishes the activity. The ad listener and the pause/resume hooks share
 * adClicked and pausedAfterAdClick, so leaving the screen for a clicked ad does not route too
 * early. scheduleNextStep checks the chat login and then routes after a short delay.
 */
package net.belmelor.kfwknight.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.beizi.fusion.AdListener;
import com.beizi.fusion.SplashAd;
import com.blankj.utilcode.util.LogUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.gallatec.coroutine.handler.Job;

import java.io.File;

import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.DeviceInfo;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.chat.EasemobManager;
import net.belmelor.kfwknight.global.AppConfig;
import net.belmelor.kfwknight.global.HideLoginPrefs;
import net.belmelor.kfwknight.global.KfwApplication;
import net.belmelor.kfwknight.global.PrefKeys;
import net.belmelor.kfwknight.ui.base.BaseActivity;
import net.belmelor.kfwknight.ui.dialog.PrivacyDialog;
import net.belmelor.kfwknight.ui.splash.SplashFragment;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.utils.popup.AdConfig;

/**
 * Launcher Activity
 */
public class LaunchActivity extends BaseActivity {
    SplashAd splashAd;
    private ViewGroup splashContainer;
    /**
     * adClicked is set when the user taps the ad. pausedAfterAdClick records that the screen was
     * left after that tap, so routing waits for onResume instead of onAdClosed.
     */
    private boolean adClicked, pausedAfterAdClick;
    private Job delayJob;
    private boolean privacyAccepted;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Full-screen is set before super.onCreate and setContentView, so the window is configured
        // before any content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // When the app already has a task and is started again from the launcher, this copy
        // finishes at once. The user then returns to the existing task instead of going through
        // the launch flow again.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        // The same key is written by onPrivacyAccepted and PrivacyActivity; a stored false (a
        // disagree on the privacy page) is not an acceptance.
        privacyAccepted = PrefsHelper.getBoolean("is_show_privocy102", false);
        setContentView(R.layout.activity_launch);
        initImmersionBar();
        setupApiAndLaunch();
    }

    private void checkHuanxinLogin() {
        // There are three outcomes. If the user is already signed in to chat, hide-login mode
        // signs them out; otherwise groups and conversations load off the main thread. If the user
        // is not signed in to chat but the app user is logged in, a chat login starts. If neither
        // is true, the method only logs.
        if (EasemobManager.getInstance().isInitialized()) {
            if (EasemobManager.getInstance().isLoggedIn()) {
                if (HideLoginPrefs.isHideLogin()) {
                    Logger.warn("is hide mode and is auto logined , logout now.");
                    EasemobManager.getInstance().logout();
                    return;
                }
                Logger.debug("check hx isLogined : true");
                ThreadUtils.runInBackground(() -> {
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                });
            } else {
                if (isLoggedIn()) {
                    Logger.debug("check hx isLogined : false, try to login");
                    EasemobManager.getInstance().login();
                } else {
                    Logger.debug("check hx : not logined.");
                }
            }
        } else {
            Logger.error("hx sdk has not initiated yet");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != splashAd) {
            splashAd.cancel(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen after an ad click marks the pause, which makes onAdClosed skip
        // routing so the user is not sent on while away.
        if (adClicked) {
            pausedAfterAdClick = true;
            if (delayJob != null) {
                delayJob.cancel();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After an ad click, returning to this screen moves on to the next page. This covers the
        // case where onAdClosed skipped routing.
        if (adClicked) {
            scheduleNextStep();
        }
    }

    private void initImmersionBar() {
        splashContainer = findViewById(R.id.splash_container);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.white)
                .autoDarkModeEnable(true, 0.2f)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Every key is consumed, back included, so the user cannot leave the launch flow while the
        // ad or routing is pending.
        return true;
    }

    private boolean isLoggedIn() {
        int userId = PrefsHelper.getInt("user_id");
        // A stored user_id above zero counts as logged in. Zero or a negative id means there is no
        // session.
        return userId > 0;
    }

    @Override
    public void onClick(final View v) {
    }

    private void onPrivacyAccepted() {
        // This flag is stored under the same key that onCreate reads, so the dialog is skipped on
        // later launches.
        PrefsHelper.putBoolean("is_show_privocy102", true);
        DeviceInfo.setEnabled(true);
        KfwApplication.initSdks();
        loadSplashAd();
    }

    private void routeToNextPage() {
        // First run without login goes straight to main; the splash guide page is shown while
        // firstSplashKey is stored as false (logout sets it, leaving the guide sets it true).
        boolean showGuide = !PrefsHelper.getBoolean(PrefKeys.firstSplashKey, true);
        // There are four cases. A user who is not logged in and has no guide pending goes to main.
        // A pending guide goes to SplashActivity whether or not the user is logged in. A logged-in
        // user with no guide goes to the ad page only when the stored advert path names an
        // existing file, and otherwise goes to main.
        if (!isLoggedIn() && !showGuide) {
            openMainPage();
        } else {
            if (showGuide) {
                openSplashPage();
            } else {
                String advert = PrefsHelper.getString("advert");
                if (TextUtils.isEmpty(advert) || !new File(advert).exists()) {
                    openMainPage();
                } else {
                    openAdPage();
                }
            }
        }
        // This screen finishes in every branch, so pressing back on the next page never returns
        // here.
        finish();
    }

    private void setupApiAndLaunch() {
        boolean debug = AppConfig.isDebug();
        // The host is set before the privacy check and the ad load, so it is in place whichever
        // path follows.
        RequestFactory.setHost(debug ? "http://apitest.service.example" : "https://api.service.example");
        if (privacyAccepted) {
            loadSplashAd();
        } else {
            showPrivacyDialog();
        }
    }

    private void showPrivacyDialog() {
        PrivacyDialog.create(this)
                .onAgree(this::onPrivacyAccepted)
                .onDisagree(this::finish)
                .show();
    }

    private void loadSplashAd() {
        splashAd = new SplashAd(this, null, "YOUR_SPLASH_AD_ID", new AdListener() {

            @Override
            public void onAdShown() {
                LogUtils.i("LaunchActivity", "splash ad show");
            }

            @Override
            public void onAdClicked() {
                LogUtils.i("LaunchActivity", "splash ad click");
                adClicked = true;
            }

            @Override
            public void onAdTick(long l) {

            }

            @Override
            public void onAdClosed() {
                LogUtils.i("LaunchActivity", "splash ad closed");
                // Routing happens here unless the ad was clicked and the screen then paused; in
                // that case onResume routes instead.
                if (!adClicked || !pausedAfterAdClick) {
                    scheduleNextStep();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogUtils.i("LaunchActivity", "splash ad load fail : " + errorCode);
                scheduleNextStep();
            }

            @Override
            public void onAdLoaded() {
                //加载广告成功后需要手动调用一次show广告逻辑
                LogUtils.i("LaunchActivity", "splash ad load succeed");
                splashAd.show(splashContainer);
            }
        }, 3000L);
        splashAd.loadAd(AdConfig.getAdWidth(this), AdConfig.getAdHeight(LaunchActivity.this));
    }

    private void openSplashPage() {
        DeviceInfo.setEnabled(true);
        startActivity(new Intent(LaunchActivity.this, SplashActivity.class));
    }

    private void openAdPage() {
        Intent intent = new Intent(this, NewPageActivity.class);
        intent.putExtra(NewPageActivity.SHOW_BAR_KEY, false);
        // The ad page is NewPageActivity hosting SplashFragment, passed by class name, with its
        // top bar hidden.
        intent.putExtra(NewPageActivity.FRAGMENT_NAME_KEY, SplashFragment.class.getName());
        startActivity(intent);
    }

    private void openMainPage() {
        DeviceInfo.setEnabled(true);
        startActivity(new Intent(LaunchActivity.this, MainActivity.class));
    }

    private void scheduleNextStep() {
        checkHuanxinLogin();
        // Routing is posted 50 ms after the chat check has been started, and routeToNextPage then
        // finishes this activity.
        ThreadUtils.postDelayed(() -> {
            routeToNextPage();
        }, 50L);
    }

    @Override
    public boolean isToolbarHidden() {
        return false;
    }

    @Override
    public boolean needsLogin() {
        return false;
    }
}
