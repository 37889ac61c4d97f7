/*
 * Hosts the splash ad screen as a passive view that a presenter drives. onCreate makes the window
 * fullscreen and creates the presenter, which registers itself through setPresenter.
 * onActivityCreated then calls start, which may load the ad image, update the skip label or go
 * straight to the main screen. Taps on the image and the skip label, and results from the ad web
 * page, are passed to the presenter as events.
 */
package net.belmelor.kfwknight.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.belmelor.glider.GlideImageLoader;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.MainActivity;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.SimpleWebFragment;
import net.belmelor.kfwknight.ui.base.BaseFragment;
import net.belmelor.kfwknight.ui.helper.WebPageController;

public class SplashFragment extends BaseFragment implements SplashContract.SplashView{

    private ImageView advertView;
    private TextView skipView;
    /**
     * Set by the presenter's constructor during onCreate, and every callback below uses it without
     * a null check.
     */
    private SplashContract.SplashPresenter presenter;

    public SplashFragment() {
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_advert;
    }

    @Override
    protected void initViews(View rootView) {
        advertView = rootView.findViewById(R.id.iv_advert);
        skipView = rootView.findViewById(R.id.tv_skip);
        // The fragment itself is the click listener, and onClick tells the two views apart by id.
        advertView.setOnClickListener(this);
        skipView.setOnClickListener(this);
    }

    @Override
    public void setPresenter(SplashContract.SplashPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showAdvert(String uri) {
        GlideImageLoader.loadUrlImage(advertView, uri);
    }

    @Override
    public void setSkipText(CharSequence countdown) {
        skipView.setText(countdown);
    }

    @Override
    public void goToMain() {
        startActivity(new Intent(getActivity(), MainActivity.class));
        // Finishing the host activity takes the splash off the back stack, so going back from the
        // main screen does not return here.
        getActivity().finish();
    }

    @Override
    public void openAdWebPage(String uri, int requestCode) {
        // The controller carries the "返回" title, the ad URL and a false flag, and its title is
        // also sent separately as the back label.
        WebPageController defController = new WebPageController("返回", uri, false);
        Intent intent = new Intent(getActivity(), NewPageActivity.class);
        intent.putExtra("intent_back", defController.getTitle());
        intent.putExtra("fragmentName", SimpleWebFragment.class.getName());
        intent.putExtra("key_web_content", defController);
        // Starting for result makes the ad page's return reach onActivityResult, and there the
        // presenter moves on to the main screen.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean isToolbarHidden() {
        return false;
    }

    @Override
    public boolean needsLogin() {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //保证在执行到此方法的时候布局已经添加完毕
        presenter.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.handleActivityResult(requestCode, resultCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_advert:
                presenter.onButtonClick(SplashButton.ADVERT_IMAGE);
                break;
            case R.id.tv_skip:
                presenter.onButtonClick(SplashButton.SKIP);
                break;

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The constructor calls setPresenter(this), so creating it here wires the presenter before
        // onActivityCreated calls start.
        new SplashPresenterImpl(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key event is reported as consumed, whatever its key code.
        return true;
    }
}
