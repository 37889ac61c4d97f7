// Stand-in for the common adapter library's BaseRecyclerAdapter (adapter.recycler.common.base, not
// served): a RecyclerView adapter over a list, one layout per row, rows bound by convert(), with
// item click and long-click listeners.
package adapter.recycler.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import lib.adapter.common.base.holder.ItemViewHolder;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {
    protected final Context mContext;
    protected final int mLayoutId;
    protected List<T> mDatas;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    protected abstract void convert(ItemViewHolder holder, T item, int position);

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        final ItemViewHolder holder = new ItemViewHolder(view);
        view.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, holder, pos);
            }
        });
        view.setOnLongClickListener(v -> {
            int pos = holder.getAdapterPosition();
            return onItemClickListener != null && pos != RecyclerView.NO_POSITION
                    && onItemClickListener.onItemLongClick(v, holder, pos);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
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
