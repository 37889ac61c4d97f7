/*
 * Hosts an OrderChatFragment built from the launching intent's extras and runs a payment round
 * trip for it. startPay marks a payment in progress and remembers the amount, then
 * ThreadUtils.startPayment starts it. The result comes back as a PayResultEvent on the main
 * thread, received only between onStart and onStop because that is when the activity is registered
 * on EventBus. A successful result sends an amount message through the fragment's
 * ChatMessageSender. Back presses go to the fragment, and finishing after an external launch
 * reopens MainActivity first.
 */
package net.belmelor.kfwknight.ui.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.huishunda.courier.wxapi.PayResultEvent;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.chat.ChatMessageSender;
import net.belmelor.kfwknight.chat.listener.ChatFragmentListenerImpl;
import net.belmelor.kfwknight.ui.MainActivity;
import net.belmelor.kfwknight.ui.base.BaseActivity;
import net.belmelor.kfwknight.ui.chat.fragment.OrderChatFragment;
import net.belmelor.kfwknight.utils.ThreadUtils;

public class FdChatActivity extends BaseActivity {

    public static final String KEY_NOTE_INFO = "key_note_info";
    public static final String KEY_DEFAULT_MSG = "key_default_msg";
    public static final String KEY_AUTO_SEND = "key_auto_send";
    public static final String KEY_ON_ENTER_ORDER_CHAT_LISTENER = "key_on_enter_order_chat_listener";
    public static final String KEY_SHOW_PUBLISH_ORDER = "key_show_publish_order";

    private OrderChatFragment chatFragment;
    /**
     * True from startPay until any PayResultEvent arrives; while it is set, a second payment is
     * refused.
     */
    private boolean paying;
    /**
     * Amount stored by startPay and sent on success, since the event itself carries only a result
     * string.
     */
    private float pendingAmount;
    private boolean fromExternal;
    private String userId;


    /**
     * The fragment creates its helper in onActivityCreated, so before then the helper is null and
     * the else branch runs instead of sending.
     */
    public void showPaymentResult(float amount) {
        ChatMessageSender chatHelper = chatFragment.getChatHelper();
        if (chatHelper != null) {
            chatHelper.sendAmountMessage("恭喜发财，大吉大利", amount);
        } else {
            ToastUtils2.showMessage("");
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResultEvent(PayResultEvent payResultEvent) {
        String result = payResultEvent.getResult();
        // Cleared before the switch, so a result string that matches no case still ends the
        // pending payment.
        paying = false;
        switch (result) {
            case "success":
                showPaymentResult(pendingAmount);
                break;
            case "fail":
                ToastUtils2.showToast("");
                break;
            case "cancel":
                ToastUtils2.showToast("");
                break;
            case "invalid":
                ToastUtils2.showToast("");
                break;
        }
    }

    public void startPay(String receivedCharge, float amount) {
        if (paying) {
            ToastUtils2.showMessage("");
            return;
        }
        paying = true;
        pendingAmount = amount;
        ThreadUtils.startPayment(receivedCharge, this);
    }

    @Override
    public void finish() {
        // When the key_is_from_external extra was set, MainActivity is started in a new task
        // before closing. The user then lands on the main screen instead of returning to whatever
        // launched this chat.
        if (fromExternal) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so whether the screen closes is up to the fragment.
        chatFragment.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fd_chat);
        // getExtras() is dereferenced directly, so every launch must carry extras; both launchers
        // shown here put at least chatType and userId.
        fromExternal = getIntent().getExtras().getBoolean("key_is_from_external", false);
        userId = getIntent().getExtras().getString("userId");
        // The whole extras bundle becomes the fragment's arguments. This is how chatType, userId,
        // the default message, the auto-send flag and the enter-chat listener reach the fragment.
        chatFragment = OrderChatFragment.newInstance(getIntent().getExtras());
        chatFragment.setChatFragmentListener(new ChatFragmentListenerImpl(this, chatFragment, userId));
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String userId = intent.getStringExtra("userId");
        // If the peer is the same, the existing chat stays. If it differs, this instance finishes
        // and the new intent starts a fresh one, so one activity shows one conversation.
        // this.userId must be non-null at this point.
        if (this.userId.equals(userId)) {
            super.onNewIntent(intent);
        }else {
            finish();
            startActivity(intent);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop; a result posted while the activity is stopped is
        // not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

}
