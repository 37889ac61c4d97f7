package net.belmelor.kfwknight.ui.OrderDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.BackendServer;
import stubs.server.State;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.location.LocationManager2;
import net.belmelor.kfwknight.order.OrderPuller;
import net.belmelor.kfwknight.services.OnlineTimeReporter;
import net.belmelor.kfwknight.ui.LaunchFlowTest;
import net.belmelor.kfwknight.ui.MainActivity;
import net.belmelor.kfwknight.ui.rushorder.adapter.OrderListAdapter2;
import net.belmelor.kfwknight.utils.ThreadUtils;

/**
 * The order detail screen against the backend stand-in: a free order opened from its row and
 * grabbed there, a taken order's step and its release with a reason, an assignment confirmed on
 * opening and then cancelled, and an order another courier took.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    private BackendServer backend;
    private State.Courier courier;
    private ActivityController<MainActivity> mainScreen;

    @Before
    public void setUp() throws Exception {
        System.setProperty("baidu.location", "39.9168,116.3802");
        Application app = RuntimeEnvironment.getApplication();
        backend = BackendServer.start(0);
        courier = backend.state.courier("13800000000");
        LaunchFlowTest.logIn(backend, courier);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LaunchFlowTest.newApp();
        LocationManager2.getInstance().requestLocationNow();
        shadowOf(Looper.getMainLooper()).idle();
        resetClicks();
    }

    @After
    public void tearDown() {
        // a main screen left resumed keeps listening for chat messages in later tests
        if (mainScreen != null) mainScreen.pause().stop().destroy();
        OrderPuller.stop();
        OnlineTimeReporter.getInstance().stopReporting();
        backend.stop();
        System.clearProperty("baidu.location");
    }

    /**
     * The shared last-click times may stand ahead of this test's clock after earlier tests, or
     * within ClickUtils' second of an earlier test's tap.
     */
    private static void resetClicks() throws Exception {
        for (String clicks : new String[]{"DebouncedClickListener", "ClickUtils"}) {
            java.lang.reflect.Field last = Class.forName("net.belmelor.kfwknight.utils." + clicks).getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        }
    }

    /** Waits for a dialog holding the view and taps it. */
    private static void tapInDialog(int id) throws InterruptedException {
        LaunchFlowTest.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(id) != null;
        });
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static NewOrderDetatlActivity open(Intent intent) throws InterruptedException {
        NewOrderDetatlActivity detail = Robolectric.buildActivity(NewOrderDetatlActivity.class, intent).setup().get();
        LaunchFlowTest.await(() -> detail.findViewById(R.id.tv_order_state) != null
                && ((TextView) detail.findViewById(R.id.tv_order_state)).length() > 0 || detail.isFinishing());
        return detail;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Intent taken(State.Order o) {
        o.ownerUserId = courier.userId;
        o.status = State.TO_FETCH;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        return ThreadUtils.buildOrderDetailIntent(caller, 0, 0, o.orderId, o.shipId, false);
    }

    @Test
    public void freeOrderOpenedFromItsRowShowsAddressesAndAmountAndIsGrabbedThere() throws Exception {
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        main.findViewById(R.id.rb_rush_order).performClick();
        RecyclerView list = main.findViewById(R.id.lv_order);
        LaunchFlowTest.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        OrderListAdapter2 adapter = (OrderListAdapter2) list.getAdapter();
        State.Order order = backend.state.orders.get(2);
        int at = 0;
        while (!order.orderId.equals(adapter.getItem(at).getOrderId())) at++;
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(at));
        adapter.bindViewHolder(row, at);
        row.itemView.performClick();
        NewOrderDetatlActivity detail = open(shadowOf(main).getNextStartedActivity());

        assertEquals(order.orderId, text(detail, R.id.tv_order_id));
        assertEquals("5.0", text(detail, R.id.tv_service_money));
        RecyclerView addresses = detail.findViewById(R.id.recycle_view);
        assertEquals(2, addresses.getAdapter().getItemCount());
        RecyclerView.ViewHolder drop = addresses.getAdapter().createViewHolder(addresses, addresses.getAdapter().getItemViewType(1));
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) addresses.getAdapter()).bindViewHolder(drop, 1);
        assertEquals(order.deliveryAddr, ((TextView) drop.itemView.findViewById(R.id.tv_add)).getText().toString());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.tv_release_order).getVisibility());

        // Grab: the warning, the insurance notice (none bought today), then the stand-in gives the
        // order to this courier and the screen closes.
        detail.findViewById(R.id.btn_operation).performClick();
        tapInDialog(R.id.tv_dialog_sure);
        LaunchFlowTest.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_insure) != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) notice.findViewById(R.id.tv_dialog_msg)).getText().toString().startsWith("今日首单将扣除3.00元意外险"));
        assertEquals("确定抢单", ((TextView) notice.findViewById(R.id.tv_dialog_sure)).getText().toString());
        tapInDialog(R.id.tv_dialog_sure);
        LaunchFlowTest.await(detail::isFinishing);
        assertEquals(courier.userId, order.ownerUserId);
        assertEquals(State.TO_FETCH, order.status);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void takenOrderShowsItsStepAndIsReleasedWithAReason() throws Exception {
        State.Order order = backend.state.orders.get(0);
        NewOrderDetatlActivity detail = open(taken(order));
        assertEquals("已上门", text(detail, R.id.btn_operation));
        View release = detail.findViewById(R.id.tv_release_order);
        assertEquals(View.VISIBLE, release.getVisibility());

        // The stand-in's reasons, one picked; the courier still has free releases, so confirm and release.
        release.performClick();
        LaunchFlowTest.await(() -> ShadowDialog.getLatestDialog() instanceof net.belmelor.kfwknight.ui.dialog.PrivacyDialog);
        Dialog reasons = ShadowDialog.getLatestDialog();
        TextView reason = findText((ViewGroup) reasons.getWindow().getDecorView(), "Vehicle breakdown");
        reason.performClick();
        tapInDialog(R.id.tv_dialog_cancel);
        LaunchFlowTest.await(detail::isFinishing);
        assertEquals(State.FREE, order.status);
        assertEquals(0, order.ownerUserId);
        assertEquals(1, courier.releases);

        // A picked-up order offers no release.
        State.Order delivering = backend.state.orders.get(1);
        Intent intent = taken(delivering);
        delivering.status = State.DELIVERING;
        NewOrderDetatlActivity late = open(intent);
        assertEquals(View.INVISIBLE, late.findViewById(R.id.tv_release_order).getVisibility());
    }

    @Test
    public void pickedUpUntrackedOrderShowsItsGoodsTime() throws Exception {
        State.Order order = backend.state.orders.get(1);
        Intent intent = taken(order);
        order.status = State.DELIVERING;
        NewOrderDetatlActivity detail = open(intent);
        shadowOf(Looper.getMainLooper()).idle(); // where a trace distance would land

        String timePoint = new java.text.SimpleDateFormat("HH:mm", java.util.Locale.US).format(new java.util.Date(order.createdAt + 20 * 60000L));
        assertEquals(timePoint, text(detail, R.id.tv_takegoods_time));
    }

    @Test
    public void takenOrderOpensWithoutAKnownLocation() throws Exception {
        ReflectionHelpers.setField(LocationManager2.getInstance(), "lastLocation", null);
        NewOrderDetatlActivity detail = open(taken(backend.state.orders.get(0)));
        assertEquals("已上门", text(detail, R.id.btn_operation));
    }

    @Test
    public void takenOrderIsWorkedToTheEndOnItsScreen() throws Exception {
        // Fruit Corner's order: picked up where the courier stands, 7.00 yuan cash at the drop.
        State.Order order = backend.state.orders.get(2);
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup(); // the screen the detail opens over
        NewOrderDetatlActivity detail = open(taken(order));
        // Each step reloads the screen, and each load draws the route on the same map again.
        for (String step : new String[]{"上门", "取货"}) {
            resetClicks();
            detail.findViewById(R.id.btn_operation).performClick();
            LaunchFlowTest.await(() -> step.equals(text(detail, R.id.tv_order_state)));
            if (step.equals("上门")) { // the pickup deadline (20 min after creation) is still ahead
                LaunchFlowTest.await(() -> text(detail, R.id.tv_pickup_time_left_note).startsWith("等待用户发货"));
                assertFalse(text(detail, R.id.tv_pickup_time_left_note).contains("超时"));
            }
        }
        // The button and the note follow the step, still a second later (when the earlier steps'
        // countdowns would have relabelled them).
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("完成", text(detail, R.id.btn_operation));
        for (int i = 0; i < 4; i++, Thread.sleep(400)) { // not the arrival's wait, which ticks on its own
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(text(detail, R.id.tv_pickup_time_left_note), text(detail, R.id.tv_pickup_time_left_note).startsWith("距完成剩余"));
        }
        resetClicks();
        detail.findViewById(R.id.btn_operation).performClick();
        tapInDialog(R.id.tv_dialog_cancel);
        LaunchFlowTest.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_money) != null);
        assertEquals("￥7.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_money)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();

        resetClicks();
        detail.findViewById(R.id.btn_operation).performClick();
        tapInDialog(R.id.tv_dialog_sure);
        LaunchFlowTest.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_password) != null);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_password)).setText(order.finishCode);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        tapInDialog(R.id.tv_dialog_sure); // delivered 1.1 km from the receiver's point
        LaunchFlowTest.await(() -> "完成".equals(text(detail, R.id.tv_order_state)));
        assertEquals(State.DONE, order.status);
    }

    @Test
    public void assignedOrderIsConfirmedOnOpeningAndCanBeCancelled() throws Exception {
        State.Order order = backend.state.orders.get(1);
        Intent intent = taken(order);
        order.assignUnconfirmed = 1;
        NewOrderDetatlActivity detail = open(intent);
        LaunchFlowTest.await(() -> order.assignUnconfirmed == 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_cancel).getVisibility());

        detail.findViewById(R.id.btn_cancel).performClick();
        tapInDialog(R.id.tv_dialog_sure);
        LaunchFlowTest.await(detail::isFinishing);
        assertEquals(State.FREE, order.status);
    }

    @Test
    public void orderAnotherCourierTookIsShownAsGrabbed() throws Exception {
        State.Order order = backend.state.orders.get(2);
        taken(order);
        order.ownerUserId = backend.state.addCourier("13900000000", "123456", "Courier Two").userId;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NewOrderDetatlActivity detail = Robolectric.buildActivity(NewOrderDetatlActivity.class,
                ThreadUtils.createOrderIntent(caller, 0, 0, "0", order.shipId, false)).setup().get();
        tapInDialog(R.id.tv_dialog_sure);
        assertTrue(detail.isFinishing());
    }

    private static TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) return (TextView) child;
            if (child instanceof ViewGroup) {
                TextView found = findText((ViewGroup) child, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
