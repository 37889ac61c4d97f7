/*
 * Chained builder that holds two BNRoutePlanNode endpoints, an activity and a copied parameter
 * bundle. Its main-thread Handler opens BDNavigationActivity with those params when it receives
 * message 8000.
 */
package com.selveno.map.navigation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.selveno.map.BDNavigationActivity;

public class NavigationBuilder2 {
    BNRoutePlanNode start;
    BNRoutePlanNode end;
    Activity activity;
    Bundle params;

    public NavigationBuilder2(Activity activity) {
        this.activity = activity;
    }

    public static NavigationBuilder2 create(Activity activity) {
        return new NavigationBuilder2(activity);
    }

    public NavigationBuilder2 setStart(BNRoutePlanNode start) {
        this.start = start;
        return this;
    }

    public NavigationBuilder2 setEnd(BNRoutePlanNode end) {
        this.end = end;
        return this;
    }

    /**
     * Copying means later changes the caller makes to its own bundle don't reach the stored one. A
     * null argument keeps whatever params were set before.
     */
    public NavigationBuilder2 setParams(Bundle params) {
        if (params != null) {
            this.params = new Bundle(params);
        }
        return this;
    }

    public void launch(final Bundle bundle) {
        if (start != null && end == null) {

        }

    }

    /**
     * Bound to the main looper, so the activity launch runs on the UI thread whichever thread
     * sends the message. Messages with any what other than 8000 are ignored.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int w = msg.what;
            if(w ==8000){
                BDNavigationActivity.start(activity, params);
            }
        }
    };
}
