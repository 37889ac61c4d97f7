/*
 * Draws a 1dp light-grey divider under RecyclerView rows, inset 16dp from the padded edges on both
 * sides.
 */
package net.belmelor.kfwknight.view.sortview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.belmelor.baselib.utils.DensityUtils;

public class ItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint dividerPaint;
    private final int dividerHeight = DensityUtils.dp2px(1);
    public ItemDecoration(){
        dividerPaint = new Paint();
        dividerPaint.setColor(0xFFEFEFEF);
    }
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Each row, including the last, gets a gap of the divider height below it.
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft() + DensityUtils.dp2px(16);
        int right = parent.getWidth() - parent.getPaddingRight() - DensityUtils.dp2px(16);
        // The loop stops before the last attached child, so with three visible rows lines are
        // drawn under the first two only, and the bottom row keeps its gap without a line.
        for (int i = 0; i < childCount - 1; i ++){
            View view = parent.getChildAt(i);
            // The rect starts at the child's bottom edge and fills the gap reserved by
            // getItemOffsets.
            c.drawRect(left, view.getBottom(), right, view.getBottom() + dividerHeight, dividerPaint);
        }
    }
}
