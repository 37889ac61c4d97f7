/*
 * Turns a plain string into tappable segments and reports each tap to a listener with the
 * segment's ordinal and text. Each segment starts one character after an opening position and ends
 * at the matching closing position. Positions are either appended through setStartIndex and
 * setEndIndex or, when both lists are empty, found by scanning content for the start and end
 * symbols. The builder setters must be called before start, which applies the spans and the link
 * movement.
 */
package net.belmelor.kfwknight.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 截取可点击的文字，包括响应文字点击
 */
public class SpannableTextView extends AppCompatTextView {

    private String content;
    private @ColorInt
    int spanColor;
    private String spanSymbolStart;
    private String spanSymbolEnd;
    private boolean underLine;
    private SpannableString spannableString;
    /**
     * Start and end positions paired by list index. Nothing in this class clears them, so a second
     * start call reuses them without rescanning.
     */
    final List<Integer> startIndexList = new ArrayList<>();
    final List<Integer> endIndexList = new ArrayList<>();
    OnSpannableStringClicked onSpannableStringClicked;

    public SpannableTextView(Context context) {
        super(context);
    }

    public SpannableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpannableTextView setContent(String content) {
        this.content = content;
        return this;
    }

    public SpannableTextView setEndIndex(int endIndex) {
        this.endIndexList.add(endIndex);
        return this;
    }

    public SpannableTextView setOnSpannableStringClicked(OnSpannableStringClicked onSpannableStringClicked) {
        this.onSpannableStringClicked = onSpannableStringClicked;
        return this;
    }

    public SpannableTextView setSpanColor(String spanColor) {
        this.spanColor = Color.parseColor(spanColor);
        return this;
    }

    public SpannableTextView setSpanColor(@ColorInt int spanColor) {
        this.spanColor = spanColor;
        return this;
    }

    public SpannableTextView setSpanSymbolEnd(String spanSymbolEnd) {
        this.spanSymbolEnd = spanSymbolEnd;
        return this;
    }

    public SpannableTextView setSpanSymbolStart(String spanSymbolStart) {
        this.spanSymbolStart = spanSymbolStart;
        return this;
    }

    public SpannableTextView setStartIndex(int startIndex) {
        this.startIndexList.add(startIndex);
        return this;
    }

    public SpannableTextView setUnderLine(boolean underLine) {
        this.underLine = underLine;
        return this;
    }

    public void start() {
        if (content == null || content.length() < 0) return;

        if (startIndexList.isEmpty() && endIndexList.isEmpty()) {
            // 查找索引坐标
            for (int i = 0; content.indexOf(spanSymbolStart, i) != -1; i = startIndexList.get(startIndexList.size() - 1) + 1) {
                int index = content.indexOf(spanSymbolStart, i);
                startIndexList.add(index);
            }
            for (int i = 0; content.indexOf(spanSymbolEnd, i) != -1; i = endIndexList.get(endIndexList.size() - 1) + 1) {
                int index = content.indexOf(spanSymbolEnd, i);
                endIndexList.add(index);
            }
        }

        if (startIndexList.size() < 0 || endIndexList.size() < 0) return;
        // Unequal counts mean a symbol has no partner, so nothing is styled and the text is left
        // as it was.
        if (startIndexList.size() != endIndexList.size()) return;

        spannableString = new SpannableString(content);
        for (int i = 0; i < startIndexList.size(); i++) {
            final int currentIndex = i;
            // 设置点击事件
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    if (onSpannableStringClicked != null) {
                        // Reports the same range the span covers, from the character after the
                        // start position up to but not including the end, e.g. "bc" for positions
                        // 1 and 4 in the example above.
                        onSpannableStringClicked.onSpanStrClicked(currentIndex, content.substring(startIndexList.get(currentIndex).intValue() + 1, endIndexList.get(currentIndex).intValue()));
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(spanColor);    // 设置属性
                    ds.setUnderlineText(underLine);            // 是否显示下划线
                }
            };
            // 起止符号之间的文字设置点击事件
            spannableString.setSpan(clickableSpan, (int) startIndexList.get(i) + 1, (int) endIndexList.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannableString);
        // LinkMovementMethod is what routes taps on the text to ClickableSpan.onClick.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface OnSpannableStringClicked {
        void onSpanStrClicked(int index, String span);
    }
}
