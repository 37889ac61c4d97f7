/*
 * Tests the address picker's two routes. The nearby tab lists places round a location set through
 * the "baidu.location" system property, and tapping one returns it as the KEY_ADDRINFO_RESULT
 * extra. In the search screen, typing a keyword fills the result list after the looper clock is
 * advanced.
 */
package net.belmelor.kfwknight.ui.map.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.location.LocationManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Pick an address: the nearby tab lists places round the courier, and a keyword search finds places in the city. */
@RunWith(RobolectricTestRunner.class)
public class SelectAddressV20ActivityTest {
    @Test
    public void nearbyPlaceIsPickedAndReturned() {
        // The property holds a latitude, longitude pair that is set before any location request is
        // made.
        System.setProperty("baidu.location", "39.9155,116.4661");
        // A location is requested and the looper idled before the screen exists, so the nearby
        // list has a position to search around.
        LocationManager2.getInstance().requestLocationNow();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<SelectAddressV20Activity> c = Robolectric.buildActivity(SelectAddressV20Activity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        SelectAddressV20Activity screen = c.get();

        ListView nearby = screen.findViewById(R.id.lv_nearby);
        assertTrue(nearby.getAdapter().getCount() > 0);
        // The first place is captured before the click so the returned one can be compared by
        // name.
        PoiInfo first = (PoiInfo) nearby.getAdapter().getItem(0);
        nearby.performItemClick(nearby, 0, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        PoiInfo picked = shadowOf(screen).getResultIntent().getParcelableExtra(SelectAddressV20Activity.KEY_ADDRINFO_RESULT);
        assertEquals(first.name, picked.name);
    }

    @Test
    public void keywordSearchListsMatchingPlaces() {
        System.setProperty("baidu.location", "39.9155,116.4661");
        AddressSearchActivity screen = Robolectric.buildActivity(AddressSearchActivity.class, new Intent()).setup().get();
        ((EditText) screen.findViewById(R.id.et_search)).setText("国贸");
        // Advances simulated time so that work posted with a delay after typing can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ListView results = screen.findViewById(R.id.lv_search_result);
        // Up to 50 further steps of 100 ms simulated time, stopping as soon as the list has
        // results.
        for (int i = 0; i < 50 && results.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(results.getAdapter().getCount() > 0);
    }
}
