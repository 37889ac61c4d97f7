package net.belmelor.kfwknight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.BackendServer;
import stubs.server.State;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.global.PrefKeys;
import net.belmelor.kfwknight.ui.chat.fragment.NewsFragment;
import net.belmelor.kfwknight.ui.home.HomeFragment;
import net.belmelor.kfwknight.ui.mine.MainMyFragment;
import net.belmelor.kfwknight.ui.mytasks.kfw.TaskTabsFragment;
import net.belmelor.kfwknight.ui.rushorder.RushOrderFragment;
import net.belmelor.kfwknight.utils.PrefsHelper;

/**
 * The start: LaunchActivity's consent and routing on a first and a later run, and the main
 * screen's tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Runs the launch screen until it routes on (the ad stand-in has no ad); returns where to. */
    private static Intent launchAndRoute() throws InterruptedException {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            return null;
        }
        return routed(launch.get());
    }

    private static Intent routed(Activity launch) throws InterruptedException {
        for (int i = 0; i < 100 && !launch.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(launch.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The grab, task and mine tabs are one instance each for the app's life; a test is a new app. */
    public static void newApp() {
        for (Class<?> tab : new Class<?>[]{RushOrderFragment.class, TaskTabsFragment.class, MainMyFragment.class}) {
            ReflectionHelpers.setStaticField(tab, "instance", null);
        }
    }

    /** The courier logged in at the stand-in, as a login leaves the app: its id, host and session. */
    public static void logIn(BackendServer backend, State.Courier courier) {
        PrefsHelper.putInt("user_id", courier.userId);
        RequestFactory.setHost("http://apitest.service.example:" + backend.port());
        RequestFactory.setCookie("sessionid=" + backend.state.openSession(courier));
    }

    /** The app's HTTP calls, running and queued. */
    public static okhttp3.Dispatcher appCalls() {
        return ((okhttp3.OkHttpClient) ReflectionHelpers.callInstanceMethod(
                net.belmelor.okvolley.RequestQueue.getInstance(), "client")).dispatcher();
    }

    /** Runs the main looper until none of the app's HTTP calls runs or waits, their answers handled. */
    public static void awaitAppCalls() throws InterruptedException {
        okhttp3.Dispatcher calls = appCalls();
        await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper 10 ms of its clock at a time until done, for up to 1500 turns. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("not reached", done.getAsBoolean());
    }

    /** The view showing exactly the given text. */
    static View withText(View root, int text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, RuntimeEnvironment.getApplication().getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !((TextView) view).getText().toString().equals(RuntimeEnvironment.getApplication().getString(text)));
        return found.get(0);
    }

    /** Clicks the view showing the given text, as a person taps a button. */
    private static void tap(View root, int text) {
        withText(root, text).performClick();
    }

    @Test
    public void firstRunAsksForConsentAndAgreeingGoesToTheMainScreen() throws Exception {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        tap(consent.getWindow().getDecorView(), R.string.privacy_dialog_agree);

        assertTrue(PrefsHelper.getBoolean("is_show_privocy102", false));
        assertEquals(MainActivity.class.getName(), routed(launch.get()).getComponent().getClassName());
    }

    @Test
    public void disagreeingEndsTheAppAndAsksAgainNextRun() throws Exception {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.string.privacy_dialog_disagree);
        assertTrue(launch.get().isFinishing());

        PrefsHelper.putBoolean("is_show_privocy102", false);
        assertNull("a stored disagree is no consent", launchAndRoute());
    }

    @Test
    public void laterRunsGoToTheGuideOnceAfterALogoutThenToTheMainScreen() throws Exception {
        PrefsHelper.putBoolean("is_show_privocy102", true);
        PrefsHelper.putInt("user_id", 7);
        assertEquals(MainActivity.class.getName(), launchAndRoute().getComponent().getClassName());

        // A logout stores the guide key as false: the next launch shows the guide.
        PrefsHelper.removeUserInfo();
        PrefsHelper.putBoolean(PrefKeys.firstSplashKey, false);
        assertEquals(SplashActivity.class.getName(), launchAndRoute().getComponent().getClassName());

        SplashActivity guide = Robolectric.buildActivity(SplashActivity.class).setup().get();
        guide.onEnter();
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), launchAndRoute().getComponent().getClassName());
    }

    @Test
    public void eachTabOfTheMainScreenOpensItsPage() {
        // A logged-in courier: the user id and the session cookie the stand-in gave out.
        State.Courier courier = backend.state.courier("13800000000");
        logIn(backend, courier);
        newApp();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RadioGroup tabs = main.findViewById(R.id.rg_bottom);
        int[] ids = {R.id.rb_rush_order, R.id.rb_task, R.id.rb_home, R.id.rb_news, R.id.rb_my};
        Class<?>[] pages = {RushOrderFragment.class, TaskTabsFragment.class, HomeFragment.class,
                NewsFragment.class, MainMyFragment.class};
        for (int i = 0; i < ids.length; i++) {
            tabs.check(ids[i]);
            shadowOf(Looper.getMainLooper()).idle();
            for (Class<?> page : pages) {
                Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(page.getName());
                assertEquals(page.getSimpleName(), page == pages[i], fragment.isVisible());
            }
        }
        // The canceled-tasks notice opens the news tab.
        controller.newIntent(new Intent("net.belmelor.kfwknight.action.view.tasks.canceled"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(NewsFragment.class.getName()).isVisible());
        assertFalse(main.isFinishing());
    }
}
