package net.belmelor.kfwknight.ui.mytasks.kfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import net.belmelor.baselib.http.HostUrls;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.location.LocationManager2;
import net.belmelor.kfwknight.order.OrderPuller;
import net.belmelor.kfwknight.services.OnlineTimeReporter;
import net.belmelor.kfwknight.ui.LaunchFlowTest;
import net.belmelor.kfwknight.ui.MainActivity;
import net.belmelor.kfwknight.ui.OrderDetail.NewOrderDetatlActivity;
import net.belmelor.kfwknight.ui.overtime.AppealActivity;
import net.belmelor.kfwknight.ui.overtime.AppealCompleteActivity;
import net.belmelor.kfwknight.view.CommonDialog;
import net.belmelor.kfwknight.view.InputDialog;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.PagerFragmentAdapter;
import net.belmelor.kfwknight.ui.countdown.OrderCountdownManager;
import net.belmelor.kfwknight.ui.orderinfo.OrderInfoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.BackendServer;
import stubs.server.State;

/**
 * An order's follow-ups from the task tab against the backend stand-in: its missing drop info
 * filled in, its "more" menu, and the reminder shortly before its deadline.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderFollowUpTest {

    private BackendServer backend;
    private Application app;
    private ActivityController<NewPageActivity> page;
    private State.Courier courier;

    @Before
    public void setUp() throws Exception {
        // At Wangfujing department store, a place of the map stand-ins.
        System.setProperty("baidu.location", "39.920422,116.417535");
        app = RuntimeEnvironment.getApplication();
        backend = BackendServer.start(0);
        RequestFactory.setHost(HostUrls.TEST_HTTP_URL + ":" + backend.port());
        RequestFactory.clearCookie();
        OrderStepsTest steps = new OrderStepsTest();
        steps.app = app;
        steps.backend = backend;
        steps.login("13800000000");
        courier = backend.state.courier("13800000000");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager2.getInstance().requestLocationNow();
        shadowOf(Looper.getMainLooper()).idle();
        // the reminders' looper thread of an earlier test's app has ended: a new app starts its own,
        // and sets its handler on it shortly after
        ReflectionHelpers.setStaticField(OrderCountdownManager.class, "instance", null);
        OrderCountdownManager.getInstance();
        Thread.sleep(300);
    }

    @After
    public void tearDown() {
        if (page != null) page.destroy();
        backend.stop();
        System.clearProperty("baidu.location");
    }

    private State.Order own(int status) {
        State.Order o = backend.state.addOrder(3, "Tea Shop", "9 Bridge Street", "Lane 1",
                39.9152, 116.4101, 39.9208, 116.4175, 7.0);
        o.ownerUserId = courier.userId;
        o.status = status;
        return o;
    }

    private OrderListFragment fetchTab() {
        if (page != null) page.destroy();
        page = Robolectric.buildActivity(NewPageActivity.class, new Intent(app, NewPageActivity.class)
                .putExtra("fragmentName", TaskTabsFragment.class.getName())).setup();
        ViewPager pager = page.get().findViewById(R.id.view_pager);
        shadowOf(Looper.getMainLooper()).idle();
        return (OrderListFragment) ((PagerFragmentAdapter<?>) pager.getAdapter()).getItem(0);
    }

    private Intent started(Class<?> screen) {
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        return null;
    }

    /** What the "补全信息" button of the order's row in the fetch tab opens. */
    private Intent infoScreen() throws Exception {
        OrderListFragment fetch = fetchTab();
        OrderStepsTest.await(() -> TaskTabsTest.rows(fetch) == 1);
        TaskTabsTest.row(fetch, 0).findViewById(R.id.tv_completion).performClick();
        Intent open = started(NewPageActivity.class);
        assertEquals(OrderInfoFragment.class.getName(), open.getStringExtra("fragmentName"));
        return open;
    }

    @Test
    public void missingDropInfoIsFilledFromTheRowsButton() throws Exception {
        State.Order o = own(State.TO_FETCH);
        o.infoMissing = true;
        o.orderPic = "http://127.0.0.1:" + backend.port() + "/pics/" + o.orderId + ".png";
        NewPageActivity info = Robolectric.buildActivity(NewPageActivity.class, infoScreen()).setup().get();
        // the address is the place at the courier's position; the order's photo is shown
        TextView place = info.findViewById(R.id.tv_addr_title);
        OrderStepsTest.await(() -> "王府井百货大楼".contentEquals(place.getText()));
        ImageView pic = info.findViewById(R.id.iv_order_pic);
        OrderStepsTest.await(() -> new DrawableImageViewTarget(pic).getRequest() != null);
        ((EditText) info.findViewById(R.id.et_addr_detail)).setText("3F");
        ((EditText) info.findViewById(R.id.et_phone_send)).setText("13700000009");
        info.findViewById(R.id.tv_submit).performClick();
        OrderStepsTest.await(() -> !o.infoMissing);
        assertEquals("王府井百货大楼 3F", o.deliveryAddr);
        assertEquals("13700000009", o.receiverPhone);
        assertEquals(39.920422, o.receiverLat, 1e-6);
        OrderStepsTest.await(info::isFinishing);
    }

    @Test
    public void supplementWithoutAnAddressOrRefusedKeepsTheScreenOpen() throws Exception {
        // far from every place the map stand-ins know: no address is filled in, nothing is sent
        System.setProperty("baidu.location", "39.5,116.9");
        State.Order o = own(State.TO_FETCH);
        o.infoMissing = true;
        Intent open = infoScreen();
        NewPageActivity info = Robolectric.buildActivity(NewPageActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        info.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        // an order handed to another courier meanwhile is refused, and the screen stays
        System.setProperty("baidu.location", "39.920422,116.417535");
        info = Robolectric.buildActivity(NewPageActivity.class, open).setup().get();
        TextView place = info.findViewById(R.id.tv_addr_title);
        OrderStepsTest.await(() -> place.getText().length() > 0);
        o.ownerUserId = backend.state.addCourier("13900000000", "123456", "Courier Two").userId;
        info.findViewById(R.id.tv_submit).performClick();
        OrderStepsTest.await(() -> "order belongs to another courier".equals(
                String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(o.infoMissing);
        assertEquals("Lane 1", o.deliveryAddr);
        assertFalse(info.isFinishing());
    }

    /** A task tab (0 fetch, 2 done) once it lists its one order. */
    private OrderListFragment tab(int index) throws Exception {
        fetchTab();
        ViewPager pager = page.get().findViewById(R.id.view_pager);
        pager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        OrderListFragment shown = (OrderListFragment) ((PagerFragmentAdapter<?>) pager.getAdapter()).getItem(index);
        OrderStepsTest.await(() -> shown.getView() != null && TaskTabsTest.rows(shown) == 1);
        return shown;
    }

    /** The detail screen a tap on the tab's order opens, once it shows the order's step. */
    private NewOrderDetatlActivity openRow(OrderListFragment tab) throws Exception {
        TaskTabsTest.row(tab, 0).performClick();
        NewOrderDetatlActivity detail = Robolectric.buildActivity(NewOrderDetatlActivity.class,
                started(NewOrderDetatlActivity.class)).setup().get();
        OrderStepsTest.await(() -> ((TextView) detail.findViewById(R.id.tv_order_state)).length() > 0);
        return detail;
    }

    /** The detail screen's "more" menu, tapped at least a second after any earlier tap. */
    private ListView menu(NewOrderDetatlActivity detail) throws InterruptedException {
        Thread.sleep(1000);
        detail.findViewById(R.id.iv_more).performClick();
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_more_menu);
    }

    @Test
    public void theMoreMenuReportsAnExceptionCopiesTheTransferHelpAndOpensTheAppeal() throws Exception {
        State.Order o = own(State.TO_FETCH);
        NewOrderDetatlActivity taken = openRow(tab(0));

        // exception report: "送达异常", its sub-item and a note, sent with the courier's position
        menu(taken).performItemClick(null, 0, 0);
        // the dialog asks for a fix as it opens; the courier takes a few seconds to choose
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        RecyclerView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.recy);
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1080, 4000);
        reasons.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_report).performClick();
        InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
        ViewGroup form = (ViewGroup) input.getWindow().getDecorView().findViewById(android.R.id.content);
        ArrayList<View> found = new ArrayList<>();
        form.findViewsWithText(found, "收货人变更地址", View.FIND_VIEWS_WITH_TEXT);
        ((RadioButton) found.get(0)).setChecked(true);
        found.clear();
        form.findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        OrderStepsTest.await(() -> o.reports.size() == 1);
        Map<String, String> report = o.reports.get(0);
        assertEquals("2", report.get("report_type"));
        assertEquals("收货人变更地址", report.get("title"));
        assertEquals(39.920422, Double.parseDouble(report.get("lat")), 1e-6);

        // transfer help: copied as the stand-in words it
        menu(taken).performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        OrderStepsTest.await(() -> clip.hasPrimaryClip());
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains(o.orderId));

        // overtime appeal: a finished order 15 minutes past its deadline, opened from the done tab
        o.status = State.CANCELLED;
        State.Order late = own(State.DONE);
        late.finishedAt = late.createdAt + 75 * 60000L;
        NewOrderDetatlActivity done = openRow(tab(2));
        menu(done).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult appeal = shadowOf(done).getNextStartedActivityForResult();
        assertEquals(AppealActivity.class.getName(), appeal.intent.getComponent().getClassName());
        assertEquals(0x7d0, appeal.requestCode);
        assertEquals(late.shipId, appeal.intent.getIntExtra("ship_id", 0));
        assertEquals("15", appeal.intent.getStringExtra("arriveOverTime"));
    }

    @Test
    public void theMenuHoldsBackATransferWithoutChancesAndHidesForAnOrderInTime() throws Exception {
        courier.switchChances = 0;
        State.Order o = own(State.TO_FETCH);
        menu(openRow(tab(0))).performItemClick(null, 1, 1);
        assertEquals("当前不能转单", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());

        // a finished order in time has no appeal: the detail shows no "more" icon
        o.status = State.CANCELLED;
        State.Order inTime = own(State.DONE);
        inTime.finishedAt = inTime.createdAt + 40 * 60000L;
        NewOrderDetatlActivity detail = openRow(tab(2));
        assertEquals(View.GONE, detail.findViewById(R.id.iv_more).getVisibility());
    }

    @Test
    public void anOrderToFetchIsRemindedFiveMinutesBeforeItsDeadline() throws Exception {
        // The reminders compare the deadline with the wall clock (not the simulated one), looking
        // every 5 s of the simulated clock. An order placed almost 55 minutes ago has its deadline
        // (an hour after the order) 5 minutes and 10 s away as the task list loads.
        State.Order o = own(State.TO_FETCH);
        State.Order tooLate = own(State.TO_FETCH);
        LaunchFlowTest.newApp();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            long seeded = System.currentTimeMillis();
            o.createdAt = seeded - 55 * 60000L + 10000;
            // one already within its last 5 minutes when listed is not counted down
            tooLate.createdAt = seeded - 56 * 60000L;
            main.get().findViewById(R.id.rb_task).performClick();
            NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            OrderListFragment fetch = fetchTabOf(main.get());
            OrderStepsTest.await(() -> fetch.getView() != null && TaskTabsTest.rows(fetch) == 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            Thread.sleep(100);
            assertEquals(0, shadowOf(notices).size());

            long end = System.currentTimeMillis() + 30000;
            while (shadowOf(notices).size() == 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                Thread.sleep(100);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Thread.sleep(100);
            assertEquals(1, shadowOf(notices).size());
            Notification n = shadowOf(notices).getAllNotifications().get(0);
            assertEquals("上门超时提醒", n.extras.getString(Notification.EXTRA_TITLE));
            Intent opens = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(NewOrderDetatlActivity.class.getName(), opens.getComponent().getClassName());
            assertEquals(o.shipId, opens.getIntExtra("ship_id", 0));
        } finally {
            OrderPuller.stop();
            OnlineTimeReporter.getInstance().stopReporting();
            main.destroy();
        }
    }

    private static OrderListFragment fetchTabOf(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        return (OrderListFragment) ((PagerFragmentAdapter<?>) pager.getAdapter()).getItem(0);
    }

    @Test
    public void aVisitPhotoDeletedBeforeTheAppealIsNotSent() throws Exception {
        State.Order late = own(State.DONE);
        // the first commit reads every extra of the appeal under the key ""
        Activity appeal = Robolectric.buildActivity(AppealActivity.class, new Intent().putExtra("", late.shipId)).setup().get();
        // a visit photo from the gallery (the sheet's second item), then its delete button
        appeal.findViewById(R.id.ll_appeal_visit_photo).performClick();
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) sheet.getChildAt(0)).getChildAt(1).performClick();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri picked = Uri.parse("content://media/external/images/7");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        ShadowActivity.IntentForResult pick = shadowOf(appeal).getNextStartedActivityForResult();
        shadowOf(appeal).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        appeal.findViewById(R.id.iv_delete_visit_photo).performClick();

        ((TextView) appeal.findViewById(R.id.id_editor_detail)).setText("路上堵车");
        try {
            ((CheckBox) appeal.findViewById(R.id.cb_ordertime_arrive_reason)).setChecked(true);
        } catch (RuntimeException blankColour) {
            // Color.parseColor("") of the first commit throws after the box is checked.
        }
        ((CheckBox) appeal.findViewById(R.id.cb_ordertime_rule)).setChecked(true);
        appeal.findViewById(R.id.btn_submit).performClick();
        // sent: the screen tells of the appeal
        OrderStepsTest.await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        // the appeal as the stand-in keeps it: its reason, and no visit photo
        Activity sent = Robolectric.buildActivity(AppealCompleteActivity.class, new Intent().putExtra("ship_id", late.shipId)).setup().get();
        OrderStepsTest.await(() -> "路上堵车".contentEquals(((TextView) sent.findViewById(R.id.id_editor_detail)).getText()));
        assertEquals(View.GONE, sent.findViewById(R.id.ll_visit).getVisibility());
    }
}
