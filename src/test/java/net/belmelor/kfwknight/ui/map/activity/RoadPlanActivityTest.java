/*
 * Tests the route overview screen with two orders passed as JSON through RoadPlanActivity.start.
 * The test captures the intent start launches, builds the screen from it and reads the text of
 * each info window on the map. Due times are computed from the current clock, so the expected
 * minutes hold whenever the test runs.
 */
package net.belmelor.kfwknight.ui.map.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;

import net.belmelor.kfwknight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Route overview of my tasks: each order's leg is drawn with its time left or overdue at the point the courier heads for. */
@RunWith(RobolectricTestRunner.class)
public class RoadPlanActivityTest {
    /**
     * Formats now plus the offset in the pattern and default locale that the order JSON uses for
     * d_time, so due times are relative to the run.
     */
    private static String at(long offsetMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    @Test
    public void legsShowTimeLeftAndOverdue() {
        // The first order is due in 30 min 30 s and the second was due 20 min 30 s ago. The extra
        // half minute keeps the whole-minute figures at 30 and 20 while a few seconds pass before
        // the screen computes them.
        String orders = "["
                + "{\"delivery_status\":3,\"d_time\":\"" + at(30 * 60000 + 30000) + "\",\"l_dist\":[{\"lat\":39.9152,\"lng\":116.4101},{\"lat\":39.9208,\"lng\":116.4175}]},"
                + "{\"delivery_status\":2,\"d_time\":\"" + at(-(20 * 60000 + 30000)) + "\",\"l_dist\":[{\"lat\":39.9168,\"lng\":116.3801},{\"lat\":39.9233,\"lng\":116.3899}]}]";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        RoadPlanActivity.start(caller, orders);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // Building the screen from the captured intent runs it with exactly the orders that start
        // put in.
        RoadPlanActivity screen = Robolectric.buildActivity(RoadPlanActivity.class, intent).setup().get();
        // Drawing done through posted work must run before the info windows are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The MapView is the first child of map_layout, as the screen places it there.
        MapView map = (MapView) ((ViewGroup) screen.findViewById(R.id.map_layout)).getChildAt(0);
        List<String> shown = new ArrayList<>();
        for (InfoWindow w : map.getMap().getAllInfoWindows()) {
            shown.add(((TextView) w.getView().findViewById(R.id.tv_info)).getText().toString());
        }
        // One info window per order, in order: the status 3 order shows time left and the status 2
        // order shows the overdue time.
        assertEquals(2, shown.size());
        assertEquals("剩余30分钟", shown.get(0));
        assertEquals("上门超时20分钟", shown.get(1));
    }
}
