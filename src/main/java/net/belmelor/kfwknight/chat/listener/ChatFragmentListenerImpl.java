/*
 * Hooks the EaseUI chat fragment calls. Before each send, the sender's current nick and avatar are
 * copied onto the outgoing message as attributes. Extend-menu clicks are left to the fragment, and
 * rows are drawn by a provider bound to the activity.
 */
package net.belmelor.kfwknight.chat.listener;

import android.view.View;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

import net.belmelor.kfwknight.chat.ChatKeys;
import net.belmelor.kfwknight.chat.EasemobManager;
import net.belmelor.kfwknight.huanxin.CustomeChatRow.CustomChatRowProvider;
import net.belmelor.kfwknight.huanxin.domain.User;
import net.belmelor.kfwknight.ui.chat.activity.FdChatActivity;
import net.belmelor.kfwknight.ui.chat.fragment.OrderChatFragment;

/**
 * The chat screen's hooks: each sent message carries the courier's nick and avatar (which the
 * receiving side stores through ThreadUtils.updateUserByMessage), and rows come from
 * CustomChatRowProvider.
 */
public class ChatFragmentListenerImpl implements EaseChatFragment.EaseChatFragmentListener {
    /**
     * The only constructor argument this class keeps. It is handed to each row provider.
     */
    private final FdChatActivity activity;

    public ChatFragmentListenerImpl(FdChatActivity activity, OrderChatFragment fragment, String userId) {
        this.activity = activity;
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
        // Read again on every send, so a nick or avatar changed during a chat goes out with the
        // next message.
        User me = EasemobManager.getInstance().getCurrentUser();
        // Each attribute is set only when its value is non-null, so the key is left off the
        // message instead of carrying null.
        if (me.getNick() != null) {
            message.setAttribute(ChatKeys.MSG_NICKNAME, me.getNick());
        }
        if (me.getAvatar() != null) {
            message.setAttribute(ChatKeys.MSG_AVATAR, me.getAvatar());
        }
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        // Returning false reports the click as not handled, so the fragment keeps its own handling
        // for every item.
        return false;
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        // Builds a new provider on each call.
        return new CustomChatRowProvider(activity);
    }
}
