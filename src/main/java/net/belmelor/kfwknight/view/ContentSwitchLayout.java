/*
 * Holds an empty-state TextView from construction and asks the subclass for its content view only
 * on first use. Either visibility call or setting the empty text creates the content;
 * setContentViewVisibility then makes exactly one of the two visible.
 */
package net.belmelor.kfwknight.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows either the content view that a subclass supplies or an empty-state text in its place.
 */
public abstract class ContentSwitchLayout extends FrameLayout {

    private final TextView emptyView;
    private View contentView;

    public ContentSwitchLayout(Context context) {
        super(context);
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(Color.parseColor("#8A8A8A"));
        emptyView.setVisibility(GONE);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The view shown when there is content; asked for once. */
    public abstract View setContentView();

    /**
     * Created once and cached; index 0 puts it below the empty view in drawing order.
     */
    private View content() {
        if (contentView == null) {
            contentView = setContentView();
            addView(contentView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return contentView;
    }

    public void setContentViewVisibility(boolean visible) {
        content().setVisibility(visible ? VISIBLE : GONE);
        emptyView.setVisibility(visible ? GONE : VISIBLE);
    }

    public void setEmptyViewText(String text) {
        // Only makes sure the content exists; which of the two is visible does not change here.
        content();
        emptyView.setText(text);
    }
}
