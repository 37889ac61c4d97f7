/*
 * Feeds an expandable list of completed orders grouped by DataDataEntity. A group header shows its
 * val, and its children are the group's history orders, each showing number, info, address,
 * shipping cost, pay type, status and a delay badge. getChild returns a group's whole history
 * list, and getChildView picks one entry by indexing that list with childPosition. The constructor
 * shows a "暂无记录" toast for an empty, non-null list. The badge rules match OrderHistoryAdapter but
 * are applied through cached views directly.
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

import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.GetCompletedOrderRes;

public class OrderHistoryExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Used to inflate group and child layouts.
     */
    Context context;
    /**
     * May be null, in which case getGroupCount reports zero groups.
     */
    List<GetCompletedOrderRes.DataDataEntity> groups;

    public OrderHistoryExpandableAdapter(
            Context context, List<GetCompletedOrderRes.DataDataEntity> groups) {
        this.context = context;
        this.groups = groups;
        if (groups != null && groups.size() == 0) {
            ToastUtils2.showToast("暂无记录");
        }
    }

    /**
     * Caches the eight views of an order row so findViewById runs once per inflated row.
     * finishTime and icon are changed only by applyDelayStatus.
     */
    private static class ChildHolder {
        TextView orderNo;
        TextView finishTime;
        TextView orderInfo;
        TextView deliveryAddr;
        TextView shipExpense;
        TextView payType;
        TextView status;
        ImageView icon;

        ChildHolder(View convertView) {
            orderNo = (TextView) convertView.findViewById(R.id.tv_title_order_id);
            finishTime = (TextView) convertView.findViewById(R.id.tv_finish_time);
            orderInfo = (TextView) convertView.findViewById(R.id.tv_order_info);
            deliveryAddr = (TextView) convertView.findViewById(R.id.tv_delivery_addr);
            shipExpense = (TextView) convertView.findViewById(R.id.tv_ship_expense);
            payType = (TextView) convertView.findViewById(R.id.tv_pay_type);
            status = (TextView) convertView.findViewById(R.id.tv_order_status);
            icon = (ImageView) convertView.findViewById(R.id.iv_finish_icon);
        }

        /**
         * Reuses the holder from the view's tag, or creates and attaches one on first use.
         */
        public static ChildHolder from(View convertView) {
            ChildHolder itemHolder = (ChildHolder) convertView.getTag();
            if (itemHolder == null) {
                itemHolder = new ChildHolder(convertView);
                convertView.setTag(itemHolder);
            }
            return itemHolder;
        }
    }

    /**
     * Caches the header's val text view.
     */
    private static class GroupHolder {
        TextView value;

        GroupHolder(View convertView) {
            value = (TextView) convertView.findViewById(R.id.tv_val);
        }

        public static GroupHolder from(View convertView) {
            // Same tag caching as ChildHolder, but keyed to the group layout.
            GroupHolder groupHolder = (GroupHolder) convertView.getTag();
            if (groupHolder == null) {
                groupHolder = new GroupHolder(convertView);
                convertView.setTag(groupHolder);
            }

            return groupHolder;
        }
    }

    /**
     * 根据延时状态显示超时/申诉标识，状态为 0 时隐藏
     */
    private void applyDelayStatus(
            ChildHolder itemHolder, GetCompletedOrderRes.DataDataEntity.HistoryEntity history) {

        // Status 0 hides both badge views, 1 shows red overtime, 2 green appeal pending, 3 green
        // appeal success and 4 grey appeal failed. Each shown case resets visibility, text, colour
        // and icon because rows are recycled.
        switch (history.getDelay_status()) {
            case 0:
                // GONE takes the views out of the layout, so a row with no delay leaves no empty
                // gap where the badge would be.
                itemHolder.finishTime.setVisibility(View.GONE);
                itemHolder.icon.setVisibility(View.GONE);
                break;
            case 1:
                // 超时
                itemHolder.icon.setVisibility(View.VISIBLE);
                itemHolder.finishTime.setVisibility(View.VISIBLE);
                itemHolder.finishTime.setText("订单超时");
                itemHolder.finishTime.setTextColor(Color.parseColor("#F25555"));
                itemHolder.icon.setImageResource(R.drawable.overtime_icon);
                break;
            case 2:
                itemHolder.icon.setVisibility(View.VISIBLE);
                itemHolder.finishTime.setVisibility(View.VISIBLE);
                itemHolder.finishTime.setText("超时申诉中");
                itemHolder.finishTime.setTextColor(Color.parseColor("#4EB97B"));
                itemHolder.icon.setImageResource(R.drawable.appealing);
                break;
            case 3:
                itemHolder.icon.setVisibility(View.VISIBLE);
                itemHolder.finishTime.setVisibility(View.VISIBLE);
                itemHolder.finishTime.setText("超时申诉成功");
                // This is the same green as status 2, written in lower case; Color.parseColor
                // accepts either case.
                itemHolder.finishTime.setTextColor(Color.parseColor("#4eb97b"));
                itemHolder.icon.setImageResource(R.drawable.appeal_success);
                break;
            case 4:
                itemHolder.icon.setVisibility(View.VISIBLE);
                itemHolder.finishTime.setVisibility(View.VISIBLE);
                itemHolder.finishTime.setText("超时申诉失败");
                itemHolder.finishTime.setTextColor(Color.parseColor("#BCBCBC"));
                itemHolder.icon.setImageResource(R.drawable.appeal_fail);
                break;
            // Other values change nothing, so the reused row keeps its previous badge state.
            default:
        }
    }

    @Override
    public List<GetCompletedOrderRes.DataDataEntity.HistoryEntity> getChild(
            int groupPosition, int childPosition) {
        // Returns the group's entire history list and does not use childPosition; one entry is
        // picked only by indexing the result.
        return getGroup(groupPosition).getHistory();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Plain positions are used as ids, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public GetCompletedOrderRes.DataDataEntity getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public View getChildView(
            int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflates the order row layout only when nothing is recycled.
            convertView = View.inflate(
                    context, R.layout.adapter_order_history_item, null);
        }

        ChildHolder childHolder = ChildHolder.from(convertView);
        // Indexes the list from getChild with childPosition. For example, group 1 and child 2
        // resolve to groups.get(1).getHistory().get(2).
        GetCompletedOrderRes.DataDataEntity.HistoryEntity history =
                getChild(groupPosition, childPosition).get(childPosition);
        childHolder.orderNo.setText(history.getOrder_no());
        childHolder.orderInfo.setText(history.getOrder_info());
        childHolder.deliveryAddr.setText(history.getDelivery_addr());
        childHolder.shipExpense.setText(history.getShip_expense());
        childHolder.payType.setText(history.getPay_type());
        childHolder.status.setText(history.getStatus());

        // Runs after the text fields on every bind, so the badge matches this order.
        applyDelayStatus(childHolder, history);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Expects a non-null history list in each group, and the list asks only for groups counted
        // by getGroupCount.
        return groups.get(groupPosition).getHistory().size();
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups.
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
            convertView = View.inflate(context, R.layout.adapter_order_history, null);
        }

        GroupHolder groupHolder = GroupHolder.from(convertView);
        // Only val is shown in the header. It is set on every bind, so recycled headers never keep
        // stale text.
        groupHolder.value.setText(getGroup(groupPosition).getVal());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Position ids shift when data changes, so the list is told not to treat them as stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
