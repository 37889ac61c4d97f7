/*
 * Builds a dialog view tree in code: a white vertical panel with a hidden title, the message,
 * optional grey lines and a row of two equal-width buttons, set as the content at 280 dp wide.
 * setTitle shows the title only for non-empty text and returns the dialog so calls can be chained.
 * The listener may be null, in which case cancel just closes and confirm does nothing.
 */
package net.belmelor.kfwknight.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.belmelor.baselib.utils.DensityUtils;

import java.util.List;

/**
 * A centred dialog with a title, a message (and optional further lines) and cancel/confirm
 * buttons. Both buttons report to the OnCloseListener; cancel also closes the dialog, confirm
 * leaves closing to the listener.
 */
public class CommonDialog extends Dialog {

    /**
     * confirm is true for the confirm button and false for cancel; dialog is this dialog, so the
     * listener can dismiss it.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    /**
     * Kept so setTitle can change the title after construction; it starts GONE.
     */
    private final TextView titleView;

    public CommonDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        this(context, themeResId, content, null, listener);
    }

    public CommonDialog(Context context, int themeResId, String content, List<String> lines,
                        final OnCloseListener listener) {
        super(context, themeResId);
        int pad = DensityUtils.dp2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.parseColor("#494949"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextColor(Color.parseColor("#494949"));
        contentView.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(contentView);
        // A null list adds nothing; each line gets its own grey TextView below the message, in
        // list order.
        if (lines != null) {
            for (String line : lines) {
                TextView lineView = new TextView(context);
                lineView.setText(line);
                lineView.setTextColor(Color.parseColor("#8A8A8A"));
                root.addView(lineView);
            }
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = createButton(context, "取消", Color.parseColor("#8A8A8A"));
        TextView confirm = createButton(context, "确定", Color.parseColor("#1E88E5"));
        // The listener runs before dismiss, so it still sees the dialog showing.
        cancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, false);
            }
            dismiss();
        });
        // No dismiss here: the dialog stays open until the listener closes it.
        confirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, true);
            }
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        setContentView(root, new ViewGroup.LayoutParams(DensityUtils.dp2px(context, 280),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static TextView createButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 splits the row evenly between the two buttons, whatever their text
        // length.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, DensityUtils.dp2px(context, 44), 1));
        return button;
    }

    public CommonDialog setTitle(String title) {
        titleView.setText(title);
        // Null or empty text hides the title view, so no blank row is left above the message.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }
}
