/*
 * Binds one completed order per recycler row: order number, info, delivery address, shipping cost,
 * pay type and status are copied as text. After that, a delay badge made of a label and an icon is
 * set from the order's delay status. BaseQuickAdapter inflates the layout passed to super and
 * calls convert for each bound position.
 */
package net.belmelor.kfwknight.ui.order;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.GetCompletedOrderRes;

public class OrderHistoryAdapter extends BaseQuickAdapter<GetCompletedOrderRes.DataDataEntity.HistoryEntity, BaseViewHolder> {

    public OrderHistoryAdapter() {
        super(R.layout.adapter_order_history_item);
    }

    /**
     * 根据延时状态显示超时/申诉标识，状态为 0 时隐藏
     */
    private void applyDelayStatus(BaseViewHolder helper, GetCompletedOrderRes.DataDataEntity.HistoryEntity history) {


        // Maps the delay status to a label, text colour and icon: 0 hides both views, 1 shows the
        // red overtime badge, 2 the green appeal-pending badge, 3 the green appeal-success badge
        // and 4 the grey appeal-failed badge. Each shown case sets visibility as well as content
        // because rows are recycled. Any other value leaves both views as the recycled row last
        // had them.
        switch (history.getDelay_status()) {
            case 0:
                // Hiding both views here stops a recycled row from keeping an earlier order's
                // badge.
                helper.setVisible(R.id.tv_finish_time, false);
                helper.setVisible(R.id.iv_finish_icon, false);
                break;
            case 1:
                //超时
                helper.setVisible(R.id.iv_finish_icon, true);
                helper.setVisible(R.id.tv_finish_time, true);
                helper.setText(R.id.tv_finish_time, "订单超时");
                helper.setTextColor(R.id.tv_finish_time, Color.parseColor("#F25555"));
                helper.setImageResource(R.id.iv_finish_icon, R.drawable.overtime_icon);
                break;
            case 2:
                helper.setVisible(R.id.iv_finish_icon, true);
                helper.setVisible(R.id.tv_finish_time, true);
                helper.setText(R.id.tv_finish_time, "超时申诉中");
                helper.setTextColor(R.id.tv_finish_time, Color.parseColor("#4EB97B"));
                helper.setImageResource(R.id.iv_finish_icon, R.drawable.appealing);
                break;
            case 3:
                helper.setVisible(R.id.iv_finish_icon, true);
                helper.setVisible(R.id.tv_finish_time, true);
                helper.setText(R.id.tv_finish_time, "超时申诉成功");
                // This is the same green as status 2, written in lower case; Color.parseColor
                // accepts either case.
                helper.setTextColor(R.id.tv_finish_time, Color.parseColor("#4eb97b"));
                helper.setImageResource(R.id.iv_finish_icon, R.drawable.appeal_success);
                break;
            case 4:
                helper.setVisible(R.id.iv_finish_icon, true);
                helper.setVisible(R.id.tv_finish_time, true);
                helper.setText(R.id.tv_finish_time, "超时申诉失败");
                helper.setTextColor(R.id.tv_finish_time, Color.parseColor("#BCBCBC"));
                helper.setImageResource(R.id.iv_finish_icon, R.drawable.appeal_fail);
                break;
            // No change is made, so the badge keeps whatever state the reused row had.
            default:
        }
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, GetCompletedOrderRes.DataDataEntity.HistoryEntity item) {

        // 订单编号
        helper.setText(R.id.tv_title_order_id, item.getOrder_no());

        // 订单信息
        helper.setText(R.id.tv_order_info, item.getOrder_info());

        // 送货地址
        helper.setText(R.id.tv_delivery_addr, item.getDelivery_addr());

        // 运费费用
        helper.setText(R.id.tv_ship_expense, item.getShip_expense());

        // 支付方式
        helper.setText(R.id.tv_pay_type, item.getPay_type());

        // 订单状态
        helper.setText(R.id.tv_order_status, item.getStatus());
        // Runs on every bind, after the text fields, so the badge always reflects this item and
        // not a previously bound one.
        applyDelayStatus(helper, item);
    }


}
