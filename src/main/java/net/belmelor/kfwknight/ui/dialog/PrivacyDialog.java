package net.belmelor.kfwknight.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.belmelor.baselib.utils.DensityUtils;
import net.belmelor.kfwknight.R;

import java.util.Map;

/**
 * The consent notice about the user agreement and privacy policy: agree or disagree. Given
 * reasons, it asks for one of them instead and hands back the chosen key and text.
 */
public class PrivacyDialog extends NoticeDialog {

    public interface OnReasonSelectedListener {
        void onReasonSelected(String key, String value);
    }

    private Runnable agreeAction;
    private Runnable disagreeAction;
    private OnReasonSelectedListener reasonListener;

    public static PrivacyDialog create(Context context) {
        return new PrivacyDialog(context);
    }

    private PrivacyDialog(Context context) {
        super(context);
        setCancelable(false);
        setTexts(context.getString(R.string.privacy_dialog_title), context.getString(R.string.privacy_dialog_message),
                context.getString(R.string.privacy_dialog_disagree), context.getString(R.string.privacy_dialog_agree));
        setListener(new TemperaturePopupListener() {
            @Override
            public void onConfirm() {
                if (agreeAction != null) {
                    agreeAction.run();
                }
            }

            @Override
            public void onCancel() {
                if (disagreeAction != null) {
                    disagreeAction.run();
                }
            }
        });
    }

    public PrivacyDialog onAgree(Runnable action) {
        agreeAction = action;
        return this;
    }

    public PrivacyDialog onDisagree(Runnable action) {
        disagreeAction = action;
        return this;
    }

    /** Shows one row per reason (key to text); a tapped row closes the dialog and is reported. */
    public PrivacyDialog setReasons(Map<String, String> reasons) {
        Context context = getContext();
        setCancelable(true);
        setTexts(context.getString(R.string.reason_dialog_title), null, context.getString(R.string.reason_dialog_cancel), null);
        if (reasons != null) {
            for (final Map.Entry<String, String> reason : reasons.entrySet()) {
                TextView row = new TextView(context);
                row.setText(reason.getValue());
                row.setTextColor(Color.parseColor("#494949"));
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dp2px(context, 44)));
                row.setOnClickListener(v -> {
                    dismiss();
                    if (reasonListener != null) {
                        reasonListener.onReasonSelected(reason.getKey(), reason.getValue());
                    }
                });
                contentLayout.addView(row);
            }
        }
        return this;
    }

    public PrivacyDialog setOnReasonSelected(OnReasonSelectedListener listener) {
        reasonListener = listener;
        return this;
    }
}
