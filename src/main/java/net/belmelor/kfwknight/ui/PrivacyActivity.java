/*
 * Shows the privacy agreement from the "url" extra in a WebView and records the user's choice.
 * Agreeing stores true under is_show_privocy102, enables device info, initializes the SDKs and
 * opens either the main or the guide screen. Disagreeing stores false and sends the task to the
 * background without finishing this page.
 */
package net.belmelor.kfwknight.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import net.belmelor.baselib.utils.DeviceInfo;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.global.KfwApplication;
import net.belmelor.kfwknight.global.PrefKeys;
import net.belmelor.kfwknight.utils.PrefsHelper;

public class PrivacyActivity extends AppCompatActivity implements View.OnClickListener {

    private WebView webView;
    private TextView inviteRecordView;
    private TextView titleView;
    private ImageView backButton;
    private TextView noAgreeView;
    private TextView agreeView;

    private void initWebView() {
        String url = getIntent().getStringExtra("url");
        titleView.setText("隐私协议");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true); //设置显示缩放按钮
        settings.setDisplayZoomControls(false); //不显示webview缩放按钮
        webView.loadUrl(url);
        //拦截页面跳转，始终加载协议页面
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true tells the WebView that the load was handled, so the requested
                // page is never opened.
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void bindClickListeners() {
        agreeView.setOnClickListener(this);
        noAgreeView.setOnClickListener(this);
    }

    private void findViews() {
        webView = findViewById(R.id.webview_privacy);
        inviteRecordView = findViewById(R.id.tv_invite_record);
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_back);
        // The back arrow and the invite-record text are hidden, so agree and disagree are the only
        // ways to leave this page.
        backButton.setVisibility(View.GONE);
        inviteRecordView.setVisibility(View.GONE);
        noAgreeView = findViewById(R.id.tv_no_agree);
        agreeView = findViewById(R.id.tv_agree);
    }

    @Override
    public void onClick(View v) {
        // Only the agree and disagree views get this listener, so these two ids are the only
        // cases.
        if (v.getId() == R.id.tv_agree) {
            PrefsHelper.putBoolean("is_show_privocy102", true);
            DeviceInfo.setEnabled(true);
            //初始化sdk
            KfwApplication.initSdks();
            finish();
        } else if (v.getId() == R.id.tv_no_agree) {
            // Disagreeing stores false, which LaunchActivity does not take as accepted.
            PrefsHelper.putBoolean("is_show_privocy102", false);
            // This page stays alive in the background, so bringing the task forward shows the
            // agreement again.
            moveTaskToBack(true);  //回到后台
            return;
        }
        // Unless firstSplashKey is stored as false the user goes to main; otherwise to the guide.
        if (PrefsHelper.getBoolean(PrefKeys.firstSplashKey, true)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        findViews();
        initWebView();
        bindClickListeners();
    }
}
