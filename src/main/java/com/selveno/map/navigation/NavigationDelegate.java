/*
 * Contract for an object that supplies a FragmentActivity's navigation view and receives that
 * activity's lifecycle, key, back, configuration, permission and activity-result callbacks. In
 * RouteGuideDelegate, setParams must come before createView, because the view's config is built
 * from the stored params.
 */
package com.selveno.map.navigation;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

public interface NavigationDelegate {
    void setParams(Bundle params);

    View createView(FragmentActivity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onDestroy();

    boolean onKeyDown(int keyCode, KeyEvent keyEvent);

    void onPause();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onResume();

    void onStart();

    void onStop();

}
