/*
 * Shows the message center: a fixed customer-service row backed by the Sobot SDK, plus the list of
 * IM conversations from the easemob SDK. As an EMEventListener, registered in onResume and removed
 * in onStop, the fragment stores incoming messages and redraws the list on the UI thread. The
 * customer-service row's last message and unread badge are read in updateUnreadCount and also
 * pushed by a broadcast receiver that lives from initViews to onDestroyView. Tapping a
 * conversation opens FdChatActivity. A long press offers deletion through a popup, a confirmation
 * dialog and onClick, except for conversations named in the permanent list.
 */
package net.belmelor.kfwknight.ui.chat.fragment;

import android.os.Build;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.adapter.EaseConversationAdapter;
import com.easemob.easeui.utils.DrawableUtil;
import com.easemob.easeui.widget.EaseConversationList;
import com.sobot.chat.api.model.SobotMsgCenterModel;

import java.util.List;

import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.DensityUtils;
import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.chat.EasemobManager;
import net.belmelor.kfwknight.ui.base.BaseFragment;
import net.belmelor.kfwknight.ui.chat.activity.FdChatActivity;
import net.belmelor.kfwknight.ui.impl.OnEnterAgencyOrderChatListener;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.ThreadUtils;

public class MessagesFragment extends BaseFragment implements EMEventListener {

    public static final String EMPTY_STRING = "";
    private EaseConversationList conversationList;
    private ImageView avatarView;
    /**
     * Confirmation dialog opened by confirmDelete; onClick dismisses it when its confirm button is
     * pressed.
     */
    private AlertDialog dialog;
    /**
     * Recreated on every long press and kept so that confirmDelete and refreshList can dismiss it.
     */
    private PopupWindow popupWindow;
    /**
     * Created once in refresh and reused for every refresh posted afterwards.
     */
    private Runnable refreshRunnable;
    /**
     * User names of conversations that cannot be deleted. When null, every conversation can be
     * deleted and the list is built with a plain init.
     */
    private List<String> permanentConversations;
    /**
     * Static, so it is shared by every instance in the process. Only the very first onResume skips
     * updateUnreadCount, which initViews has just run; later instances update on their first
     * resume as well.
     */
    private static boolean firstResume = true;

