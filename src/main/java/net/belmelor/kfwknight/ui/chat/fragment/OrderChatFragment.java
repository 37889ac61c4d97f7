/*
 * Extends the easemob chat screen with a tip bar, a prefilled or automatically sent first message,
 * and a hook run on entering the chat. onCreate reads an OnEnterOrderChatListener from the
 * arguments, and setUpView fills the tip and the input. onActivityCreated builds the
 * ChatMessageSender, sends the auto message when its flag is set and calls the listener with that
 * sender. For a group not yet known locally, it also loads the group from the server in the
 * background. The first new message leads to a title and tip refresh on the UI thread, and the
 * publish-order layout is kept hidden.
 */
package net.belmelor.kfwknight.ui.chat.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.exceptions.EaseMobException;

import net.belmelor.baselib.log.Logger;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.CourierInfoBean;
import net.belmelor.kfwknight.chat.ChatMessageSender;
import net.belmelor.kfwknight.chat.data.cache.UserCache;
import net.belmelor.kfwknight.huanxin.domain.User;
import net.belmelor.kfwknight.ui.chat.activity.FdChatActivity;
import net.belmelor.kfwknight.ui.interf.OnEnterOrderChatListener;
import net.belmelor.kfwknight.utils.ThreadUtils;

public class OrderChatFragment extends EaseChatFragment {

    public static final int DEFAULT_VALUE = 4;
    private TextView tipView;
    private EditText messageInput;
    private OnEnterOrderChatListener orderChatListener;
    private ChatMessageSender chatHelper;
    private boolean firstNewMessage = true;
    private RelativeLayout publishOrderLayout;
    /**
     * Parallel arrays for extra input-menu items: entry i of each array describes one item, so all
     * three must have the same length. They are empty here, so only the parent's items are
     * registered.
     */
    protected String[] extendMenuItemNames = new String[]{};
    protected int[] extendMenuItemIcons = new int[]{};
    protected int[] extendMenuItemIds = new int[]{};

