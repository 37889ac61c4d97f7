/*
 * Shared constants for the chat code: the JSON keys read from message attributes and profile data,
 * two fixed chat account IDs, and the integer message type codes that MessageAttributes.getMsgType
 * returns.
 */
package net.belmelor.kfwknight.chat;

public interface ChatKeys {

    //------------------- keys -----------------------//

    String MSG_EXT = "msg_ext";
    String DATA = "data";
    /**
     * Read from the msg_ext object by MessageAttributes.getMsgType. When it is missing or not an
     * int, the type falls back to TYPE_NEGATIVE_TWO.
     */
    String MSG_TYPE = "msg_type";

    String AMOUNT = "amount";

    String COMMENT_URL = "comment_url";

    String ITEM_NEW_FRIENDS = "item_new_friends";
    String ITEM_GROUPS = "item_groups";
    String ITEM_CHATROOM = "item_chatroom";
    String ITEM_ROBOTS = "item_robots";

    String MSG_AVATAR = "msg_avatar";
    String MSG_NICKNAME = "msg_nickname";
    String MSG_CITY = "msg_city";
    String MSG_STATUS = "msg_status";

    String WEICHAT = "weichat";
    String TRUE_NAME = "trueName";
    String USER_NICK_NAME = "userNickName";
    String DESCRIPTION = "description";
    String PHONE = "phone";
    String VISITOR = "visitor";

    String ORDER_IDENTIFIER = "orderIdentifier";
    String PUSH_ORDER_MESSAGE = "pushOrderMessage";
    String ORDER_ID = "order_id";
    String SHIP_ID = "ship_id";
    String DELIVERY_STATUS = "delivery_status";

    String USER_ID = "user_id";

    //客服ID
    String CUSTOMER_SERVICE_ID = "888888";
    //系统消息
    String SYSTEM_MESSAGE_ID = "100001";

    //------- message type ---------//

    int TYPE_NEGATIVE_THREE = -3; // plain text message
    /**
     * This is the default getMsgType returns when msg_type is missing. A text message that is not
     * a big expression and still has this value is reported as TYPE_NEGATIVE_THREE instead.
     */
    int TYPE_NEGATIVE_TWO = -2;
    /**
     * Returned before msg_type is read, when orderIdentifier.pushOrderMessage has a non-empty
     * order_id and a ship_id above zero.
     */
    int TYPE_NEGATIVE_ONE = -1; // order
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;
    int TYPE_THREE = 3;
}
