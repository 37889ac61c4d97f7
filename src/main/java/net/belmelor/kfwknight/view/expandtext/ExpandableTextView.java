/*
 * Keeps the full content and a fold status, and render rebuilds the shown text from them whenever
 * the content, the link flags, the width or the status change. It lays the content out with a
 * StaticLayout at the view's text width; text of three lines or fewer is shown as it is. Longer
 * text shows, when folded, the first three lines cut to leave room for an ellipsis and an optional
 * expand link, and when unfolded the whole text with an optional fold link. The links are
 * ClickableSpans that set the status and call render again.
 */
package net.belmelor.kfwknight.view.expandtext;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import net.belmelor.kfwknight.view.expandtext.app.StatusType;

/**
 * A text view that folds its content past a line limit and ends the last shown line with an
 * "expand" link; when expanded it can end with a "fold" link to go back.
 */
public class ExpandableTextView extends AppCompatTextView {

    private static final int LIMIT_LINES = 3;
    private static final String EXPAND_TEXT = "展开";
    private static final String CONTRACT_TEXT = "收起";
    private static final String ELLIPSIS = "…";

    /**
     * The text as the caller gave it, never the shown text; render always starts from it.
     */
    private CharSequence content = "";
    private boolean needExpend = true;
    private boolean needContract = true;
    /**
     * Starts folded; setContent resets to folded for each new text.
     */
    private StatusType status = StatusType.STATUS_CONTRACT;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the content folded (when it is longer than the line limit). */
    public void setContent(String content) {
        this.content = content == null ? "" : content;
        this.status = StatusType.STATUS_CONTRACT;
        render();
    }

    /** Whether a folded text offers the link that unfolds it. */
    public void setNeedExpend(boolean needExpend) {
        this.needExpend = needExpend;
        render();
    }

    /** Whether an unfolded text offers the link that folds it again. */
    public void setNeedContract(boolean needContract) {
        this.needContract = needContract;
        render();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new width changes the line breaks; post runs render after this callback returns rather
        // than inside it.
        if (w != oldw) {
            post(this::render);
        }
    }

    private int textWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void render() {
        int width = textWidth();
        // The width is zero or less before layout; onSizeChanged calls render again when it is
        // known.
        if (width <= 0) {
            // Not laid out yet: show everything, folded once the width is known.
            setText(content);
            return;
        }
        // Uses the view's own paint, line spacing and font padding so the line count matches how
        // the view would lay the text out.
        Layout layout = new StaticLayout(content, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        // Short text gets no link whatever the status, and the movement method is not touched.
        if (layout.getLineCount() <= LIMIT_LINES) {
            setText(content);
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (status == StatusType.STATUS_CONTRACT) {
            // The leading space separates the link from the ellipsis; with needExpend off the link
            // is empty and no room is reserved for it.
            String link = needExpend ? " " + EXPAND_TEXT : "";
            // Third line (index 2): its end and start bound the trimming below.
            int end = layout.getLineEnd(LIMIT_LINES - 1);
            // Room left on the third line after reserving the ellipsis and link, e.g. 600 px wide
            // with 80 px for them leaves 520 px.
            float room = width - getPaint().measureText(ELLIPSIS + link);
            int lineStart = layout.getLineStart(LIMIT_LINES - 1);
            // Drops one character at a time from the end until the third line's text fits in that
            // room.
            while (end > lineStart && getPaint().measureText(content, lineStart, end) > room) {
                end--;
            }
            // Trailing line breaks are dropped so the ellipsis stays on the third line instead of
            // starting a new one.
            while (end > lineStart && (content.charAt(end - 1) == '\n' || content.charAt(end - 1) == '\r')) {
                end--;
            }
            text.append(content.subSequence(0, end)).append(ELLIPSIS);
            if (needExpend) {
                appendLink(text, link, StatusType.STATUS_EXPAND);
            }
        } else {
            text.append(content);
            if (needContract) {
                appendLink(text, " " + CONTRACT_TEXT, StatusType.STATUS_CONTRACT);
            }
        }
        // LinkMovementMethod is what passes touches to the ClickableSpan so the link responds.
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(text);
    }

    private void appendLink(SpannableStringBuilder text, String link, final StatusType target) {
        int start = text.length();
        text.append(link);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // target is the status to switch to: EXPAND from the expand link, CONTRACT from
                // the fold link.
                status = target;
                render();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#1E88E5"));
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
