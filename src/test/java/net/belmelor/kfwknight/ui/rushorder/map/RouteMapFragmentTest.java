/*
 * Hosts RouteMapFragment in a FragmentActivity whose intent carries a start point, an end point
 * and the courier's id. It then polls the fragment's BaiduMap until a Marker stands at the
 * courier's position. setUp points RequestFactory at the local BackendServer with a session cookie
 * and gives the courier fixed coordinates there, so the position the fragment fetches is known in
 * advance.
 */
package net.belmelor.kfwknight.ui.rushorder.map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;

import net.belmelor.baselib.http.HostUrls;
import net.belmelor.baselib.http.RequestFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;
import stubs.server.State;

/** Route map with the courier: the courier's position is fetched and marked beside the order's route. */
@RunWith(RobolectricTestRunner.class)
public class RouteMapFragmentTest {
    private BackendServer backend;
    private State.Courier courier;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        RequestFactory.setHost(HostUrls.TEST_HTTP_URL + ":" + backend.port());
        courier = backend.state.courier("13800000000");
        RequestFactory.setCookie("sessionid=" + backend.state.openSession(courier));
        // Set before the fragment asks for them; these exact values are what marked() looks for.
        courier.lat = 39.9160;
        courier.lng = 116.4120;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @SuppressWarnings("unchecked")
    private static boolean marked(BaiduMap map, double lat, double lng) throws Exception {
        Field f = BaiduMap.class.getDeclaredField("overlays");
        f.setAccessible(true);
        for (Overlay o : new ArrayList<>((List<Overlay>) f.get(map))) {
            if (o instanceof Marker && ((Marker) o).getPosition() != null
                    && ((Marker) o).getPosition().latitude == lat && ((Marker) o).getPosition().longitude == lng) return true;
        }
        return false;
    }

    @Test
    public void courierPositionIsMarked() throws Exception {
        // The casts pick putExtra's Parcelable overload for the LatLng values.
        Intent intent = new Intent()
                .putExtra(RouteMapFragment.START_KEY, (Parcelable) new LatLng(39.9152, 116.4101))
                .putExtra(RouteMapFragment.END_KEY, (Parcelable) new LatLng(39.9208, 116.4175))
                .putExtra(RouteMapFragment.COURIER_ID_KEY, courier.courierId);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        // commitNow attaches the fragment at once, so its MapView can be searched for on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RouteMapFragment()).commitNow();
        BaiduMap map = findMap(host.findViewById(android.R.id.content)).getMap();

        // Up to 15 s of looper idling with 10 ms sleeps, giving the position request time to
        // answer.
        long end = System.currentTimeMillis() + 15000;
        while (!marked(map, 39.9160, 116.4120) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(marked(map, 39.9160, 116.4120));
    }

    /**
     * Depth-first search for the first MapView under v; null if there is none.
     */
    private static MapView findMap(android.view.View v) {
        if (v instanceof MapView) return (MapView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                MapView m = findMap(g.getChildAt(i));
                if (m != null) return m;
            }
        }
        return null;
    }
}
