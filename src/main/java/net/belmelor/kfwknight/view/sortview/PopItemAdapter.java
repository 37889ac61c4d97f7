/*
 * Shows SortItem entries as popup rows. Each row displays the item name, shows a check icon only
 * when the item is selected, and forwards clicks on the name text to an OnItemClickListener.
 * Selection is read from the item at bind time, so a change appears only after the row is rebound.
 */
package net.belmelor.kfwknight.view.sortview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.base.BaseRecyclerAdapter;

public class PopItemAdapter extends BaseRecyclerAdapter<SortItem> {

    public PopItemAdapter(List<SortItem> list) {
        super(list);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHolder(int viewType, View view) {
        return new ItemViewHolder(view);
    }

    @Override
    protected int getItemViewLayoutId(int viewType) {
        return R.layout.popup_sort_item;
    }

    /**
     * The listener is read when a click happens, not at bind time, so one set after binding still
     * receives clicks; while it is null, clicks are ignored.
     */
    OnItemClickListener listener;
    public void setListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    protected void onBindView(RecyclerView.ViewHolder holder, final SortItem data, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.textContent.setText(data.name);
        // Set on the text view rather than the whole row, and replaced on every bind so it always
        // carries the item currently bound.
        viewHolder.textContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(data);
                }
            }
        });
        viewHolder.imgSelect.setVisibility(data.selected ? View.VISIBLE : View.GONE);
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView textContent;
        private final ImageView imgSelect;
        public ItemViewHolder(View itemView) {
            super(itemView);
            textContent = itemView.findViewById(R.id.tv_content);
            imgSelect = itemView.findViewById(R.id.select_icon);
        }
    }

    public interface OnItemClickListener{
        void onClick(SortItem item);
    }
}
