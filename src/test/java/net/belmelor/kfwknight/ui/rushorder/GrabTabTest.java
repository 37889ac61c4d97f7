package net.belmelor.kfwknight.ui.rushorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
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
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.ApiPaths;
import net.belmelor.kfwknight.ui.mytasks.kfw.StateHolder;
import net.belmelor.kfwknight.ui.MainActivity;
import net.belmelor.kfwknight.ui.LaunchFlowTest;
import net.belmelor.kfwknight.order.OrderPuller;
import net.belmelor.kfwknight.services.OnlineTimeReporter;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.view.SlideLockView;

/**
 * The grab tab of the main screen against the backend stand-in: the free orders, and
 * a grab from the list that the stand-in gives to this courier.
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
        // the screen closed, so that its location and push listeners don't reach later tests
        controller.pause().stop().destroy();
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
    public void listsTheFreeOrdersAndGrabsOne() throws Exception {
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
    }

    @Test
    public void slidingTheRowsBlockToTheEndGrabsTheOrder() throws Exception {
        LaunchFlowTest.await(() -> rows() > 0);
        State.Order nearest = backend.state.orders.get(2);
        net.belmelor.kfwknight.ui.rushorder.adapter.OrderListAdapter2 adapter =
                (net.belmelor.kfwknight.ui.rushorder.adapter.OrderListAdapter2) list().getAdapter();
        int at = -1;
        for (int i = 0; i < rows(); i++) {
            if (nearest.orderId.equals(adapter.getItem(i).getOrderId())) at = i;
        }
        assertTrue(at >= 0);
        RecyclerView.ViewHolder row = adapter.createViewHolder(list(), adapter.getItemViewType(at));
        adapter.bindViewHolder(row, at);
        row.itemView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.itemView.layout(0, 0, 1080, row.itemView.getMeasuredHeight());

        // A finger on the block at the left, drawn to the right end of the track, then lifted.
        SlideLockView slide = row.itemView.findViewById(R.id.btn_rush_order);
        int y = slide.getHeight() / 2;
        long down = SystemClock.uptimeMillis();
        slide.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 10; x < slide.getWidth(); x += 100) {
            slide.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        slide.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, slide.getWidth() - 10, y, 0));
        LaunchFlowTest.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(R.id.tv_dialog_sure) != null) {
                d.findViewById(R.id.tv_dialog_sure).performClick();
            }
            return nearest.ownerUserId == courier.userId && nearest.status == State.TO_FETCH;
        });
    }

    @Test
    public void anAnswerWithoutAnOrdersListKeepsTheListedOrders() throws Exception {
        LaunchFlowTest.await(() -> rows() == 3);
        backend.route(ApiPaths.freeOrderListPath, call -> Map.of("data", Map.of("mer", List.of())));
        EventBus.getDefault().post(new StateHolder(2));
        // the reload starts 300 ms after the refresh
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LaunchFlowTest.awaitAppCalls();
        assertEquals(3, rows());
    }

    @Test
    public void aRefreshAfterTheTabIsDetachedAndAttachedDropsATakenOrder() throws Exception {
        LaunchFlowTest.await(() -> rows() == 3);
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment grab = fm.findFragmentByTag(RushOrderFragment.class.getName());
        fm.beginTransaction().detach(grab).commitNow();
        fm.beginTransaction().attach(grab).commitNow();
        // the rebuilt view's own reload done
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LaunchFlowTest.awaitAppCalls();
        // a listed order taken elsewhere, then a refresh asked for (as a new-order push does)
        backend.state.orders.get(2).status = State.TO_FETCH;
        EventBus.getDefault().post(new StateHolder(2));
        LaunchFlowTest.await(() -> rows() == 2);
    }
}
