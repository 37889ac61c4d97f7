/*
 * Provides a builder for a small non-dimming wait popup whose only text is a message line. Its
 * constructor sets layout, animation and cancelability, and callers then set or hide the message.
 */
package net.belmelor.baselib.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import net.belmelor.baselib.R;
import net.belmelor.baselib.widget.PopupDialog.BaseDialogBuilder;

public final class WaitDialog {

    public static final class Builder extends BaseDialogBuilder<Builder> {

        private final TextView messageView;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.wait_dialog);
            setAnimStyle(android.R.style.Animation_Toast);
            setBackgroundDimEnabled(false);
            setCancelable(true);

            // Looked up after setContentView, since the view only exists once that layout is set.
            messageView = (TextView) findViewById(R.id.tv_wait_message);
        }

        /**
         * 设置提示的文本
         */
        public Builder setMessageResId(@StringRes int id) {
            return setMessageText(getString(id));
        }

        /**
         * 设置提示的文本
         */
        public Builder setMessageText(CharSequence text) {
            messageView.setText(text);
            // Only null hides the line; an empty string keeps it visible with no text.
            messageView.setVisibility(text == null ? View.GONE : View.VISIBLE);
            return this;
        }
    }
}
