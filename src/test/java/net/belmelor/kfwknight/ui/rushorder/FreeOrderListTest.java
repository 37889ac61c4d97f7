/*
 * Drives MainActivity's grab tab against a local BackendServer and reads the free-order list back
 * as order ids through OrderListAdapter2. setUp does several things before the activity is built:
 * it fixes the courier's location through a system property, adds a booked order, logs in, takes a
 * location fix and stores the appointment toggle for this courier. That way the very first load
 * sees all of it. The one test then sorts through the distance popup, searches, turns the toggle
 * off and tries a grab that the backend refuses. tearDown stops the pullers and the server and
 * clears the property.
 */
package net.belmelor.kfwknight.ui.rushorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.BackendServer;
import stubs.server.State;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.order.OrderPuller;
import net.belmelor.kfwknight.services.OnlineTimeReporter;
import net.belmelor.kfwknight.ui.LaunchFlowTest;
import net.belmelor.kfwknight.ui.MainActivity;
import net.belmelor.kfwknight.ui.rushorder.adapter.OrderListAdapter2;
import net.belmelor.kfwknight.utils.PrefsHelper;

/**
 * The grab tab's free-order list against the backend stand-in: sorted by the pickup's distance
 * from the courier, searched by text, and the appointment toggle that leaves booked orders out.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeOrderListTest {

    private BackendServer backend;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * The order added in setUp with appointment = 1; it must stay out of the list while the toggle
     * is on and appear once it is off.
     */
    private State.Order booked;

    @Before
    public void setUp() throws Exception {
        // Next to Fruit Corner: its order is the nearest pickup, the stand-in lists it last.
        System.setProperty("baidu.location", "39.9168,116.3802");
        Application app = RuntimeEnvironment.getApplication();
        backend = BackendServer.start(0);
        // Added before login and before the activity exists, so the first list request already
        // includes it.
        booked = backend.state.addOrder(3, "Tea Shop", "9 Bell Street", "4 Pine Road", 39.9300, 116.4000, 39.9350, 116.4050, 7.0);
        booked.appointment = 1;
        State.Courier courier = backend.state.courier("13800000000");
        LaunchFlowTest.logIn(backend, courier);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LaunchFlowTest.newApp();
        // Asks for a fix at once and drains the main looper, so the position from baidu.location
        // is known before MainActivity loads and sorts the list.
        net.belmelor.kfwknight.location.LocationManager2.getInstance().requestLocationNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The appointment toggle was left on: booked orders stay out of the list.
        PrefsHelper.putString("mobile", courier.mobile);
        // The key is the courier's mobile followed by the toggle's string resource, so the setting
        // belongs to this account only.
        PrefsHelper.putBoolean(courier.mobile + app.getString(R.string.rush_order_list_appointment), true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.rb_rush_order).performClick();
    }

    @After
    public void tearDown() {
        // Both are reached statically, so they are stopped here rather than left running into the
        // next test; the server they call goes after them.
        OrderPuller.stop();
        OnlineTimeReporter.getInstance().stopReporting();
        backend.stop();
        // A system property outlives the test, so it is cleared for the tests that follow.
        System.clearProperty("baidu.location");
    }

    /**
     * Order ids in adapter order; the list is empty while the RecyclerView or its adapter is not
     * there yet, so await conditions can poll from the first moment.
     */
    private List<String> shown() {
        RecyclerView list = main.findViewById(R.id.lv_order);
        List<String> ids = new ArrayList<>();
        if (list == null || list.getAdapter() == null) return ids;
        OrderListAdapter2 adapter = (OrderListAdapter2) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) ids.add(adapter.getItem(i).getOrderId());
        return ids;
    }

    /**
     * Opens the sort popup from sort_distance and clicks the choice at the given index; the test
     * uses 0 for nearest first and 1 for farthest first. The looper is idled after opening so the
     * popup exists, and after the choice so the re-sort is applied before shown() reads.
     */
    private void pickSort(int item) {
        main.findViewById(R.id.sort_distance).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's content view is the RecyclerView of choices itself.
        RecyclerView items = (RecyclerView) popup.getContentView();
        // the choice as the popup lays it out (each row as high as its content)
        items.getChildAt(item).findViewById(R.id.tv_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sortsByDistanceSearchesAndTogglesBookedOrders() throws Exception {
        List<State.Order> orders = backend.state.orders;
        String noodles1 = orders.get(0).orderId, noodles2 = orders.get(1).orderId, fruit = orders.get(2).orderId;
        // Three rows, not four: booked is filtered out by the stored toggle.
        LaunchFlowTest.await(() -> shown().size() == 3);
        // Before any sort the rows follow the backend's order, with the nearest pickup last.
        assertEquals(List.of(noodles1, noodles2, fruit), shown());

        // Nearest pickup first, then farthest first (the two Noodle House orders share a pickup).
        pickSort(0);
        assertEquals(fruit, shown().get(0));
        pickSort(1);
        // Farthest first puts the Fruit Corner order, the nearest one, at the end of the three
        // rows.
        assertEquals(fruit, shown().get(2));
        // Re-sorting does not bring the booked order back.
        assertFalse(shown().contains(booked.orderId));

        // The search box keeps the orders whose text holds the words.
        EditText search = main.findViewById(R.id.et_search);
        search.setText("Fruit");
        LaunchFlowTest.await(() -> shown().size() == 1);
        assertEquals(fruit, shown().get(0));
        search.setText("");
        LaunchFlowTest.await(() -> shown().size() == 3);

        // With the toggle off the booked order is listed on the next load.
        main.findViewById(R.id.switch_tts).performClick();
        LaunchFlowTest.await(() -> shown().contains(booked.orderId));
        assertEquals(4, shown().size());

        // A grab of a row another courier took meanwhile: refused, the row goes, the main screen stays.
        State.Order taken = orders.get(0);
        // Gives the first order to a second courier in TO_FETCH, so the backend refuses this
        // courier's grab of it.
        taken.ownerUserId = backend.state.addCourier("13900000000", "123456", "Courier Two").userId;
        taken.status = State.TO_FETCH;
        // Per-account flags keyed by the stored mobile, as in setUp; with tap-to-grab and the two
        // others set, the test answers no dialog after the tap.
        PrefsHelper.putBoolean(PrefsHelper.getString("mobile") + main.getString(R.string.rush_order_button_mode), true);
        PrefsHelper.putBoolean(PrefsHelper.getString("mobile") + main.getString(R.string.not_show_rush_order_dialog), true);
        PrefsHelper.putBoolean(PrefsHelper.getString("mobile") + "auto_buy_insurance", true);
        RecyclerView list = main.findViewById(R.id.lv_order);
        OrderListAdapter2 adapter = (OrderListAdapter2) list.getAdapter();
        int at = shown().indexOf(taken.orderId);
        // A holder is created and bound by hand at the taken order's position, so its button is
        // reached without the list having to lay out child views.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(at));
        adapter.bindViewHolder(row, at);
        java.lang.reflect.Field last = Class.forName("net.belmelor.kfwknight.utils.DebouncedClickListener").getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // lastClickTime is static, hence the null target; zeroing it keeps the debounce from
        // dropping this click.
        last.setLong(null, 0L);
        row.itemView.findViewById(R.id.tv_submit).performClick();
        // The refusal removes the row, and the activity is not finished by it.
        LaunchFlowTest.await(() -> !shown().contains(taken.orderId));
        assertFalse(main.isFinishing());
    }
}
