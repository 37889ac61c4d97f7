package net.belmelor.kfwknight.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.easemob.chat.EMChatManager;

import net.belmelor.baselib.http.HostUrls;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.kfwknight.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;
import stubs.server.State;

/**
 * Chat login: the chat password comes from the backend stand-in once, then from the settings; a
 * login on another device logs the courier out.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatLoginTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        RequestFactory.setHost(HostUrls.TEST_HTTP_URL + ":" + backend.port());
        State.Courier courier = backend.state.courier("13800000000");
        RequestFactory.setCookie("sessionid=" + backend.state.openSession(courier));
        PrefsHelper.putInt("user_id", courier.userId);
    }

    @After
    public void tearDown() {
        EMChatManager.getInstance().logout(false, null);
        backend.stop();
    }

    @Test
    public void loginFetchesAndKeepsTheChatPassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EasemobManager.getInstance().init(app);
        EasemobManager.getInstance().login();
        // Login finishes through main-looper callbacks, so this polls for up to 30 s, idling the
        // looper, until a chat user is set.
        long end = System.currentTimeMillis() + 30000;
        while (EMChatManager.getInstance().getCurrentUser() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(String.valueOf(PrefsHelper.getInt("user_id")), EMChatManager.getInstance().getCurrentUser());
        String spw = PrefsHelper.getString("spw");
        assertFalse(spw.isEmpty());

        // A second login reuses the stored password without asking the backend.
        EMChatManager.getInstance().logout(false, null);
        // With the backend stopped, the login can only succeed using the stored password, and it
        // is asserted at once without any looper pumping.
        backend.stop();
        EasemobManager.getInstance().login();
        assertEquals(String.valueOf(PrefsHelper.getInt("user_id")), EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void loggedInElsewhereLogsTheCourierOutOtherDisconnectsDoNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EasemobManager.getInstance().init(app);
        // Storing a password up front lets login proceed without asking the backend.
        PrefsHelper.putString("spw", "stored");
        EasemobManager.getInstance().login();

        // A disconnect with any other code must leave the chat user logged in.
        EMChatManager.getInstance().disconnect(-1023);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(PrefsHelper.getInt("user_id")), EMChatManager.getInstance().getCurrentUser());

        // -1014: the account logged in on another device.
        EMChatManager.getInstance().disconnect(-1014);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, EMChatManager.getInstance().getCurrentUser());
        // Logging out also resets the stored user_id to 0.
        assertEquals(0, PrefsHelper.getInt("user_id"));
        Intent logout = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("net.belmelor.kfwknight.action.user.logout".equals(intent.getAction())) logout = intent;
        }
        // The logout broadcast must mark itself as forced by setting key_is_hx_mandatory.
        assertTrue(logout.getBooleanExtra("key_is_hx_mandatory", false));
    }
}
