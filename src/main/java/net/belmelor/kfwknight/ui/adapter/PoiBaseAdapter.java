/*
 * Shows POI search results as rows of name and address, using a layout chosen by getLayoutId,
 * which subclasses may override. Row views are looked up once per inflation and cached in a
 * PoiBaseHolder tag; count and items come straight from the list given to the constructor.
 */
package net.belmelor.kfwknight.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

import net.belmelor.kfwknight.R;

public class PoiBaseAdapter extends ArrayAdapter<PoiInfo> {
    protected List<PoiInfo> pois;
    LayoutInflater inflater;
    int selectedPosition;
    public PoiBaseAdapter(@NonNull Activity context, List<PoiInfo> mList) {
        super(context, R.layout.item_poi2, mList);
        pois = mList;
        inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedPosition=-1;
    }

    @Override
    public PoiInfo getItem(int position) {
        return pois.get(position);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return pois.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @Nullable ViewGroup parent) {
        PoiBaseHolder holder;
        if (convertView == null) {
            // The layout returned by getLayoutId must contain place_name and city_name views;
            // otherwise findViewById returns null and the setText calls below throw.
            convertView = inflater.inflate(getLayoutId(), parent, false);
            holder = new PoiBaseHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.place_name);
            holder.cityView = (TextView) convertView.findViewById(R.id.city_name);

            convertView.setTag(holder);

        } else {
            holder = (PoiBaseHolder) convertView.getTag();
        }
        PoiInfo poiInfo = pois.get(position);

        holder.nameView.setText(poiInfo.name);

        // The second line shows the POI address, even though its view id is city_name.
        holder.cityView.setText(poiInfo.address);

        return convertView;
    }

    /**
     * Used only when inflating new rows; the layout passed to the superclass constructor stays
     * item_poi2.
     */
    protected int getLayoutId(){
        return R.layout.item_poi2;
    }

    private static class PoiBaseHolder{
        TextView nameView, cityView;
    }
}
