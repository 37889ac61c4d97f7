package net.belmelor.kfwknight.ui.team;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.belmelor.baselib.http.HostUrls;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.kfwknight.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.BackendServer;
import stubs.server.State;

/**
 * Team, invite and evaluation screens against the backend stand-in, with the seeded courier's
 * session: what each screen shows once its requests are answered.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamScreensTest {

    BackendServer backend;
    State.Courier courier;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        RequestFactory.setHost(HostUrls.TEST_HTTP_URL + ":" + backend.port());
        courier = backend.state.courier("13800000000");
        RequestFactory.setCookie("sessionid=" + backend.state.openSession(courier));
        PrefsHelper.putInt("user_id", courier.userId);
        PrefsHelper.putString("mobile", courier.mobile);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Idles the main looper until the condition holds (requests answer on other threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    static boolean shows(Activity activity, String text) {
        for (String t : texts(activity.getWindow().getDecorView())) {
            if (t.contains(text)) return true;
        }
        return false;
    }

    static void assertShows(Activity activity, String text) throws InterruptedException {
        await(() -> shows(activity, text));
        assertTrue(text + " not in " + texts(activity.getWindow().getDecorView()), shows(activity, text));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void evaluationsShowTheCouriersHeaderAndSenderComments() throws Exception {
        Activity home = Robolectric.buildActivity(net.belmelor.kfwknight.ui.knighthome.KnightHomeActivity.class,
                new Intent().putExtra("isKnight", true)).setup().get();
        assertShows(home, courier.name);
        assertShows(home, "取件准时");
        assertShows(home, "评价(2条)");
    }

    @Test
    public void inviteRecordsListTheKnightsInvited() throws Exception {
        Activity records = Robolectric.buildActivity(net.belmelor.kfwknight.ui.introduce.InviteRecordActivity.class).setup().get();
        assertShows(records, "张骑士");
        assertShows(records, "2人");
    }

    @Test
    public void grabSettingIsStoredForTheAccountWhereTheGrabButtonReadsIt() throws Exception {
        Activity page = Robolectric.buildActivity(net.belmelor.kfwknight.ui.NewPageActivity.class, new Intent()
                .putExtra("fragmentName", net.belmelor.kfwknight.ui.bind.AdvancedSettingFragment2.class.getName())
                .putExtra("intent_back", "")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.preference.PreferenceFragment settings = (android.preference.PreferenceFragment)
                page.getFragmentManager().findFragmentById(net.belmelor.kfwknight.R.id.fl_container);
        String key = page.getString(net.belmelor.kfwknight.R.string.rush_order_button_mode);
        android.preference.CheckBoxPreference clickToGrab =
                (android.preference.CheckBoxPreference) settings.findPreference(key);
        assertTrue(!clickToGrab.isChecked());

        org.robolectric.util.ReflectionHelpers.callInstanceMethod(clickToGrab, "onClick");

        assertTrue(clickToGrab.isChecked());
        assertTrue(clickToGrab.getTitle().toString().contains("点击抢单"));
        assertTrue(PrefsHelper.containsKey(courier.mobile + key));
    }
}
