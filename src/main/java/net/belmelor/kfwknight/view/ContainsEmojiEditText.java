/*
 * Keeps one shared emoji filter at the front of the field's input filters: every setFilters call,
 * including the one each constructor makes, passes through the override that inserts it unless it
 * is already there. The filter walks the incoming text by code point and removes those that
 * isEmoji matches, leaving other characters in order.
 */
package net.belmelor.kfwknight.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text that refuses emoji: typed or pasted emoji are dropped, the rest of the input is
 * kept. Filters set by callers (such as a length limit) apply as well.
 */
public class ContainsEmojiEditText extends AppCompatEditText {

    /**
     * Returns null when nothing is removed, which tells the text view to accept the source
     * unchanged; the builder is made only at the first emoji, seeded with the text before it, so
     * "ab😀c" becomes "abc".
     */
    private static final InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = null;
            int i = start;
            while (i < end) {
                // Reading by code point keeps a surrogate pair together, so an emoji outside the
                // basic plane is tested and skipped as one unit.
                int codePoint = Character.codePointAt(source, i);
                int count = Character.charCount(codePoint);
                if (isEmoji(codePoint)) {
                    if (kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.appendCodePoint(codePoint);
                }
                i += count;
            }
            return kept;
        }
    };

    public ContainsEmojiEditText(Context context) {
        super(context);
        // Reapplies the current filters, including any set from XML attributes, so the override
        // adds the emoji filter.
        setFilters(getFilters());
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(getFilters());
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFilters(getFilters());
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        // If the filter is already present the array is used as it is, so passing getFilters()
        // back in never adds a second copy.
        for (InputFilter filter : filters) {
            if (filter == EMOJI_FILTER) {
                super.setFilters(filters);
                return;
            }
        }
        InputFilter[] all = new InputFilter[filters.length + 1];
        // Placed first so later filters, such as a length limit, see the input with the emoji
        // already removed.
        all[0] = EMOJI_FILTER;
        System.arraycopy(filters, 0, all, 1, filters.length);
        super.setFilters(all);
    }

    /**
     * Inclusive code point ranges plus two single values; a code point matching any of them is
     * dropped by the filter.
     */
    static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint == 0x200D || codePoint == 0x20E3
                || (codePoint >= 0xE0020 && codePoint <= 0xE007F);
    }
}
