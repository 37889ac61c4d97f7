/*
 * Every send method funnels into sendMessage. sendMessage lets the fragment listener add
 * attributes, applies the stored chat type, sends through EMChatManager with no callback, and
 * refreshes the message list. The recipient, list and listener are fixed at construction. chatType
 * stays 0 until setChatType is called, so it must be set before sending group or room messages.
 * Order and custom messages carry extra JSON in the orderIdentifier or msg_ext attribute.
 */
package net.belmelor.kfwknight.chat;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.widget.EaseChatMessageList;

import net.belmelor.kfwknight.utils.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds chat messages for one peer and sends each through sendMessage.
 */
public class ChatMessageSender {

    /**
     * Only 2 and 3 change the outgoing type in sendMessage; 0 or any other value leaves the SDK's
     * default type on the message.
     */
    private int chatType;
    private String toUsername;
    private EaseChatMessageList messageList;
    private EaseChatFragment.EaseChatFragmentListener chatListener;


    public ChatMessageSender(String toChatUsername, EaseChatMessageList messageList, EaseChatFragment.EaseChatFragmentListener chatFragmentListener) {
        this.toUsername = toChatUsername;
        this.messageList = messageList;
        this.chatListener = chatFragmentListener;
    }

    public int getChatType() {
        return chatType;
    }

    //send message
    /**
     * send image
     *
     * @param filePath
     */
    public void sendImageMessage(String filePath) {
        sendMessage(EMMessage.createImageSendMessage(filePath, false, toUsername));
    }

    /**
     * send file
     *
     * @param filePath
     */
    public void sendFileMessage(String filePath) {
        sendMessage(EMMessage.createFileSendMessage(filePath, toUsername));
    }

    /**
     * send voice sound
     *
     * @param filePath
     * @param fileLength
     */
    public void sendVoiceMessage(String filePath, int fileLength) {
        sendMessage(EMMessage.createVoiceSendMessage(filePath, fileLength, toUsername));
    }

    /**
     * send location
     *
     * @param tolatitude
     * @param tolongitude
     * @param toaddress
     */
    public void sendLocationMessage(double tolatitude, double tolongitude, String toaddress) {
        sendMessage(EMMessage.createLocationSendMessage(tolatitude, tolongitude, toaddress, toUsername));
    }

    /**
     * send big expression
     *
     * @param emojiconName
     * @param identityCode
     */
    public void sendExpressionMessage(String emojiconName, String identityCode) {
        sendMessage(EaseCommonUtils.createExpressionMessage(toUsername, emojiconName, identityCode));
    }

    public void sendOrderMessage(String message, String order_id, int ship_id, int delivery_status) {
        EMMessage emMessage = EMMessage.createTxtSendMessage(message, toUsername);
        JSONObject jsonObject = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("status", "ok");
            object.put("kind", "add_order");
            object.put("order_id", order_id);
            object.put("ship_id", ship_id);
            object.put("delivery_status", delivery_status);
            // user_id is read from PrefsHelper at send time. The attribute ends up shaped as
            // {"pushOrderMessage":
            // {"status":"ok","kind":"add_order","order_id":…,"ship_id":…,"delivery_status":…,"user_id":…}}.
            object.put("user_id", PrefsHelper.getInt("user_id"));
            jsonObject.put("pushOrderMessage", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put above throws, the exception is only printed, and the partly filled object is
        // still attached and sent.
        emMessage.setAttribute("orderIdentifier", jsonObject);
        sendMessage(emMessage);
    }

    /**
     * 普通文本消息
     * @param content
     */
    public void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, toUsername));
    }

    /**
     * 金额对应的文本消息
     * @param content
     * @param amount
     */
    public void sendAmountMessage(String content, float amount) {
        try {
            // The float widens to a double. A NaN or infinite amount makes put throw
            // JSONException, and the catch then skips sending entirely. For example, an amount of
            // 12.5 gives msg_ext {"msg_type":1,"data":{"amount":12.5}}.
            JSONObject jsonObject = new JSONObject().put("amount", amount);
            sendWithExtension(EMMessage.createTxtSendMessage(content, toUsername), buildCustomMessageJson(1, jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
        EMMessage videoMessage = EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, toUsername);
        sendMessage(videoMessage);
    }

    //处理自定义消息类型
    private JSONObject buildCustomMessageJson(int msgType, JSONObject data) {
        try {
            // Builds {"msg_type": msgType, "data": data}; the method returns null only if building
            // the object throws.
            JSONObject json = new JSONObject().put("msg_type", msgType);
            json.put("data", data);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void sendCustomTextMessage(String content) {
        // Passing null data makes JSONObject.put remove the key, so msg_ext here is just
        // {"msg_type":2}.
        sendWithExtension(EMMessage.createTxtSendMessage(content, toUsername), buildCustomMessageJson(2, null));
    }

    private void sendWithExtension(EMMessage emMessage, JSONObject extendIdentifier) {
        emMessage.setAttribute("msg_ext", extendIdentifier);
        sendMessage(emMessage);
    }

    public void sendMessage(EMMessage message) {
        if (chatListener != null) {
            // Runs before the chat type is set and before sending, so any attributes the listener
            // adds travel with the message.
            chatListener.onSetMessageAttributes(message);
        }
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == 3) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        EMChatManager.getInstance().sendMessage(message, null);
        // When messageList is null, the send still happens but no list is refreshed.
        if (messageList != null) {
            messageList.refreshSelectLast();    //refresh UI
        }
    }


    public void setChatType(int type) {
        chatType = type;
    }
}
