package net.belmelor.kfwknight.ui.address2;

import android.content.Context;

import net.belmelor.baselib.widget.SelectableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A selectable list adapter over a list of items that can be replaced, added to, changed and
 * shortened, each change shown at once.
 */
public abstract class BaseItemAdapter<T> extends SelectableListAdapter<SelectableListAdapter<?>.ViewHolder> {

    private List<T> data = new ArrayList<>();

    public BaseItemAdapter(Context context) {
        super(context);
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public int getDataSize() {
        return data.size();
    }

    public void addItem(T item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    public void setItem(int position, T item) {
        data.set(position, item);
        notifyItemChanged(position);
    }

    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
