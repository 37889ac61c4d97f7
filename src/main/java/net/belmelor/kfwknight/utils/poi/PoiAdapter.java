/*
 * Shows each Baidu PoiInfo in a list row as its name and address. Rows reuse recycled views and a
 * holder cached in the view tag.
 */
package net.belmelor.kfwknight.utils.poi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.base.BaseArrayAdapter;

public class PoiAdapter extends BaseArrayAdapter<PoiInfo> {
    public PoiAdapter(Context context, List<PoiInfo> dataList) {
        super(context, dataList);
    }

    /**
     * Inflates a row only when no recycled view is given. Either way the holder supplies the two
     * text views, and both are overwritten, so a recycled row keeps no stale text.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_poi_search, null);
        }
        PoiViewHolder holder = PoiViewHolder.from(convertView);
        PoiInfo poiInfo = getItem(position);
        holder.nameView.setText(poiInfo.name);
        holder.addressView.setText(poiInfo.address);
        return convertView;
    }

    private static class PoiViewHolder {
        TextView nameView, addressView;

        public PoiViewHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.tv_addr_name);
            addressView = (TextView) convertView.findViewById(R.id.tv_addr);
        }

        /**
         * Returns the holder stored in the view's tag, creating and storing one on first use, so
         * findViewById runs once per inflated row.
         */
        public static PoiViewHolder from(View convertView) {
            PoiViewHolder holder = (PoiViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new PoiViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }

}
