package net.belmelor.kfwknight.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import net.belmelor.kfwknight.utils.PrefsHelper;

/**
 * Base of the app's activities: click handling, delayed tasks tied to the activity's life, a
 * loading dialog, and the login requirement of the screen.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /** Class of the login screen, named so the base does not depend on it. */
    static final String LOGIN_ACTIVITY = "net.belmelor.kfwknight.ui.profile.activity.LoginActivity";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog loadingDialog;

    /** Sets up the views; subclasses call it once their layout is set. */
    protected void initViews() {
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public boolean isSwipeBackEnabled() {
        return true;
    }

    public boolean isToolbarHidden() {
        return false;
    }

    /** Whether the screen is only for a logged-in courier; others are sent to the login page. */
    public boolean needsLogin() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsLogin() && PrefsHelper.getInt("user_id") <= 0) {
            startActivity(new Intent().setClassName(this, LOGIN_ACTIVITY));
            finish();
        }
    }

    /** Runs the task on the main thread after the delay, unless the activity is destroyed first. */
    public void runDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void showLoadingDialog(String message) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        dismissLoadingDialog();
        super.onDestroy();
    }
}
