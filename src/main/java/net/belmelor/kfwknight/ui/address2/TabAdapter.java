package net.belmelor.kfwknight.ui.address2;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.belmelor.baselib.utils.DensityUtils;
import net.belmelor.baselib.widget.SelectableListAdapter;

/**
 * A row of text tabs with one selected tab. In sliding mode the tabs keep their own width and the
 * row scrolls; fixed tabs share the row's width. A tab click goes to the OnTabClickListener, and
 * the tab becomes selected when the listener accepts it.
 */
public class TabAdapter extends BaseItemAdapter<String> implements SelectableListAdapter.OnItemClickListener {

    public interface OnTabClickListener {
        boolean onTabClick(RecyclerView recyclerView, int position);
    }

    /** Tabs keep their own width; the row scrolls when they don't fit. */
    public static final int TAB_MODE_SLIDING = 2;

    private final int mode;
    private final boolean fixed;
    private int selectedPosition;
    private OnTabClickListener tabClickListener;

    public TabAdapter(Context context, int mode, boolean fixed) {
        super(context);
        this.mode = mode;
        this.fixed = fixed;
        setOnItemClickListener(this);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        if (selectedPosition == position) {
            return;
        }
        int old = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        if (tabClickListener == null || tabClickListener.onTabClick(recyclerView, position)) {
            setSelectedPosition(position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        }
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public SelectableListAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tab = new TextView(parent.getContext());
        int pad = DensityUtils.dp2px(parent.getContext(), 12);
        tab.setPadding(pad, pad / 2, pad, pad / 2);
        tab.setGravity(Gravity.CENTER);
        boolean share = fixed || mode != TAB_MODE_SLIDING;
        int width = share && getDataSize() > 0 ? parent.getWidth() / getDataSize() : ViewGroup.LayoutParams.WRAP_CONTENT;
        tab.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TabHolder(tab, parent);
    }

    private final class TabHolder extends SelectableListAdapter<SelectableListAdapter<?>.ViewHolder>.ViewHolder {

        private final ViewGroup parent;

        TabHolder(TextView itemView, ViewGroup parent) {
            super(itemView);
            this.parent = parent;
        }

        @Override
        public void onBindView(int position) {
            TextView tab = (TextView) getItemView();
            boolean share = fixed || mode != TAB_MODE_SLIDING;
            ViewGroup.LayoutParams params = tab.getLayoutParams();
            params.width = share && getDataSize() > 0 ? parent.getWidth() / getDataSize() : ViewGroup.LayoutParams.WRAP_CONTENT;
            tab.setLayoutParams(params);
            tab.setText(getItem(position));
            tab.setTextColor(Color.parseColor(position == selectedPosition ? "#1E88E5" : "#494949"));
        }
    }
}
