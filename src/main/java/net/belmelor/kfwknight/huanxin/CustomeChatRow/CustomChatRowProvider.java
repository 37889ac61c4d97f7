/*
 * Maps each chat message to a custom row type and a row view, based on the numeric type stored in
 * its attributes. getCustomChatRowType picks a slot from the message type plus its direction, and
 * getCustomChatRow builds the view class for that type. Both switch on the same codes, so a
 * message that gets a custom slot also gets a custom row.
 */
package net.belmelor.kfwknight.huanxin.CustomeChatRow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

import net.belmelor.kfwknight.chat.MessageAttributes;

public class CustomChatRowProvider implements EaseCustomChatRowProvider {

    private static final int
            TYPE_DEFAULT = 0,//默认的聊天

            TYPE_ORDER_RECEIVE = 1,//订单聊天--接收
            TYPE_ORDER_SEND = 2,//订单聊天--发送

            TYPE_REWARD_RECEIVE = 3,//对方发送红包
            TYPE_REWARD_SEND = 4,//自己发送红包

            TYPE_RESUME_RECEIVE = 5,//简历聊天--接收
            TYPE_RESUME_SEND = 6,//简历聊天--发送

            TYPE_COMMENT_RECEIVE = 7,//评价聊天--接收
            TYPE_COMMENT_SEND = 8,//评价聊天--发送

            TYPE_TEXT_RECEIVE = 9,//链接文本--接收
            TYPE_TEXT_SEND = 10;//链接文本--发送

    private Context context;

    public CustomChatRowProvider(Context context) {
        this.context = context;
    }

    @Override
    public int getCustomChatRowTypeCount() {
        // Matches the ten directional ids 1 through 10; TYPE_DEFAULT is not counted here.
        return 10;
    }

    @Override
    public int getCustomChatRowType(EMMessage message) {
        // Example: a type-3 message sent by this user yields TYPE_COMMENT_SEND, 8, while the same
        // message received yields TYPE_COMMENT_RECEIVE, 7.
        int msgType = MessageAttributes.getMsgType(message);
        // -1: order, 1: reward, 2: resume, 3: comment, -3: text with links
        switch (msgType) {
            case -1:
                return message.direct == EMMessage.Direct.RECEIVE ?
                        TYPE_ORDER_RECEIVE : TYPE_ORDER_SEND;
            case 2:
                return message.direct == EMMessage.Direct.RECEIVE ?
                        TYPE_RESUME_RECEIVE : TYPE_RESUME_SEND;
            case 3:
                return message.direct == EMMessage.Direct.RECEIVE ?
                        TYPE_COMMENT_RECEIVE : TYPE_COMMENT_SEND;

            case 1:
                return message.direct == EMMessage.Direct.RECEIVE ?
                        TYPE_REWARD_RECEIVE : TYPE_REWARD_SEND;
            default:
                if (msgType == -3) {
                    return message.direct == EMMessage.Direct.RECEIVE ?
                            TYPE_TEXT_RECEIVE : TYPE_TEXT_SEND;
                }
                // Any unrecognised type, including 0, falls back to TYPE_DEFAULT.
                return TYPE_DEFAULT;
        }
    }

    @Override
    public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
        // Direction isn't checked here; the order, resume, comment and reward rows pick their own
        // receive or send layout when inflating.
        int msgType = MessageAttributes.getMsgType(message);
        switch (msgType) {
            case -1:
                return new OrderChatRow(context, message, position, adapter);
            case 2:
                return new ResumeChatRow(context, message, position, adapter);
            case 3:
                return new CommentChatRow(context, message, position, adapter);
        }
        if (msgType == -3) {
            return new UrlSpanTextChatRow(context, message, position, adapter);
        }
        if (msgType == 1) {
            return new RewardChatRow(context, message, position, adapter);
        }
        // Every other type gets no custom row, and null goes back to the caller.
        return null;
    }

}
