// Stand-in for the Baidu Navi SDK's com.baidu.navisdk.adapter.IBNRouteGuideManager (the car guidance screen, a
// renderer and engine): onCreate gives a plain view and records the config; leaving with back ends
// the guidance and tells the navi listener (onNaviGuideEnd), as the SDK does.
package com.baidu.navisdk.adapter;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.baidu.navisdk.adapter.struct.BNGuideConfig;

public class IBNRouteGuideManager {
    private IBNaviListener naviListener;
    private IBNaviViewListener naviViewListener;
    private BNGuideConfig config;
    private boolean guiding;

    public void setNaviListener(IBNaviListener listener) {
        this.naviListener = listener;
    }

    public void setNaviViewListener(IBNaviViewListener listener) {
        this.naviViewListener = listener;
    }

    public View onCreate(FragmentActivity activity, BNGuideConfig config) {
        this.config = config;
        guiding = true;
        return new FrameLayout(activity);
    }

    /**
     * These lifecycle calls do nothing in this stub; the SDK passes them on to its guidance view.
     */
    public void onStart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onConfigurationChanged(Configuration config) {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed(false, true);
            return true;
        }
        return false;
    }

    /**
     * Both flags are ignored in this stub, so guidance ends at once, without the exit dialog the
     * SDK can show.
     */
    public void onBackPressed(boolean isDirectBack, boolean showDialog) {
        if (!guiding) return;
        guiding = false;
        if (naviListener != null) naviListener.onNaviGuideEnd();
    }

    public void onDestroy(boolean isNeedPrepareRoute) {
        guiding = false;
        naviListener = null;
        naviViewListener = null;
    }
}
