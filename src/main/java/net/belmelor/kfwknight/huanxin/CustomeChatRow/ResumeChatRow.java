/*
 * Shows a resume message and, on tap, opens a chat with the message's sender, using the nickname
 * and avatar from the local user cache.
 */
package net.belmelor.kfwknight.huanxin.CustomeChatRow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRowText;

import net.belmelor.baselib.log.Logger;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.chat.data.cache.UserCache;
import net.belmelor.kfwknight.huanxin.domain.User;
import net.belmelor.kfwknight.utils.ThreadUtils;

@SuppressLint("ViewConstructor")
public class ResumeChatRow extends EaseChatRowText {
    public ResumeChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onBubbleClick() {
        String username = message.getFrom();
        // Messages from these two fixed sender ids are excluded, so tapping them does nothing.
        if ("100001".equals(username) || "888888".equals(username))
            return;
        Logger.log("onAvatarClick username = " + username);
        User user = UserCache.getUser(username);
        String nick = user.getNick();
        String avatar = user.getAvatar();
        // The chat is opened from the hosting activity rather than from the row's context.
        ThreadUtils.openChat(activity, username, nick, avatar, false);
    }

    @Override
    protected void onInflateView() {
        // Received messages use the receive layout, and this user's own messages use the send
        // layout.
        inflater.inflate(message.direct == EMMessage.Direct.RECEIVE ?
                R.layout.chat_resume_chat_row_receive : R.layout.chat_resume_chat_row_send, this);

    }
}
