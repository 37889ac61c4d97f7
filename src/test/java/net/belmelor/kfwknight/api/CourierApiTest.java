package net.belmelor.kfwknight.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.Map;

import stubs.server.BackendServer;
import stubs.server.State;
import net.belmelor.baselib.http.HostUrls;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.kfwknight.global.AppGlobals;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.GetCountData;
import net.belmelor.kfwknight.bean.GrabOrderRes;
import net.belmelor.kfwknight.bean.LoginBean;
import net.belmelor.kfwknight.bean.StatusSwitchBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * CourierApi against the backend stand-in, through BaseResponseCallback's branches. The app finds
 * the stand-in through its host setting (the test host, on the stand-in's port) and the hosts file
 * surefire passes the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class CourierApiTest {

    /** Records which of BaseResponseCallback's outcomes the answer reached. */
    static class Probe<T extends net.belmelor.kfwknight.bean.BaseResponse> extends BaseResponseCallback<T> {
        /**
         * Set by onSuccess; together with notOk and failed it is one of the three outcomes that
         * done() checks for.
         */
        T ok;
        T notOk;
        boolean failed;
        /**
         * Filled by onHandleHeaders. The refusal test calls containsKey on it, so it expects
         * headers to arrive for a refused answer as well as an accepted one.
         */
        Map<String, String> headers;

        Probe(Application app) {
            super(app);
        }

        @Override
        protected void onSuccess(T model, String response) {
            ok = model;
        }

        @Override
        protected void onSuccessButNotOk(T model) {
            notOk = model;
        }

        @Override
        protected void onFailure() {
            failed = true;
        }

        @Override
        protected void onHandleHeaders(Map<String, String> header) {
            headers = header;
        }

        /**
         * Headers alone do not count, so await keeps waiting until one of the three outcome
         * branches has fired.
         */
        boolean done() {
            return ok != null || notOk != null || failed;
        }
    }

    /**
     * Each subclass fixes the response bean the call is parsed into, so tests can read typed data
     * from ok and notOk.
     */
    static class LoginProbe extends Probe<DataResponse<LoginBean>> {
        LoginProbe(Application app) {
            super(app);
        }
    }

    static class CountProbe extends Probe<DataResponse<GetCountData>> {
        CountProbe(Application app) {
            super(app);
        }
    }

    static class GrabProbe extends Probe<GrabOrderRes> {
        GrabProbe(Application app) {
            super(app);
        }
    }

    static class StatusProbe extends Probe<StatusSwitchBean> {
        StatusProbe(Application app) {
            super(app);
        }
    }

    private BackendServer backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server take any free port, and port() then supplies it to the host URL
        // on the next line.
        backend = BackendServer.start(0);
        RequestFactory.setHost(HostUrls.TEST_HTTP_URL + ":" + backend.port());
        // Dropping any cookie left by an earlier test keeps a stale session out, which
        // callWithoutSessionLogsTheUserOut depends on.
        RequestFactory.clearCookie();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The callbacks are posted to the main looper, which Robolectric only runs when idled. The
     * loop therefore idles it every 10 ms for up to 15 s and fails with a message if no outcome
     * arrived.
     */
    private static void await(Probe<?> probe) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!probe.done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer reached the callback", probe.done());
    }

    private void login(String password, LoginProbe probe) throws InterruptedException {
        CourierApi.login("13800000000", password, probe);
        await(probe);
    }

    @Test
    public void loginSucceedsAndItsCookieOpensTheSession() throws Exception {
        LoginProbe login = new LoginProbe(app);
        login(passwordOfSeededCourier(), login);

        assertNotNull(login.ok);
        State.Courier courier = backend.state.courier("13800000000");
        assertEquals(courier.userId, login.ok.getData().getUser_id());
        String cookie = login.headers.get("Set-Cookie");
        assertTrue(cookie, cookie.startsWith("sessionid="));

        // Passing the login cookie back is what authenticates the following count call; the
        // freshly seeded courier is expected to have a count of 0.
        RequestFactory.setCookie(cookie);
        CountProbe count = new CountProbe(app);
        CourierApi.getCountInfo(count);
        await(count);
        assertNotNull(count.ok);
        assertEquals(0, count.ok.getData().getCount());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginProbe login = new LoginProbe(app);
        login("not-the-password", login);

        assertNull(login.ok);
        assertEquals("2001", login.notOk.getRespcd());
        // A refused login must not open a session, so no cookie is sent.
        assertFalse(login.headers.containsKey("Set-Cookie"));
    }

    @Test
    public void callWithoutSessionLogsTheUserOut() throws Exception {
        CountProbe count = new CountProbe(app);
        CourierApi.getCountInfo(count);
        await(count);

        // Without a cookie the answer takes the not-ok branch, and that path also broadcasts the
        // logout action checked below.
        assertEquals("2100", count.notOk.getRespcd());
        boolean broadcast = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            broadcast |= "net.belmelor.kfwknight.action.user.logout".equals(intent.getAction());
        }
        assertTrue("logout broadcast", broadcast);
    }

    @Test
    public void unreachableBackendIsANetworkError() throws Exception {
        // Stopping the server before the call makes the connection fail, so only onFailure may
        // fire and both model fields stay null.
        backend.stop();
        LoginProbe login = new LoginProbe(app);
        login(passwordOfSeededCourier(), login);

        assertTrue(login.failed);
        assertNull(login.ok);
        assertNull(login.notOk);
    }

    @Test
    public void grabMakesTheOrderTheCouriersAndASecondGrabIsRefused() throws Exception {
        LoginProbe login = new LoginProbe(app);
        login(passwordOfSeededCourier(), login);
        RequestFactory.setCookie(login.headers.get("Set-Cookie"));
        // The first seeded order is grabbed with its own ids, and 0 is passed as the third
        // argument.
        State.Order order = backend.state.orders.get(0);

        GrabProbe grab = new GrabProbe(app);
        Object tag = CourierApi.grabOrAcceptOrder(order.orderId, order.shipId, 0, grab);
        assertNotNull(tag);
        await(grab);
        assertEquals("ok", grab.ok.getData().getStatus());
        assertEquals(1, grab.ok.getData().getCount());
        assertEquals(login.ok.getData().getUser_id(), order.ownerUserId);
        assertEquals(State.TO_FETCH, order.status);

        GrabProbe again = new GrabProbe(app);
        // Grabbing the same, already owned order again must come back as a refusal rather than a
        // second success.
        CourierApi.grabOrAcceptOrder(order.orderId, order.shipId, 0, again);
        await(again);
        assertNull(again.ok);
        assertEquals("2201", again.notOk.getRespcd());
    }

    @Test
    public void statusSwitchAnswersTheNewStatusAndARefusalShowsItsMessage() throws Exception {
        LoginProbe login = new LoginProbe(app);
        login(passwordOfSeededCourier(), login);
        RequestFactory.setCookie(login.headers.get("Set-Cookie"));

        StatusProbe on = new StatusProbe(app);
        CourierApi.setStatus(1, on);
        await(on);
        assertEquals(1, on.ok.getData().getCurrent_status());
        assertEquals(1, backend.state.courier("13800000000").status);

        // No screen is open (an earlier test's activity may still be remembered): the refusal's
        // message then falls back from the error dialog to a toast.
        AppGlobals.setCurrentActivity(null);
        StatusProbe refused = new StatusProbe(app);
        CourierApi.setStatus(-1, refused);
        await(refused);
        assertEquals("2108", refused.notOk.getRespcd());
        // Idling again lets the toast that the refusal posts be shown before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("unknown work status", ShadowToast.getTextOfLatestToast());
    }

    private String passwordOfSeededCourier() {
        return backend.state.courier("13800000000").password;
    }
}
