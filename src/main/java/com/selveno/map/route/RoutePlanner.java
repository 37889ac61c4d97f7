/*
 * Planner contract. NavigationBuilder sets the activity, start, end and params, then calls plan,
 * which reports through the listener.
 */
package com.selveno.map.route;

import android.app.Activity;
import android.os.Bundle;

import com.selveno.map.model.PoiInfo2;

public interface RoutePlanner {

    void setActivity(Activity activity);

    RoutePlanner setStart(PoiInfo2 pointInfo);

    RoutePlanner setEnd(PoiInfo2 pointInfo);

    RoutePlanner setParams(Bundle params);

    void plan(RoutePlanListener listener);
}
