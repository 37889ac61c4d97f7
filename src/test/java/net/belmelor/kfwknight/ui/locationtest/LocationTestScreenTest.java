/*
 * Checks the location test screen, hosted in NewPageActivity, against a local BackendServer. setUp
 * opens a session for a seeded courier and records a last position for that courier in
 * PushRoutes.positions. The test then polls the address TextView until it names the expected
 * street.
 */
package net.belmelor.kfwknight.ui.locationtest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import net.belmelor.baselib.http.HostUrls;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;
import stubs.server.PushRoutes;
import stubs.server.State;

/** The location test screen shows where the backend last saw the courier, by address. */
@RunWith(RobolectricTestRunner.class)
public class LocationTestScreenTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        RequestFactory.setHost(HostUrls.TEST_HTTP_URL + ":" + backend.port());
        State.Courier courier = backend.state.courier("13800000000");
        RequestFactory.setCookie("sessionid=" + backend.state.openSession(courier));
        // The screen asks about the courier identified by this stored user id, which must match
        // the key used for the position below.
        PrefsHelper.putInt("user_id", courier.userId);
        // The position is stored as a latitude, longitude pair keyed by the courier's user id.
        PushRoutes.positions.put(courier.userId, new double[]{39.920422, 116.417535});
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void lastUploadedPositionIsShownByAddress() throws Exception {
        // NewPageActivity builds the fragment whose class name comes in the fragmentName extra.
        Activity activity = Robolectric.buildActivity(NewPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewPageActivity.class)
                        .putExtra("fragmentName", LocationTestFragment.class.getName())).setup().get();
        TextView address = activity.findViewById(R.id.tv_addr);
        // The deadline is 30 seconds of real time, polled every 20 ms with the looper idled, since
        // the lookup completes off the main thread.
        long end = System.currentTimeMillis() + 30000;
        while (!address.getText().toString().contains("王府井") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The loop waits on a shorter substring, while the assert requires the full street name
        // and reports the shown text on failure.
        assertTrue(address.getText().toString(), address.getText().toString().contains("王府井大街"));
    }
}
