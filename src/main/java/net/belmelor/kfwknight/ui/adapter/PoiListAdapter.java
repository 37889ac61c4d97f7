/*
 * Lists POI search results with a name, an address and a selection dot from the item_place layout,
 * and leaves list storage and item lookup to BaseArrayAdapter. The row at selectedPosition shows
 * the filled dot, and every other row shows the empty one.
 */
package net.belmelor.kfwknight.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.base.BaseArrayAdapter;

public class PoiListAdapter extends BaseArrayAdapter<PoiInfo> {
    /**
     * -1 means no row is selected; setSelectedPosition does not redraw, so callers must notify the
     * adapter afterwards.
     */
    private int selectedPosition;
    private LayoutInflater inflater;
    public PoiListAdapter(@NonNull Activity context, List<PoiInfo> mList) {
        super(context, mList);
        inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedPosition=-1;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        PoiHolder holder;
        if (convertView == null) {
            // Child views are found once per new row and cached in the tag; recycled rows reuse
            // the cached PoiHolder.
            convertView = inflater.inflate(R.layout.item_place, parent, false);
            holder = new PoiHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.place_name);
            holder.addressView = (TextView) convertView.findViewById(R.id.place_adress);
            holder.selectView = (ImageView) convertView.findViewById(R.id.place_select);
            holder.pubView= (TextView) convertView.findViewById(R.id.tv_pub);
            convertView.setTag(holder);

        } else {
            holder = (PoiHolder) convertView.getTag();
        }
        PoiInfo poiInfo = getItem(position);

        holder.nameView.setText(poiInfo.name);

        holder.addressView.setText(poiInfo.address);

        // Both branches set the dot drawable, so a recycled row that was selected earlier loses
        // its mark; the pub label stays hidden either way.
        if (selectedPosition == position) {
            holder.selectView.setBackgroundResource(R.drawable.dian2);
            holder.pubView.setVisibility(View.GONE);
        } else {
            holder.pubView.setVisibility(View.GONE);
            holder.selectView.setBackgroundResource(R.drawable.dian1);

        }

        return convertView;
    }

    private static class PoiHolder{
        TextView nameView, addressView;
        ImageView selectView;
        TextView pubView;
    }
}
