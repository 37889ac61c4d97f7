/*
 * Binds each free order to a row built from adapter_order_v2, showing its deadline text, income,
 * tip, pickup and delivery legs, description and tags. OrderViewHolder looks up the row's views
 * once per created holder, and onBindView rewrites them for every order it is given. Most
 * visibility toggles set both states in their two branches, because a recycled row would otherwise
 * keep the previous order's choice. Assign and rush actions go to the OrderActionListener passed
 * to the constructor, together with the item at the bound position. The formatting helpers turn
 * cent amounts and kilometre distances into display strings.
 */
package net.belmelor.kfwknight.ui.rushorder.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.shape.view.ShapeButton;
import com.hjq.shape.view.ShapeTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.belmelor.baselib.utils.SpanUtils;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.FreeOrderListBean;
import net.belmelor.kfwknight.ui.base.BaseRecyclerAdapter;
import net.belmelor.kfwknight.ui.knighthome.TagLayout;
import net.belmelor.kfwknight.ui.rushorder.callback.OrderActionListener;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.view.SlideLockView;
import net.belmelor.kfwknight.view.expandtext.ExpandableTextView;

public class OrderListAdapter2 extends BaseRecyclerAdapter<FreeOrderListBean.DataBean.OrdersBean> {
    /**
     * Used by onBindView to resolve colour resources for the spans and the rush button.
     */
    Context context;
    /**
     * May be null; both click handlers check it before forwarding.
     */
    OrderActionListener listener;

