/*
 * RecyclerView adapter base over a list of items. It inflates each row from a layout id chosen per
 * view type, hands the holder to subclasses, and wires row clicks to an OrderItemClickListener.
 * Binding is final, so subclasses fill rows in onBindView and create holders in onCreateHolder.
 */
package net.belmelor.kfwknight.ui.base;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * 基础适配器 实现了基础方法
 */
public abstract class BaseRecyclerAdapter<Item> extends RecyclerView.Adapter {

    protected List<Item> itemList;

    protected OrderItemClickListener<Item> listener;

    public BaseRecyclerAdapter(List<Item> itemList) {
        this.itemList = itemList;
    }

    public List<Item> getDataList() {
        return itemList;
    }

    public Item getItem(int position) {
        // A null or empty list gives null instead of indexing; other out-of-range positions still
        // throw from the list.
        if (itemList != null && !itemList.isEmpty()) return itemList.get(position);
        return null;
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final Item item = getItem(position);
        holder.itemView.setOnClickListener(v -> {
            try {
                if (listener != null && item != null) {
                    listener.onItemClick(item, position);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        });
        onBindView(holder, item, position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // The row is inflated against the parent for its layout params but not attached;
        // RecyclerView attaches it.
        View itemView = layoutInflater.inflate(getItemViewLayoutId(viewType), parent, false);
        return onCreateHolder(viewType, itemView);
    }

    protected abstract void onBindView(RecyclerView.ViewHolder holder, Item item, int position);

    protected abstract RecyclerView.ViewHolder onCreateHolder(int viewType, View itemView);

    @LayoutRes
    protected abstract int getItemViewLayoutId(int viewType);

    /**
     * Exchanges the entries at the two positions, then notifies the move; always returns true.
     */
    public boolean onItemMove(int fromPosition, int toPosition) {
        // 交换位置
        Collections.swap(itemList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        return true;
    }
    public void setOnItemClickListener(OrderItemClickListener<Item> listener) {
        this.listener = listener;
    }

    public interface OrderItemClickListener<T> {
        void onItemClick(T item, int position);
    }
}
