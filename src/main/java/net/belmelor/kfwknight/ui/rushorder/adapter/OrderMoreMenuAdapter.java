/*
 * Renders MenuItem entries as list rows, each with an icon and a label. getView reuses a row it is
 * handed, and MenuViewHolder caches the row's views in its tag, so the lookups run once per
 * inflated row.
 */
package net.belmelor.kfwknight.ui.rushorder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.base.BaseArrayAdapter;

public class OrderMoreMenuAdapter extends BaseArrayAdapter<MenuItem> {

    public OrderMoreMenuAdapter(Context context, List<MenuItem> data) {
        super(context, data);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // With a null parent the inflated row gets no layout params from a parent.
            view = View.inflate(context, R.layout.item_order_more_menu, null);
        }
        MenuViewHolder viewHolder = MenuViewHolder.getHolder(view);
        MenuItem item = getItem(i);
        viewHolder.titleView.setText(item.getText());
        // Clickable only changes the label colour here, white when true and qf_9b when false; no
        // click handling is set.
        viewHolder.titleView.setTextColor(ResourceUtils.getColor(item.isClickable() ? R.color.qf_white : R.color.qf_9b));
        viewHolder.iconView.setImageResource(item.getIconResId());
        return view;
    }

    private static class MenuViewHolder {
        TextView titleView;
        ImageView iconView;

        public MenuViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_text);
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
        }

        /**
         * The first call on a view builds the holder and stores it as the tag; later calls return
         * the stored one.
         */
        public static MenuViewHolder getHolder(View view) {
            MenuViewHolder holder = (MenuViewHolder) view.getTag();
            if (holder == null) {
                holder = new MenuViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
