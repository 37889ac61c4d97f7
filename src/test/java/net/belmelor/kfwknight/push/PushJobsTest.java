package net.belmelor.kfwknight.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.gallatec.multi.MultiData;
import com.lzf.easyfloat.EasyFloat;
import com.selveno.storage.user.KnightState;

import net.belmelor.baselib.http.HostUrls;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.location.LocationManager2;
import net.belmelor.kfwknight.order.OrderPuller;
import net.belmelor.kfwknight.services.OnlineTimeReporter;
import net.belmelor.kfwknight.push.getui.GeTuiIntentService;
import net.belmelor.kfwknight.push.manager.PushManagerHelper;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.utils.speech.SpeechSynthesizerListenerAdapter;
import net.belmelor.kfwknight.utils.tts.BaiduTtsManager;
import net.renvotor.MessagePool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;
import stubs.server.PushRoutes;
import stubs.server.State;

/**
 * Pushes handed to the push stand-in, through the app's intent service, dispatcher and message
 * pool, to the order lookup at the backend stand-in, the notification, speech and the popup.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private Application app;
    private BackendServer backend;
    private final List<String> spoken = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = BackendServer.start(0);
        RequestFactory.setHost(HostUrls.TEST_HTTP_URL + ":" + backend.port());
        State.Courier courier = backend.state.courier("13800000000");
        RequestFactory.setCookie("sessionid=" + backend.state.openSession(courier));
        PrefsHelper.putInt("user_id", courier.userId);
        PrefsHelper.putString("mobile", courier.mobile);
        PrefsHelper.putInt("courier_status", ThreadUtils.STATUS_GRABBING);
        PrefsHelper.putBoolean(courier.mobile + app.getString(R.string.rush_order_list_voice), true);
        // Speech may still hold an earlier test's utterance.
        BaiduTtsManager.getInstance().stop();
        BaiduTtsManager.getInstance().addListener("probe", new SpeechSynthesizerListenerAdapter() {
            @Override
            public void onSpeechStart(String utteranceId) {
                spoken.add(utteranceId);
            }
        });
        // A new app has a new message pool (the test's end quits the loopers it started) and online-time
        // reporter, and a new device no online time today.
        ReflectionHelpers.setStaticField(MessagePool.class, "instance", null);
        ReflectionHelpers.setStaticField(OnlineTimeReporter.class, "instance", null);
        MultiData.DATA.get(KnightState.class).setNowDayOnlineTime(new java.util.HashMap<>());
        PushManagerHelper.getInstance().registerPushServices(app);
        runStartedPushServices();
    }

    @After
    public void tearDown() {
        BaiduTtsManager.getInstance().removeListener("probe");
        MessagePool.getInstance().clear();
        EasyFloat.dismiss();
        OrderPuller.stop();
        OnlineTimeReporter.getInstance().stopReporting();
        LocationManager2.getInstance().stopIfStarted();
        backend.stop();
    }

    private void runStartedPushServices() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (GeTuiIntentService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(GeTuiIntentService.class, started).create().startCommand(0, 1);
            }
        }
    }

    private void push(String code, int msgId, long timeSec, String detail) {
        String json = "{\"template\":1,\"msg_id\":" + msgId + ",\"code\":\"" + code + "\",\"time\":" + timeSec
                + ",\"play_type\":\"online\",\"detail\":{" + detail + "}}";
        PushManager.getInstance().deliverTransmitMessage(app,
                new GTTransmitMessage("task", "m" + msgId, "p", json.getBytes(StandardCharsets.UTF_8)));
        runStartedPushServices();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size();
    }

    @Test
    public void newOrderPushIsNotifiedSpokenAndPopped() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        State.Order order = backend.state.orders.get(0);

        push("MO_001", 61, now(), "\"order_id\":\"" + order.orderId + "\",\"ship_id\":" + order.shipId
                + ",\"type\":1,\"tts\":\"new order\",\"tts_flag\":1");
        await(() -> EasyFloat.isShow() && !spoken.isEmpty());

        assertTrue("grab popup", EasyFloat.isShow());
        assertEquals(1, notifications());
        assertFalse(spoken.isEmpty());
    }

    @Test
    public void queueSkipsUntakenAndExpiredMessagesAndGoesOn() throws Exception {
        State.Order order = backend.state.orders.get(0);
        // Known to the pool but taken by no processor, then an order push an hour old.
        push("DRD_001", 71, now(), "\"order_id\":\"x1\",\"ship_id\":1");
        push("MO_001", 72, now() - 3600, "\"order_id\":\"" + order.orderId + "\",\"ship_id\":" + order.shipId
                + ",\"type\":1,\"tts\":\"old order\",\"tts_flag\":1");
        push("MO_011", 73, now(), "\"order_id\":\"x3\",\"ship_id\":3,\"tts\":\"price up\",\"tts_flag\":1");
        await(() -> !spoken.isEmpty());

        assertEquals(1, spoken.size());
        assertEquals(1, notifications());
        assertFalse(EasyFloat.isShow());
    }

    @Test
    public void pulledNearbyOrderIsAnnouncedLikeAPush() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        OrderPuller.start();
        shadowOf(Looper.getMainLooper()).idleFor(7, TimeUnit.MINUTES);
        await(() -> EasyFloat.isShow() && notifications() == 1);

        assertTrue("grab popup", EasyFloat.isShow());
        assertEquals(1, notifications());
    }

    @Test
    public void locationAndOnlineTimeReachTheBackend() throws Exception {
        System.setProperty("baidu.location", "39.9155,116.4661");
        int user = backend.state.courier("13800000000").userId;
        LocationManager2.getInstance().startIfStopped();
        OnlineTimeReporter.getInstance().startReporting();
        await(() -> PushRoutes.positions.containsKey(user) && PushRoutes.onlineSeconds.containsKey(user));

        assertEquals(39.9155, PushRoutes.positions.get(user)[0], 1e-4);
        assertEquals(116.4661, PushRoutes.positions.get(user)[1], 1e-4);
        assertEquals(10, (int) PushRoutes.onlineSeconds.get(user));
    }
    @Test
    public void assignedOrderPopsAcceptRefuseWithTimer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        State.Courier courier = backend.state.courier("13800000000");
        State.Order first = backend.state.orders.get(0), second = backend.state.orders.get(1);
        for (State.Order o : new State.Order[]{first, second}) {
            o.ownerUserId = courier.userId;
            o.status = State.TO_FETCH;
            o.assignUnconfirmed = 1;
        }
        // Tap instead of slide to accept.
        PrefsHelper.putBoolean(courier.mobile + app.getString(R.string.rush_order_button_mode), true);

        push("ASSIGN_001", 81, now(), "\"order_id\":\"" + first.orderId + "\",\"ship_id\":" + first.shipId
                + ",\"type\":1,\"refuse_time\":30,\"tts\":\"assigned\",\"tts_flag\":1");
        await(EasyFloat::isShow);
        View popup = activity.getWindow().getDecorView();
        TextView timer = popup.findViewById(R.id.tv_close);
        await(() -> "30".equals(timer.getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("28", timer.getText().toString());

        popup.findViewById(R.id.tv_submit).performClick();
        await(() -> first.assignUnconfirmed == 0 && !EasyFloat.isShow());
        assertEquals(0, first.assignUnconfirmed);
        assertEquals(courier.userId, first.ownerUserId);

        push("ASSIGN_001", 82, now(), "\"order_id\":\"" + second.orderId + "\",\"ship_id\":" + second.shipId
                + ",\"type\":1,\"refuse_time\":30,\"tts\":\"assigned\",\"tts_flag\":1");
        await(() -> EasyFloat.isShow() && "30".equals(textOf(activity, R.id.tv_close)));
        activity.getWindow().getDecorView().findViewById(R.id.tv_close).performClick();
        await(() -> second.status == State.FREE);
        assertEquals(0, second.ownerUserId);
    }

    @Test
    public void grabPushForAnOpenOrderIsNotified() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        State.Order order = backend.state.orders.get(0);

        push("MO_021", 111, now(), "\"order_id\":\"" + order.orderId + "\",\"ship_id\":" + order.shipId
                + ",\"type\":1,\"tts\":\"grab it\",\"tts_flag\":1");
        await(() -> !spoken.isEmpty());

        assertEquals(1, notifications());
    }

    @Test
    public void pushAfterAnAssignmentWhoseDetailIsRefusedIsSpokenAtOnce() throws Exception {
        // The stand-in knows no ship 9999 and refuses its detail.
        push("ASSIGN_001", 121, now(), "\"order_id\":\"a1\",\"ship_id\":9999,\"type\":1,\"tts\":\"assigned\",\"tts_flag\":1");
        push("MO_011", 122, now(), "\"order_id\":\"x2\",\"ship_id\":2,\"tts\":\"price up\",\"tts_flag\":1");
        // await leaves the clock where it is, so the pool's 15 s fallback tick never comes.
        await(() -> !spoken.isEmpty());

        assertEquals(1, spoken.size());
    }

    @Test
    public void informationPushesAreNotifiedSpokenAndSpiderWarns() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        // Price change, re-dispatch, cancel, hurry-up, then a takeaway reminder.
        String[] codes = {"MO_011", "MO_013", "MO_0012", "MO_0020"};
        for (int i = 0; i < codes.length; i++) {
            push(codes[i], 91 + i, now(), "\"order_id\":\"i" + i + "\",\"ship_id\":" + (900 + i)
                    + ",\"tts\":\"info " + i + "\",\"tts_flag\":1");
        }
        push("SPIDER_001", 99, now(), "\"order_no\":\"S99\",\"notify_content\":\"take the meal\"");
        // The pool starts the next message 5 s after speech ends.
        for (int i = 0; i < 100 && !(spoken.size() == 5 && warningShown()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }

        assertEquals(5, spoken.size());
        assertEquals(5, notifications());
        // Each order notification opens its own order.
        Set<Integer> shipIds = new HashSet<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            Intent open = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            if (open != null && open.hasExtra("ship_id")) shipIds.add(open.getIntExtra("ship_id", 0));
        }
        assertEquals(Set.of(900, 901, 902, 903), shipIds);
        assertTrue("warning dialog", warningShown());
    }

    /** The takeaway reminder's warning dialog is up (the cancel push brings its own dialog too). */
    private static boolean warningShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains("take the meal")) return true;
        }
        return false;
    }

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder b = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) b.append(texts(((ViewGroup) view).getChildAt(i))).append('|');
        }
        return b.toString();
    }

    private static String textOf(Activity activity, int id) {
        View v = activity.getWindow().getDecorView().findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }
}
