/*
 * An item for VerticalScrollTextView that adds a free tag and a Runnable action. Equality and hash
 * use only the inherited text.
 */
package net.belmelor.kfwknight.ui.rushorder;

import net.belmelor.kfwknight.view.VerticalScrollTextView;

public class ScrollTextItem extends VerticalScrollTextView.TextItem {

    public Object tag;

    public Runnable action;

    public ScrollTextItem() {

    }

    public ScrollTextItem(CharSequence msg) {
        super(msg);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ScrollTextItem)) return false;

        // Two items with equal text are equal even if their tag or action differ, and two null
        // texts also match.
        return this.text != null ? this.text.equals(((ScrollTextItem) obj).text) : ((ScrollTextItem) obj).text == null;
    }

    @Override
    public int hashCode() {
        return this.text != null ? this.text.hashCode() : 0;
    }
}
