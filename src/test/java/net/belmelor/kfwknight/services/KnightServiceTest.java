/*
 * Drives the courier's foreground KnightService in Robolectric against a local BackendServer.
 * setUp seeds a logged-in courier in status 2 who owns one finished order, then starts and binds
 * the service by hand. The test opens MainActivity's home tab and confirms KnightService was among
 * the started services. It waits until the notification's day-income text matches that order's
 * amount, then taps the rest, assign and grab buttons. After each tap, both the server's
 * courier.status and the stored "courier_status" preference must reach 3, 6 and 2 in turn.
 * tearDown stops the static workers and then the server, so nothing carries into the next test.
 */
package net.belmelor.kfwknight.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.idl.face.platformbd.ui.FaceDetectEvent;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import stubs.server.BackendServer;
import stubs.server.State;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.location.LocationManager2;
import net.belmelor.kfwknight.order.OrderPuller;
import net.belmelor.kfwknight.ui.LaunchFlowTest;
import net.belmelor.kfwknight.ui.MainActivity;
import net.belmelor.kfwknight.ui.home.HomeFragment;
import net.belmelor.kfwknight.utils.PrefsHelper;

/**
 * The courier's resident service as the home screen starts and binds it: the status notification
 * with today's income, and its assign/grab/rest buttons switching the courier at the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class KnightServiceTest {

    private Application app;
    private BackendServer backend;
    private State.Courier courier;
    private ServiceController<KnightService> service;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server bind any free port; the request host below is built from
        // backend.port(), so the app always calls this instance.
        backend = BackendServer.start(0);
        courier = backend.state.courier("13800000000");
        // The server and the app's preference both start at 2, because awaitStatus only passes
        // when the two agree.
        courier.status = 2;
        PrefsHelper.putInt("user_id", courier.userId);
        PrefsHelper.putInt("courier_status", 2);
        RequestFactory.setHost("http://apitest.service.example:" + backend.port());
        RequestFactory.setCookie("sessionid=" + backend.state.openSession(courier));
        // Location permissions are granted up front so the location code that the service and home
        // screen start is not held at a permission check.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A delivery done today: today's income.
        State.Order done = backend.state.orders.get(0);
        done.ownerUserId = courier.userId;
        done.status = State.DONE;
        // The system's part: the service, started (as the system runs a start before a bind) and
        // reached by a bind.
        service = Robolectric.buildService(KnightService.class).create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, KnightService.class), service.get().onBind(new Intent()));
        // Clears the static tab fragments that earlier tests left, so MainActivity builds new
        // ones.
        LaunchFlowTest.newApp();
    }

    @After
    public void tearDown() {
        // The pollers, reporter and location manager are static and outlive a test, so each is
        // stopped explicitly; the server goes last.
        service.destroy();
        OrderPuller.stop();
        OnlineTimeReporter.getInstance().stopReporting();
        LocationManager2.getInstance().stopIfStarted();
        backend.stop();
    }

    /** The stand-in's status and the app's, once it has the answer (one switch at a time). */
    private void awaitStatus(int status) throws InterruptedException {
        // Checking only the server could pass before the app has stored the reply, so both values
        // are required. The wait is LaunchFlowTest.await: up to 1500 turns of 10 ms.
        LaunchFlowTest.await(() -> courier.status == status && PrefsHelper.getInt("courier_status") == status);
    }

    /** The notification as the status bar draws it. */
    private View shown() {
        // Takes the last notification passed to startForeground and inflates its RemoteViews into
        // a throwaway FrameLayout, so callers can use findViewById and performClick on real views.
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        return n.contentView.apply(app, new FrameLayout(app));
    }

    private void tap(int button) {
        shown().findViewById(button).performClick();
        // Runs whatever the click posted to the main looper before the caller starts waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeScreenStartsTheStatusNotificationWhoseButtonsSwitchTheCourier() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rb_home).performClick();
        Intent started;
        // Skips any other services started before KnightService; the loop ends at null once the
        // queue is used up.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !KnightService.class.getName().equals(started.getComponent().getClassName()));
        assertEquals(KnightService.class.getName(), started.getComponent().getClassName());

        // The dashboard loads as the tab opens, perhaps before the service is connected: as when the
        // tasks change, the home tab reloads it (sent once the last loads are done, 1.5 s after them).
        HomeFragment home = null;
        for (androidx.fragment.app.Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) home = (HomeFragment) f;
        }
        // The expected label is order 0's expense, formatted by ThreadUtils.formatMoney, followed
        // by the 元 suffix, as tv_income_day shows it.
        String income = net.belmelor.kfwknight.utils.ThreadUtils.formatMoney(backend.state.orders.get(0).expense) + "元";
        // Up to 60 rounds. Each advances the main clock 2 s, which is past the 1.5 s delay, then
        // calls refreshData again and sleeps 250 ms so the HTTP reply can arrive.
        for (int i = 0; i < 60 && !income.equals(((TextView) shown().findViewById(R.id.tv_income_day)).getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            home.refreshData();
            Thread.sleep(250);
        }
        assertEquals(income, ((TextView) shown().findViewById(R.id.tv_income_day)).getText().toString());

        // The courier starts at 2, so rest is the first switch that changes anything, to 3.
        tap(R.id.tv_rest);
        awaitStatus(3);

        // Assigning and grabbing want today's face check.
        EventBus.getDefault().post(new FaceDetectEvent("token"));
        tap(R.id.tv_assign);
        awaitStatus(6);
        tap(R.id.tv_grab);
        awaitStatus(2);
    }
}
