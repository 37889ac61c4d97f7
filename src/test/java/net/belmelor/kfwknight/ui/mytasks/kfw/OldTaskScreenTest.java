package net.belmelor.kfwknight.ui.mytasks.kfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.belmelor.baselib.http.HostUrls;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.ApiPaths;
import net.belmelor.kfwknight.bean.Order;
import net.belmelor.kfwknight.global.AppConfig;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.dispatch.state.OrderStatus;
import net.belmelor.kfwknight.utils.DebouncedClickListener;
import net.belmelor.kfwknight.utils.HashUtils;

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
 * The older one-request task screen (MyTasksFragment, MyTasksPresenterImpl, MyTasksAdapter) in the
 * app's page host: the courier's orders by tab from the stand-in, the tab badge, a row's step, the
 * reload when an order is grabbed or picked up, and the cash QR of an order on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class OldTaskScreenTest {

    private BackendServer backend;
    private Application app;
    private ActivityController<NewPageActivity> page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = BackendServer.start(0);
        RequestFactory.setHost(HostUrls.TEST_HTTP_URL + ":" + backend.port());
        RequestFactory.clearCookie();
        OrderStepsTest steps = new OrderStepsTest();
        steps.app = app;
        steps.backend = backend;
        steps.login("13800000000");
        // the app takes one tap a second across screens: an earlier test's tap must not hold this one back
        ReflectionHelpers.setStaticField(DebouncedClickListener.class, "lastClickTime", 0L);
    }

    @After
    public void tearDown() {
        System.clearProperty("baidu.location");
        if (page != null) page.destroy();
        backend.stop();
    }

    static RecyclerView list(View v, OrderStatus category) {
        if (v instanceof RecyclerView && ((OrderListAdapter) ((RecyclerView) v).getAdapter()).getOrderCategory() == category) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = list(((ViewGroup) v).getChildAt(i), category);
            if (r != null) return r;
        }
        return null;
    }

    /** Opens the screen and lays out a tab's list once that tab holds its orders. */
    private RecyclerView open(int tab, OrderStatus category, int count) throws InterruptedException {
        page = Robolectric.buildActivity(NewPageActivity.class, new Intent(app, NewPageActivity.class)
                .putExtra("fragmentName", MyTasksFragment.class.getName())).setup();
        ViewPager pager = page.get().findViewById(R.id.view_pager);
        OrderStepsTest.await(() -> adapter().getPageItemCount(tab) == count);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = list(pager, category);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 100000);
        return rv;
    }

    private MyTasksAdapter adapter() {
        return (MyTasksAdapter) ((ViewPager) page.get().findViewById(R.id.view_pager)).getAdapter();
    }

    @Test
    public void theCouriersOrdersAreListedByTabAndARowTakesItsStep() throws Exception {
        int me = backend.state.courier("13800000000").userId;
        for (int i = 0; i < 2; i++) {
            backend.state.orders.get(i).ownerUserId = me;
            backend.state.orders.get(i).status = State.TO_FETCH;
        }
        RecyclerView rv = open(0, OrderStatus.FETCH, 2);
        TabLayout tabs = page.get().findViewById(R.id.tab_layout);
        assertEquals("2", ((TextView) ((ViewGroup) tabs.getTabAt(0).getCustomView()).getChildAt(1)).getText().toString());

        Order first = ((OrderListAdapter) rv.getAdapter()).getDataList().get(0);
        State.Order shown = backend.state.order(first.getShip_id(), null);
        OrderStepsTest.at(shown, 30);
        TextView submit = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_submit);
        assertEquals("已上门", submit.getText().toString());
        submit.performClick();
        OrderStepsTest.await(() -> shown.status == State.ARRIVED);
        // the screen reloads after the step
        List<Order> fetch = ((OrderListAdapter) rv.getAdapter()).getDataList();
        OrderStepsTest.await(() -> fetch.size() == 2 && fetch.stream().anyMatch(o -> o.getDelivery_status() == 15));

        // an order grabbed elsewhere in the app: the screen asks again
        backend.state.orders.get(2).ownerUserId = me;
        backend.state.orders.get(2).status = State.TO_FETCH;
        app.sendBroadcast(new Intent("net.belmelor.kfwknight.action.order.rush.success"));
        OrderStepsTest.await(() -> adapter().getPageItemCount(0) == 3);
    }

    @Test
    public void aPickupAnsweredWithoutDataStillReloadsTheScreen() throws Exception {
        State.Order o = backend.state.orders.get(0);
        o.ownerUserId = backend.state.courier("13800000000").userId;
        o.status = State.ARRIVED;
        // the stand-in takes the pickup but answers it without data
        backend.route(ApiPaths.finishPickupPath, call -> {
            o.status = State.DELIVERING;
            return null;
        });
        RecyclerView rv = open(0, OrderStatus.FETCH, 1);
        TextView submit = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_submit);
        assertEquals("取货", submit.getText().toString());
        submit.performClick();
        // the loading is dismissed, which on this screen asks for the orders again
        OrderStepsTest.await(() -> adapter().getPageItemCount(0) == 0 && adapter().getPageItemCount(1) == 1);
    }

    @Test
    public void aPaymentQrThatCannotBeWrittenIsNotShown() throws Exception {
        State.Order o = backend.state.orders.get(2); // 7.00 yuan cash at the drop
        o.ownerUserId = backend.state.courier("13800000000").userId;
        o.status = State.DELIVERING;
        // a broken link stands where the picture of the order's QR (as the stand-in words it) is
        // cached: it can't be created there, and it is no file
        Files.createSymbolicLink(new File(AppConfig.getCacheFilePath(
                HashUtils.hash("wxp://pay/" + o.orderId + "?fen=700") + ".png")).toPath(), new File("gone.png").toPath());
        RecyclerView rv = open(1, OrderStatus.DELIVERY, 1);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_agency).performClick();
        OrderStepsTest.await(() -> "收款码生成失败".equals(ShadowToast.getTextOfLatestToast()));
        ImageView qr = ShadowDialog.getLatestDialog().findViewById(R.id.iv_qrcode);
        assertNull(new DrawableImageViewTarget(qr).getRequest());
    }
}
