/*
 * Plans one riding leg from a start point to an end point due north and checks the three texts the
 * plan listener receives: total distance, this leg's distance and the time. Only onPlanSuccess
 * records anything, so a failed plan leaves nulls and the asserts fail.
 */
package com.selveno.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.selveno.map.listener.RouteSearchListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Order route map: the rider's leg is planned and shown with its length and estimated riding time. */
@RunWith(RobolectricTestRunner.class)
public class RouteMapControllerTest {
    @Test
    public void ridingLegShowsLengthAndEstimatedTime() {
        // A real activity taken through setup(), since the controller is created from one.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] shown = new String[3];
        RouteMapController controller = RouteMapController.create(activity).setPlanListener(new RouteSearchListener() {
            @Override
            public void onPlanSuccess(String totalDisDesc, String partDisDesc, String durationDesc) {
                shown[0] = totalDisDesc;
                shown[1] = partDisDesc;
                shown[2] = durationDesc;
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onPlanFailed() {
            }
        });
        RoutePlanConfig leg = new RoutePlanConfig().setRouteId(100).setType(1).setPlanType(1)
                .setCalculateTime(true).setCalculateDistance(true)
                .setStartPoint(new MapPointConfig().setPosition(new LatLng(39.90, 116.40)));
        // 0.05 degrees of latitude north: 5560 m, at riding speed (15 km/h) 1334 s
        leg.setEndPoint(new MapPointConfig().setPosition(new LatLng(39.95, 116.40)));

        controller.showPoints(Collections.singletonList(leg));
        // Runs everything posted to the main looper, so a result delivered there reaches the
        // listener before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // With a single leg, total and leg distance are the same 5560 m, shown rounded to one
        // decimal in kilometres: 5.6.
        assertEquals("5.6公里", shown[0]);
        assertEquals("5.6公里", shown[1]);
        // 1334 s is 22.2 minutes, shown as whole minutes: 22.
        assertEquals("22分钟", shown[2]);
    }
}
