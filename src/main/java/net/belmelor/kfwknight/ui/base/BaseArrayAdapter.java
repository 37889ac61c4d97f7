/*
 * Base for ListView-style adapters that hold a context and a replaceable list and leave view
 * creation to subclasses. A null list counts as empty, and item ids are just positions.
 */
package net.belmelor.kfwknight.ui.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseArrayAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> dataList;


    public BaseArrayAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * Only swaps the reference; no change notification is sent here.
     */
    public void setDataList(List<T> list) {
        this.dataList = list;
    }


    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

}
