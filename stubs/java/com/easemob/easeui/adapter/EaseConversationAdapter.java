// Stand-in for Easemob's EaseUI 2.x (com.easemob.easeui.adapter.EaseConversationAdapter): one text
// row per conversation: the peer's nick, the unread count and the last message.
package com.easemob.easeui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.easeui.utils.EaseUserUtils;

import java.util.List;

public class EaseConversationAdapter extends ArrayAdapter<EMConversation> {

    public EaseConversationAdapter(Context context, int resource, List<EMConversation> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        row.setPadding(32, 24, 32, 24);
        EMConversation conversation = getItem(position);
        EaseUser user = EaseUserUtils.getUserInfo(conversation.getUserName());
        String name = user != null && !TextUtils.isEmpty(user.getNick()) ? user.getNick() : conversation.getUserName();
        StringBuilder text = new StringBuilder(name);
        int unread = conversation.getUnreadMsgCount();
        if (unread > 0) {
            text.append(" (").append(unread).append(')');
        }
        EMMessage last = conversation.getLastMessage();
        if (last != null) {
            text.append('\n').append(last.getBody() instanceof TextMessageBody
                    ? EaseSmileUtils.getSmiledText(getContext(), ((TextMessageBody) last.getBody()).getMessage())
                    : String.valueOf(last.getBody()));
        }
        row.setText(text);
        return row;
    }
}
