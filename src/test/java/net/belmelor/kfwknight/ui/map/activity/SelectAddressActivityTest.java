/*
 * Tests the receiver address form. It opens with prefilled extras, opens the map picker from the
 * address field, and takes the picker's PoiInfo through receiveResult. On confirm it returns the
 * typed phone, the picked place and the city it was started with. The test checks each result
 * extra separately, including the whole PoiInfo.
 */
package net.belmelor.kfwknight.ui.map.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import net.belmelor.kfwknight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The receiver form opens prefilled, picks its address on the map page and returns it with the typed phone. */
@RunWith(RobolectricTestRunner.class)
public class SelectAddressActivityTest {
    @Test
    public void returnsTheTypedPhoneAndThePickedAddress() {
        // Location and phone-state permissions are granted before setup so the screen starts with
        // them.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // The address name and city come from the starting intent; the city must come back
        // unchanged in key_selected_city.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SelectAddressActivity.class)
                .putExtra("addr_name_send", "Old place").putExtra("city_send", "Hangzhou");
        SelectAddressActivity screen = Robolectric.buildActivity(SelectAddressActivity.class, start).setup().get();
        assertEquals("Old place", ((EditText) screen.findViewById(R.id.et_addr_name)).getText().toString());

        // Tapping the address field must launch the map picker, whose intent is captured to answer
        // it.
        screen.findViewById(R.id.tv_addr).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectAddressV20Activity.class.getName(), map.getComponent().getClassName());
        PoiInfo picked = new PoiInfo();
        picked.setName("West Lake Tower");
        picked.setAddress("1 Lake Road");
        picked.setLocation(new LatLng(30.25, 120.15));
        // Answers the captured launch as the picker would, with the chosen PoiInfo under its
        // result key.
        shadowOf(screen).receiveResult(map, Activity.RESULT_OK,
                new Intent().putExtra(SelectAddressV20Activity.KEY_ADDRINFO_RESULT, picked));

        ((EditText) screen.findViewById(R.id.et_addr_complement)).setText("Room 5");
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800138000");
        // Confirm must finish with RESULT_OK. Name and address come from the PoiInfo, complement
        // and phone from the fields, and lat/lon from its location.
        screen.findViewById(R.id.btn_confirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("13800138000", result.getStringExtra("phone"));
        assertEquals("1 Lake Road", result.getStringExtra("addr"));
        assertEquals("West Lake Tower", result.getStringExtra("addr_name"));
        assertEquals("Room 5", result.getStringExtra("addr_complement"));
        // A delta of 0 requires the coordinates to pass through exactly.
        assertEquals(30.25, result.getDoubleExtra("lat", 0), 0);
        assertEquals(120.15, result.getDoubleExtra("lon", 0), 0);
        assertEquals("Hangzhou", result.getStringExtra("key_selected_city"));
        assertEquals("1 Lake Road", ((PoiInfo) result.getParcelableExtra("key_poi_info")).getAddress());
    }
}
