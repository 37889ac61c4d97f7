/*
 * Shows an order notification in chat. On tap it reads the order id and shipment id from the
 * nested "orderIdentifier"/"pushOrderMessage" attribute and opens that order's detail screen. The
 * other overrides only delegate to the text row, so choosing the layout by direction is the only
 * visual change.
 */
package net.belmelor.kfwknight.huanxin.CustomeChatRow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRowText;
import com.easemob.exceptions.EaseMobException;

import net.belmelor.baselib.log.Logger;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.utils.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class OrderChatRow extends EaseChatRowText {

    public OrderChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onBubbleClick() {
        JSONObject orderIdentifier;
        String orderId;
        JSONObject pushOrderMessage;
        try {
            // A missing attribute or key throws and is caught below, so the detail screen opens
            // only when order_id, ship_id and delivery_status all parse.
            orderIdentifier = message.getJSONObjectAttribute("orderIdentifier");
            pushOrderMessage = orderIdentifier.getJSONObject("pushOrderMessage");

            orderId = pushOrderMessage.getString("order_id");
            int ship_id = pushOrderMessage.getInt("ship_id");
            // delivery_status is read only for this log line, yet if it is absent the tap still
            // stops here.
            Logger.log("order message : order id = " + orderId + " , ship_id = "
                    + ship_id + " , delivery status = " + pushOrderMessage.getInt("delivery_status"));

            ThreadUtils.openOrderDetail(context, 0, orderId, ship_id);

        } catch (EaseMobException | JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct == EMMessage.Direct.RECEIVE ?
                R.layout.chat_order_chat_row_receive : R.layout.chat_order_chat_row_send, this);
    }

    @Override
    public void onSetUpView() {
        super.onSetUpView();
    }

    @Override
    protected void onUpdateView() {
        super.onUpdateView();
    }
}
