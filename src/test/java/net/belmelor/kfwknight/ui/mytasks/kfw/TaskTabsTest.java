package net.belmelor.kfwknight.ui.mytasks.kfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.HashSet;
import java.util.Set;

import net.belmelor.baselib.http.HostUrls;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.MessageDetail;
import net.belmelor.kfwknight.bean.Order;
import net.belmelor.kfwknight.database.OrderDao;
import net.belmelor.kfwknight.order.OrderPuller;
import net.belmelor.kfwknight.services.OnlineTimeReporter;
import net.belmelor.kfwknight.ui.LaunchFlowTest;
import net.belmelor.kfwknight.ui.MainActivity;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.PagerFragmentAdapter;
import net.belmelor.kfwknight.ui.OrderDetail.CostConfirmActivity;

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

/**
 * The task tab (TaskTabsFragment with one OrderListFragment a status) against the backend
 * stand-in: the paged list, search, the row's call and step buttons, cash collection, opening an
 * order, and an order-cancel push.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskTabsTest {

    private BackendServer backend;
    private Application app;
    private ActivityController<NewPageActivity> page;
    private State.Courier courier;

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
        courier = backend.state.courier("13800000000");
        // the countdown manager sets its handler on its own thread; a list arriving before that
        // finds none
        net.belmelor.kfwknight.ui.countdown.OrderCountdownManager.getInstance();
        Thread.sleep(300);
    }

    @After
    public void tearDown() {
        if (page != null) page.destroy();
        backend.stop();
    }

    State.Order own(int status) {
        State.Order o = backend.state.addOrder(3, "Tea Shop", "9 Bridge Street", "Lane " + backend.state.orders.size(),
                39.9152, 116.4101, 39.9208, 116.4175, 7.0);
        o.ownerUserId = courier.userId;
        o.status = status;
        return o;
    }

    OrderListFragment open(int tab) throws Exception {
        page = Robolectric.buildActivity(NewPageActivity.class, new Intent(app, NewPageActivity.class)
                .putExtra("fragmentName", TaskTabsFragment.class.getName())).setup();
        return tab(tab);
    }

    OrderListFragment tab(int index) {
        ViewPager pager = page.get().findViewById(R.id.view_pager);
        pager.setCurrentItem(index);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (OrderListFragment) ((PagerFragmentAdapter<?>) pager.getAdapter()).getItem(index);
    }

    static RecyclerView list(OrderListFragment f) {
        return f.getView().findViewById(R.id.order_recycler);
    }

    static int rows(OrderListFragment f) {
        RecyclerView.Adapter<?> a = list(f).getAdapter();
        return a == null ? -1 : a.getItemCount();
    }

    static View row(OrderListFragment f, int position) {
        RecyclerView rv = list(f);
        rv.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theFetchTabPagesSearchesAndWorksAnOrder() throws Exception {
        for (int i = 0; i < 12; i++) own(State.TO_FETCH);
        OrderListFragment fetch = open(0);
        OrderStepsTest.await(() -> rows(fetch) == 10);

        // load more brings the next page, not page 1 again
        fetch.onLoadMore(fetch.getView().findViewById(R.id.smart_refresh));
        OrderStepsTest.await(() -> rows(fetch) == 12);
        Set<String> ids = new HashSet<>();
        for (Order o : ((OrderListAdapter) list(fetch).getAdapter()).getDataList()) ids.add(o.getOrder_id());
        assertEquals(12, ids.size());

        // search by the receiver's address
        State.Order wanted = backend.state.orders.get(backend.state.orders.size() - 3);
        ((EditText) fetch.getView().findViewById(R.id.et_search)).setText(wanted.deliveryAddr);
        OrderStepsTest.await(() -> rows(fetch) == 1);
        ((EditText) fetch.getView().findViewById(R.id.et_search)).setText("");
        OrderStepsTest.await(() -> rows(fetch) == 12);

        // "已上门" at the sender moves the order on; the list is reloaded
        Order first = ((OrderListAdapter) list(fetch).getAdapter()).getDataList().get(0);
        State.Order shown = backend.state.order(first.getShip_id(), null);
        OrderStepsTest.at(shown, 30);
        TextView submit = row(fetch, 0).findViewById(R.id.tv_submit);
        assertEquals("已上门", submit.getText().toString());
        submit.performClick();
        OrderStepsTest.await(() -> shown.status == State.ARRIVED);
    }

    @Test
    public void aCallFromARowIsRecordedForItsStage() throws Exception {
        State.Order o = own(State.TO_FETCH);
        o.needPic = 1;
        OrderListFragment fetch = open(0);
        OrderStepsTest.await(() -> rows(fetch) == 1);
        row(fetch, 0).findViewById(R.id.tv_call).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ask.findViewById(android.R.id.message)).getText().toString().contains(o.senderPhone));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, new OrderDao().getCallStatus(o.orderId));
    }

    @Test
    public void cashIsCollectedByQrAndOrdersOpenFromTheirTabs() throws Exception {
        State.Order cash = own(State.DELIVERING);
        cash.orderPriceFen = 1250;
        State.Order cost = own(State.COST_TO_CONFIRM);
        OrderListFragment delivery = open(1);
        OrderStepsTest.await(() -> rows(delivery) == 1);
        row(delivery, 0).findViewById(R.id.tv_agency).performClick();
        AlertDialog qr = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("￥12.50", ((TextView) qr.findViewById(R.id.tv_money)).getText().toString());
        // The QR code comes from the stand-in: it is drawn before the screen goes.
        OrderStepsTest.await(() -> ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable() != null);

        OrderListFragment arrear = tab(3);
        OrderStepsTest.await(() -> rows(arrear) == 1);
        row(arrear, 0).findViewById(R.id.tv_agency).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        while (started != null && !CostConfirmActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(cost.shipId, started.getIntExtra("ship_id", 0));
        // The row hands the income in fen; the cost screen shows yuan.
        TextView expense = Robolectric.buildActivity(CostConfirmActivity.class, started).setup().get()
                .findViewById(R.id.tv_order_expense);
        assertEquals(String.format("%.2f元", cost.expense), expense.getText().toString());
    }

    @Test
    public void anOrderCancelPushShowsItsDialogAndReloadsTheTabs() throws Exception {
        State.Order o = own(State.TO_FETCH);
        OrderListFragment fetch = open(0);
        OrderStepsTest.await(() -> rows(fetch) == 1);
        o.status = State.CANCELLED;

        MessageDetail detail = new MessageDetail();
        detail.notify_title = "订单取消";
        detail.notify_content = "订单" + o.orderId + "已被顾客取消";
        EventBus.getDefault().post(new MessageDetailWrapper(detail));
        OrderStepsTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(detail.notify_content,
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        // the tabs reload: the cancelled order is gone and the fetch tab shows its empty state
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        OrderStepsTest.await(() -> fetch.getStatusLayout().getVisibility() == View.VISIBLE);
    }

    @Test
    public void anOrderIsFinishedWithItsCodeAndAWrongCodeIsRefused() throws Exception {
        State.Order o = own(State.DELIVERING);
        o.finishCode = "4321";
        System.setProperty("baidu.location", o.receiverLat + "," + o.receiverLng);
        OrderListFragment delivery = open(1);
        OrderStepsTest.await(() -> rows(delivery) == 1);
        TextView submit = row(delivery, 0).findViewById(R.id.tv_submit);
        assertEquals("完成", submit.getText().toString());

        submit.performClick();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_password)).setText("1111");
        ask.findViewById(R.id.tv_sure).performClick();
        OrderStepsTest.await(() -> "wrong finish code".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                || ShadowDialog.getLatestDialog() != ask);
        assertEquals(State.DELIVERING, o.status);

        submit = row(delivery, 0).findViewById(R.id.tv_submit);
        submit.performClick();
        android.app.Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.et_password)).setText("4321");
        again.findViewById(R.id.tv_sure).performClick();
        OrderStepsTest.await(() -> o.status == State.DONE);
        // the page reloads and no longer lists the finished order
        OrderStepsTest.await(() -> rows(delivery) == 0);
        System.clearProperty("baidu.location");
    }

    @Test
    public void theTaskTabOfALaterMainScreenStillHasFiveTabs() throws Exception {
        LaunchFlowTest.newApp();
        int shown = 0;
        try {
            // the main screen closed and opened again in the same process
            for (int i = 0; i < 2; i++) {
                ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
                main.get().findViewById(R.id.rb_task).performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                shown = ((ViewPager) main.get().findViewById(R.id.view_pager)).getAdapter().getCount();
                main.destroy();
            }
        } finally {
            OrderPuller.stop();
            OnlineTimeReporter.getInstance().stopReporting();
        }
        assertEquals(5, shown);
    }
}
