/*
 * Drives LoginActivity under Robolectric against an in-process BackendServer seeded with one
 * courier. setUp points RequestFactory at the server, clears cookies, resets the hidden-login flag
 * and initializes chat, then builds the screen. It ticks the agreement box so only the field
 * checks and the server decide each outcome. Tests fill the phone and password fields through
 * logIn and wait with await, which pumps the main looper between checks.
 */
package net.belmelor.kfwknight.ui.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.lzf.easyfloat.EasyFloat;

import net.belmelor.baselib.http.HostUrls;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.chat.EasemobManager;
import net.belmelor.kfwknight.global.HideLoginPrefs;
import net.belmelor.kfwknight.ui.MainActivity;
import net.belmelor.kfwknight.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;
import stubs.server.State;

/** The login screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    BackendServer backend;
    State.Courier courier;
    /**
     * The login screen built in setUp, with its agreement box already ticked.
     */
    Activity login;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        RequestFactory.setHost(HostUrls.TEST_HTTP_URL + ":" + backend.port());
        RequestFactory.clearCookie();
        courier = backend.state.courier("13800000000");
        // Reset so every test starts on the normal login; the long-press test turns it on.
        HideLoginPrefs.setHideLogin(false);
        // Chat is started with the app's SDKs before any screen shows (KfwApplication.initSdks).
        EasemobManager.getInstance().init(RuntimeEnvironment.getApplication());
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
    }

    @After
    public void tearDown() {
        // The login screen's service icon floats under EasyFloat's default tag, kept in a static map.
        EasyFloat.dismiss();
        backend.stop();
    }

    /**
     * Polls for up to 15 s. Each round idles the main looper so posted callbacks run, then sleeps
     * 10 ms so network threads can progress. A last idle and check give a condition met right at
     * the deadline one more chance before failing with "condition not reached".
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private void logIn(String mobile, String password) {
        ((TextView) login.findViewById(R.id.et_tel)).setText(mobile);
        ((TextView) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void rightPasswordStoresTheSessionAndOpensTheMainScreen() throws Exception {
        logIn(courier.mobile, courier.password);
        // The screen only finishes after a successful response, so waiting for isFinishing waits
        // for the whole login round trip.
        await(login::isFinishing);
        assertEquals(courier.userId, PrefsHelper.getInt("user_id"));
        assertEquals(courier.courierId, PrefsHelper.getInt("courier_id"));
        assertEquals(courier.mobile, PrefsHelper.getString("mobile"));
        // The cookie RequestFactory keeps after login must be the server's sessionid.
        assertTrue(RequestFactory.getCookie().startsWith("sessionid="));
        // The first activity the screen started must be MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsAreCaught() throws Exception {
        logIn(courier.mobile, "wrong-one");
        // The server's message is expected in the toast exactly as it was sent.
        await(() -> "wrong mobile or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // user_id must still read 0, meaning the failed login stored no user.
        assertEquals(0, PrefsHelper.getInt("user_id"));

        // The empty-field checks happen before any request, so their toasts are asserted at once
        // without await.
        logIn("", "123456");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        logIn(courier.mobile, "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void holdingFindPasswordSixSecondsSwitchesToHiddenLogin() throws Exception {
        TextView findPassword = login.findViewById(R.id.tv_findpsd);
        // The view stays pressed while the looper is advanced 7 s, longer than the six-second
        // hold, after which the hidden-login flag must be set.
        findPassword.setPressed(true);
        findPassword.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(HideLoginPrefs.isHideLogin());

        // A normal login must still succeed once hidden login is on.
        logIn(courier.mobile, courier.password);
        await(login::isFinishing);
        assertEquals(courier.userId, PrefsHelper.getInt("user_id"));
    }
}
