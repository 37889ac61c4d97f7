/*
 * Feeds an ExpandableListView with withdrawal history in two levels. Each group is a
 * DataDataEntity showing one value, and its children are the HistoryEntity records in its history
 * list, each showing date, status, amount and a line marker. Row views are inflated only when no
 * recycled view is given. Their child views are cached in a holder stored as the view's tag, so
 * rebinding only sets data.
 */
package net.belmelor.kfwknight.ui.order;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.GetWDHistoryBean;

public class WithdrawAdapter extends BaseExpandableListAdapter{
    private List<GetWDHistoryBean.DataDataEntity> dataList;
    private Context context;

    public WithdrawAdapter(Context context,List<GetWDHistoryBean.DataDataEntity> dataList) {
        this.context=context;
        this.dataList=dataList;
    }

    @Override
    public GetWDHistoryBean.HistoryEntity getChild(int groupPosition, int childPosition) {
        // Reads straight through the group's history list, so both positions must be in range;
        // List.get throws on a bad index.
        return getGroup(groupPosition).getHistory().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_wd_history_item,null);
        }
        ChildViewHolder holder = ChildViewHolder.from(convertView);
        GetWDHistoryBean.HistoryEntity item = getChild(groupPosition, childPosition);
        holder.titleView.setText(item.getDate());
        // The view named dateView shows the status text, coloured by the entry's colour string.
        // Color.parseColor accepts forms such as #RRGGBB and throws on a string it cannot parse.
        holder.dateView.setText(item.getW_status());
        holder.dateView.setTextColor(Color.parseColor(item.getColor()));
        holder.incomeView.setText(item.getAmount());
        // The line image shows only when the status equals the cancelled text. Otherwise it is
        // INVISIBLE, so it still takes its space and the row height stays constant. Both branches
        // set visibility because a recycled view keeps the previous row's state.
        if("取消".equals(item.getW_status())){
            holder.lineView.setVisibility(View.VISIBLE);
        }else{
            holder.lineView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Unlike getGroupCount, this has no null check on the list.
        return dataList.get(groupPosition).getHistory().size();
    }

    @Override
    public GetWDHistoryBean.DataDataEntity getGroup(int groupPosition) {
        return dataList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so an adapter built with null shows an empty list.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_wd_history, null);
        }
        GroupViewHolder holder = GroupViewHolder.from(convertView);
        GetWDHistoryBean.DataDataEntity item = getGroup(groupPosition);
        holder.valueView.setText(item.getVal());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions and change whenever the data changes, so they are reported as
        // unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    private static class ChildViewHolder {
        TextView titleView;
        TextView dateView;
        TextView incomeView;
        ImageView lineView;

        public ChildViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_title);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            incomeView = (TextView) view.findViewById(R.id.tv_income_day);
            lineView=(ImageView)view.findViewById(R.id.iv_line);
        }

        public static ChildViewHolder from(View view) {
            // Reuses the holder cached on a recycled view and creates and stores one on the first
            // bind of a freshly inflated view.
            ChildViewHolder holder = (ChildViewHolder) view.getTag();
            if(holder == null) {
                holder = new ChildViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }

    static class GroupViewHolder {
        TextView valueView;

        GroupViewHolder(View v) {
            valueView = (TextView) v.findViewById(R.id.tv_val);
        }

        /**
         * Same tag caching as ChildViewHolder.from, applied to group rows.
         */
        public static GroupViewHolder from(View v) {
            GroupViewHolder holder = (GroupViewHolder) v.getTag();
            if(holder == null) {
                holder = new GroupViewHolder(v);
                v.setTag(holder);
            }
            return holder;
        }
    }
}
