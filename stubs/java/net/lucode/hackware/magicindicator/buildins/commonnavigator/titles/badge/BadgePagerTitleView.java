// Stand-in for MagicIndicator's BadgePagerTitleView (not served): wraps a title view and places a
// badge view at the title text's right/top edge per its rules; selection passes to the inner title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {
    private IPagerTitleView inner;
    private View badgeView;
    private BadgeRule xRule;
    private BadgeRule yRule;
    private boolean autoCancelBadge = true;

    public BadgePagerTitleView(Context context) {
        super(context);
        setClipChildren(false);
    }

    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        if (inner instanceof View) removeView((View) inner);
        inner = innerPagerTitleView;
        if (inner instanceof View) {
            addView((View) inner, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public IPagerTitleView getInnerPagerTitleView() {
        return inner;
    }

    public void setBadgeView(View badgeView) {
        if (this.badgeView != null) removeView(this.badgeView);
        this.badgeView = badgeView;
        if (badgeView != null) {
            addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public View getBadgeView() {
        return badgeView;
    }

    public void setXBadgeRule(BadgeRule rule) {
        xRule = rule;
        requestLayout();
    }

    public void setYBadgeRule(BadgeRule rule) {
        yRule = rule;
        requestLayout();
    }

    public void setAutoCancelBadge(boolean autoCancelBadge) {
        this.autoCancelBadge = autoCancelBadge;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!(inner instanceof View) || badgeView == null) return;
        View title = (View) inner;
        int contentLeft = title.getLeft(), contentRight = title.getRight();
        int contentTop = title.getTop(), contentBottom = title.getBottom();
        // Content edges come from measuring a TextView's text in this stub; MagicIndicator asks an
        // inner IMeasurablePagerTitleView for its content edges instead.
        if (title instanceof TextView) {
            TextView tv = (TextView) title;
            float textWidth = tv.getPaint().measureText(String.valueOf(tv.getText()));
            float textHeight = tv.getPaint().getFontMetrics().bottom - tv.getPaint().getFontMetrics().top;
            int cx = (title.getLeft() + title.getRight()) / 2, cy = (title.getTop() + title.getBottom()) / 2;
            contentLeft = (int) (cx - textWidth / 2);
            contentRight = (int) (cx + textWidth / 2);
            contentTop = (int) (cy - textHeight / 2);
            contentBottom = (int) (cy + textHeight / 2);
        }
        int x = badgeView.getLeft(), y = badgeView.getTop();
        if (xRule != null) {
            x = (xRule.getAnchor() == BadgeAnchor.CONTENT_RIGHT ? contentRight : contentLeft) + xRule.getOffset();
        }
        if (yRule != null) {
            y = (yRule.getAnchor() == BadgeAnchor.CONTENT_TOP ? contentTop : contentBottom) + yRule.getOffset();
        }
        badgeView.layout(x, y, x + badgeView.getMeasuredWidth(), y + badgeView.getMeasuredHeight());
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (inner != null) inner.onSelected(index, totalCount);
        // Only hides the badge, so getBadgeView still returns it; MagicIndicator drops it with
        // setBadgeView(null).
        if (autoCancelBadge && badgeView != null) badgeView.setVisibility(GONE);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (inner != null) inner.onDeselected(index, totalCount);
    }
}
