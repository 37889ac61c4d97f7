/*
 * Shows a red-packet message and, on tap, opens a dialog with the amount plus the other party's
 * avatar and a caption. The amount comes from the data inside the "msg_ext" attribute. The header
 * comes from the user cache for the other party, and for sent packets from this user's stored
 * nickname.
 */
package net.belmelor.kfwknight.huanxin.CustomeChatRow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRowText;
import com.easemob.exceptions.EaseMobException;

import net.belmelor.glider.GlideImageLoader;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.chat.data.cache.UserCache;
import net.belmelor.kfwknight.huanxin.domain.User;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class RewardChatRow extends EaseChatRowText {
    public RewardChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onBubbleClick() {
        JSONObject jsonObject;
        int msgType;
        JSONObject content;
        // Stays "0" if parsing fails, so the dialog still opens and shows zero.
        String money_s = "0";
        try {
            jsonObject = message.getJSONObjectAttribute("msg_ext");
            msgType = jsonObject.getInt("msg_type");
            // Only type 1 is a reward; for any other type the method returns before any dialog is
            // built.
            if (msgType != 1)
                return;
            content = jsonObject.getJSONObject("data");
            double money = content.getDouble("amount");
            money_s = ThreadUtils.formatAmount(money);
        } catch (EaseMobException | JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        View contentView = View.inflate(context, R.layout.dialog_show_red_packet, null);
        ImageView iv_close = contentView.findViewById(R.id.iv_close);
        ImageView ivHead = contentView.findViewById(R.id.iv_head_send);
        EditText etMoney = contentView.findViewById(R.id.et_money);
        TextView tvInfo = contentView.findViewById(R.id.tv_info);
        TextView tvSenderName = contentView.findViewById(R.id.tv_who_send);
        // Disabled so the amount is shown read-only.
        etMoney.setEnabled(false);
        etMoney.setText("" + money_s);

        // Received packet: the avatar and the name are both the sender's.
        if (message.direct == EMMessage.Direct.RECEIVE) {
            String username = message.getFrom();
            User user = UserCache.getUser(username);
            GlideImageLoader.loadCircleImage(ivHead, user.getAvatar());
            tvInfo.setText("已存入我的钱包");
            tvSenderName.setText(user.getNick() + "发的红包");
        } else if (message.direct == EMMessage.Direct.SEND) {
            User user = UserCache.getUser(message.getTo());
            String avatar = user.getAvatar();
            GlideImageLoader.loadCircleImage(ivHead, avatar);
            tvInfo.setText("红包已送达");
            tvSenderName.setText(PrefsHelper.getString("user_nickname") + "发的红包");
        }

        // The dialog is shown after the view is filled, and the close button is wired afterwards,
        // capturing this dialog.
        AlertDialog dialog = DialogUtils.showContentDialog(context, contentView);

        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissSafely(dialog);
            }
        });
    }

    @Override
    protected void onInflateView() {
        // Received rewards use the receive layout, and sent rewards the send layout.
        inflater.inflate(message.direct == EMMessage.Direct.RECEIVE ?
                R.layout.chat_reward_chat_row_receive : R.layout.chat_reward_chat_row_send, this);

    }
}
