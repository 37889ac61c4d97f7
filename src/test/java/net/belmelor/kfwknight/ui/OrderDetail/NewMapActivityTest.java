package net.belmelor.kfwknight.ui.OrderDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.selveno.map.BDNavigationActivity;
import com.selveno.map.model.PoiInfo2;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.location.LocationManager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Order route map: the rider's leg to the pickup, the travel-mode switch, and in-app navigation. */
@RunWith(RobolectricTestRunner.class)
public class NewMapActivityTest {
    @After
    public void tearDown() {
        // no fix of this test's position reaches later tests
        LocationManager2.getInstance().stopIfStarted();
        System.clearProperty("baidu.location");
    }

    @Test
    public void routeToPickupSwitchesModeAndNavigatesByCar() {
        System.setProperty("baidu.location", "39.90,116.40");
        LocationManager2.getInstance().requestLocationNow();
        shadowOf(Looper.getMainLooper()).idle();

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NewMapActivity.start(caller,
                new PoiInfo2().setAddress("朝阳门外大街1号").setLatitude(39.91).setLongitude(116.40),
                new PoiInfo2().setAddress("建国路8号").setLatitude(39.95).setLongitude(116.40),
                1, "4.4公里", "距取货1.1公里");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        NewMapActivity map = Robolectric.buildActivity(NewMapActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView duration = map.findViewById(R.id.tv_duration);
        assertEquals("朝阳门外大街1号", ((TextView) map.findViewById(R.id.tv_address_end)).getText().toString());
        // 1112 m to the pickup: riding (15 km/h) 267 s, driving (30 km/h) 133 s
        assertEquals("预计4分钟到达取货地", duration.getText().toString());
        map.findViewById(R.id.tv_car).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("预计2分钟到达取货地", duration.getText().toString());

        map.findViewById(R.id.btn_start_navigation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent navigation = shadowOf(map).getNextStartedActivity();
        assertEquals(BDNavigationActivity.class.getName(), navigation.getComponent().getClassName());
        assertEquals(0, navigation.getIntExtra("navigation_type", -1));
        assertTrue(Robolectric.buildActivity(BDNavigationActivity.class, navigation).setup().get().getWindow() != null);
    }

    @Test
    public void withoutAKnownPositionATravelModeTapShowsNoRoute() {
        ReflectionHelpers.setField(LocationManager2.getInstance(), "lastLocation", null);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NewMapActivity.start(caller, null,
                new PoiInfo2().setAddress("建国路8号").setLatitude(39.95).setLongitude(116.40),
                3, "4.4公里", "距收货1.1公里");
        NewMapActivity map = Robolectric.buildActivity(NewMapActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        map.findViewById(R.id.tv_car).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) map.findViewById(R.id.tv_duration)).getText().toString());
    }
}
