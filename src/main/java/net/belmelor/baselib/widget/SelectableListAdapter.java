/*
 * Base adapter whose holders bind themselves and send taps back to one item-click listener held by
 * the adapter. ViewHolder is an inner class, so each holder reads the adapter's current listener
 * and attached RecyclerView at click time. The RecyclerView reference is set on attach and cleared
 * on detach.
 */
package net.belmelor.baselib.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter whose holders bind themselves by position and report item clicks
 * (recycler, item view, position) to an OnItemClickListener.
 */
public abstract class SelectableListAdapter<VH extends SelectableListAdapter<?>.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    private final Context context;
    private RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;

    public SelectableListAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.onBindView(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // A list given no layout manager gets a vertical one, as the list adapter this stands for does.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    /**
     * Because the class is non-static, holders must be created from an adapter instance, for
     * example adapter.new SomeHolder(view) inside onCreateViewHolder.
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ViewHolder(View itemView) {
            super(itemView);
            // The whole item view is clickable. A subclass that sets its own listener on itemView
            // replaces this one, and item clicks then stop reaching the adapter's listener.
            itemView.setOnClickListener(this);
        }

        public View getItemView() {
            return itemView;
        }

        public int getViewHolderPosition() {
            return getLayoutPosition();
        }

        public abstract void onBindView(int position);

        @Override
        public void onClick(View view) {
            int position = getViewHolderPosition();
            // getLayoutPosition() is NO_POSITION while the holder is not laid out, for example
            // during removal, and such taps are dropped. A listener set later still applies to
            // existing holders.
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(recyclerView, itemView, position);
            }
        }
    }
}
