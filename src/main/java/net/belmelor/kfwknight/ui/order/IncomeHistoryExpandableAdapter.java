/*
 * Feeds an expandable list of wallet income history. Each group is a DataDataEntity whose header
 * shows its val and total income, and its children are its history entries, each showing title,
 * date and income. Group and child rows use separate layouts, and each inflated row is tagged with
 * the matching holder so its text views are looked up once. The constructor shows a "暂无记录" toast
 * when given an empty list, while a null list simply gives zero groups.
 */
package net.belmelor.kfwknight.ui.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.GetWalletHistoryBean;

public class IncomeHistoryExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Caches the header's total and val text views; from() stores it as the view's tag.
     */
    private static class GroupHolder {
        TextView sum;
        TextView value;

        GroupHolder(View convertView) {
            sum = (TextView) convertView.findViewById(R.id.tv_income_sum);
            value = (TextView) convertView.findViewById(R.id.tv_val);
        }

        public static GroupHolder from(View convertView) {
            GroupHolder holder = (GroupHolder) convertView.getTag();
            if (holder == null) {
                holder = new GroupHolder(convertView);
                convertView.setTag(holder);
            }

            return holder;
        }
    }

    /**
     * Caches a child row's title, date and income views, attached the same way as GroupHolder.
     */
    private static class ItemHolder {
        TextView title;
        TextView date;
        TextView income;

        public ItemHolder(View convertView) {
            title = (TextView) convertView.findViewById(R.id.tv_title);
            date = (TextView) convertView.findViewById(R.id.tv_date);
            income = (TextView) convertView.findViewById(R.id.tv_income_day);
        }

        public static ItemHolder from(View convertView) {
            ItemHolder holder = (ItemHolder) convertView.getTag();
            if (holder == null) {
                holder = new ItemHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }

    private Context context;
    private List<GetWalletHistoryBean.DataDataEntity> groups;

    public IncomeHistoryExpandableAdapter(
            Context context, List<GetWalletHistoryBean.DataDataEntity> groups) {
        this.context = context;
        this.groups = groups;
        // The toast appears only for a non-null empty list and only once, at construction; data
        // that becomes empty later shows no toast.
        if (groups != null && groups.size() == 0) {
            ToastUtils2.showToast("暂无记录");
        }
    }

    @Override
    public GetWalletHistoryBean.HistoryEntity getChild(int groupPosition, int childPosition) {
        // Goes through getGroup and then the group's history list, so a bad index throws from the
        // list lookup.
        return getGroup(groupPosition).getHistory().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child and group ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(
            int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Inflates the child layout only when no view is recycled. A recycled view keeps its
        // ItemHolder tag.
        if (convertView == null) {
            convertView = View.inflate(
                    context, R.layout.adapter_income_history_item, null);
        }

        ItemHolder itemHolder = ItemHolder.from(convertView);

        GetWalletHistoryBean.HistoryEntity history = getChild(groupPosition, childPosition);
        itemHolder.title.setText(history.getTitle());
        itemHolder.date.setText(history.getDate());
        itemHolder.income.setText(history.getIncome());

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Expects a non-null groups list and a non-null history list in each group. The list asks
        // only for groups counted by getGroupCount.
        return groups.get(groupPosition).getHistory().size();
    }

    @Override
    public GetWalletHistoryBean.DataDataEntity getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so no other method is reached.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(
            int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(
                    context, R.layout.adapter_income_history, null);
        }

        GroupHolder groupHolder = GroupHolder.from(convertView);

        // Both header fields are set on every bind, so a recycled header never keeps values from
        // an earlier group.
        groupHolder.value.setText(getGroup(groupPosition).getVal());
        groupHolder.sum.setText(getGroup(groupPosition).getIncome());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Position ids shift when data changes, so the list is told not to rely on them across
        // changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
