package net.belmelor.kfwknight.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.huishunda.courier.wxapi.PayResultEvent;

import java.util.function.BooleanSupplier;

import net.belmelor.baselib.http.HostUrls;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.chat.EasemobManager;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.chat.activity.FdChatActivity;
import net.belmelor.kfwknight.ui.chat.fragment.NewsFragment;
import net.belmelor.kfwknight.utils.PrefsHelper;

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

/** The news tab and the order chat screen over the chat stand-in, with the courier logged in to chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

    private static final String PEER = "200";
    private BackendServer backend;
    private String me;
    private ActivityController<?> screen;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        RequestFactory.setHost(HostUrls.TEST_HTTP_URL + ":" + backend.port());
        State.Courier courier = backend.state.courier("13800000000");
        RequestFactory.setCookie("sessionid=" + backend.state.openSession(courier));
        PrefsHelper.putInt("user_id", courier.userId);
        me = String.valueOf(courier.userId);
        EasemobManager.getInstance().init(RuntimeEnvironment.getApplication());
        EasemobManager.getInstance().login();
        idleUntil(() -> me.equals(EMChatManager.getInstance().getCurrentUser()));
        EMChatManager.getInstance().clearConversation(PEER);
    }

    @After
    public void tearDown() {
        // Screens left open would keep listening to the chat singleton in the next test.
        if (screen != null) screen.pause().stop().destroy();
        EMChatManager.getInstance().logout(false, null);
        backend.stop();
    }

    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private void deliver(String text) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(PEER);
        message.setReceipt(me);
        message.addBody(new TextMessageBody(text));
        EMChatManager.getInstance().deliverMessage(message);
    }

    private static String rowOf(ListView list, String user) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            String row = ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
            if (row.startsWith(user)) return row;
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void newsTabListsTheConversationWithLastMessageAndUnreadCount() throws Exception {
        screen = Robolectric.buildActivity(NewPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewPageActivity.class)
                        .putExtra("fragmentName", NewsFragment.class.getName())).setup();
        Activity activity = (Activity) screen.get();
        deliver("到了吗");
        deliver("楼下等你");
        ListView list = activity.findViewById(R.id.list);
        idleUntil(() -> rowOf(list, PEER) != null);

        String row = rowOf(list, PEER);
        assertTrue(row, row.contains("(2)") && row.endsWith("楼下等你"));
    }

    @Test
    public void closedNewsTabLeavesNoUnreadCountReceiver() throws Exception {
        screen = Robolectric.buildActivity(NewPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewPageActivity.class)
                        .putExtra("fragmentName", NewsFragment.class.getName())).setup();
        screen.pause().stop().destroy();
        screen = null;

        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction("sobot_unreadCountBrocast")).count());
    }

    @Test
    public void orderChatShowsTheConversationAndSendsText() throws Exception {
        deliver("到了吗");
        screen = Robolectric.buildActivity(FdChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FdChatActivity.class).putExtra("userId", PEER)).setup();
        Activity activity = (Activity) screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        EMConversation conversation = EMChatManager.getInstance().getConversation(PEER);
        assertEquals(0, conversation.getUnreadMsgCount());
        EaseChatMessageList messages = find(activity.getWindow().getDecorView(), EaseChatMessageList.class);
        assertEquals("到了吗", ((TextMessageBody) ((EMMessage) messages.getAdapter().getItem(0)).getBody()).getMessage());

        EditText input = activity.findViewById(EaseCommonUtils.viewId(activity, "et_sendmessage"));
        input.setText("马上到");
        ((ViewGroup) input.getParent()).getChildAt(1).performClick();
        idleUntil(() -> conversation.getLastMessage() != null
                && conversation.getLastMessage().getBody() instanceof TextMessageBody
                && "马上到".equals(((TextMessageBody) conversation.getLastMessage().getBody()).getMessage()));

        EMMessage sent = conversation.getLastMessage();
        assertEquals(EMMessage.Direct.SEND, sent.direct);
        assertEquals(EMMessage.Status.SUCCESS, sent.status);
        assertEquals(PEER, sent.getTo());
    }

    @Test
    public void aSecondPaymentStartsOnceTheFirstHasAResult() throws Exception {
        screen = Robolectric.buildActivity(FdChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FdChatActivity.class).putExtra("userId", PEER)).setup();
        FdChatActivity activity = (FdChatActivity) screen.get();
        activity.startPay("charge-1", 1f);
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        EventBus.getDefault().post(new PayResultEvent("cancel"));
        shadowOf(Looper.getMainLooper()).idle();
        activity.startPay("charge-2", 1f);
        assertNotNull("the second payment was refused", shadowOf(activity).getNextStartedActivity());
    }
}
