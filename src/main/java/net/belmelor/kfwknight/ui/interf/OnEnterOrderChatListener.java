/*
 * Callbacks an order chat uses for its tip text, chat entry, order-status messages and chat start.
 * It extends Parcelable, so implementations and their state can be written to a Parcel.
 */
package net.belmelor.kfwknight.ui.interf;

import android.content.Context;
import android.os.Parcelable;

import net.belmelor.kfwknight.bean.ErrandsOrderBean;
import net.belmelor.kfwknight.chat.ChatMessageSender;

public interface OnEnterOrderChatListener extends Parcelable {

    CharSequence getChatTip();

    void onEnterChat(Context context, ChatMessageSender chatMessageSender);

    void sendOrderStatus(ChatMessageSender sender, ErrandsOrderBean order);

    void onChatStart(Context context, String userId);
}
