/*
 * Shows POI search results as two-line rows, name above address, from the item_poi layout, with
 * list storage and getItem taken from BaseArrayAdapter. Each new row caches its two TextViews in a
 * PoiSimpleHolder tag, so recycled rows skip the lookups.
 */
package net.belmelor.kfwknight.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.base.BaseArrayAdapter;

public class PoiSimpleAdapter extends BaseArrayAdapter<PoiInfo> {
    private LayoutInflater inflater;
    public PoiSimpleAdapter(@NonNull Activity context, List<PoiInfo> mList) {
        super(context, mList);
        inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        PoiSimpleHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_poi, parent, false);
            holder = new PoiSimpleHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.place_name);
            holder.cityView = (TextView) convertView.findViewById(R.id.city_name);

            convertView.setTag(holder);

        } else {
            holder = (PoiSimpleHolder) convertView.getTag();
        }
        PoiInfo poiInfo = getItem(position);

        holder.nameView.setText(poiInfo.name);

        // Writes the address into the view with id city_name; text is set on every call, so a
        // recycled row never shows the previous item.
        holder.cityView.setText(poiInfo.address);


        return convertView;
    }

    private static class PoiSimpleHolder{
        TextView nameView, cityView;
    }
}
