/*
 * Binds a list of AppTestItem rows, each a description and a button label, into a RecyclerView
 * through BaseRecyclerAdapter. Button taps go to a listener passed in at construction. The base
 * class asks for the layout id and a view holder, then calls onBindView for each row with its item
 * and position.
 */
package net.belmelor.kfwknight.ui.apptest;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.belmelor.baselib.log.Logger;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.AppTestItem;
import net.belmelor.kfwknight.ui.base.BaseRecyclerAdapter;

class AppTestAdapter extends BaseRecyclerAdapter<AppTestItem> {

    /**
     * Receives every row's button tap. It is called without a null check, so a listener must be
     * supplied.
     */
    private OnItemButtonClickListener listener;

    public AppTestAdapter(List<AppTestItem> items, OnItemButtonClickListener onItemBtnClickListener) {
        super(items);
        listener = onItemBtnClickListener;
    }

    @Override
    protected void onBindView(RecyclerView.ViewHolder viewHolder, final AppTestItem item, final int position) {
        AppTestViewHolder holder = ((AppTestViewHolder) viewHolder);
        Logger.log(" app test item : %s, position = %d", item.toString(), position);
        holder.descView.setText(item.getDes());
        holder.btnView.setText(item.getBtnText());
        holder.btnView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onItemButtonClick(item, position);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHolder(int viewType, View itemView) {
        return new AppTestViewHolder(itemView);
    }

    @Override
    protected int getItemViewLayoutId(int viewType) {
        return R.layout.adapter_app_test;
    }

    public interface OnItemButtonClickListener {

        void onItemButtonClick(AppTestItem item, int position);
    }

    /**
     * Caches the two text views of one row so rebinding does not look them up again.
     */
    private static class AppTestViewHolder extends RecyclerView.ViewHolder {

        private final TextView descView, btnView;

        public AppTestViewHolder(View itemView) {
            super(itemView);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            btnView = (TextView) itemView.findViewById(R.id.tv_btn);
        }
    }
}
