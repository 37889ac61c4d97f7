// Stand-in for Easemob's EaseUI 2.x (com.easemob.easeui.widget.EaseConversationList): the list of
// the logged-in account's conversations, permanent ones first, then the others that hold
// messages, latest first.
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.adapter.EaseConversationAdapter;

import java.util.ArrayList;
import java.util.List;

public class EaseConversationList extends ListView {
    protected final List<EMConversation> conversationList = new ArrayList<>();
    protected EaseConversationAdapter adapter;
    private List<String> permanentList;

    public EaseConversationList(Context context) {
        super(context);
    }

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the given conversations, or the account's own when null. */
    public void init(List<EMConversation> conversations) {
        conversationList.clear();
        conversationList.addAll(conversations != null ? conversations : loadConversationList());
        adapter = new EaseConversationAdapter(getContext(), 0, conversationList);
        setAdapter(adapter);
    }

    public void initByPermanentList(List<String> permanentList) {
        this.permanentList = permanentList;
        init(null);
    }

    public void setPermanentList(List<String> permanentList) {
        this.permanentList = permanentList;
        refresh();
    }

    public void refresh() {
        if (adapter == null) {
            return;
        }
        conversationList.clear();
        conversationList.addAll(loadConversationList());
        adapter.notifyDataSetChanged();
    }

    public EMConversation getItem(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return null;
        }
        return adapter.getItem(position);
    }

    private List<EMConversation> loadConversationList() {
        List<EMConversation> result = new ArrayList<>();
        if (permanentList != null) {
            for (String username : permanentList) {
                result.add(EMChatManager.getInstance().getConversation(username));
            }
        }
        List<EMConversation> others = new ArrayList<>();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            if (conversation.getMsgCount() > 0 && (permanentList == null || !permanentList.contains(conversation.getUserName()))) {
                others.add(conversation);
            }
        }
        others.sort((a, b) -> Long.compare(lastTime(b), lastTime(a)));
        result.addAll(others);
        return result;
    }

    private static long lastTime(EMConversation conversation) {
        EMMessage last = conversation.getLastMessage();
        return last == null ? 0 : last.getMsgTime();
    }
}
