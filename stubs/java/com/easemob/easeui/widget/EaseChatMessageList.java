// Stand-in for Easemob's EaseUI 2.x (com.easemob.easeui.widget.EaseChatMessageList): the messages
// of one conversation, one row each: the app's custom row where its provider gives one, else a
// text row. Showing the messages marks them read.
package com.easemob.easeui.widget;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.easeui.widget.chatrow.EaseChatRowText;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageList extends ListView {
    private EMConversation conversation;
    private EaseCustomChatRowProvider customRowProvider;
    private MessageAdapter adapter;

    public EaseChatMessageList(Context context) {
        super(context);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider customChatRowProvider) {
        EMConversation.EMConversationType type = chatType == 2 ? EMConversation.EMConversationType.GroupChat
                : chatType == 3 ? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat;
        conversation = EMChatManager.getInstance().getConversationByType(toChatUsername, type);
        customRowProvider = customChatRowProvider;
        adapter = new MessageAdapter();
        setAdapter(adapter);
        refreshSelectLast();
    }

    public void refresh() {
        onMainThread(() -> {
            if (adapter != null) {
                adapter.refresh();
            }
        });
    }

    public void refreshSelectLast() {
        onMainThread(() -> {
            if (adapter != null) {
                adapter.refresh();
                setSelection(adapter.getCount() - 1);
            }
        });
    }

    private void onMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    private class MessageAdapter extends BaseAdapter {
        private List<EMMessage> messages = new ArrayList<>();

        void refresh() {
            messages = conversation.getAllMessages();
            conversation.markAllMessagesAsRead();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            EaseChatRow row = null;
            if (customRowProvider != null && customRowProvider.getCustomChatRowType(message) > 0) {
                row = customRowProvider.getCustomChatRow(message, position, this);
            }
            if (row == null) {
                row = new EaseChatRowText(getContext(), message, position, this);
            }
            row.setUpView(message, position);
            return row;
        }
    }
}
