/*
 * Lists nearby points of interest from Baidu map search results, ordered by straight-line distance
 * from a center point. notifyDataSetChanged sorts the list in place by whole-metre distance before
 * redrawing, so after a refresh the first row is the closest. getView always adds a name suffix to
 * that first row, and with setShowNearestIcon(true) it also shows an icon and a green name.
 * setCenter, setShowDistance, setShowNearestIcon and setSelectedPosition only store values and
 * none of them redraws, so callers follow them with notifyDataSetChanged.
 */
package net.belmelor.kfwknight.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.utils.CommonUtils;

public class NearbyPoiAdapter extends ArrayAdapter<PoiInfo> {
    List<PoiInfo> pois;
    LayoutInflater inflater;
    int selectedPosition;
    private LatLng center;
    private boolean showDistance;
    private boolean showNearestIcon;
    private View.OnClickListener clickListener;

    private Activity activity;

    public NearbyPoiAdapter(Activity context, List<PoiInfo> mList) {
        super(context, R.layout.item_place2, mList);
        pois = mList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedPosition = -1;
        this.activity = context;
    }

    /**
     * Returns the DistanceUtil distance between the two points, formatted by
     * CommonUtils.formatDecimal with zero decimal places and followed by the metre character "米",
     * for the row's distance view.
     */
    private String formatDistance(LatLng startLatLng, LatLng endLatLng){
        double distance = DistanceUtil.getDistance(startLatLng,endLatLng);
        return CommonUtils.formatDecimal(distance + "", 0) + "米";
    }

    /**
     * Gives the same distance as formatDistance, but as an int for sorting; if the formatted text
     * cannot be parsed, the point counts as 0 metres and sorts among the nearest.
     */
    private int distanceMeters(LatLng startLatLng, LatLng endLatLng){
        double distance = DistanceUtil.getDistance(startLatLng, endLatLng);
        try {
            return Integer.parseInt(CommonUtils.formatDecimal(distance + "", 0));
        }catch (Exception e){
            return 0;
        }
    }

    private int sideOf(float location, float s1, float s2){
        return Math.abs(location - s1) - Math.abs(location - s2) >=  0 ? 1 : -1;
    }

    @Override
    public PoiInfo getItem(int position) {
        return pois.get(position);
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    @Override
    public int getCount() {
        return pois.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NearbyPoiHolder holder;
        // Holder lookups run only when a row is inflated; name, address, nearest icon, name colour
        // and selection dot are all set again below on every call, so a recycled row does not keep
        // another item's values.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_place2, parent, false);
            holder = new NearbyPoiHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.place_name);
            holder.addressView = (TextView) convertView.findViewById(R.id.place_adress);
            holder.distanceView = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.selectView = (ImageView) convertView.findViewById(R.id.place_select);
            holder.pubView = (TextView) convertView.findViewById(R.id.tv_pub);
            holder.nearestView = (ImageView) convertView.findViewById(R.id.img_nearest);

            holder.nameView.setText(pois.get(position).name);
            holder.addressView.setText(pois.get(position).address);
            holder.selectView.setBackgroundResource(R.drawable.dian1);
            convertView.setTag(holder);
        } else {
            holder = (NearbyPoiHolder) convertView.getTag();
        }
        PoiInfo poiInfo = pois.get(position);

        if(position == 0){
            holder.nameView.setText(poiInfo.name + "【当前地址】");
        }else {
            holder.nameView.setText(poiInfo.name);
        }

        holder.addressView.setText(poiInfo.address);

        // Uses the center last given to setCenter and the item's own location.
        if(showDistance){
            holder.distanceView.setVisibility(View.VISIBLE);
            holder.distanceView.setText(formatDistance(center, poiInfo.location));
        }
        // After a sort the item at position 0 is the nearest, so this branch highlights it. For
        // example, distances of 120, 35 and 80 m sort to 35, 80, 120, and the 35 m item gets the
        // icon and the green name.
        if(showNearestIcon && position == 0){
            holder.nearestView.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(ResourceUtils.getColor(R.color.qf_green));
        }else {
            holder.nearestView.setVisibility(View.INVISIBLE);
            holder.nameView.setTextColor(ResourceUtils.getColor(R.color.qf_49));
        }

        // selectedPosition starts at -1, which matches no row. The pub label is hidden in both
        // branches, and each branch sets the dot drawable, so a recycled row loses an old
        // selection mark.
        if (selectedPosition == position) {
            holder.selectView.setBackgroundResource(R.drawable.dian2);
            holder.pubView.setVisibility(View.GONE);
        } else {
            holder.pubView.setVisibility(View.GONE);
            holder.selectView.setBackgroundResource(R.drawable.dian1);

        }

        return convertView;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setShowDistance(boolean showDistance) {
        this.showDistance = showDistance;
    }

    public void setShowNearestIcon(boolean showNearestIcon) {
        this.showNearestIcon = showNearestIcon;
    }

    // Sorts the items by distance to the center; nothing is refreshed until a center is set
    @Override
    public void notifyDataSetChanged() {
        if(center == null){
            return;
        }
        // The sort works in place on the list given to the constructor, so the caller's list is
        // reordered as well.
        Collections.sort(pois, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo poiInfo, PoiInfo t1) {
                // Returns 0 for equal distances; distances are whole metres, so e.g. 10.2 m and
                // 9.8 m count as equal.
                return Integer.compare(distanceMeters(center, poiInfo.location), distanceMeters(center, t1.location));
            }
        });
        super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class NearbyPoiHolder {
        TextView nameView, addressView,  pubView, distanceView;
        ImageView selectView, nearestView;
    }
}
