/*
 * Plans a cycling route with Baidu's bike navigation helper in two asynchronous steps. plan first
 * initialises the bike engine, and only if that succeeds does planRoute submit the start and end
 * coordinates. The listener receives either a bundle tagged navigation_type 1 or a failure with
 * code -1.
 */
package com.selveno.map.route;

import android.os.Bundle;

import com.baidu.mapapi.bikenavi.BikeNavigateHelper;
import com.baidu.mapapi.bikenavi.adapter.IBEngineInitListener;
import com.baidu.mapapi.bikenavi.adapter.IBRoutePlanListener;
import com.baidu.mapapi.bikenavi.model.BikeRoutePlanError;
import com.baidu.mapapi.bikenavi.params.BikeNaviLaunchParam;
import com.baidu.mapapi.model.LatLng;

public class BikeRoutePlanner extends AbstractRoutePlanner {
    private void planRoute(final RoutePlanListener listener) {
        // start and end are read only here, after engine init, so they must be set before plan.
        // Changes made to them while init is still running take effect.
        LatLng startPoint = new LatLng(start.getLatitude(), start.getLongitude());
        LatLng endPoint = new LatLng(end.getLatitude(), end.getLongitude());

        BikeNaviLaunchParam param = new BikeNaviLaunchParam().stPt(startPoint).endPt(endPoint)
                .vehicle(0);
        BikeNavigateHelper.getInstance().routePlanWithParams(param, new IBRoutePlanListener() {
            @Override
            public void onRoutePlanStart() {

            }

            @Override
            public void onRoutePlanSuccess() {
                // A fresh bundle leaves the caller's params untouched. If params holds key "a",
                // the result holds "a" plus navigation_type 1, and NavigationBuilder forwards it
                // to BDNavigationActivity.
                Bundle bundle = new Bundle();
                if (BikeRoutePlanner.this.params != null) {
                    bundle.putAll(BikeRoutePlanner.this.params);
                }
                bundle.putInt("navigation_type", 1);
                listener.onSuccess(bundle);
            }

            @Override
            public void onRoutePlanFail(BikeRoutePlanError error) {
                // The message is the error enum's constant name, not free text.
                listener.onFail(-1, error.name());
            }
        });
    }

    @Override
    public void plan(final RoutePlanListener listener) {

        // Planning runs only after the bike engine initialises. If init fails, the listener
        // receives a failure.
        BikeNavigateHelper.getInstance().initNaviEngine(activity, new IBEngineInitListener() {
            @Override
            public void engineInitSuccess() {
                planRoute(listener);
            }

            @Override
            public void engineInitFail() {
                listener.onFail(-1, "ENGINE_INIT_FAIL");
            }
        });
    }
}
