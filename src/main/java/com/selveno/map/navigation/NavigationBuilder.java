/*
 * Fluent builder that checks a start and end point, picks a route planner for the chosen travel
 * mode, and opens BDNavigationActivity once that planner succeeds. Callers chain create, setStart,
 * setEnd and setNavType, then call plan. plan returns at once, with no callback, if either point
 * fails the check. Planning is asynchronous, so the activity is launched later from the listener's
 * onSuccess, not from plan itself.
 */
package com.selveno.map.navigation;

import android.app.Activity;
import android.os.Bundle;

import com.selveno.map.BDNavigationActivity;
import com.selveno.map.model.PoiInfo2;
import com.selveno.map.route.BikeRoutePlanner;
import com.selveno.map.route.CarRoutePlanner;
import com.selveno.map.route.RoutePlanListener;
import com.selveno.map.route.RoutePlanner;
import com.selveno.map.route.WalkRoutePlanner;

public class NavigationBuilder {
    PoiInfo2 start;
    PoiInfo2 end;
    Bundle params;
    int navType;
    Activity activity;


    private NavigationBuilder(Activity activity) {
        this.activity = activity;
    }

    public static NavigationBuilder create(Activity activity) {
        return new NavigationBuilder(activity);
    }

    // 0 plans by car, 2 on foot, anything else by bike
    private RoutePlanner createPlanner(int navType) {

        if (navType == 0) {
            return new CarRoutePlanner();
        } else if (navType == 2) {
            return new WalkRoutePlanner();
        } else {
            return new BikeRoutePlanner();
        }

    }

    /**
     * A point fails the check when it is null or when either coordinate is zero or negative. For
     * example, latitude 39.9 with longitude -74.0 is rejected just as a null point is.
     */
    private boolean isInvalid(PoiInfo2 point) {
        if (point == null) {
            return true;
        }
        return point.getLatitude() <= 0 || point.getLongitude() <= 0;
    }

    public NavigationBuilder setStart(PoiInfo2 start) {
        this.start = start;
        return this;
    }

    public NavigationBuilder setEnd(PoiInfo2 end) {
        this.end = end;
        return this;
    }

    public NavigationBuilder setNavType(int navType) {
        this.navType = navType;
        return this;
    }

    public void plan() {
        if (isInvalid(start)) {

            return;
        }
        if (isInvalid(end)) {
            return;
        }
        // The planner gets the same activity that later launches navigation, and the bike and walk
        // planners need it to initialise their engines.
        final RoutePlanner planner = createPlanner(navType);
        planner.setActivity(activity);
        planner.setStart(start)
                .setEnd(end)
                .setParams(params)
                .plan(new RoutePlanListener() {
                    @Override
                    public void onSuccess(Bundle params) {
                        // The bundle comes from the planner. It is a fresh copy of params plus a
                        // navigation_type entry, for example 0 when the car planner succeeds.
                        BDNavigationActivity.start(activity, params);
                    }

                    @Override
                    public void onFail(int code, String errorMsg) {

                    }
                });


    }


}
