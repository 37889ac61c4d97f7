/*
 * Renders a chat message whose bubble opens a web page taken from the message's attached data,
 * reusing the order row layouts but swapping in a comment icon. The icon view is looked up once
 * views are bound and is set when the row is populated, so onFindViewById has to run before
 * onSetUpView.
 */
package net.belmelor.kfwknight.huanxin.CustomeChatRow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRowText;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.chat.MessageAttributes;
import net.belmelor.kfwknight.utils.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentChatRow extends EaseChatRowText {
    private ImageView ivIcon;

    public CommentChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onBubbleClick() {
        // A missing "comment_url" key or absent message data is caught and only logged, so the tap
        // then opens nothing.
        try {
            JSONObject msgData = MessageAttributes.getMsgData(message);
            String commentUrl = msgData.getString("comment_url");
            ThreadUtils.openWebPage(context, "评价", commentUrl, true);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        ivIcon = (ImageView) findViewById(R.id.iv_order_icon);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct == EMMessage.Direct.RECEIVE ?
                R.layout.chat_order_chat_row_receive : R.layout.chat_order_chat_row_send, this);
    }

    @Override
    public void onSetUpView() {
        super.onSetUpView();
        ivIcon.setImageResource(R.drawable.chat_comment);
    }
}
