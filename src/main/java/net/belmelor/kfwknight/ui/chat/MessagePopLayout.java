/*
 * Builds a floating notification card for one incoming chat message. The avatar, nickname and text
 * come from the message's string attributes. Tapping the card's button dismisses the float window
 * keyed by the message's hash code and opens FdChatActivity on that message's conversation. An
 * upward swipe on the card dismisses the same window. The message is kept in a field shared by the
 * constructor's click handler and the touch handler.
 */
package net.belmelor.kfwknight.ui.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.easemob.chat.EMMessage;
import com.lzf.easyfloat.EasyFloat;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.chat.activity.FdChatActivity;
import net.belmelor.kfwknight.ui.impl.OnEnterAgencyOrderChatListener;

@SuppressLint("ViewConstructor")
public class MessagePopLayout extends FrameLayout {
    /**
     * Source message. Its hashCode, turned into a string, is the key passed to EasyFloat.dismiss
     * in both the click and the swipe path, so it must match the key the float was shown with.
     */
    EMMessage emMessage;
    /**
     * Y of the initial press in this view's coordinates. It is not updated during the move, so the
     * swipe distance is always measured from the press point.
     */
    float lastY;
    /**
     * Set once the swipe has dismissed the float, so later MOVE events of the same gesture do not
     * call dismiss again; each new press clears it.
     */
    boolean dismiss = false;

    @SuppressLint("CheckResult")
    public MessagePopLayout(@NonNull Context context, EMMessage emMessage) {
        super(context);
        this.emMessage = emMessage;
        LayoutInflater.from(context).inflate(R.layout.layout_message_pop, this);
        ImageView head = findViewById(R.id.pop_message_head);
        TextView title = findViewById(R.id.pop_message_title);
        TextView desc = findViewById(R.id.pop_message_desc);
        String url = getAttributes("msg_avatar", emMessage);
        if (!TextUtils.isEmpty(url)) {
            // preload() loads the bitmap without a target view, so the avatar is set only by this
            // listener when the load succeeds. Returning false from both callbacks leaves Glide's
            // default handling in place, and on failure the head keeps its layout image.
            Glide.with(context).asBitmap().load(url).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    if (head != null && resource != null) {
                        head.setImageBitmap(resource);
                    }
                    return false;
                }
            }).preload();
        }
        title.setText(getAttributes("msg_nickname", emMessage));
        desc.setText(getAttributes("content", emMessage));

        View view = findViewById(R.id.pop_message_button);
        view.setOnClickListener((v) -> {
            if (emMessage != null) {
                EasyFloat.dismiss("" + emMessage.hashCode());
                EMMessage.ChatType chatType = emMessage.getChatType();
                String userName = emMessage.getUserName();
                Intent intent = new Intent(getContext(), FdChatActivity.class);
                intent.putExtra("chatType", chatType);
                intent.putExtra("userId", userName);
                intent.putExtra(FdChatActivity.KEY_ON_ENTER_ORDER_CHAT_LISTENER, new OnEnterAgencyOrderChatListener());
                getContext().startActivity(intent);
            }

        });
    }

    /**
     * Returns the message's string attribute for the key, or an empty string when the lookup
     * throws. Because any Exception is caught, a null message also ends up in that fallback
     * instead of crashing the constructor.
     */
    private String getAttributes(String key, EMMessage emMessage) {
        try {
            return emMessage.getStringAttribute(key);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return "";
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            dismiss = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Only upward moves count. With lastY 300 and a touch slop of 8 px, a MOVE at y 295 is
            // ignored and one at y 290 dismisses the float.
            if (event.getY() < lastY && Math.abs(event.getY() - lastY) > ViewConfiguration.getTouchSlop()) {
                if (!dismiss && emMessage != null) {
                    EasyFloat.dismiss("" + emMessage.hashCode());
                    dismiss = true;
                }
            }
        }
        // Returning true claims the whole gesture, so the MOVE events that follow ACTION_DOWN keep
        // reaching this handler.
        return true;
    }

}
