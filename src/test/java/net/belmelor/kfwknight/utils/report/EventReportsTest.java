/*
 * Runs a whole order fetch against a local BackendServer and checks the two reports it causes.
 * setUp opens a courier session, stores the user id, and hands that courier the first order in the
 * TO_FETCH state. ReportHost receives the plain HTTP reports through the JVM proxy properties. The
 * test lists the order through the real API call, makes every answer count as slow, and puts the
 * position at the supplier. It then runs FetchOrderTask and waits for both its response and a
 * report.
 */
package net.belmelor.kfwknight.utils.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.server.BackendServer;
import stubs.server.ReportHost;
import stubs.server.State;
import net.belmelor.baselib.http.HostUrls;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.kfwknight.ui.LaunchFlowTest;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.Order;
import net.belmelor.kfwknight.bean.OrderListBeanV2;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.handler.FetchOrderTask;
import net.belmelor.kfwknight.utils.OnlineConfig;
import net.belmelor.kfwknight.utils.PrefsHelper;

/**
 * The reports the app sends where it triggers them: the arrival's timing session to the analytics
 * stand-in, and a slow answer's timing report to the report host (the backend stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class EventReportsTest {

    private BackendServer backend;
    private ReportHost reportHost;
    private State.Order order;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port, which is read back with port() and put into
        // the request host.
        backend = BackendServer.start(0);
        RequestFactory.setHost(HostUrls.TEST_HTTP_URL + ":" + backend.port());
        State.Courier courier = backend.state.courier("13800000000");
        // The cookie carries the session id the server just opened, so the API calls below are
        // made as this courier.
        RequestFactory.setCookie("sessionid=" + backend.state.openSession(courier));
        PrefsHelper.putInt("user_id", courier.userId);
        order = backend.state.orders.get(0);
        // The order is given to the logged-in courier in the TO_FETCH state, because the test
        // expects the fetch to move it to ARRIVED.
        order.ownerUserId = courier.userId;
        order.status = State.TO_FETCH;
        // The report hosts are plain port-80 hosts: the JVM's proxy setting points them at their stand-in.
        reportHost = ReportHost.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(reportHost.port()));
        // Loopback and the API host are left out of the proxy, so API calls still reach
        // BackendServer directly. The scheme is cut off because nonProxyHosts matches host names.
        System.setProperty("http.nonProxyHosts", "localhost|127.*|" + HostUrls.TEST_HTTP_URL.substring("http://".length()));
    }

    @After
    public void tearDown() {
        // The proxy properties are JVM-wide, so they are cleared here or they would redirect HTTP
        // in later tests.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
        reportHost.stop();
        System.clearProperty("baidu.location");
        backend.stop();
    }

    /**
     * Requests page 1 of the order list through CourierApi and waits with LaunchFlowTest.await
     * until the callback stores the result. It returns the first order, so the list must not be
     * empty.
     */
    private Order listed() throws Exception {
        AtomicReference<List<Order>> orders = new AtomicReference<>();
        CourierApi.getOrderList(1, 1, 0, new BaseResponseCallback<DataResponse<OrderListBeanV2>>(
                org.robolectric.RuntimeEnvironment.getApplication()) {
            @Override
            protected void onSuccess(DataResponse<OrderListBeanV2> model, String response) {
                orders.set(model.getData().getData());
            }
        });
        LaunchFlowTest.await(() -> orders.get() != null);
        return orders.get().get(0);
    }

    /**
     * Joins every message logged under the MobclickAgent tag, one per line, so a failing assertion
     * prints them all.
     */
    private static String analytics() {
        StringBuilder b = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) b.append(item.msg).append('\n');
        return b.toString();
    }

    @Test
    public void arrivalTimingGoesToAnalyticsAndASlowAnswerToTheReportHost() throws Exception {
        Order listed = listed();
        // Every answer counts as slow (the saved online setting).
        PrefsHelper.putString(OnlineConfig.SLOW_CONN_TIME_MILLIS_KEY, "-1");
        // Puts the courier's reported position at the order's supplier before the task runs;
        // tearDown clears the property.
        System.setProperty("baidu.location", order.supplierLat + "," + order.supplierLng);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Object[] fetched = new Object[1];
        new FetchOrderTask(activity, listed, response -> fetched[0] = response).handle();
        // Waits on both the task's response and at least one report, so nothing is asserted before
        // both have arrived.
        LaunchFlowTest.await(() -> fetched[0] != null && !reportHost.reports.isEmpty());

        assertEquals(State.ARRIVED, order.status);
        String events = analytics();
        assertTrue(events, events.contains("kfw_custom_event_order2 {k_order_action_fetch="));
        assertTrue(events, events.contains("k_fetch_net_succeed"));
        // The first report must carry the path, the stored user id, and an other field that starts
        // with the cost time.
        Map<String, String> report = reportHost.reports.get(0);
        assertEquals("/app/exp", report.get("path"));
        assertEquals(String.valueOf(PrefsHelper.getInt("user_id")), report.get("userid"));
        assertTrue(report.toString(), report.get("other").startsWith("{costTime:"));
    }
}
