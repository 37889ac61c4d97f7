/*
 * Runs the main screen's home tab against a local BackendServer with a logged-in courier. setUp
 * logs the courier in, grants location permission, builds MainActivity and selects the home tab.
 * The tests then read TextViews, waiting through LaunchFlowTest.await for the backend's answers to
 * arrive. Grab mode is checked through courier.status in the server state, which must stay
 * unchanged until a face-check success event has been posted. tearDown stops the app-wide services
 * that grab mode starts, and waits for outstanding calls before the server stops.
 */
package net.belmelor.kfwknight.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.idl.face.platformbd.ui.FaceDetectEvent;


import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.BackendServer;
import stubs.server.State;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.MainActivity;
import net.belmelor.kfwknight.ui.home.face.FaceDetectStartActivity;
import net.belmelor.kfwknight.ui.LaunchFlowTest;
import net.belmelor.kfwknight.order.OrderPuller;
import net.belmelor.kfwknight.services.OnlineTimeReporter;

/**
 * The home tab of the main screen against the backend stand-in: the dashboard, and switching to
 * grab mode behind the daily face check.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    private BackendServer backend;
    private State.Courier courier;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = BackendServer.start(0);
        courier = backend.state.courier("13800000000");
        LaunchFlowTest.logIn(backend, courier);
        // The location permissions are granted before the activity is set up, so the screen starts
        // with location access already in place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LaunchFlowTest.newApp();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The main screen is set up first, and the home tab is chosen by clicking its radio
        // button.
        main.findViewById(R.id.rb_home).performClick();
    }

    @After
    public void tearDown() throws Exception {
        // Grab mode started the app-wide order polling and online-time count: a new app has neither.
        OrderPuller.stop();
        OnlineTimeReporter.getInstance().stopReporting();
        // The main screen's calls end before the stand-in does: a call that failed on the stopped
        // stand-in would be answered in the next test, before its app is set up.
        LaunchFlowTest.awaitAppCalls();
        backend.stop();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsTheFiguresOfTheStandIn() throws Exception {
        // The expected count is derived from the server's own seeded orders. With, for example,
        // three FREE orders, the text reads with 3, so the test follows whatever the state holds.
        int free = 0;
        for (State.Order o : backend.state.orders) {
            if (o.status == State.FREE) free++;
        }
        String hotArea = "附近有 " + free + " 个待抢订单";
        // Each figure comes with its own answer: all three have arrived.
        LaunchFlowTest.await(() -> hotArea.equals(text(R.id.tv_hot_area)) && text(R.id.tv_count_today).length() > 0
                && text(R.id.tv_knight_message).length() > 0);
        // A freshly seeded courier has completed no orders today, which fixes both the count and
        // the encouragement text.
        assertEquals("0", text(R.id.tv_count_today));
        assertEquals("已完成 0 单，继续加油", text(R.id.tv_knight_message));
    }

    @Test
    public void grabModeAsksForTheFaceCheckUntilOnePassedToday() throws Exception {
        // Recorded so that the assert can show the status was left untouched while the face check
        // is pending.
        int before = courier.status;
        main.findViewById(R.id.btn_rush).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // Drains started intents until the face-check activity appears or the queue is empty;
        // other launches from setup may come first.
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (started != null && !FaceDetectStartActivity.class.getName().equals(started.getComponent().getClassName()));
        assertEquals(FaceDetectStartActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(before, courier.status);

        // The check passed: switching again goes straight to the stand-in.
        EventBus.getDefault().post(new FaceDetectEvent("token"));
        main.findViewById(R.id.btn_rush).performClick();
        // Status 2 is set on the server by the switch, and the button text follows once the answer
        // arrives.
        LaunchFlowTest.await(() -> courier.status == 2 && "抢单中".equals(text(R.id.btn_rush)));
        assertNotEquals(FaceDetectStartActivity.class.getName(), nextStarted());
    }

    /**
     * Skips intents without a component and returns the class name of the first explicit launch,
     * or null when none remains.
     */
    private String nextStarted() {
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(main).getNextStartedActivity();
        }
        return next == null ? null : next.getComponent().getClassName();
    }
}