    /**
     * Empty or null text hides the bar instead of showing a blank one.
     */
    private void setTipText(String text) {
        if (!TextUtils.isEmpty(text)) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(text);
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    private void resetPublishOrderLayout() {
        hidePublishOrderLayout();
    }

    private void updateTipView() {
        Logger.debug("setUpTipView toChatUsername = " + toChatUsername);
        // Only chatType 1 shows a tip, chosen by the peer's cached status. Status 1 shows the
        // formatted city and nickname, 2 goes to loadCourierTip, and anything else hides the bar.
        switch (chatType) {
            case 1:
                // Expects the peer to be present in UserCache; status, city and nickname are all
                // read from that cached entry.
                User toChatUser = UserCache.getUser(toChatUsername);
                int courierStatus = toChatUser.getStatus();
                Logger.warn("toChatUser.getAvatar() = " + toChatUser.getAvatar());
                switch (courierStatus) {
                    case 1:
                        setTipText("" + ThreadUtils.formatCity(toChatUser.getCity()) + "" + toChatUser.getNick() + "");
                        break;
                    case 2:
                        loadCourierTip(toChatUser);
                        break;
                    default:
                        setTipText(null);
                        break;
                }
                break;
            default:
                // The tip is only shown for single chats
                setTipText(null);
                break;
        }

    }


    private void loadCourierTip(final User courierUser) {
        if (courierUser == null) {
            return;
        }
        // A city already cached is used as is, so the profile is requested only until one
        // successful load has saved it.
        if (!TextUtils.isEmpty(courierUser.getCity())) {
            setTipText("" + courierUser.getCity() + "" + courierUser.getNick() + "");
            return;
        }

        // toChatUsername is parsed as an integer courier id, so this path needs a numeric user
        // name.
        CourierApi.getCourierProfile(Integer.valueOf(toChatUsername), new BaseResponseCallback<CourierInfoBean>(getActivity()) {
            @Override
            protected Class<CourierInfoBean> setResponseClass() {
                return CourierInfoBean.class;
            }

            @Override
            protected void onSuccess(CourierInfoBean response, String orgJson) {
                CourierInfoBean.DataEntity ddata = response.getData();
                if (ddata == null) {
                    return;
                }
                String cityName = ddata.getGroup_name();
                String fdNickname = ThreadUtils.getDisplayName(ddata.getNickname(), ddata.getName());
                // Writes the fetched city and display name back to the cached user, so the next
                // updateTipView takes the cached branch.
                courierUser.setCity(cityName);
                courierUser.setNick(fdNickname);
                UserCache.saveUser(courierUser);
                setTipText("" + cityName + "" + fdNickname + "");
            }
        });
    }

    private void updateTitle() {
        // Leaves the title unchanged when no contact info is found for the peer.
        EMContact contact = EaseUserUtils.getUserInfo(toChatUsername);
        if (contact != null) {
            String nick = contact.getNick();
            titleBar.setTitle(nick);
        }
    }

    private void hidePublishOrderLayout() {
        publishOrderLayout.setVisibility(View.GONE);
    }

    @NonNull
    public static OrderChatFragment newInstance(Bundle bundle) {
        OrderChatFragment fragment = new OrderChatFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        tipView = (TextView) getView().findViewById(R.id.tv_tip);
        messageInput = (EditText) getView().findViewById(R.id.et_sendmessage);
        publishOrderLayout = (RelativeLayout) getView().findViewById(R.id.rl_publish_order);
        // The publish-order layout starts hidden, and resetPublishOrderLayout hides it again in
        // setUpView.
        hidePublishOrderLayout();
        swipeRefreshLayout.setColorSchemeResources(R.color.qf_green);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here, so getChatHelper returns null until onActivityCreated has run.
        chatHelper = new ChatMessageSender(toChatUsername, messageList, chatFragmentListener);
        // Sends whatever the input holds, which is the default message once setUpView has filled
        // it.
        sendAutoMessage();
        if (orderChatListener != null) {
            orderChatListener.onEnterChat(getActivity(), chatHelper);
            Logger.warn("onEnterOrderChatListener.onEnterOrderChat() run ..");
        } else {
            Logger.warn("onEnterOrderChatListener is null ..");
        }

        Logger.debug("---------------------------- chatType = " + chatType);
        // Fetch the group from the server when it is not known locally yet
        if (chatType == 2 && EMGroupManager.getInstance().getGroup(toChatUsername) == null){
            // The server call runs on a background thread. Its result is written to the local
            // group store so later getGroup calls find it, and errors are only printed.
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        EMGroupManager emGroupManager = EMGroupManager.getInstance();
                        EMGroup emGroup = emGroupManager.getGroupFromServer(toChatUsername);
                        EMGroup updatedLocalGroup = emGroupManager.createOrUpdateLocalGroup(emGroup);
                        Logger.debug("emGroup = " + emGroup.toString() + ", updatedLocalGroup = " + updatedLocalGroup);
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener travels as a Parcelable in the arguments; setOrderChatListener can replace
        // it before onActivityCreated uses it.
        orderChatListener = fragmentArgs.getParcelable(FdChatActivity.KEY_ON_ENTER_ORDER_CHAT_LISTENER);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        super.onEvent(event);
        switch (event.getEvent()) {
            case EventNewMessage: {
                // Only the first new message triggers this. The flag is cleared inside the posted
                // runnable, after the title and tip have been updated.
                if (firstNewMessage) {
                    EMMessage emMessage = (EMMessage) event.getData();
                    // Receives the message before the title and tip are refreshed from cached user
                    // data on the UI thread.
                    ThreadUtils.saveUserInfo(emMessage);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateTitle();
                            Logger.debug("setUpTipView on firstNewMsg");
                            updateTipView();
                            firstNewMessage = false;
                        }
                    });
                }
            }
            break;
        }
    }

    @Override
    protected void registerExtendMenuItem() {
        super.registerExtendMenuItem();
        for (int i = 0; i < extendMenuItemNames.length; i++) {
            inputMenu.registerExtendMenuItem(extendMenuItemNames[i], extendMenuItemIcons[i], extendMenuItemIds[i], extendMenuItemClickListener);
        }
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        updateTipView();
        resetPublishOrderLayout();
        // The default message comes from the arguments and is empty when absent; the cursor is
        // placed at its end.
        CharSequence defaultMsg = fragmentArgs.getString(FdChatActivity.KEY_DEFAULT_MSG, "");
        messageInput.setText(defaultMsg, TextView.BufferType.EDITABLE);
        messageInput.setSelection(defaultMsg.length());
    }

    protected void sendAutoMessage() {
        boolean needSend = fragmentArgs.getBoolean(FdChatActivity.KEY_AUTO_SEND, false);
        // Sends only when the auto-send flag is set, and clears the input afterwards so the
        // message is not left for a second send.
        if (needSend) {
            String defaultMsg = messageInput.getText().toString();
            sendTextMessage(defaultMsg);
            messageInput.setText("");
        }
    }

    /**
     * Null until onActivityCreated; FdChatActivity.showPaymentResult checks for that case.
     */
    public ChatMessageSender getChatHelper() {
        return chatHelper;
    }

    public void setOrderChatListener(OnEnterOrderChatListener orderChatListener) {
        this.orderChatListener = orderChatListener;
    }
}
