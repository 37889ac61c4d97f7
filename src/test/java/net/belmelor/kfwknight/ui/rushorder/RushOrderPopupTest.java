package net.belmelor.kfwknight.ui.rushorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import com.lzf.easyfloat.EasyFloat;

import net.belmelor.baselib.http.HostUrls;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.kfwknight.api.ApiPaths;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.renvotor.PopDialogManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;
import stubs.server.State;

/**
 * The incoming-order popup (job 7) as a push shows it through PopDialogManager: it loads the
 * order's detail from the stand-in, a tap on the slider grabs or accepts, the close button refuses
 * an assigned order.
 */
@RunWith(RobolectricTestRunner.class)
public class RushOrderPopupTest {

    private BackendServer backend;
    private State.Courier courier;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        RequestFactory.setHost(HostUrls.TEST_HTTP_URL + ":" + backend.port());
        courier = backend.state.courier("13800000000");
        RequestFactory.setCookie("sessionid=" + backend.state.openSession(courier));
        PrefsHelper.putString("mobile", courier.mobile);
        // The courier's setting: a tap on the slider's label unlocks it.
        PrefsHelper.putBoolean(courier.mobile + ResourceUtils.getString(R.string.rush_order_button_mode), true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        EasyFloat.dismiss();
        backend.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private TextView show(State.Order order, boolean assigned) throws InterruptedException {
        PopDialogManager.getInstance().showPopDialog(new RushOrderParams().withOrderId(order.orderId)
                .withShipId(order.shipId).withAssignOrder(assigned).withRefuseTimeSec(30));
        TextView pickup = activity.findViewById(R.id.tv_pickup_addr);
        await(() -> order.pickupAddr.contentEquals(pickup.getText()));
        assertEquals(order.deliveryAddr, ((TextView) activity.findViewById(R.id.tv_delivery_addr)).getText().toString());
        // The app takes one tap a second (DebouncedClickListener), across screens.
        Thread.sleep(1100);
        return activity.findViewById(R.id.tv_submit);
    }

    @Test
    public void slideGrabsTheFreeOrderAndClosesThePopup() throws Exception {
        State.Order order = backend.state.orders.get(0);
        show(order, false).performClick();

        await(() -> order.ownerUserId == courier.userId);
        assertEquals(State.TO_FETCH, order.status);
        await(() -> !EasyFloat.isShow());
    }

    @Test
    public void grabOfAnOrderAnotherCourierTookShowsTheRefusal() throws Exception {
        State.Order order = backend.state.orders.get(1);
        TextView submit = show(order, false);
        State.Courier other = backend.state.addCourier("13900000000", "pw", "Courier Two");
        order.ownerUserId = other.userId;
        order.status = State.TO_FETCH;

        submit.performClick();
        await(() -> "order already taken".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(other.userId, order.ownerUserId);
        assertFalse(EasyFloat.isShow());
    }

    @Test
    public void assignedOrderIsAcceptedBySlideAndRefusedByClose() throws Exception {
        State.Order accepted = backend.state.orders.get(0);
        State.Order refused = backend.state.orders.get(2);
        for (State.Order o : new State.Order[]{accepted, refused}) {
            o.ownerUserId = courier.userId;
            o.status = State.TO_FETCH;
            o.assignUnconfirmed = 1;
        }

        show(accepted, true).performClick();
        await(() -> accepted.assignUnconfirmed == 0);
        assertEquals(courier.userId, accepted.ownerUserId);
        await(() -> !EasyFloat.isShow());

        show(refused, true);
        activity.findViewById(R.id.tv_close).performClick();
        await(() -> refused.status == State.FREE);
        assertEquals(0, refused.ownerUserId);
    }

    @Test
    public void assignedOrderWhoseDetailWasRefusedIsStillAcceptedBySlide() throws Exception {
        State.Order order = backend.state.orders.get(0);
        order.ownerUserId = courier.userId;
        order.status = State.TO_FETCH;
        order.assignUnconfirmed = 1;
        AtomicBoolean asked = new AtomicBoolean();
        backend.route(ApiPaths.getOrderDetailPath, call -> {
            asked.set(true);
            throw new BackendServer.Refused("2301", "详情暂不可用");
        });
        PopDialogManager.getInstance().showPopDialog(new RushOrderParams().withOrderId(order.orderId)
                .withShipId(order.shipId).withAssignOrder(true).withRefuseTimeSec(30));
        View slider = activity.findViewById(R.id.slide_view);
        await(() -> asked.get() && slider.getWidth() > 0);

        // No detail, so no tap mode: the courier drags the block to the end.
        View block = activity.findViewById(R.id.lock_btn);
        int end = slider.getWidth();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            block.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 0 : end, 0, 0));
        }
        await(() -> order.assignUnconfirmed == 0);
        assertEquals(courier.userId, order.ownerUserId);
    }
}
