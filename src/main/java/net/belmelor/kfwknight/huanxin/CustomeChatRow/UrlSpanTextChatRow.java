/*
 * Displays a plain text message with emoticons rendered as images, replacing the parent's setup of
 * the text body.
 */
package net.belmelor.kfwknight.huanxin.CustomeChatRow;

import android.content.Context;
import android.text.Spannable;
import android.util.Log;
import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.easeui.widget.chatrow.EaseChatRowText;

import net.belmelor.kfwknight.utils.ThreadUtils;

public class UrlSpanTextChatRow extends EaseChatRowText {

    public UrlSpanTextChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    public void onSetUpView() {
        // Precondition: the message body is a text body, or this cast throws.
        TextMessageBody txtBody = (TextMessageBody) message.getBody();
        Spannable span = EaseSmileUtils.getSmiledText(context, txtBody.getMessage());
        Log.d(getClass().getSimpleName(), span.toString());
        // The plain-string log above is debug output only; the rendered span goes into the content
        // view before handleTextMessage runs.
        ThreadUtils.setSpannableText(contentView, span);
        handleTextMessage();
    }
}
