/*
 * Asks for a report reason's details in a dialog built in code with no title bar: the title, a
 * radio group with one button per sub-item, an edit text and a full-width confirm button, 300 dp
 * wide. On confirm it reads the checked sub-item and the trimmed text, closes itself and hands
 * both to the listener.
 */
package net.belmelor.kfwknight.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.belmelor.baselib.utils.DensityUtils;

import java.util.List;

/**
 * Asks for the details of a report reason: one of the reason's sub-items (when it has any) and a
 * free text. Confirm hands back the text and the chosen sub-item and closes the dialog.
 */
public class InputDialog extends Dialog {

    public interface OnInputListener {
        void onInput(InputDialog dialog, String text, String subItem);
    }

    public InputDialog(Context context, String title, int position, List<String> subItems,
                       final OnInputListener listener) {
        super(context);
        // Must run before setContentView, as the window's features cannot change after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = DensityUtils.dp2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.parseColor("#494949"));
        root.addView(titleView);

        final RadioGroup group = new RadioGroup(context);
        // A null list leaves the group empty, so the sub-item is always "".
        if (subItems != null) {
            for (String item : subItems) {
                RadioButton button = new RadioButton(context);
                button.setText(item);
                group.addView(button);
            }
        }
        root.addView(group);

        final EditText input = new EditText(context);
        input.setHint("请输入说明");
        root.addView(input);

        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setTextColor(Color.parseColor("#1E88E5"));
        confirm.setGravity(Gravity.CENTER);
        confirm.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(context, 44)));
        confirm.setOnClickListener(v -> {
            // With nothing checked the id is -1 and findViewById gives null, which becomes an
            // empty sub-item.
            RadioButton checked = group.findViewById(group.getCheckedRadioButtonId());
            String subItem = checked == null ? "" : checked.getText().toString();
            // Trimmed text may be empty; confirm does not refuse it.
            String text = input.getText().toString().trim();
            // The dialog is already dismissed when the listener runs; it is still passed as the
            // first argument.
            dismiss();
            listener.onInput(this, text, subItem);
        });
        root.addView(confirm);
        setContentView(root, new ViewGroup.LayoutParams(DensityUtils.dp2px(context, 300),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
