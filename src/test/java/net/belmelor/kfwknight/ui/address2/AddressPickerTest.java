/*
 * Tests AddressPicker's dialog against a local backend. After show, the first column loads, and
 * choosing a province and then a city adds one column each. The item count of the ViewPager2
 * adapter tells how many columns are open. await polls the main looper between steps because the
 * lists arrive over HTTP on another thread. The listener records the final province, city and
 * district joined by commas.
 */
package net.belmelor.kfwknight.ui.address2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.viewpager2.widget.ViewPager2;

import net.belmelor.baselib.http.HostUrls;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.baselib.widget.PopupDialog;
import net.belmelor.kfwknight.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

/** Pick province, city and county: each column loads from the backend as the one before is chosen. */
@RunWith(RobolectricTestRunner.class)
public class AddressPickerTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        // Points requests at this test's server before the dialog is created.
        RequestFactory.setHost(HostUrls.TEST_HTTP_URL + ":" + backend.port());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is 15 s of real time, and the main looper is idled each round so answers
        // posted to it are handled.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a timeout fails the test.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void provinceCityAndCountyArePickedInTurn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener write its result back to the test.
        final String[] picked = new String[1];
        AddressPicker.AddressPickerDialog picker = new AddressPicker.AddressPickerDialog(activity)
                .setAddressListener(new AddressPicker.AddressPickerListener() {
                    @Override
                    public void onAddressSelected(PopupDialog dialog, String province, String city, String district) {
                        picked[0] = province + "," + city + "," + district;
                    }

                    @Override
                    public void onCancel(PopupDialog dialog) {
                    }
                });
        picker.show();
        ViewPager2 columns = (ViewPager2) picker.findViewById(R.id.vp_address_pager);
        // Showing the dialog starts the first load; one page means the province column is ready.
        await(() -> columns.getAdapter().getItemCount() == 1);

        picker.selectProvince("广东省");
        // Choosing a province opens a second column for its cities, and choosing a city opens a
        // third for its counties.
        await(() -> columns.getAdapter().getItemCount() == 2);
        picker.selectCity("深圳市");
        await(() -> columns.getAdapter().getItemCount() == 3);

        // the second county of 深圳市
        picker.onSelected(2, 1);
        // A selection in the last column (index 2) completes the address, so onAddressSelected
        // fires with all three names.
        assertEquals("广东省,深圳市,南山区", picked[0]);
    }
}
