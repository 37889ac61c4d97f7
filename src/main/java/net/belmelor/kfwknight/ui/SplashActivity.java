/*
 * Shows the first-run guide as a ViewPager of images, with a row of dot indicators that follow the
 * selected page. When the adapter reports the enter action, it stores the current version code,
 * marks the guide as seen under firstSplashKey, opens MainActivity and finishes. The back key is
 * always consumed, and on the last page it opens LoginActivity.
 */
package net.belmelor.kfwknight.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.global.KfwApplication;
import net.belmelor.kfwknight.global.PrefKeys;
import net.belmelor.kfwknight.ui.base.BaseActivity;
import net.belmelor.kfwknight.ui.profile.activity.LoginActivity;
import net.belmelor.kfwknight.utils.PrefsHelper;

public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        SplashPagerAdapter.OnEnterClickListener {

    /**
     * Only one image is passed to the adapter.
     */
    private final int[] pageImages = {R.drawable.splash_5};
    private ViewPager viewPager;
    private LinearLayout pointContainer;
    private SplashPagerAdapter pagerAdapter;

    private void enterMainAndFinish() {
        // Storing the current version code in first_login, and true under firstSplashKey (the key
        // LaunchActivity reads), marks the guide as seen for this version.
        PrefsHelper.putInt("first_login", KfwApplication.getVersionCode());
        PrefsHelper.putBoolean(PrefKeys.firstSplashKey, true);
        final Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    protected void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager_splash);
        pagerAdapter = new SplashPagerAdapter(pageImages, this);
        viewPager.setAdapter(pagerAdapter);
        pointContainer = (LinearLayout) findViewById(R.id.point_container);
        // Despite its name, this holds the dot size in pixels. It sets each dot's width and height
        // and the gap before every dot after the first.
        int windowWidth = ResourceUtils.getDimensionPixelSize(R.dimen.point_size);
        pointContainer.removeAllViews();
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    windowWidth, windowWidth);
            // With a dot size of 8 px, the dots start at 0, 16 and 32 px from the left, so each
            // gap equals one dot.
            params.setMargins(i == 0 ? 0 : windowWidth, 0, 0, 0);
            View view = new View(this);
            view.setLayoutParams(params);
            // The first dot starts selected to match page 0, and onPageSelected recolors the dots
            // as the user swipes.
            view.setBackgroundResource(i == 0 ? R.drawable.shape_bc_point : R.drawable.shape_f2_point);
            pointContainer.addView(view);
        }
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onEnter() {
        enterMainAndFinish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initViewPager();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back never closes the guide. On the last page it opens LoginActivity on top, and on
            // other pages it does nothing.
            if (viewPager.getCurrentItem() == pagerAdapter.getCount() - 1) {
                startActivity(new Intent(this, LoginActivity.class));
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(final View v) {
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset,
                               final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        // Exactly one dot, the one at the new position, gets the selected drawable.
        for (int i = 0; i < pointContainer.getChildCount(); i++) {
            pointContainer.getChildAt(i).setBackgroundResource(
                    i == position ? R.drawable.shape_bc_point : R.drawable.shape_f2_point);
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    @Override
    public boolean needsLogin() {
        return false;
    }
}
