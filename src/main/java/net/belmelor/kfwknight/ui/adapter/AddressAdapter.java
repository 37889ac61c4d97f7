/*
 * Displays a list of AddressHistory records in an AdapterView, one row per record built from the
 * adapter_addresses layout. The list is held by reference and can be swapped with setAddresses,
 * which triggers a redraw; getCount treats a null list as empty. Each row caches its child views
 * in an AddressHolder stored as the view tag, so a recycled row skips the lookups.
 */
package net.belmelor.kfwknight.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.address.AddressHistory;

public class AddressAdapter extends BaseAdapter {

    private List<AddressHistory> addresses;
    /**
     * -1 means no selection; the three-argument constructor replaces it with the caller's default,
     * and the two-argument one leaves it at -1.
     */
    private int selectedId = -1;
    private Context context;

    public AddressAdapter(Context context, List<AddressHistory> dataList, int defaultAddressId) {
        this.context = context;
        this.addresses = dataList;
        this.selectedId = defaultAddressId;
    }

    @Override
    public AddressHistory getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setAddresses(List<AddressHistory> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public int getCount() {
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = View.inflate(context, R.layout.adapter_addresses ,null);
        }
        AddressHolder addressHolder = AddressHolder.obtain(convertView);

        AddressHistory addressHistory = getItem(position);
        // Title and address are joined with one space, so "Home" and "12 Park Rd" show as "Home 12
        // Park Rd".
        addressHolder.nameView.setText(addressHistory.getTitle() + " " +addressHistory.getAddress());
        addressHolder.addressView.setText(addressHistory.getArea());
        addressHolder.phoneView.setText(addressHistory.getMobile());
        return convertView;
    }

    public AddressAdapter(Context context, List<AddressHistory> dataList) {
        this.context = context;
        this.addresses = dataList;
    }

    private static class AddressHolder{
        TextView nameView, addressView, phoneView;
        ImageView checkView;

        public AddressHolder(View view){
            nameView = (TextView) view.findViewById(R.id.tv_addr_name);
            addressView = (TextView) view.findViewById(R.id.tv_addr);
            phoneView = (TextView) view.findViewById(R.id.tv_addr_phone);
            checkView = (ImageView) view.findViewById(R.id.iv_addr_duigou);
        }

        /**
         * Returns the holder cached in the view's tag, creating and caching one on first use, so
         * each inflated row runs findViewById only once. The tag of a view passed here must be
         * empty or an AddressHolder, otherwise the cast throws.
         */
        public static AddressHolder obtain(View view){
            AddressHolder holder = (AddressHolder) view.getTag();
            if(holder == null){
                holder = new AddressHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
