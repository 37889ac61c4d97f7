/*
 * Stacks a centred label and a red rounded count badge at the top end of a FrameLayout. The badge
 * stays hidden until a positive count is set. The label colour follows the selected state:
 * setSelected and the constructor both go through updateColors.
 */
package net.belmelor.kfwknight.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.belmelor.baselib.utils.DensityUtils;

/**
 * A tab label with a count badge at its top right corner. The badge hides at 0 and shows "99+"
 * past 99; the label is highlighted while the view is selected.
 */
public class CornerMarkView extends FrameLayout {

    private final TextView mainText;
    private final TextView cornerText;

    public CornerMarkView(Context context) {
        this(context, null);
    }

    public CornerMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = DensityUtils.dp2px(context, 8);
        mainText = new TextView(context);
        mainText.setGravity(Gravity.CENTER);
        mainText.setPadding(pad, pad, pad, pad);
        addView(mainText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        cornerText = new TextView(context);
        cornerText.setTextColor(Color.WHITE);
        cornerText.setTextSize(10);
        cornerText.setGravity(Gravity.CENTER);
        // A minimum width keeps a one-digit badge from being narrower than it is tall.
        cornerText.setMinWidth(DensityUtils.dp2px(context, 16));
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(Color.parseColor("#E53935"));
        // The corner radius equals the 8 dp padding, which rounds the badge's ends.
        badge.setCornerRadius(pad);
        cornerText.setBackground(badge);
        cornerText.setVisibility(GONE);
        addView(cornerText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        updateColors();
    }

    public void setMainText(String text) {
        mainText.setText(text);
    }

    public void setCornerTextWithNumber(int number) {
        // Zero or negative hides the badge; its old text stays but is not seen.
        if (number <= 0) {
            cornerText.setVisibility(View.GONE);
        } else {
            // 5 shows "5", 150 shows "99+".
            cornerText.setText(number > 99 ? "99+" : String.valueOf(number));
            cornerText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateColors();
    }

    /**
     * mainText is null until the constructor assigns it, so a setSelected call before then is
     * skipped here; the constructor's own call at the end sets the colour.
     */
    private void updateColors() {
        if (mainText != null) {
            mainText.setTextColor(Color.parseColor(isSelected() ? "#1E88E5" : "#494949"));
        }
    }
}
