// Stand-in for the common adapter library's BaseItemAdapter (lib.adapter.common.base, not served):
// the single-layout list adapter; the work is in BaseRecyclerAdapter.
package lib.adapter.common.base;

import android.content.Context;

import adapter.recycler.common.base.BaseRecyclerAdapter;

import java.util.List;

public abstract class BaseItemAdapter<T> extends BaseRecyclerAdapter<T> {
    public BaseItemAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }
}
