/*
 * Robolectric tests that log user 1001 into the chat manager before each test and out after it.
 * Each test sends through ChatMessageSender to a peer, then reads back that peer conversation's
 * last message to check its status, direction and chat type, and the type MessageAttributes
 * derives from its attributes. setUp must run before any sender call, because the order test
 * expects the 1001 stored there inside the sent order attribute. Each test uses its own peer id,
 * so the conversations and their message counts do not mix.
 */
package net.belmelor.kfwknight.chat;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import net.belmelor.kfwknight.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The order chat: what ChatMessageSender sends lands, sent, in the peer's conversation, and the
 * chat list tells order, red-packet and plain messages apart by their attributes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatMessageRulesTest {

    /**
     * Drops every result, so the login and logout calls give no signal and the tests go on without
     * waiting on them.
     */
    private static final EMCallBack IGNORE = new EMCallBack() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String message) {
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    };

    @Before
    public void setUp() {
        // The order test below expects this same 1001 as user_id inside the order attribute.
        PrefsHelper.putInt("user_id", 1001);
        EMChatManager.getInstance().login("1001", "spw", IGNORE);
    }

    @After
    public void tearDown() {
        EMChatManager.getInstance().logout(false, IGNORE);
    }

    /**
     * Takes the newest message of the peer's conversation and fails unless it went out
     * successfully as a sent message, so every later check is about a delivered outgoing message.
     */
    private static EMMessage lastSentTo(String peer) {
        EMConversation conversation = EMChatManager.getInstance().getConversation(peer);
        EMMessage message = conversation.getLastMessage();
        assertEquals(EMMessage.Status.SUCCESS, message.status);
        assertEquals(EMMessage.Direct.SEND, message.direct);
        return message;
    }

    @Test
    public void orderMessageIsSentToThePeerAndReadAsAnOrder() throws Exception {
        // The arguments are the text, the order id, then 7 and 3; the next test puts 0 where 7 is
        // here and gets the plain-text type instead.
        new ChatMessageSender("2002", null, null).sendOrderMessage("您的订单", "A100", 7, 3);

        EMMessage message = lastSentTo("2002");
        assertEquals(ChatKeys.TYPE_NEGATIVE_ONE, MessageAttributes.getMsgType(message));
        // The order payload is nested twice: first under ORDER_IDENTIFIER, then under
        // PUSH_ORDER_MESSAGE.
        assertEquals(1001, message.getJSONObjectAttribute(ChatKeys.ORDER_IDENTIFIER)
                .getJSONObject(ChatKeys.PUSH_ORDER_MESSAGE).getInt("user_id"));
    }

    @Test
    public void orderWithoutShipIsPlainTextAndRedPacketIsTypeOne() {
        ChatMessageSender sender = new ChatMessageSender("2003", null, null);
        // Same call with 0 in the third place, so the message is read as TYPE_NEGATIVE_THREE
        // rather than as an order.
        sender.sendOrderMessage("没有运单", "A101", 0, 3);
        assertEquals(ChatKeys.TYPE_NEGATIVE_THREE, MessageAttributes.getMsgType(lastSentTo("2003")));

        sender.sendAmountMessage("恭喜发财，大吉大利", 8.8f);
        assertEquals(ChatKeys.TYPE_ONE, MessageAttributes.getMsgType(lastSentTo("2003")));
        // Two messages, the plain order text and the red packet, both in the one conversation for
        // 2003.
        assertEquals(2, EMChatManager.getInstance().getConversation("2003").getMsgCount());
    }

    @Test
    public void groupChatTypeSendsIntoTheGroupConversation() {
        ChatMessageSender sender = new ChatMessageSender("g300", null, null);
        // With 2 set here, both the message and its conversation are expected to be typed
        // GroupChat.
        sender.setChatType(2);
        sender.sendTextMessage("大家好");

        EMMessage message = lastSentTo("g300");
        assertEquals(EMMessage.ChatType.GroupChat, message.getChatType());
        assertEquals(EMConversation.EMConversationType.GroupChat,
                EMChatManager.getInstance().getConversation("g300").getType());
    }
}
