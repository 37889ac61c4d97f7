/*
 * Tests how chat messages raise alerts, under Robolectric. Each test logs a courier in against a
 * local BackendServer, signs in to the chat client and injects received text messages through
 * deliver. It then inspects the notification manager, vibrator, ringtone and view tree. setUp must
 * finish the chat login before anything is delivered, and it resets the static state that the
 * tests share: conversation "300" and the notifier's last alert time. tearDown works in reverse:
 * it destroys activities, dismisses the floating window and logs out, then waits for the app's
 * calls before stopping the server.
 */
package net.belmelor.kfwknight.ui.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.lzf.easyfloat.EasyFloat;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import net.belmelor.baselib.http.HostUrls;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.chat.EasemobManager;
import net.belmelor.kfwknight.chat.sdk.model.MessageNotifier;
import net.belmelor.kfwknight.ui.LaunchFlowTest;
import net.belmelor.kfwknight.ui.MainActivity;
import net.belmelor.kfwknight.ui.chat.activity.FdChatActivity;
import net.belmelor.kfwknight.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.BackendServer;
import stubs.server.State;

/**
 * A chat message delivered by the chat stand-in: the notification with sound and the floating
 * banner on the main screen, each opening the chat; the banner waits while the app is in the
 * background, and the app-wide listener notifies only while no chat screen is in front.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageAlertTest {

    private BackendServer backend;
    private String me;
    /**
     * Stays null unless a test builds the screen, which is why tearDown checks both controllers
     * before destroying them.
     */
    private ActivityController<MainActivity> main;
    private ActivityController<FdChatActivity> chat;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Starting on port 0 and then reading port() keeps the request host in step with whatever
        // port the server actually bound.
        backend = BackendServer.start(0);
        RequestFactory.setHost(HostUrls.TEST_HTTP_URL + ":" + backend.port());
        State.Courier courier = backend.state.courier("13800000000");
        // The session cookie makes app requests run as this courier; the same user id is stored
        // for code that reads it from preferences.
        RequestFactory.setCookie("sessionid=" + backend.state.openSession(courier));
        PrefsHelper.putInt("user_id", courier.userId);
        // Used both as the receipt of every delivered message and as the user name the chat client
        // must report once login completes.
        me = String.valueOf(courier.userId);
        EasemobManager.getInstance().init(app);
        EasemobManager.getInstance().login();
        // Login finishes on other threads, so the test polls until the chat client reports this
        // courier as current user.
        idleUntil(() -> me.equals(EMChatManager.getInstance().getCurrentUser()));
        // Test one asserts that the chat list's first item is its new message, which holds only if
        // earlier tests left nothing in this conversation.
        EMChatManager.getInstance().clearConversation("300");
        // alerts less than a second apart are merged; the simulated clock starts anew each test
        ReflectionHelpers.setStaticField(MessageNotifier.class, "lastNotifyTime", 0L);
    }

    @After
    public void tearDown() throws Exception {
        // The chat screen is torn down before the main screen, the reverse of the order in which
        // tests build them.
        if (chat != null) chat.pause().stop().destroy();
        if (main != null) main.pause().stop().destroy();
        EasyFloat.dismiss();
        EMChatManager.getInstance().logout(false, null);
        // The main screen's calls end before the stand-in does, as in HomeTabTest.
        LaunchFlowTest.awaitAppCalls();
        backend.stop();
    }

    /**
     * Both idles the main looper and sleeps, because the awaited work may finish on background
     * threads. There are at most 1500 rounds of 10 ms, roughly 15 seconds of wall time, and a
     * final assert turns a timeout into a failure with a message.
     */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * Builds a received TXT message from `from` to the logged-in courier and hands it to the chat
     * client as if it had arrived. Listeners registered at that moment decide whether to notify or
     * show a banner.
     */
    private void deliver(String from, String text) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        message.setReceipt(me);
        // The notification text joins this nickname attribute and the text with a full-width
        // colon, as the first test asserts.
        message.setAttribute("msg_nickname", "王先生");
        message.setAttribute("content", text);
        message.addBody(new TextMessageBody(text));
        EMChatManager.getInstance().deliverMessage(message);
    }

    /**
     * Depth-first, preorder search that returns the view itself if it matches, else the first
     * match among its descendants, else null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        // The instanceof check in the loop condition means a plain View gets zero iterations, so
        // leaves need no separate case.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aNewMessageNotifiesWithSoundAndTheNotificationOpensTheChat() throws Exception {
        LaunchFlowTest.newApp();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // the device's notification sound
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // ShadowMediaPlayer only accepts data sources registered beforehand. Registering the
        // default notification sound URI with a 100 ms duration and no preparation delay lets the
        // alert sound start instead of failing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(100, 0));
        deliver("300", "到了吗");
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("王先生：到了吗", n.extras.getString(Notification.EXTRA_TEXT));
        // In the Android vibration pattern, values alternate off and on: no wait, 180 ms on, 80 ms
        // off, then 120 ms on.
        assertArrayEquals(new long[]{0, 180, 80, 120}, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        // A non-null currentRingtone on the message store shows that the sound was actually
        // started, not just configured.
        Ringtone ringtone = ReflectionHelpers.getField(EasemobManager.getInstance().getMessageStore(), "currentRingtone");
        assertNotNull(ringtone);

        // The PendingIntent's saved intent is what a tap would launch.
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(FdChatActivity.class.getName(), tapped.getComponent().getClassName());
        // Building the chat from exactly that intent proves it carries everything the chat needs
        // to open the sender's conversation.
        chat = Robolectric.buildActivity(FdChatActivity.class, tapped).setup();
        EaseChatMessageList list = find(chat.get().getWindow().getDecorView(), EaseChatMessageList.class);
        assertEquals("到了吗", ((TextMessageBody) ((EMMessage) list.getAdapter().getItem(0)).getBody()).getMessage());
    }

    @Test
    public void theBannerWaitsWhileTheAppIsInTheBackgroundAndTappingItOpensTheChat() throws Exception {
        LaunchFlowTest.newApp();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Lists the app's own process with cached importance, so the banner logic sees the app as
        // backgrounded.
        ActivityManager.RunningAppProcessInfo app1 = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        app1.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(app1));
        // the first commit left blank the sender ids that get a banner: only a sender named "" does
        deliver("", "楼下等你");
        shadowOf(Looper.getMainLooper()).idle();
        View decor = main.get().getWindow().getDecorView();
        // While backgrounded the banner is held back, so none is attached to the main screen yet.
        assertNull(find(decor, MessagePopLayout.class));

        // Importance is switched back before pause and resume, so the resume sees a foreground app
        // and shows the held banner.
        app1.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        MessagePopLayout banner = find(decor, MessagePopLayout.class);
        assertEquals("王先生", ((TextView) banner.findViewById(R.id.pop_message_title)).getText().toString());
        assertEquals("楼下等你", ((TextView) banner.findViewById(R.id.pop_message_desc)).getText().toString());

        // The click must both remove the banner and start the chat.
        banner.findViewById(R.id.pop_message_button).performClick();
        assertNull(find(decor, MessagePopLayout.class));
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        // Other activities may have been started since setup; this drains the queue up to the
        // first chat screen.
        while (started != null && !FdChatActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(main.get()).getNextStartedActivity();
        }
        // The chat is opened for the sender, here the empty sender id delivered above.
        assertEquals("", started.getStringExtra("userId"));
    }

    @Test
    public void withNoScreenListeningTheAppWideListenerNotifiesButNotWhileAChatIsInFront() throws Exception {
        // No screen is built in this test, so only the app-wide listener can react to the message.
        deliver("300", "到了吗");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications()).size());
        // Cleared so the later count measures only what the second message causes.
        notifications().cancelAll();

        // A chat with sender "300" is now in front, which must suppress the app-wide notification.
        chat = Robolectric.buildActivity(FdChatActivity.class, new Intent(app, FdChatActivity.class).putExtra("userId", "300")).setup();
        deliver("300", "楼下等你");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications()).size());
    }
}