    public OrderListAdapter2(Context context, List<FreeOrderListBean.DataBean.OrdersBean> list, OrderActionListener listener) {
        super(list);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHolder(int viewType, View itemView) {
        return new OrderViewHolder(itemView);
    }

    @Override
    protected int getItemViewLayoutId(int viewType) {
        return R.layout.adapter_order_v2;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onBindView(RecyclerView.ViewHolder holder, FreeOrderListBean.DataBean.OrdersBean o, final int position) {
        // The cast holds because onCreateHolder always builds an OrderViewHolder.
        OrderViewHolder viewHolder = (OrderViewHolder) holder;
        // A null order returns before any view is touched, so the row keeps what it showed before.
        if (o == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift between
        // new and old orders.
        viewHolder.slantedTextView.setVisibility(o.isNew() ? View.VISIBLE : View.INVISIBLE);
        // Appointment and immediate orders format r_time the same way; they differ in the fallback
        // text, the flag's visibility and the rush button's label and colour (blue or green).
        if (o.isAppointmentOrder()) {
            // With r_time present the text is the minutes value plus 分钟内 in orange, then " 送达" in
            // dark text; r_time "30" gives "30分钟内 送达".
            if (!TextUtils.isEmpty(o.getR_time())) {
                SpanUtils.with(viewHolder.deadlineDesc).append(o.getR_time() + "分钟内")
                        .setForegroundColor(ResourcesCompat.getColor(context.getResources(), R.color.qf_orange, null))
                        .append(" 送达")
                        .setForegroundColor(ResourcesCompat.getColor(context.getResources(), R.color.qf_text_black_49, null))
                        .create();
            } else {
                // Without r_time, the orange time_point sits between the dark 预约 and 取货 parts.
                SpanUtils.with(viewHolder.deadlineDesc)
                        .append("预约").setForegroundColor(ResourcesCompat.getColor(context.getResources(), R.color.qf_text_black_49, null))
                        .append(o.getTime_point()).setForegroundColor(ResourcesCompat.getColor(context.getResources(), R.color.qf_orange, null))
                        .append("取货").setForegroundColor(ResourcesCompat.getColor(context.getResources(), R.color.qf_text_black_49, null))
                        .create();
            }
            viewHolder.appointmentFlag.setVisibility(View.VISIBLE);
            viewHolder.rushButton.setButtonText("抢预约单");
            viewHolder.rushButton.setColorForBackground(ResourcesCompat.getColor(context.getResources(), R.color.qf_blue, null), 5);
        } else {
            if (!TextUtils.isEmpty(o.getR_time())) {
                SpanUtils.with(viewHolder.deadlineDesc).append(o.getR_time() + "分钟内")
                        .setForegroundColor(ResourcesCompat.getColor(context.getResources(), R.color.qf_orange, null))
                        .append(" 送达")
                        .setForegroundColor(ResourcesCompat.getColor(context.getResources(), R.color.qf_text_black_49, null))
                        .create();
            } else {
                // For immediate orders without r_time, the orange time_point is followed by the
                // dark 立即取货.
                SpanUtils.with(viewHolder.deadlineDesc).append(o.getTime_point()).setForegroundColor(ResourcesCompat.getColor(context.getResources(), R.color.qf_orange, null))
                        .append("立即取货").setForegroundColor(ResourcesCompat.getColor(context.getResources(), R.color.qf_text_black_49, null))
                        .create();
            }
            viewHolder.appointmentFlag.setVisibility(View.GONE);
            viewHolder.rushButton.setButtonText("抢单");
            viewHolder.rushButton.setColorForBackground(ResourcesCompat.getColor(context.getResources(), R.color.qf_green, null), 5);
        }
        //顺路单
        if (o.fraction > 30) {
            // Only a fraction above 30 shows the badge: 45 gives "45%顺路", while exactly 30 hides
            // it.
            viewHolder.onTheWayText.setVisibility(View.VISIBLE);
            viewHolder.onTheWayText.setText(o.fraction + "%顺路");
        } else {
            viewHolder.onTheWayText.setVisibility(View.GONE);
        }
        // courier_income is in cents, and 100d makes the division floating point: 1250 gives 12.5,
        // shown as "12.50".
        viewHolder.amountText.setText(formatTwoDecimals(o.getCourier_income() / 100d));
        // Tips are also in cents; 350 shows as "含小费3.5元", and zero or negative hides the line.
        double tips = o.getOrder_tips();
        if (tips > 0) {
            viewHolder.tipsDesc.setVisibility(View.VISIBLE);
            viewHolder.tipsDesc.setText(String.format("含小费%s元", formatOneDecimal(o.getOrder_tips() / 100d)));
        } else {
            viewHolder.tipsDesc.setVisibility(View.GONE);
        }
        // The first l_dist entry is the pickup leg and the second the delivery leg; further
        // entries are not shown. When the list is null or empty, no distance or address view is
        // updated.
        List<FreeOrderListBean.DataBean.OrdersBean.LDistBean> lDist = o.getL_dist();
        if (lDist != null && !lDist.isEmpty()) {
            // A customer name, when present, becomes the pickup title and the address moves to
            // pickDesc; without it the address is the title and pickDesc is hidden.
            String customer_name = o.getCustomer_name();
            // Only lists with two or more legs show the delivery group.
            if (lDist.size() > 1) {
                viewHolder.sendGroup.setVisibility(View.VISIBLE);
                FreeOrderListBean.DataBean.OrdersBean.LDistBean pick = lDist.get(0);
                setDistanceSpan(viewHolder.pickDistanceText, pick.getDist());
                if (TextUtils.isEmpty(customer_name)) {
                    viewHolder.pickTitle.setText(pick.getAddr());
                    viewHolder.pickDesc.setVisibility(View.GONE);
                } else {
                    viewHolder.pickDesc.setVisibility(View.VISIBLE);
                    viewHolder.pickTitle.setText(customer_name);
                    viewHolder.pickDesc.setText(pick.getAddr());
                }
                FreeOrderListBean.DataBean.OrdersBean.LDistBean send = lDist.get(1);
                setDistanceSpan(viewHolder.sendDistanceText, send.getDist());
                viewHolder.sendTitle.setText(send.getAddr());
                // sendTitle is made visible directly on each bind, besides the group toggle above.
                viewHolder.sendTitle.setVisibility(View.VISIBLE);
            } else {
                // A single leg hides the delivery group; the pickup side is filled as in the
                // two-leg case.
                viewHolder.sendGroup.setVisibility(View.GONE);
                FreeOrderListBean.DataBean.OrdersBean.LDistBean pick = lDist.get(0);
                setDistanceSpan(viewHolder.pickDistanceText, pick.getDist());
                if (TextUtils.isEmpty(customer_name)) {
                    viewHolder.pickTitle.setText(pick.getAddr());
                    viewHolder.pickDesc.setVisibility(View.GONE);
                } else {
                    viewHolder.pickDesc.setVisibility(View.VISIBLE);
                    viewHolder.pickTitle.setText(customer_name);
                    viewHolder.pickDesc.setText(pick.getAddr());
                }
            }
        }
        // The click listener is replaced on each bind, so a recycled row reports the position of
        // its current order.
        if (o.isAssignable()) {
            viewHolder.assignButton.setVisibility(View.VISIBLE);
            viewHolder.assignButton.setOnClickListener(v -> onAssignClick(position, v));
        } else {
            viewHolder.assignButton.setVisibility(View.GONE);
        }
        // The slide callback is replaced on each bind and captures the position given to this
        // bind.
        viewHolder.rushButton.setCallback(() -> onRushClick(position));
        // Empty or null other_info becomes "", and it is joined straight after o_info with no
        // separator.
        String other_info = TextUtils.isEmpty(o.getOther_info()) ? "" : o.getOther_info();
        String orderDesc = o.getO_info() + other_info;
        // The whole description block is hidden when the joined text is empty.
        if (TextUtils.isEmpty(orderDesc)) {
            viewHolder.expandableLayout.setVisibility(View.GONE);
        } else {
            viewHolder.expandableLayout.setVisibility(View.VISIBLE);
            viewHolder.orderInfo.setContent(ThreadUtils.formatContent(orderDesc));
        }
        //设置标签
        bindTags(o.getTags(), viewHolder.tagLayout);
    }

    /**
     * The assign button reports through onOrderAssign.
     */
    private void onAssignClick(int position, View btn) {
        // The item is looked up through getItem at click time, using the position captured when
        // the row was bound.
        if (listener != null) {
            listener.onOrderAssign(getItem(position), position);
        }
    }

    private void onRushClick(int position) {
        if (listener != null) {
            // Sliding the rush control reports through onOrderAccept with the same position lookup
            // as assignment.
            listener.onOrderAccept(getItem(position), position);
        }
    }

    /**
     * dist is in kilometres. Below 1 it shows truncated metres, so 0.4567 gives "456" over "m";
     * otherwise it shows two decimals, so 2.3 gives "2.30" over "km". The number is bold, and the
     * unit is grey on its own line.
     */
    private void setDistanceSpan(TextView textView, double dist) {
        if (dist < 1) {
            SpanUtils.with(textView).append(String.valueOf((int) (dist * 1000))).setBold().append("\nm")
                    .setForegroundColor(ResourcesCompat.getColor(textView.getResources(), R.color.qf_gray_8a, null))
                    .create();
        } else {
            SpanUtils.with(textView).append(formatTwoDecimals(dist)).setBold().append("\nkm")
                    .setForegroundColor(ResourcesCompat.getColor(textView.getResources(), R.color.qf_gray_8a, null))
                    .create();
        }
    }

    /**
     * Applies the same metre and kilometre rule as setDistanceSpan, but returns a plain string
     * with no styling.
     */
    private String formatDistance(double dist) {
        if (dist < 1) {
            return ((int) (dist * 1000)) + "\nm";
        } else {
            return formatTwoDecimals(dist) + "\nkm";
        }
    }

    /**
     * Builds two lists whose indexes line up, value and colour per tag, so TagLayout can pair
     * entry i of each.
     */
    private void bindTags(List<FreeOrderListBean.DataBean.OrdersBean.TagsBean> tagList, TagLayout tagLayout) {
        List<String> tags = new ArrayList<>();//显示值
        List<String> tagColor = new ArrayList<>();
        for (FreeOrderListBean.DataBean.OrdersBean.TagsBean tagsBean : tagList) {
            tags.add(tagsBean.getVal());
            tagColor.add(tagsBean.getColor());
        }
        tagLayout.setTags(tags, tagColor);
    }

    /**
     * The "0.00" pattern always gives two decimals and at least one integer digit, so 0.5 gives
     * "0.50". A new DecimalFormat is created on each call.
     */
    public String formatTwoDecimals(double str) {
        return new DecimalFormat("0.00").format(str);
    }

    /**
     * The "0.0" pattern uses DecimalFormat's default half-even rounding, so 3.25 gives "3.2" and
     * 3.35 gives "3.4".
     */
    public String formatOneDecimal(double str) {
        return new DecimalFormat("0.0").format(str);
    }

    /**
     * The constructor resolves every view reference once, so binding never calls findViewById
     * again for the same row.
     */
    private static class OrderViewHolder extends RecyclerView.ViewHolder {
        LinearLayout expandableLayout;
        private View slantedTextView;
        TagLayout tagLayout;
        AppCompatTextView deadlineDesc;
        AppCompatTextView onTheWayText;
        AppCompatTextView amountText;
        AppCompatTextView tipsDesc;
        AppCompatTextView pickDistanceText;
        AppCompatTextView pickTitle;
        AppCompatTextView pickDesc;
        AppCompatTextView sendDistanceText;
        AppCompatTextView sendTitle;
        ShapeButton assignButton;
        SlideLockView rushButton;
        ShapeTextView appointmentFlag;
        Group sendGroup;
        ExpandableTextView orderInfo;

        OrderViewHolder(View itemView) {
            super(itemView);
            this.expandableLayout = (LinearLayout) itemView.findViewById(R.id.ll_expandable);
            this.slantedTextView = itemView.findViewById(R.id.tv_slanted_text);
            this.tagLayout = (TagLayout) itemView.findViewById(R.id.ll_tags_container);
            this.deadlineDesc = (AppCompatTextView) itemView.findViewById(R.id.tv_deadline_desc);
            this.onTheWayText = (AppCompatTextView) itemView.findViewById(R.id.tv_ontheway);
            this.amountText = (AppCompatTextView) itemView.findViewById(R.id.tv_amount);
            this.tipsDesc = (AppCompatTextView) itemView.findViewById(R.id.tv_tips_desc);
            this.pickDistanceText = (AppCompatTextView) itemView.findViewById(R.id.tv_distance_pick);
            this.pickTitle = (AppCompatTextView) itemView.findViewById(R.id.tv_pick_title);
            this.pickDesc = (AppCompatTextView) itemView.findViewById(R.id.tv_pick_desc);
            this.sendDistanceText = (AppCompatTextView) itemView.findViewById(R.id.tv_distance_send);
            this.sendTitle = (AppCompatTextView) itemView.findViewById(R.id.tv_send_title);
            this.assignButton = (ShapeButton) itemView.findViewById(R.id.btn_assign_order);
            this.rushButton = (SlideLockView) itemView.findViewById(R.id.btn_rush_order);
            this.appointmentFlag = (ShapeTextView) itemView.findViewById(R.id.tv_appointment_flag);
            this.sendGroup = (Group) itemView.findViewById(R.id.grop_send);
            this.orderInfo = (ExpandableTextView) itemView.findViewById(R.id.tv_order_info);
            this.orderInfo.setNeedContract(true);
            this.orderInfo.setNeedExpend(true);
        }
    }
}
