/*
 * Opens KnightDelopyActivity against a local BackendServer in which one courier, at fixed
 * coordinates, holds a delivering order. BaiduMap offers no getters for its state, so the test
 * reads its private "overlays" list and "markerClickListener" field through reflection. One test
 * sets every order to delivering and only waits for a courier marker. The other also fires the
 * marker-click listener on that marker, waits for the overlay count to grow, and expects the
 * rl_phone panel to be visible.
 */
package net.belmelor.kfwknight.ui.KnightDelopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

import net.belmelor.baselib.http.HostUrls;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.kfwknight.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;
import stubs.server.State;

/** Captain's dispatch map: the site's couriers are marked, and tapping one draws that courier's orders on the way. */
@RunWith(RobolectricTestRunner.class)
public class KnightDelopyActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        // The host is HostUrls.TEST_HTTP_URL joined to this server's port.
        RequestFactory.setHost(HostUrls.TEST_HTTP_URL + ":" + backend.port());
        State.Courier courier = backend.state.courier("13800000000");
        RequestFactory.setCookie("sessionid=" + backend.state.openSession(courier));
        // Fixed coordinates give the courier a position to be marked at on the map.
        courier.lat = 39.9160;
        courier.lng = 116.4120;
        State.Order order = backend.state.orders.get(0);
        order.ownerUserId = courier.userId;
        order.status = State.DELIVERING;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Unlike LaunchFlowTest.await, this wait has a 15 s wall-clock deadline. idle runs only
     * messages already due and never advances the looper clock.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private static List<Overlay> overlays(BaiduMap map) throws Exception {
        Field f = BaiduMap.class.getDeclaredField("overlays");
        f.setAccessible(true);
        // Copies the list so callers see a snapshot and are not affected if the map adds overlays
        // while they iterate.
        return new ArrayList<>((List<Overlay>) f.get(map));
    }

    private static Marker courierMarker(BaiduMap map) throws Exception {
        for (Overlay o : overlays(map)) {
            // Only the first Marker that carries extra info is taken as a courier; markers without
            // extra info and all other overlays are skipped.
            if (o instanceof Marker && ((Marker) o).getExtraInfo() != null) return (Marker) o;
        }
        return null;
    }

    /** Opens the screen and waits until a courier is marked on its map. */
    private static KnightDelopyActivity openUntilACourierIsMarked() throws Exception {
        KnightDelopyActivity screen = Robolectric.buildActivity(KnightDelopyActivity.class).setup().get();
        BaiduMap map = ((MapView) screen.findViewById(R.id.map_view)).getMap();
        await(() -> {
            try {
                return courierMarker(map) != null;
            } catch (Exception e) {
                // Reflection throws checked exceptions, which BooleanSupplier cannot declare, so
                // they are rethrown unchecked.
                throw new RuntimeException(e);
            }
        });
        return screen;
    }

    @Test
    public void couriersAreMarkedWhenNoOrderIsFree() throws Exception {
        for (State.Order o : backend.state.orders) o.status = State.DELIVERING;
        openUntilACourierIsMarked();
    }

    @Test
    public void tappingACourierDrawsTheOrdersOnTheWay() throws Exception {
        KnightDelopyActivity screen = openUntilACourierIsMarked();
        BaiduMap map = ((MapView) screen.findViewById(R.id.map_view)).getMap();
        // The count before the tap; the wait below passes as soon as any overlay is added.
        int before = overlays(map).size();

        // Reads the registered listener and calls it directly with the courier's marker, just as a
        // tap on the map would.
        Field l = BaiduMap.class.getDeclaredField("markerClickListener");
        l.setAccessible(true);
        ((BaiduMap.OnMarkerClickListener) l.get(map)).onMarkerClick(courierMarker(map));
        await(() -> {
            try {
                return overlays(map).size() > before;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_phone).getVisibility());
    }
}
