/*
 * Static helpers that read the custom JSON attributes of an Easemob message and classify it.
 * getMsgType checks for an order payload first, then reads msg_type from msg_ext, then falls back
 * to a text code or a default code. Each lookup catches missing keys and null values and returns
 * null, false or a default instead of throwing.
 */
package net.belmelor.kfwknight.chat;

import android.text.TextUtils;

import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageAttributes {

    private MessageAttributes() {
    }

    public static JSONObject getMsgExt(EMMessage message) {
        try {
            return message.getJSONObjectAttribute(ChatKeys.MSG_EXT);
        } catch (EaseMobException | NullPointerException e) {
            return null;
        }
    }

    public static JSONObject getMsgData(EMMessage message) {
        try {
            // A null msg_ext makes this throw NullPointerException, which is caught, so a missing
            // msg_ext or a missing data object both give null.
            return getMsgExt(message).getJSONObject(ChatKeys.DATA);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public static int getMsgType(EMMessage message) {
        if (isOrderMessage(message)) {
            return ChatKeys.TYPE_NEGATIVE_ONE;
        }

        // Examples: a TXT message without msg_ext keeps -2 and is returned as -3; an image message
        // without msg_type returns -2; msg_type 1 returns 1.
        int msgType = ChatKeys.TYPE_NEGATIVE_TWO;
        try {
            msgType = getMsgExt(message).getInt(ChatKeys.MSG_TYPE);
        } catch (JSONException | NullPointerException e) {
        }
        if (msgType == ChatKeys.TYPE_NEGATIVE_TWO && isTextMessage(message)) {
            return ChatKeys.TYPE_NEGATIVE_THREE;
        }
        return msgType;
    }

    public static boolean isTextMessage(EMMessage message) {
        // Big-expression messages are TXT in type but are not counted as text.
        return message.getType() == EMMessage.Type.TXT &&
                !message.getBooleanAttribute("em_is_big_expression", false);
    }

    private static boolean isOrderMessage(EMMessage message) {
        try {
            JSONObject orderIdentifier = message.getJSONObjectAttribute(ChatKeys.ORDER_IDENTIFIER);
            JSONObject pushOrderMessage = orderIdentifier.getJSONObject(ChatKeys.PUSH_ORDER_MESSAGE);
            // Both checks are needed. For example, order_id "A1" with ship_id 0 is not an order,
            // and a missing key throws JSONException, which is caught and gives false.
            if (TextUtils.isEmpty(pushOrderMessage.getString(ChatKeys.ORDER_ID))) {
                return false;
            } else return (pushOrderMessage.getInt(ChatKeys.SHIP_ID) > 0);
        } catch (EaseMobException | JSONException | NullPointerException e) {
        }
        return false;
    }
}
