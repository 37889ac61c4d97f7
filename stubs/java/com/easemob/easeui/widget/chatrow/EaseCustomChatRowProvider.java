// Stand-in for Easemob's EaseUI 2.x (com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider):
// lets the app supply its own rows for some messages.
package com.easemob.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;

public interface EaseCustomChatRowProvider {
    int getCustomChatRowTypeCount();

    int getCustomChatRowType(EMMessage message);

    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
