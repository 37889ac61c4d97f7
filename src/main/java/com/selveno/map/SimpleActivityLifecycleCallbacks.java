/*
 * Implements every ActivityLifecycleCallbacks method as a no-op. A subclass registered with the
 * Application overrides only the events it needs and inherits empty bodies for the rest.
 */
package com.selveno.map;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * @title: Activity 生命周期回调的空实现，子类只重写需要的方法
 */
public class SimpleActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Every body is empty and calls nothing, so an override needs no super call.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
