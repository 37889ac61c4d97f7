/*
 * Keeps app-wide activity bookkeeping in step with the Android lifecycle. Each created activity is
 * added to KfwApplication and each destroyed one is removed from it. The resumed activity becomes
 * AppGlobals' current activity. Resumed FragmentHost activities are handed to
 * ActivityResumeHandler after a delay.
 */
package net.belmelor.kfwknight.ui.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import net.belmelor.kfwknight.global.AppGlobals;
import net.belmelor.kfwknight.global.KfwApplication;
import net.belmelor.kfwknight.ui.FragmentHost;
import net.belmelor.kfwknight.ui.manager.ActivityResumeHandler;
import net.belmelor.kfwknight.utils.ThreadUtils;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        KfwApplication.getInstance().addActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        KfwApplication.getInstance().removeActivity(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppGlobals.setCurrentActivity(activity);
        handleResumedHost(activity);
    }

    private void handleResumedHost(final Activity activity){
        if(!(activity instanceof FragmentHost)){
            return ;
        }
        // The cast below relies on the instanceof check above; the handler call is posted through
        // ThreadUtils with a delay of 1200.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityResumeHandler.getInstance().onHostResumed((FragmentHost) activity);
            }
        }, 1200);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When one activity opens another, the new one resumes before the old one stops, so
        // clearing only on a match keeps the new current activity.
        if (AppGlobals.getCurrentActivity() == activity) {
            AppGlobals.setCurrentActivity(null);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }
}
