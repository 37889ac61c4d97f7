// Stand-in for MagicIndicator's LinePagerIndicator (not served): a line along the bottom under the
// current title, sliding between titles as the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private List<View> titles = new ArrayList<>();
    private int mode = MODE_MATCH_EDGE;
    private int position;
    private float offset;
    private final float lineHeight;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
    }

    public void setColors(Integer... colors) {
        // Only the first colour is kept, so the line never changes colour; MagicIndicator's
        // LinePagerIndicator blends from one listed colour to the next as the pager scrolls.
        if (colors != null && colors.length > 0) paint.setColor(colors[0]);
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        titles = titleViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.offset = 0;
        invalidate();
    }

    private float[] bounds(int index) {
        View v = titles.get(index);
        float left = v.getLeft(), right = v.getRight();
        if (mode == MODE_WRAP_CONTENT) {
            Object inner = v instanceof BadgePagerTitleView ? ((BadgePagerTitleView) v).getInnerPagerTitleView() : v;
            if (inner instanceof TextView) {
                TextView tv = (TextView) inner;
                float w = tv.getPaint().measureText(String.valueOf(tv.getText()));
                float center = (left + right) / 2f;
                return new float[]{center - w / 2f, center + w / 2f};
            }
        }
        return new float[]{left, right};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles == null || titles.isEmpty() || position < 0 || position >= titles.size()) return;
        float[] cur = bounds(position);
        float[] next = position + 1 < titles.size() ? bounds(position + 1) : cur;
        float left = cur[0] + (next[0] - cur[0]) * offset;
        float right = cur[1] + (next[1] - cur[1]) * offset;
        line.set(left, getHeight() - lineHeight, right, getHeight());
        // Corners are always rounded to half the line height in this stub; MagicIndicator's
        // LinePagerIndicator draws square corners unless a round radius is set.
        canvas.drawRoundRect(line, lineHeight / 2, lineHeight / 2, paint);
    }
}
