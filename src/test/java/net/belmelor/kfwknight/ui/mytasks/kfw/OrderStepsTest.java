package net.belmelor.kfwknight.ui.mytasks.kfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import net.belmelor.baselib.http.HostUrls;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.LoginBean;
import net.belmelor.kfwknight.bean.Order;
import net.belmelor.kfwknight.bean.OrderListBeanV2;
import net.belmelor.kfwknight.global.AppGlobals;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.OrderDetail.CostConfirmActivity;
import net.belmelor.kfwknight.ui.dispatch.assign.AssignCourierFragment;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.handler.ConfirmArriveTask;
import net.belmelor.kfwknight.location.LocationManager2;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.handler.FetchOrderTask;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.handler.PickupTask;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.listener.CompleteFetchListener;
import net.belmelor.kfwknight.utils.PrefsHelper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.BackendServer;
import stubs.server.State;

/**
 * An order worked through its steps by the app's step tasks against the backend stand-in: accept
 * the assignment, arrive at the sender (the 150 m rule), pick up, and confirm a tracked order's
 * cost; a step out of order is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderStepsTest {

    BackendServer backend;
    Application app;
    private State.Order order;
    private ActivityController<CostConfirmActivity> host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a location request an earlier test left waiting (its fix dropped with that test) must not
        // send that test's step with this test's fix
        ReflectionHelpers.setField(LocationManager2.getInstance(), "listeners", null);
        backend = BackendServer.start(0);
        RequestFactory.setHost(HostUrls.TEST_HTTP_URL + ":" + backend.port());
        RequestFactory.clearCookie();
        login("13800000000");
        order = backend.state.orders.get(0);
        order.ownerUserId = backend.state.courier("13800000000").userId;
        order.status = State.TO_FETCH;
    }

    @After
    public void tearDown() {
        System.clearProperty("baidu.location");
        if (host != null) host.destroy();
        backend.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    void login(String mobile) throws Exception {
        AtomicReference<LoginBean> user = new AtomicReference<>();
        BaseResponseCallback<DataResponse<LoginBean>> cb = new BaseResponseCallback<DataResponse<LoginBean>>(app) {
            @Override
            protected void onSuccess(DataResponse<LoginBean> model, String response) {
                user.set(model.getData());
            }

            @Override
            protected void onHandleHeaders(java.util.Map<String, String> header) {
                RequestFactory.setCookie(header.get("Set-Cookie"));
            }
        };
        CourierApi.login(mobile, backend.state.courier(mobile).password, cb);
        await(() -> user.get() != null);
        PrefsHelper.putInt("user_id", user.get().getUser_id());
    }

    /** The order as the task list hands it to the steps. */
    Order listed(int tab) throws Exception {
        AtomicReference<List<Order>> orders = new AtomicReference<>();
        CourierApi.getOrderList(tab, 1, 0, new BaseResponseCallback<DataResponse<OrderListBeanV2>>(app) {
            @Override
            protected void onSuccess(DataResponse<OrderListBeanV2> model, String response) {
                orders.set(model.getData().getData());
            }
        });
        await(() -> orders.get() != null);
        for (Order o : orders.get()) {
            if (o.getShip_id() == order.shipId) return o;
        }
        throw new AssertionError("order not in tab " + tab);
    }

    CostConfirmActivity host() {
        Intent intent = new Intent(app, CostConfirmActivity.class)
                .putExtra("order_id", order.orderId).putExtra("ship_id", order.shipId)
                .putExtra("order_expense", 650.0).putExtra("ship_distance", 1.2f);
        host = Robolectric.buildActivity(CostConfirmActivity.class, intent).setup();
        return host.get();
    }

    static void at(State.Order o, double metresNorth) {
        System.setProperty("baidu.location", (o.supplierLat + metresNorth / 111000.0) + "," + o.supplierLng);
    }

    @Test
    public void anAssignedOrderIsAcceptedThenArrivedAtThenPickedUp() throws Exception {
        order.assignUnconfirmed = 1;
        CostConfirmActivity activity = host();
        boolean[] accepted = new boolean[1];
        new ConfirmArriveTask(activity, listed(1), ok -> accepted[0] = ok).handle();
        await(() -> accepted[0]);
        assertEquals(0, order.assignUnconfirmed);

        at(order, 50);
        Object[] fetched = new Object[1];
        new FetchOrderTask(activity, listed(1), response -> fetched[0] = response).handle();
        await(() -> fetched[0] != null);
        assertEquals(State.ARRIVED, order.status);
        assertEquals(15, listed(1).getDelivery_status());

        Object[] picked = new Object[1];
        new PickupTask(activity, listed(1), new CompleteFetchListener() {
            @Override
            public void onFetchComplete(net.belmelor.kfwknight.bean.CompleteFetchBean bean) {
                picked[0] = bean;
            }

            @Override
            public void onOrderEvent(net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderInfo orderInfo) {
            }
        }).handle();
        await(() -> picked[0] != null);
        assertEquals(State.DELIVERING, order.status);
        assertNotNull(listed(2));
    }

    @Test
    public void arrivingFarFromTheSenderIsRefusedUntilTheCourierConfirms() throws Exception {
        // another sender, kilometres from the first, so no earlier fix counts as near it
        order = backend.state.orders.get(2);
        order.ownerUserId = backend.state.courier("13800000000").userId;
        order.status = State.TO_FETCH;
        CostConfirmActivity activity = host();
        at(order, 400);
        Object[] fetched = new Object[1];
        new FetchOrderTask(activity, listed(1), response -> fetched[0] = response).handle();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = ((TextView) warning.findViewById(R.id.tv_dialog_msg)).getText().toString();
        assertTrue(text, text.startsWith("距离取货地4"));
        assertEquals(State.TO_FETCH, order.status);

        // the warning's confirm button resends the step with sure=1
        warning.findViewById(R.id.tv_dialog_sure).performClick();
        await(() -> fetched[0] != null);
        assertEquals(State.ARRIVED, order.status);
    }

    @Test
    public void aStepOutOfOrderIsRefused() throws Exception {
        host();
        AppGlobals.setCurrentActivity(null);
        boolean[] pickedUp = {false};
        new PickupTask(app, listed(1), new net.belmelor.kfwknight.ui.mytasks.kfw.g0.listener.CompleteFetchListener() {
            @Override
            public void onFetchComplete(net.belmelor.kfwknight.bean.CompleteFetchBean bean) {
                pickedUp[0] = true;
            }

            @Override
            public void onOrderEvent(net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderInfo orderInfo) {
                pickedUp[0] = true;
            }
        }).handle();
        // The app tells the courier the server's reason and doesn't take the order on.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(pickedUp[0]);
        assertEquals(State.TO_FETCH, order.status);
    }

    @Test
    public void aTrackedOrdersCostIsConfirmed() throws Exception {
        order.status = State.COST_TO_CONFIRM;
        CostConfirmActivity activity = host();
        activity.findViewById(R.id.btn_confirm).performClick();
        await(activity::isFinishing);
        assertEquals(State.DONE, order.status);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    @Test
    public void anOrderIsReassignedToANearbyCourier() throws Exception {
        State.Courier other = backend.state.courier("13800000001");
        // the courier's last uploaded position, near the sender
        other.lat = order.supplierLat + 0.001;
        other.lng = order.supplierLng;
        Intent intent = new Intent(app, NewPageActivity.class)
                .putExtra("fragmentName", AssignCourierFragment.class.getName())
                .putExtra("order_id", order.orderId).putExtra("ship_id", order.shipId)
                .putExtra("supplier_lat", order.supplierLat).putExtra("supplier_lng", order.supplierLng)
                .putExtra("receiver_lat", order.receiverLat).putExtra("receiver_lng", order.receiverLng);
        ActivityController<NewPageActivity> page = Robolectric.buildActivity(NewPageActivity.class, intent).setup();
        BaiduMap map = ((MapView) page.get().findViewById(R.id.map_view)).getMap();
        List<Overlay> overlays = field(map, "overlays");
        Marker[] courierMarker = new Marker[1];
        await(() -> {
            for (Overlay o : overlays) {
                if (o instanceof Marker && ((Marker) o).getExtraInfo() != null) courierMarker[0] = (Marker) o;
            }
            return courierMarker[0] != null;
        });

        // the courier's marker is tapped, then "assign" and the confirmation
        ((BaiduMap.OnMarkerClickListener) field(map, "markerClickListener")).onMarkerClick(courierMarker[0]);
        page.get().findViewById(R.id.rl_assign).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = ((TextView) confirm.findViewById(R.id.tv_dialog_msg)).getText().toString();
        assertTrue(text, text.contains("Courier Two"));
        confirm.findViewById(R.id.tv_dialog_sure).performClick();
        await(page.get()::isFinishing);
        assertEquals(other.userId, order.ownerUserId);
        assertEquals(1, order.assignUnconfirmed);
        page.destroy();
    }
}
