package net.belmelor.kfwknight.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.belmelor.baselib.utils.DensityUtils;

/**
 * A centred notice: title, message and a cancel and a confirm button. Either button closes the
 * dialog and then tells the listener which one was pressed.
 */
public class NoticeDialog extends Dialog {

    public interface TemperaturePopupListener {
        void onConfirm();

        void onCancel();
    }

    protected final LinearLayout contentLayout;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView cancelButton;
    private final TextView confirmButton;
    private TemperaturePopupListener listener;

    public NoticeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = DensityUtils.dp2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.parseColor("#494949"));
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(0, pad / 2, 0, pad / 2);
        messageView = new TextView(context);
        messageView.setTextColor(Color.parseColor("#494949"));
        contentLayout.addView(messageView);
        root.addView(contentLayout);

        LinearLayout buttons = new LinearLayout(context);
        cancelButton = createButton(context, Color.parseColor("#8A8A8A"));
        confirmButton = createButton(context, Color.parseColor("#1E88E5"));
        cancelButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        confirmButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        root.addView(buttons);
        setContentView(root, new ViewGroup.LayoutParams(DensityUtils.dp2px(context, 300),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static TextView createButton(Context context, int color) {
        TextView button = new TextView(context);
        button.setTextColor(color);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, DensityUtils.dp2px(context, 44), 1));
        return button;
    }

    public void setListener(TemperaturePopupListener listener) {
        this.listener = listener;
    }

    protected void setTexts(CharSequence title, CharSequence message, CharSequence cancel, CharSequence confirm) {
        titleView.setText(title);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        cancelButton.setText(cancel);
        cancelButton.setVisibility(TextUtils.isEmpty(cancel) ? View.GONE : View.VISIBLE);
        confirmButton.setText(confirm);
        confirmButton.setVisibility(TextUtils.isEmpty(confirm) ? View.GONE : View.VISIBLE);
    }
}
