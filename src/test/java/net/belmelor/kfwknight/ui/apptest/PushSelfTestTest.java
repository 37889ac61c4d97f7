/*
 * Runs the self-test screen's push check end to end. Setup logs a courier in against a local
 * backend, sets the courier status to grabbing and registers push through PushManagerHelper.
 * Robolectric only records started services, so runStartedPushServices drains that record and runs
 * each GeTuiIntentService by hand. The test repeats this while idling the main looper, so pushes
 * the backend sends get delivered. It taps the first test item's button and waits up to 30 s for
 * the latest dialog to show the success text.
 */
package net.belmelor.kfwknight.ui.apptest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.belmelor.baselib.http.HostUrls;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.push.getui.GeTuiIntentService;
import net.belmelor.kfwknight.push.manager.PushManagerHelper;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;
import stubs.server.State;

/**
 * The self-test screen's push test: the backend stand-in sends the test push through the push
 * stand-in, and the screen reports it received.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSelfTestTest {

    private Application app;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = BackendServer.start(0);
        RequestFactory.setHost(HostUrls.TEST_HTTP_URL + ":" + backend.port());
        State.Courier courier = backend.state.courier("13800000000");
        RequestFactory.setCookie("sessionid=" + backend.state.openSession(courier));
        PrefsHelper.putInt("user_id", courier.userId);
        // The courier status is set to STATUS_GRABBING before push is registered.
        PrefsHelper.putInt("courier_status", ThreadUtils.STATUS_GRABBING);
        PushManagerHelper.getInstance().registerPushServices(app);
        PushManagerHelper.getInstance().register(app);
        // Runs the services that registration started, so the push client is running before the
        // test begins.
        runStartedPushServices();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void runStartedPushServices() {
        Intent started;
        // Each call removes one recorded intent, so the loop empties the record; intents for other
        // service classes are dropped without running.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (GeTuiIntentService.class.getName().equals(started.getComponent().getClassName())) {
                // Builds the service from its recorded intent and sends one start command with
                // start id 1, as the system would after startService.
                Robolectric.buildService(GeTuiIntentService.class, started).create().startCommand(0, 1);
            }
        }
    }

    /**
     * Searches the view tree depth first for any TextView whose text contains the given text;
     * partial matches count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts, so an earlier dialog that was closed cannot
        // end the wait.
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    @Test
    public void pushTestReceivesTheTestPush() throws Exception {
        NewPageActivity activity = Robolectric.buildActivity(NewPageActivity.class,
                new Intent(app, NewPageActivity.class).putExtra("fragmentName", TestFragment.class.getName()))
                .setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_test_items);
        // The list is measured and laid out at 1080 by 1920 by hand so that it binds its rows;
        // without a layout pass getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The first row's button starts the push test.
        list.getChildAt(0).findViewById(R.id.tv_btn).performClick();

        // 30 s of real time in all. Each round advances the looper 20 ms of fake time, runs any
        // push services started since, and sleeps 20 ms for network threads.
        long end = System.currentTimeMillis() + 30000;
        while (!dialogShows("您已成功收到测试推送") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            runStartedPushServices();
            Thread.sleep(20);
        }
        assertTrue("success dialog", dialogShows("您已成功收到测试推送"));
    }
}
