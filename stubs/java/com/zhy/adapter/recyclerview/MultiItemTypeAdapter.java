// Stand-in for zhy base-rvadapter's MultiItemTypeAdapter (com.zhy.adapter.recyclerview, not served):
// a RecyclerView adapter over a list whose rows are bound by the subclass, with item click and
// long-click listeners.
package com.zhy.adapter.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    private OnItemClickListener onItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    /** The row view for a new holder. */
    protected abstract View createItemView(ViewGroup parent, int viewType);

    protected abstract void convert(ViewHolder holder, T t, int position);

    /** Called once per new holder, after its view is made. */
    public void onViewHolderCreated(ViewHolder holder, View itemView) {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same kind of row here, while the library picks each type's row
        // through its item view delegates.
        View itemView = createItemView(parent, viewType);
        final ViewHolder holder = new ViewHolder(itemView);
        onViewHolderCreated(holder, itemView);
        itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, holder, pos);
            }
        });
        itemView.setOnLongClickListener(v -> {
            int pos = holder.getAdapterPosition();
            return onItemClickListener != null && pos != RecyclerView.NO_POSITION
                    && onItemClickListener.onItemLongClick(v, holder, pos);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
