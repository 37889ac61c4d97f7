/*
 * Shows contact names in a list, one row per ContactInfo from the item_contact layout, with the
 * row's TextView kept in a holder as the view tag. Rows, count and item lookup all read the
 * contacts list given to the constructor. filteredContacts is a separate list: resetFilter
 * rebuilds it from contacts, clearFilter empties it, and each call is followed by a redraw.
 */
package net.belmelor.kfwknight.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedList;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.address.ContactInfo;

public class ContactAdapter extends BaseAdapter {
    private static final int MAX_COUNT = 50;

    public interface OnSelectChangedListener {
        void onSelect(int position);
    }

    private LinkedList<ContactInfo> contacts;
    private LinkedList<ContactInfo> filteredContacts = new LinkedList<>();
    private OnSelectChangedListener listener;

    public ContactAdapter(LinkedList<ContactInfo> contacts) {
        this.contacts = contacts;
    }

    public OnSelectChangedListener getListener() {
        return listener;
    }

    public LinkedList<ContactInfo> getFilteredContacts() {
        return filteredContacts;
    }

    public void resetFilter(){
        // After this, filteredContacts is a separate copy of contacts, so a later clearFilter
        // leaves contacts intact.
        filteredContacts = contacts == null ? new LinkedList<ContactInfo>() : new LinkedList<>(contacts);
        notifyDataSetChanged();
    }

    /**
     * Empties only filteredContacts, which starts as its own list and is only ever replaced by a
     * copy, so the rows drawn from contacts are unaffected.
     */
    public void clearFilter(){
        filteredContacts.clear();
        notifyDataSetChanged();
    }

    public void setListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
         // A null contacts list yields zero rows, so getItem and getView are not reached for it.
         return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ContactHolder holder;
        if(convertView == null){
            convertView = View.inflate(parent.getContext(), R.layout.item_contact,null);
            holder = new ContactHolder();
            holder.nameView = convertView.findViewById(R.id.tvContactName);
            convertView.setTag(holder);
        }else {
            holder = (ContactHolder) convertView.getTag();
        }

        ContactInfo contactInfo = contacts.get(position);
        // A null entry skips setText, so the row keeps whatever text the view already had.
        if(contactInfo != null){
            holder.nameView.setText(contactInfo.name);
        }
        return convertView;

    }

    private class ContactHolder {
        public TextView nameView;
    }

}
