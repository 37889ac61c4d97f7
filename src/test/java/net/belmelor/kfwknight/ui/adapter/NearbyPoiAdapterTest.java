/*
 * Checks that NearbyPoiAdapter orders places by distance from a set centre and shows each distance
 * in whole metres. Two places due north of the centre, at the same longitude, are added in
 * far-then-near order, so the adapter must swap them.
 */
package net.belmelor.kfwknight.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import net.belmelor.kfwknight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Address picker (nearby tab): places are listed nearest to the map centre first, each with its distance in metres. */
@RunWith(RobolectricTestRunner.class)
public class NearbyPoiAdapterTest {
    /**
     * Builds a PoiInfo whose name and address are both the label, so rows can be told apart by
     * name.
     */
    private static PoiInfo place(String name, double lat, double lng) {
        PoiInfo p = new PoiInfo();
        p.name = name;
        p.address = name;
        p.location = new LatLng(lat, lng);
        return p;
    }

    @Test
    public void nearbyPlacesSortByDistanceFromCentreAndShowMetres() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<PoiInfo> places = new ArrayList<>();
        places.add(place("far", 39.92, 116.40));    // 0.02 degrees of latitude north: 2224 m
        places.add(place("near", 39.91, 116.40));   // 0.01 degrees north: 1112 m
        NearbyPoiAdapter adapter = new NearbyPoiAdapter(activity, places);
        // The centre and distance display are both set before notifyDataSetChanged, and the list
        // is read back only after it.
        adapter.setCenter(new LatLng(39.90, 116.40));
        adapter.setShowDistance(true);
        adapter.notifyDataSetChanged();

        assertEquals("near", adapter.getItem(0).name);
        FrameLayout parent = new FrameLayout(activity);
        // No recycled view is passed, so each getView call inflates its own row.
        View row0 = adapter.getView(0, null, parent);
        View row1 = adapter.getView(1, null, parent);
        // The distance is shown as a whole number followed by 米, with no decimals.
        assertEquals("1112米", ((TextView) row0.findViewById(R.id.tv_distance)).getText().toString());
        assertEquals("2224米", ((TextView) row1.findViewById(R.id.tv_distance)).getText().toString());
    }
}
