// Stand-in for Easemob's EaseUI 2.x (com.easemob.easeui.ui.EaseChatFragment): the chat screen of
// one conversation (arguments "userId" and "chatType": 1 single, 2 group, 3 room), built in code:
// title bar, tip line (tv_tip), publish-order bar (rl_publish_order), the message list under a
// swipe-refresh layout, and the input menu. Sends text through EMChatManager and refreshes on
// new messages; the app's listener sets message attributes and supplies the custom row provider.
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

public class EaseChatFragment extends Fragment implements EMEventListener {

    public interface EaseChatFragmentListener {
        /** Called before each message is sent, to add the app's attributes. */
        void onSetMessageAttributes(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        /** The app's rows, or null for text rows only. */
        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    protected Bundle fragmentArgs;
    protected int chatType;
    protected String toChatUsername;
    protected EaseTitleBar titleBar;
    protected EaseChatMessageList messageList;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected EaseChatInputMenu inputMenu;
    protected EMConversation conversation;
    protected EaseChatInputMenu.EaseChatExtendMenuItemClickListener extendMenuItemClickListener;
    protected EaseChatFragmentListener chatFragmentListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentArgs = getArguments() != null ? getArguments() : new Bundle();
        chatType = fragmentArgs.getInt("chatType", 1);
        toChatUsername = fragmentArgs.getString("userId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new EaseTitleBar(getContext());
        root.addView(titleBar);
        TextView tipView = new TextView(getContext());
        tipView.setId(EaseCommonUtils.viewId(getContext(), "tv_tip"));
        tipView.setVisibility(View.GONE);
        root.addView(tipView);
        RelativeLayout publishOrderLayout = new RelativeLayout(getContext());
        publishOrderLayout.setId(EaseCommonUtils.viewId(getContext(), "rl_publish_order"));
        root.addView(publishOrderLayout);
        swipeRefreshLayout = new SwipeRefreshLayout(getContext());
        messageList = new EaseChatMessageList(getContext());
        swipeRefreshLayout.addView(messageList);
        root.addView(swipeRefreshLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        inputMenu = new EaseChatInputMenu(getContext());
        root.addView(inputMenu);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setUpView();
    }

    protected void initView() {
        extendMenuItemClickListener = (itemId, view) -> {
            if (chatFragmentListener != null) {
                chatFragmentListener.onExtendMenuItemClick(itemId, view);
            }
        };
        registerExtendMenuItem();
        inputMenu.setChatInputMenuListener(this::sendTextMessage);
        // Every message of the conversation is already in the list: there is no older page to pull.
        swipeRefreshLayout.setOnRefreshListener(() -> swipeRefreshLayout.setRefreshing(false));
        titleBar.setLeftLayoutClickListener(v -> onBackPressed());
    }

    /** The library's own items (camera, album, location) need devices it can't reach here: none. */
    protected void registerExtendMenuItem() {
    }

    protected void setUpView() {
        titleBar.setTitle(toChatUsername);
        if (chatType == 1) {
            EaseUser user = EaseUserUtils.getUserInfo(toChatUsername);
            if (user != null && user.getNick() != null) {
                titleBar.setTitle(user.getNick());
            }
        }
        EMConversation.EMConversationType type = chatType == 2 ? EMConversation.EMConversationType.GroupChat
                : chatType == 3 ? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat;
        // Unlike the library, which joins the chat room before it shows a type 3 chat, this stub
        // joins no room here.
        conversation = EMChatManager.getInstance().getConversationByType(toChatUsername, type);
        conversation.markAllMessagesAsRead();
        messageList.init(toChatUsername, chatType,
                chatFragmentListener != null ? chatFragmentListener.onSetCustomChatRowProvider() : null);
    }

    @Override
    public void onResume() {
        super.onResume();
        messageList.refresh();
        EaseUI.getInstance().pushActivity(getActivity());
        EMChatManager.getInstance().registerEventListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EMChatManager.getInstance().unregisterEventListener(this);
        EaseUI.getInstance().popActivity(getActivity());
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage: {
                EMMessage message = (EMMessage) event.getData();
                if (toChatUsername != null && toChatUsername.equals(message.getUserName())) {
                    messageList.refreshSelectLast();
                }
                break;
            }
            case EventOfflineMessage:
            case EventDeliveryAck:
            case EventReadAck:
                messageList.refresh();
                break;
            default:
                break;
        }
    }

    protected void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendMessage(EMMessage message) {
        if (chatFragmentListener != null) {
            chatFragmentListener.onSetMessageAttributes(message);
        }
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == 3) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        EMChatManager.getInstance().sendMessage(message, null);
        messageList.refreshSelectLast();
    }

    /**
     * Only finishes the activity; the library's version first lets the input menu close an open
     * panel, and for a chat room it also leaves the room.
     */
    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void setChatFragmentListener(EaseChatFragmentListener chatFragmentListener) {
        this.chatFragmentListener = chatFragmentListener;
    }
}
