/*
 * Shows each invited-friend entry as one line of text, "好友 name · mobile", in a TextView built in
 * code instead of from a layout. Recycled views are reused as they are, so colour, size and
 * gravity are set only when a new TextView is created.
 */
package net.belmelor.kfwknight.ui.order;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.NewcomerTaskInfoBean;
import net.belmelor.kfwknight.ui.base.BaseArrayAdapter;

public class FriendListAdapter extends BaseArrayAdapter<NewcomerTaskInfoBean.CEntity> {

    public FriendListAdapter(Context context, List<NewcomerTaskInfoBean.CEntity> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast treats any recycled view as a TextView made by this method.
        TextView friendView = (TextView) convertView;
        if (friendView == null) {
            friendView = new TextView(context);
            friendView.setTextColor(ResourceUtils.getColor(R.color.qf_8a));
            friendView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            friendView.setGravity(Gravity.CENTER_VERTICAL);
        }

        NewcomerTaskInfoBean.CEntity item = getItem(position);
        // The text is rebuilt on every bind. A null name or mobile would appear as "null" through
        // string concatenation.
        friendView.setText("好友 " + item.getName() + " · " + item.getMobile());

        return friendView;
    }
}
