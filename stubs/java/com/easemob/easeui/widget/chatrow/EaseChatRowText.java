// Stand-in for Easemob's EaseUI 2.x (com.easemob.easeui.widget.chatrow.EaseChatRowText): a row
// that shows the message as text (sent ones at the end, received ones at the start).
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseSmileUtils;

public class EaseChatRowText extends EaseChatRow {
    protected TextView contentView;

    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        setGravity(message.direct == EMMessage.Direct.SEND ? Gravity.END : Gravity.START);
        TextView textView = new TextView(context);
        textView.setId(EaseCommonUtils.viewId(context, "tv_chatcontent"));
        textView.setPadding(24, 12, 24, 12);
        addView(textView);
    }

    /** The content view is tv_chatcontent, else the first text view of the row's layout. */
    @Override
    protected void onFindViewById() {
        View found = findViewById(EaseCommonUtils.viewId(context, "tv_chatcontent"));
        contentView = found instanceof TextView ? (TextView) found : firstTextView(this);
        if (contentView == null) {
            contentView = new TextView(context);
            addView(contentView);
        }
    }

    private static TextView firstTextView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = firstTextView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onSetUpView() {
        if (message.getBody() instanceof TextMessageBody) {
            contentView.setText(EaseSmileUtils.getSmiledText(context, ((TextMessageBody) message.getBody()).getMessage()),
                    TextView.BufferType.SPANNABLE);
        } else {
            contentView.setText(String.valueOf(message.getBody()));
        }
        handleTextMessage();
    }

    @Override
    protected void onUpdateView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
    }

    /** A received single-chat message that is shown counts as read by this side (read ack). */
    protected void handleTextMessage() {
        // Only the local acked flag is set here; the library's text row also sends the read ack to
        // the sender through EMChatManager before it sets the flag.
        if (message.direct == EMMessage.Direct.RECEIVE && !message.isAcked()
                && message.getChatType() == EMMessage.ChatType.Chat) {
            message.setAcked(true);
        }
    }
}
