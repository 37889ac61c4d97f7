/*
 * Decides whether the splash shows a cached ad and counts down to the main screen. start checks
 * the stored image path. If the file is present, it shows the image and runs this object on the
 * shared handler once a second; if not, it goes straight to main. The finished flag makes sure
 * goToMain is issued at most once across the countdown, the skip tap and the ad page's return.
 */
package net.belmelor.kfwknight.ui.splash;

import android.os.Handler;
import android.text.TextUtils;

import java.io.File;

import net.belmelor.baselib.log.Logger;
import net.belmelor.kfwknight.global.AppGlobals;
import net.belmelor.kfwknight.utils.PrefsHelper;

public class SplashPresenterImpl implements SplashContract.SplashPresenter, Runnable {

    private static final int REQUEST_WEB_AD = 290;
    private SplashContract.SplashView view;
    /**
     * Seconds left on the skip label, lowered by one on each run.
     */
    private int countdown = 5;
    private Handler handler = AppGlobals.getHandler();

    private boolean finished;

    public SplashPresenterImpl(SplashContract.SplashView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void run() {
        // The first run shows 跳过(5) at once and leaves 4. The fifth run, four seconds later, shows
        // 跳过(1) and leaves 0. The sixth run, about five seconds after start, takes the else
        // branch.
        if (countdown > 0) {
            view.setSkipText(String.format("跳过(%d)", countdown));
            countdown--;
            handler.postDelayed(this, 1000);
        } else {
            if (!finished) {
                skipToMain();
            }
        }
    }

    @Override
    public void start() {
        String imagePath = PrefsHelper.getString("advert");
        // An empty stored path and a file that no longer exists both skip the ad entirely.
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
            Logger.log("display advert : %s ,click to url = %s", imagePath, PrefsHelper.getString("advert_click_to_url"));
            view.showAdvert("file://" + imagePath);
            handler.post(this);
        } else {
            skipToMain();
        }
    }

    private void skipToMain() {
        if (!finished) {
            finished = true;
            view.goToMain();
        }
    }


    @Override
    public void onButtonClick(SplashButton button) {
        switch (button) {
            case SKIP:
                skipToMain();
                break;
            case ADVERT_IMAGE:
                openAdClick();
                break;
        }
    }

    private void openAdClick() {
        String clickTo = PrefsHelper.getString("advert_click_to_url");
        if (!TextUtils.isEmpty(clickTo)) {
            // Stopping the countdown keeps the timer from leaving the splash while the ad page is
            // open. With no click URL the tap is ignored and the countdown goes on.
            handler.removeCallbacks(this);
            view.openAdWebPage(clickTo, REQUEST_WEB_AD);
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode) {
        if (requestCode == REQUEST_WEB_AD) {
            // Any result code leads to main, however the ad page was closed.
            skipToMain();
        }
    }

}
