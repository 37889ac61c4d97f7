/*
 * Hosts a route-guide screen. Every lifecycle, key, result and permission callback is forwarded to
 * a RouteGuideDelegate built in onCreate, after the framework's own handling. The delegate
 * receives the launch extras before it builds the view, and it is null until onCreate runs.
 */
package com.selveno.map;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.selveno.map.navigation.NavigationDelegate;
import com.selveno.map.navigation.RouteGuideDelegate;

/**
 * @title: 导航页，把规划结果（navigation_type 等参数）交给导航界面，并转发生命周期
 */
public class BDNavigationActivity extends FragmentActivity {
    private NavigationDelegate delegate;

    public static void start(Activity activity, Bundle params) {
        Intent intent = new Intent(activity, BDNavigationActivity.class);
        // With null params the screen starts with no extras, and the delegate then receives null
        // from getExtras.
        if (params != null) {
            intent.putExtras(params);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = new RouteGuideDelegate();
        // The params are set before createView, so they are already in place when the view is
        // created.
        delegate.setParams(getIntent().getExtras());
        setContentView(delegate.createView(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        delegate.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        delegate.onStop();
    }

    @Override
    protected void onDestroy() {
        // The delegate is torn down after the activity's own onDestroy.
        super.onDestroy();
        delegate.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back leaves the screen only if the delegate finishes it.
        delegate.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The delegate sees the key first; returning true consumes it, otherwise the default
        // handling runs.
        return delegate.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
