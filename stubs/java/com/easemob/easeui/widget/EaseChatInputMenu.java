// Stand-in for Easemob's EaseUI 2.x (com.easemob.easeui.widget.EaseChatInputMenu): the text box,
// send button and extend-menu buttons under a chat, built in code. The text box carries the app's
// id et_sendmessage.
package com.easemob.easeui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.easemob.easeui.utils.EaseCommonUtils;

public class EaseChatInputMenu extends LinearLayout {

    public interface ChatInputMenuListener {
        void onSendMessage(String content);
    }

    /** EaseChatExtendMenu's item listener. */
    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    private final EditText editText;
    private final LinearLayout extendMenu;
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context) {
        this(context, null);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout primary = new LinearLayout(context);
        editText = new EditText(context);
        editText.setId(EaseCommonUtils.viewId(context, "et_sendmessage"));
        primary.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setOnClickListener(v -> send());
        primary.addView(sendButton);
        addView(primary);
        extendMenu = new LinearLayout(context);
        addView(extendMenu);
    }

    private void send() {
        String content = editText.getText().toString();
        if (!TextUtils.isEmpty(content) && listener != null) {
            editText.setText("");
            listener.onSendMessage(content);
        }
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public void registerExtendMenuItem(String name, int drawableRes, int itemId, EaseChatExtendMenuItemClickListener listener) {
        Button item = new Button(getContext());
        item.setText(name);
        if (drawableRes != 0) {
            item.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        }
        item.setOnClickListener(v -> listener.onClick(itemId, v));
        extendMenu.addView(item);
    }
}
