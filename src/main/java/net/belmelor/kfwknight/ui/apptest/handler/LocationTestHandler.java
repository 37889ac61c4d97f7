/*
 * Runs the location test by opening NewPageActivity with extras that name LocationTestFragment as
 * the page to host and set the back label. The test itself runs in that page, so destroy and
 * startLocationTest have nothing to do here.
 */
package net.belmelor.kfwknight.ui.apptest.handler;

import android.app.Activity;
import android.content.Intent;

import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.locationtest.LocationTestFragment;

public class LocationTestHandler implements AppTestHandler {

    private Activity activity;

    public LocationTestHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void start() {
        Intent intent = new Intent(activity, NewPageActivity.class);
        intent.putExtra("intent_back", "定位测试");
        intent.putExtra("fragmentName", LocationTestFragment.class.getName());
        activity.startActivity(intent);
    }

    @Override
    public void startLocationTest() {

    }

    @Override
    public void destroy() {

    }
}
