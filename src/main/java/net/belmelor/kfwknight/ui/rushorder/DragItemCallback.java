/*
 * Lets a RecyclerView's rows be reordered by long-press dragging, vertically only, with swiping
 * turned off. During a drag, ItemTouchHelper calls onMove, and each step is passed to the
 * adapter's onItemMove. onSelectedChanged lifts the dragged row, and clearView drops it back and
 * tells the OnDropListener. Dragging starts only after setDragEnabled(true).
 */
package net.belmelor.kfwknight.ui.rushorder;

import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import net.belmelor.kfwknight.ui.base.BaseRecyclerAdapter;

public class DragItemCallback extends ItemTouchHelper.Callback {
    private final BaseRecyclerAdapter adapter;
    /**
     * Starts false, so long-press dragging stays off until setDragEnabled(true);
     * isLongPressDragEnabled returns this value.
     */
    private boolean dragEnabled = false;
    private OnDropListener dropListener;


    public DragItemCallback(BaseRecyclerAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // 不使用滑动
        return false;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setOnDropListener(OnDropListener dropListener) {
        this.dropListener = dropListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag directions are up and down only. The second argument to makeMovementFlags is the
        // swipe flags, and it is 0, so no swipe can start.
        int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int dragFlag1 = 0;
        return makeMovementFlags(dragFlag, dragFlag1);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {
        // These are the adapter positions of the dragged row and of the row it crossed. The
        // adapter's boolean return tells ItemTouchHelper whether the move took place.
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();

        return adapter.onItemMove(fromPosition, toPosition);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder source, int direction) {
        // 不使用swipe删除
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs when the drag ends. On Lollipop and later it undoes the lift from onSelectedChanged
        // and then lets the listener act on the new order.
        super.clearView(recyclerView, viewHolder);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.itemView.setTranslationZ(0);
            if (dropListener != null) {
                dropListener.onDrop();
            }
        }
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // raise the item while it is being dragged
        if (viewHolder != null && viewHolder.itemView != null && actionState ==
                ItemTouchHelper.ACTION_STATE_DRAG) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Elevation in pixels while the row is dragged; clearView sets it back to 0.
                viewHolder.itemView.setTranslationZ(20);
            }
        }
    }

    public interface OnDropListener {
        void onDrop();
    }
}
