/*
 * Base for the travel-mode planners. It stores the activity, endpoints and extra params that each
 * subclass's plan reads, and the endpoint and params setters return this so calls can be chained.
 * setActivity is marked CallSuper, so any override must still store the activity.
 */
package com.selveno.map.route;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.CallSuper;

import com.selveno.map.model.PoiInfo2;

public abstract class AbstractRoutePlanner implements RoutePlanner {
    protected PoiInfo2 start;
    protected PoiInfo2 end;

    protected Activity activity;
    protected Bundle params;

    @CallSuper
    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RoutePlanner setStart(PoiInfo2 start) {
        this.start = start;
        return this;
    }

    @Override
    public RoutePlanner setEnd(PoiInfo2 end) {
        this.end = end;
        return this;
    }

    @Override
    public RoutePlanner setParams(Bundle params) {
        // The caller's bundle itself is kept, not a copy. The planners copy its entries into a new
        // bundle on success.
        this.params = params;
        return this;
    }
}
