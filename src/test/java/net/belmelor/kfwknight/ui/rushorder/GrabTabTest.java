package net.belmelor.kfwknight.ui.rushorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;
import stubs.server.State;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.MainActivity;
import net.belmelor.kfwknight.ui.LaunchFlowTest;
import net.belmelor.kfwknight.order.OrderPuller;
import net.belmelor.kfwknight.services.OnlineTimeReporter;
import net.belmelor.kfwknight.utils.PrefsHelper;

/**
 * The grab tab of the main screen against the backend stand-in: the free orders, and
 * a grab from the list that the stand-in gives to this courier once.
 */
@RunWith(RobolectricTestRunner.class)
public class GrabTabTest {

    private BackendServer backend;
    private State.Courier courier;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Next to Fruit Corner, the pick-up of the stand-in's third order.
        System.setProperty("baidu.location", "39.9168,116.3802");
        Application app = RuntimeEnvironment.getApplication();
        backend = BackendServer.start(0);
        courier = backend.state.courier("13800000000");
        LaunchFlowTest.logIn(backend, courier);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LaunchFlowTest.newApp();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.rb_rush_order).performClick();
    }

    @After
    public void tearDown() {
        OrderPuller.stop();
        OnlineTimeReporter.getInstance().stopReporting();
        backend.stop();
        System.clearProperty("baidu.location");
    }

    private RecyclerView list() {
        return main.findViewById(R.id.lv_order);
    }

    private int rows() {
        RecyclerView list = list();
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void listsTheFreeOrdersAndGrabsOneForThisCourierOnly() throws Exception {
        int free = 0;
        for (State.Order o : backend.state.orders) {
            if (o.status == State.FREE) free++;
        }
        int expected = free;
        LaunchFlowTest.await(() -> rows() == expected);
        State.Order nearest = backend.state.orders.get(2);
        RecyclerView list = list();
        net.belmelor.kfwknight.ui.rushorder.adapter.OrderListAdapter2 adapter =
                (net.belmelor.kfwknight.ui.rushorder.adapter.OrderListAdapter2) list.getAdapter();
        int at = -1;
        for (int i = 0; i < rows(); i++) {
            if (nearest.orderId.equals(adapter.getItem(i).getOrderId())) at = i;
        }
        assertTrue(at >= 0);
        int index = at;

        // Grab it with a tap on the row's button (the tap-to-grab setting), confirming each dialog.
        PrefsHelper.putBoolean(PrefsHelper.getString("mobile") + main.getString(R.string.rush_order_button_mode), true);
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(index));
        adapter.bindViewHolder(row, index);
        // The one shared last-click time may stand ahead of this test's clock after earlier tests.
        java.lang.reflect.Field last = Class.forName("net.belmelor.kfwknight.utils.DebouncedClickListener").getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        row.itemView.findViewById(R.id.tv_submit).performClick();
        LaunchFlowTest.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(R.id.tv_dialog_sure) != null) {
                d.findViewById(R.id.tv_dialog_sure).performClick();
            }
            return nearest.ownerUserId == courier.userId && nearest.status == State.TO_FETCH;
        });
        LaunchFlowTest.await(() -> rows() == expected - 1);

        // A second courier's grab of the same order is refused; it stays this courier's.
        State.Courier other = backend.state.addCourier("13900000000", "123456", "Courier Two");
        RequestFactory.setCookie("sessionid=" + backend.state.openSession(other));
        boolean[] refused = {false};
        net.belmelor.kfwknight.api.CourierApi.grabOrAcceptOrder(nearest.orderId, nearest.shipId, 0,
                new net.belmelor.kfwknight.api.BaseResponseCallback<net.belmelor.kfwknight.bean.GrabOrderRes>(main) {
                    @Override
                    protected void onSuccess(net.belmelor.kfwknight.bean.GrabOrderRes res, String raw) {
                    }

                    @Override
                    protected void onSuccessButNotOk(net.belmelor.kfwknight.bean.GrabOrderRes model) {
                        refused[0] = true;
                    }
                });
        LaunchFlowTest.await(() -> refused[0]);
        assertEquals(courier.userId, nearest.ownerUserId);
    }
}