    private TextView messageView;
    private TextView timeView;
    private TextView unreadCountView;
    private MyReceiver unreadReceiver;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }


    private void showDeletePopup(final EMConversation item) {
        TextView textView = new TextView(getActivity());

        popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        textView.setText("");
        textView.setTextColor(ResourceUtils.getColor(R.color.white));
        // The conversation is stored as the view's tag and also captured by the click lambda;
        // confirmDelete receives it through the lambda.
        textView.setTag(item);
        textView.setPadding(DensityUtils.dp2px(getActivity(), 13.0F), DensityUtils.dp2px(getActivity(), 6.0F), DensityUtils.dp2px(getActivity(), 13.0F), DensityUtils.dp2px(getActivity(), 6.0F));
        textView.setOnClickListener((view) -> {
            confirmDelete(item, view);
        });
        // Outside-touchable and focusable with a background set, so a touch outside the popup
        // closes it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(DrawableUtil.generateDrawable(Color.argb(0xcc, 0x0, 0x0, 0x0), DensityUtils.dp2px(getActivity(), 5.0F)));
    }

    @Override
    protected void initViews(View view) {
        conversationList = (EaseConversationList) view.findViewById(R.id.list);
        avatarView = (ImageView) view.findViewById(R.id.avatar);
        RelativeLayout sobotLayout = (RelativeLayout) view.findViewById(R.id.rl_sobot);
        unreadCountView = (TextView) view.findViewById(R.id.msg_number);
        timeView = (TextView) view.findViewById(R.id.time);
        messageView = (TextView) view.findViewById(R.id.message);
        // Fills the customer-service row from the SDK before the receiver starts pushing updates
        // into the same views.
        updateUnreadCount();
        registerUnreadReceiver();
        sobotLayout.setOnClickListener((v) -> {
            onSobotClick(v);
        });

        Glide.with(this).load("https://images.example/kefu.png").into(avatarView);
        // With a permanent list, the conversation list is built around those names; without one,
        // it falls back to a plain init.
        if (permanentConversations != null) {
            conversationList.initByPermanentList(permanentConversations);
        } else {
            conversationList.init(null);
        }
        conversationList.setOnItemClickListener((parentList, view1, position, id) -> {
            onConversationClick(parentList, view1, position, id);
        });
        conversationList.setOnItemLongClickListener((parent, view1, position, id) -> {
            return onConversationLongClick(parent, view1, position, id);
        });
    }


    private void registerUnreadReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sobot_unreadCountBrocast");
        if (getActivity() != null) {
            unreadReceiver = new MyReceiver();
            // From API 33, a receiver registered at runtime must declare whether it is exported.
            // RECEIVER_NOT_EXPORTED limits it to broadcasts from within the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(unreadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(unreadReceiver, intentFilter);
            }
        }
    }


    /**
     * Applies the pushed customer-service state. The content extra becomes the preview text, and
     * noReadCount drives the badge, which is hidden when the count is 0 or the extra is missing.
     */
    public class MyReceiver extends BroadcastReceiver {
        @SuppressLint("")
        @Override
        public void onReceive(Context context, Intent intent) {
            int noReadCount = intent.getIntExtra("noReadCount", 0);
            String content1 = intent.getStringExtra("content");
            messageView.setText(content1);
            if (noReadCount > 0) {
                unreadCountView.setVisibility(View.VISIBLE);
                unreadCountView.setText("" + noReadCount);
            } else {
                unreadCountView.setVisibility(View.GONE);
            }
        }
    }

    private void confirmDelete(EMConversation item, View view) {
        popupWindow.dismiss();
        // The conversation is passed as the dialog's tag with this fragment as the listener, so
        // the confirm button's click reaches onClick with the conversation attached.
        dialog = DialogUtils.showMessageDialogWithTag(getActivity(), "确定删除该聊天的全部消息记录吗?", this, item);
    }

    private void deleteConversation(EMConversation item) {
        // Clears the stored messages by the conversation's user name, then removes the row from
        // the adapter so the list updates without a full refresh.
        EMChatManager.getInstance().clearConversation(item.getUserName());
        EaseConversationAdapter adapter = (EaseConversationAdapter) conversationList.getAdapter();
        adapter.remove(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_sure:
                DialogUtils.dismissSafely(dialog);
                // Only a confirm button tagged with a conversation deletes anything.
                if (v.getTag() != null && v.getTag() instanceof EMConversation) {
                    deleteConversation((EMConversation) v.getTag());
                }
                break;
        }
    }

    private void onSobotClick(View view) {
        // A courier id of 0 shows a toast instead of opening the customer-service screen.
        if (CourierApi.getCourierId() == 0) {
            ToastUtils2.showToast("");
        } else {
            ThreadUtils.openCustomerService(getActivity());
        }
    }


    private void onConversationClick(AdapterView<?> parentList, View view1, int position, long id) {
        int chatType;
        EMConversation item = conversationList.getItem(position);
        if (item == null) {
            Logger.warn("no such item position :" + position);
            return;
        }
        EMConversation.EMConversationType type = item.getType();
        Logger.debug("onItemClick username = " + item.getUserName() + ", type = " + type);
        // Maps the SDK conversation type to the int chatType extra: ChatRoom gives 3, GroupChat
        // gives 2, and any other type gives 1.
        switch (type) {
            case ChatRoom:
                chatType = 3;
                break;
            case GroupChat:
                chatType = 2;
                break;
            default:
                chatType = 1;
                break;
        }
        Intent intent = new Intent(getActivity(), FdChatActivity.class);
        intent.putExtra("chatType", chatType);
        intent.putExtra("userId", item.getUserName());
        intent.putExtra(FdChatActivity.KEY_ON_ENTER_ORDER_CHAT_LISTENER, new OnEnterAgencyOrderChatListener());
        startActivity(intent);
    }

    private boolean onConversationLongClick(AdapterView<?> parent, View view1, int position, long id) {
        EMConversation item = conversationList.getItem(position);
        Logger.debug("onItemLongClick username = " + item.getUserName());
        // A permanent conversation consumes the long press without showing a popup.
        if (permanentConversations != null) {
            for (String conversationName : permanentConversations) {
                if (conversationName.equals(item.getUserName())) {
                    Logger.debug("常驻消息，不能删除");
                    return true;
                }
            }
        }
        showDeletePopup(item);
        // Measuring with spec 0 (UNSPECIFIED) gives the popup's wrap-content size before it is
        // shown.
        popupWindow.getContentView().measure(0, 0);
        int width = popupWindow.getContentView().getMeasuredWidth();
        int height = popupWindow.getContentView().getMeasuredHeight();
        // showAsDropDown anchors below the row's bottom-left corner, so these offsets center the
        // popup over the row. For a 1080 by 120 row and a 200 by 40 popup, x = 540 - 100 = 440 and
        // y = -(120 - 40) / 2 - 40 = -80. That places the popup at 440..640 across and 40..80 down
        // the row.
        popupWindow.showAsDropDown(view1, view1.getMeasuredWidth() / 2 - width / 2, -(view1.getMeasuredHeight() - height) / 2 - height);
        return true;
    }

    /**
     * Works before or after the view exists. The list is stored for initViews, and if the view
     * already exists it is pushed to the conversation list at once.
     */
    public void setPermanentConversations(List<String> permanentConversations) {
        this.permanentConversations = permanentConversations;
        if (conversationList != null) {
            conversationList.setPermanentList(permanentConversations);
        }
    }

    private void refreshList() {
        // An open popup could still point at a conversation the refresh removes, so it is closed
        // first.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        conversationList.refresh();
    }


    @SuppressLint("")
    private void updateUnreadCount() {
        // Both Sobot calls use the courier id, as text, for the user key. The last entry of the
        // message-center list supplies the preview and time shown in the row.
        int noReadCount = com.sobot.chat.SobotApi.getUnreadMsg(getActivity(), "" + CourierApi.getCourierId());
        List<SobotMsgCenterModel> detailedMsglist = com.sobot.chat.SobotApi.getMsgCenterList(getActivity(), "" + CourierApi.getCourierId());
        // With a null or empty list, the preview and time keep their previous text.
        if (detailedMsglist != null && detailedMsglist.size() > 0) {
            SobotMsgCenterModel chatMessageList = detailedMsglist.get(detailedMsglist.size() - 1);
            String msg = chatMessageList.getLastMsg();
            String time = chatMessageList.getLastDateTime();
            messageView.setText(msg);
            timeView.setText(time);
        }
        if (noReadCount > 0) {
            unreadCountView.setVisibility(View.VISIBLE);
            unreadCountView.setText("" + noReadCount);
        } else {
            unreadCountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        if (event == null) {
            Logger.warn("onEvent : IM event is null");
            return;
        }
        Logger.debug("message fragment event.getEvent() = " + event.getEvent());
        switch (event.getEvent()) {
            // New and offline messages are first handed to the app's message store, and then the
            // list is redrawn.
            case EventNewMessage:
            case EventOfflineMessage: {
                EMMessage message = (EMMessage) event.getData();
                EasemobManager.getInstance().getMessageStore().onNewMessage(message);
                refresh();
                break;
            }
            case EventConversationListChanged:
                refresh();
                break;
            default:
                break;
        }
    }

    /**
     * Views may only be touched on the UI thread, so the redraw is posted there. When the fragment
     * has no activity, the refresh is dropped.
     */
    private void refresh() {
        if (refreshRunnable == null) {
            refreshRunnable = () -> {
                refreshList();
            };
        }
        if (getActivity() != null) {
            getActivity().runOnUiThread(refreshRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
        // Paired with the removal in onStop, so IM events reach this fragment only between
        // onResume and onStop.
        EasemobManager.getInstance().addEventListener(getActivity(), this);
        if (firstResume) {
            firstResume = false;
        } else {
            updateUnreadCount();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EasemobManager.getInstance().removeEventListener(getActivity(), this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver registered in initViews so it does not outlive the view. The
        // field is cleared so a later call does not unregister it twice.
        if (unreadReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(unreadReceiver);
            unreadReceiver = null;
        }
    }
}
