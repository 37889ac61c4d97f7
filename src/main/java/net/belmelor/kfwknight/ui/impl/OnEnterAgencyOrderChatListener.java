/*
 * Chat hooks for an agency order: a fixed tip, no action on entering the chat, order-status
 * messages chosen by delivery status, and a flag set when a chat first starts. That flag is the
 * only state, and the only value written to a Parcel. writeToParcel writes it, and the Parcel
 * constructor and CREATOR read it back.
 */
package net.belmelor.kfwknight.ui.impl;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import net.belmelor.baselib.log.Logger;
import net.belmelor.kfwknight.bean.ErrandsOrderBean;
import net.belmelor.kfwknight.chat.ChatMessageSender;
import net.belmelor.kfwknight.ui.interf.OnEnterOrderChatListener;

public class OnEnterAgencyOrderChatListener implements OnEnterOrderChatListener {

    private boolean hasEntered;

    public OnEnterAgencyOrderChatListener() {
    }

    @Override
    public CharSequence getChatTip() {
        return "聊好了就下单";
    }

    @Override
    public void onEnterChat(Context context, ChatMessageSender messenger) {
        Logger.log("on enter order chat do nothing ... ");
    }

    @Override
    public void sendOrderStatus(ChatMessageSender sender, ErrandsOrderBean order) {
        if (order == null || sender == null) {
            return;
        }
        String orderId = order.getOrder_id();
        int shipId = order.getShip_id();
        int deliveryStatus = order.getDelivery_status();
        String content;
        // 根据配送状态选择发送的提示语，其他状态不发送
        switch (deliveryStatus) {
            // Statuses 11 and 2 share one message and 13 gets another. Any other status returns
            // without sending. The order id, ship id and status go along with the text.
            case 11:
            case 2:
                content = "订单已发出，请查看";
                break;
            case 13:
                content = "订单已确认，请支付";
                break;
            default:
                return;
        }
        sender.sendOrderMessage(content, orderId, shipId, deliveryStatus);
    }

    @Override
    public void onChatStart(Context context, final String toChatUserId) {
        if (hasEntered) {
            return;
        }
        // Only the first call changes anything; later calls hit the early return above.
        hasEntered = true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One byte, 1 for true and 0 for false; the Parcel constructor treats any nonzero byte as
        // true.
        dest.writeByte(this.hasEntered ? (byte) 1 : (byte) 0);
    }

    protected OnEnterAgencyOrderChatListener(Parcel in) {
        this.hasEntered = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OnEnterAgencyOrderChatListener> CREATOR = new Creator<OnEnterAgencyOrderChatListener>() {
        public OnEnterAgencyOrderChatListener createFromParcel(Parcel source) {
            return new OnEnterAgencyOrderChatListener(source);
        }

        public OnEnterAgencyOrderChatListener[] newArray(int size) {
            return new OnEnterAgencyOrderChatListener[size];
        }
    };
}
