package net.belmelor.kfwknight.ui.knighthome;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import net.belmelor.baselib.utils.DensityUtils;
import net.belmelor.kfwknight.view.FlowLayout;

import java.util.List;

/**
 * Shows one rounded label per tag, wrapped to as many lines as they need. Each tag is paired with
 * the colour at the same index ("#RRGGBB"); a tag without a usable colour gets a grey background.
 */
public class TagLayout extends FlowLayout {

    private static final int DEFAULT_COLOR = Color.parseColor("#EFEFEF");

    public TagLayout(Context context) {
        super(context);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTags(List<String> tags, List<String> colors) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        int padH = DensityUtils.dp2px(getContext(), 6);
        int padV = DensityUtils.dp2px(getContext(), 2);
        int margin = DensityUtils.dp2px(getContext(), 4);
        for (int i = 0; i < tags.size(); i++) {
            TextView tag = new TextView(getContext());
            tag.setText(tags.get(i));
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tag.setTextColor(Color.parseColor("#494949"));
            tag.setPadding(padH, padV, padH, padV);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(padH);
            background.setColor(parseColor(colors != null && i < colors.size() ? colors.get(i) : null));
            tag.setBackground(background);
            MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, margin, margin);
            addView(tag, lp);
        }
    }

    private static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return DEFAULT_COLOR;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return DEFAULT_COLOR;
        }
    }
}
