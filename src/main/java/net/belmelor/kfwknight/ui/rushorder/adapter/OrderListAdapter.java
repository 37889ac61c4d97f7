/*
 * Binds free orders to rows of the adapter_order layout for grabbing. onBindView fills times,
 * order number, customer name, addresses and distances, fee and tags. It also wires two buttons:
 * grab, which calls onOrderAccept, and, for assignable orders, dispatch, which calls
 * onOrderAssign. Each button passes the item and its bound position. bindTags keeps the tag
 * TextViews in each row's container and reuses them across binds. OrderViewHolder looks each view
 * up once when the row is created.
 */
package net.belmelor.kfwknight.ui.rushorder.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.List;

import net.belmelor.baselib.utils.DensityUtils;
import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.FreeOrderListBean;
import net.belmelor.kfwknight.ui.base.BaseRecyclerAdapter;
import net.belmelor.kfwknight.ui.rushorder.callback.OrderActionListener;
import net.belmelor.kfwknight.utils.LogUtils;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.view.expandtext.ExpandableTextView;

public class OrderListAdapter extends BaseRecyclerAdapter<FreeOrderListBean.DataBean.OrdersBean> {

    private Context context;
    /**
     * May be null; the buttons then do nothing when clicked.
     */
    private OrderActionListener listener;

    public OrderListAdapter(Context context, List<FreeOrderListBean.DataBean.OrdersBean> dataList, OrderActionListener listener) {
        super(dataList);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHolder(int viewType, View itemView) {
        return new OrderViewHolder(itemView);
    }

    @Override
    protected int getItemViewLayoutId(int viewType) {
        return R.layout.adapter_order;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onBindView(RecyclerView.ViewHolder holder, FreeOrderListBean.DataBean.OrdersBean ordersBean, final int position) {
        OrderViewHolder viewHolder = (OrderViewHolder) holder;
        // A null item skips binding entirely.
        if (ordersBean == null) return;
        // Each optional time line is hidden when empty, so a recycled row does not keep the text
        // of an earlier order.
        if (!TextUtils.isEmpty(ordersBean.getUserOrderedTime())) {
            viewHolder.tvPlaceOrderTime.setVisibility(View.VISIBLE);
            viewHolder.tvPlaceOrderTime.setText(String.format("用户%s下单", ordersBean.getUserOrderedTime()));
        } else {
            viewHolder.tvPlaceOrderTime.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(ordersBean.getUserExpectTime())) {
            viewHolder.tvExpectTime.setVisibility(View.VISIBLE);
            viewHolder.tvExpectTime.setText(String.format("顾客期望%s送达", ordersBean.getUserExpectTime()));
        } else {
            viewHolder.tvExpectTime.setVisibility(View.GONE);
        }
        double ship_expense = ordersBean.getCourier_income() / 100.;
        viewHolder.tvOrderId.setText("订单号 " + ordersBean.getOrder_id());
        viewHolder.tvPickupTime.setText(ordersBean.getTime_point() + " " + ordersBean.getText_point());
        // A null or empty extra info becomes "", so the literal word null is not appended to the
        // order text.
        String otherInfo = TextUtils.isEmpty(ordersBean.getOther_info()) ? "" : ordersBean.getOther_info();
        viewHolder.tvOrderInfo.setContent(ThreadUtils.formatContent(ordersBean.getO_info() + otherInfo));
        bindTags(ordersBean.getTags(), viewHolder.llTags, context);
        // A missing name, or the text "null", shows the anonymous-user label instead.
        if (TextUtils.isEmpty(ordersBean.getCustomer_name()) || "null".equals(ordersBean.getCustomer_name())) {
            viewHolder.tvName.setText("匿名用户");
        } else {
            viewHolder.tvName.setText(ordersBean.getCustomer_name());
        }
        // With one entry, only the delivery address is shown and the pickup-address row is hidden.
        // With two or more entries, the first is the pickup and the second the delivery. A list
        // with no entries sets no address or distance.
        List<FreeOrderListBean.DataBean.OrdersBean.LDistBean> l_dist = ordersBean.getL_dist();
        if (l_dist.size() == 1) {
            LogUtils.debug("地址集合大小是" + l_dist.size());
            viewHolder.tvDeliveryAddr.setText(l_dist.get(0).getAddr());
            viewHolder.llPickAddr.setVisibility(View.GONE);
            // Distances below 1 are shown in meters, cut toward zero: 0.4567 gives 456米. Distances
            // of 1 or more are shown with one decimal: 3.14 gives 3.1公里.
            if (l_dist.get(0).getDist() < 1) {
                viewHolder.tvDistanceToPick.setText((int) (1000 * l_dist.get(0).getDist()) + "米");
            } else {
                viewHolder.tvDistanceToPick.setText(formatDistance(l_dist.get(0).getDist()) + "公里");
            }
        } else if (l_dist.size() > 1) {

            viewHolder.llPickAddr.setVisibility(View.VISIBLE);
            viewHolder.tvPickupAddr.setText(l_dist.get(0).getAddr());
            viewHolder.tvDeliveryAddr.setText(l_dist.get(1).getAddr());
            // The first entry's distance goes to tvDistanceToMe and the second's to
            // tvDistanceToPick, each with the same meter or kilometer rule.
            double app2pick = l_dist.get(0).getDist();
            double pick2delivery = l_dist.get(1).getDist();
            if (app2pick < 1) {
                viewHolder.tvDistanceToMe.setText((int) (1000 * app2pick) + "米");
            } else {
                viewHolder.tvDistanceToMe.setText(formatDistance(app2pick) + "公里");
            }
            if (pick2delivery < 1) {
                viewHolder.tvDistanceToPick.setText((int) (1000 * pick2delivery) + "米");
            } else {
                viewHolder.tvDistanceToPick.setText(formatDistance(pick2delivery) + "公里");
            }
        }
        double ordr_tips = ordersBean.getOrder_tips();
        double ordr_bonus = ordersBean.getOrder_bonus();
        viewHolder.tvShipExpense.setText(ship_expense + "");

        // With more than two distance entries, the fee icon is hidden and the label reads 服务费 even
        // when there are tips. For example, tips 0 and bonus 2 with two entries shows the icon and
        // 含小费, while the same values with three entries show 服务费.
        boolean needAppend = ordersBean.getL_dist().size() > 2;
        if (!needAppend && (ordr_tips != 0 || ordr_bonus != 0)) {
            viewHolder.ivFee.setVisibility(View.VISIBLE);
            if (ordr_tips != 0 || ordr_bonus != 0) {
                viewHolder.tvTips.setText("含小费");
            }
        } else {
            viewHolder.ivFee.setVisibility(View.GONE);
            viewHolder.tvTips.setText("服务费");
        }
        // Every row shows the grab button and hides the agency label. The padding of 30dp across
        // and 5dp down is converted to pixels on each bind.
        viewHolder.tvAgency.setVisibility(View.GONE);
        viewHolder.tvSubmit.setVisibility(View.VISIBLE);
        String tip = "抢单";
        viewHolder.tvSubmit.setText(tip);
        int verticalPadding = DensityUtils.dp2px(context, 5);
        int horizontalPadding = DensityUtils.dp2px(context, 30);
        viewHolder.tvSubmit.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // The click passes the position given to this bind.
        viewHolder.tvSubmit.setOnClickListener(v -> onReceiveClick(position, v));
        // The dispatch button is shown only for assignable orders. Its listener is set again on
        // each bind, so a reused row reports its current order.
        if (ordersBean.isAssignable()) {
            viewHolder.tvCall.setVisibility(View.VISIBLE);
            viewHolder.tvCall.setText("派单");
            viewHolder.tvCall.setOnClickListener(v -> onAssignClick(position, v));
        } else {
            viewHolder.tvCall.setVisibility(View.GONE);
        }
    }

    /**
     * Looks the item up by index when clicked and reports both the item and the index.
     */
    private void onReceiveClick(int i, View v) {
        if (listener != null) {
            listener.onOrderAccept(getItem(i), i);
        }
    }

    /**
     * The assign button reports through onOrderAssign.
     */
    private void onAssignClick(int i, View v) {
        // Uses the same null guard as accept; without a listener the tap is ignored.
        if (listener != null) {
            listener.onOrderAssign(getItem(i), i);
        }
    }

    /**
     * Reuses the container's children as tag labels and assumes each child is a TextView. If there
     * are fewer children than tags, every tag is written and the missing labels are created: with
     * 2 children and 3 tags, children 0 and 1 are reused and one is added. Otherwise the first
     * tags-count children are filled and the rest hidden: with 4 children and 3 tags, child 3 is
     * hidden. With no tags, all children are hidden.
     */
    private void bindTags(List<FreeOrderListBean.DataBean.OrdersBean.TagsBean> tags, LinearLayout llTagsContainer, Context context) {
        int childCount = llTagsContainer.getChildCount();
        if (tags != null && tags.size() > 0) {
            int tagsCount = tags.size();
            if (childCount < tagsCount) {
                for (int i = 0; i < tagsCount; i++) {
                    FreeOrderListBean.DataBean.OrdersBean.TagsBean tagsBean = tags.get(i);
                    TextView childAt = (TextView) llTagsContainer.getChildAt(i);
                    LinearLayout.LayoutParams layoutParams;
                    // ViewGroup.getChildAt returns null past the last child, which marks where new
                    // labels must be created.
                    if (childAt == null) {
                        childAt = new TextView(context);
                        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        childAt.setMaxLines(1);
                        childAt.setGravity(Gravity.CENTER);
                        childAt.setTextColor(ResourceUtils.getColor(R.color.qf_white));
                        childAt.setPadding(DensityUtils.dp2px(context, 5), DensityUtils.dp2px(context, 1), DensityUtils.dp2px(context, 5), DensityUtils.dp2px(context, 1));
                        childAt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
                        llTagsContainer.addView(childAt);
                    } else {
                        layoutParams = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                    }
                    // Every tag after the first gets a 5dp left margin for spacing. Only this
                    // branch sets margins; the reuse branch keeps the margins labels already have.
                    layoutParams.setMargins(i == 0 ? 0 : DensityUtils.dp2px(context, 5), 0, 0, 0);
                    childAt.setLayoutParams(layoutParams);
                    childAt.setVisibility(View.VISIBLE);
                    childAt.setText(tagsBean.getVal());
                    // Color.parseColor throws on a bad or missing colour string, so the label
                    // falls back to the orange colour resource.
                    try {
                        childAt.setBackgroundColor(Color.parseColor(tagsBean.getColor()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        childAt.setBackgroundResource(R.color.qf_orange);
                    }
                }
            } else {
                for (int i = 0; i < childCount; i++) {
                    TextView childAt = (TextView) llTagsContainer.getChildAt(i);
                    if (i < tagsCount) {
                        FreeOrderListBean.DataBean.OrdersBean.TagsBean tagsBean = tags.get(i);
                        childAt.setVisibility(View.VISIBLE);
                        childAt.setText(tagsBean.getVal());
                        try {
                            childAt.setBackgroundColor(Color.parseColor(tagsBean.getColor()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            childAt.setBackgroundResource(R.color.qf_orange);
                        }
                    } else {
                        childAt.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // With no tags, the children stay in the container but are hidden, ready for later
            // binds.
            for (int i = 0; i < childCount; i++) {
                View childAt = llTagsContainer.getChildAt(i);
                childAt.setVisibility(View.GONE);
            }
        }
    }

    public String formatDistance(double num) {
        // The pattern "0.0" gives one decimal and at least one integer digit: 3.14 gives "3.1" and
        // 0.5 gives "0.5".
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        return decimalFormat.format(num);
    }

    /**
     * Finds each row view once so binds do not search the layout again.
     */
    private static class OrderViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlFirstRow;
        FrameLayout flFirstLine;
        LinearLayout llTags;
        ExpandableTextView tvOrderInfo;
        TextView tvName; // 客户姓名
        TextView tvPickupTime; // 取货时间
        TextView tvDeliveryAddr; // 送货地址
        TextView tvShipExpense; // 配送费
        ImageView ivFee;
        TextView tvTips; // 配送费 含小费标志
        TextView tvSubmit; // 抢单
        TextView tvAgency; // 代理商
        TextView tvCall; // 派单
        TextView tvDistanceToMe; // 店家距骑手xx公里
        TextView tvDistanceToPick; // 顾客家距店家xx公里
        LinearLayout llPickAddr;
        TextView tvPickupAddr; // 取货地址
        TextView tvOrderId;
        LinearLayout llReceiveAddr;
        TextView tvPlaceOrderTime;//用户下单时间
        TextView tvExpectTime;//用户期望送达时间

        OrderViewHolder(View itemView) {
            super(itemView);
            tvOrderId = itemView.findViewById(R.id.tv_order_id);
            View finishContainer = itemView.findViewById(R.id.ll_finish);
            // The finish area is hidden once here and never shown by this adapter.
            finishContainer.setVisibility(View.GONE);
            llReceiveAddr = itemView.findViewById(R.id.ll_receive_addr);
            llPickAddr = itemView.findViewById(R.id.ll_pick_addr); // 取货地址
            rlFirstRow = itemView.findViewById(R.id.rl_first_row_container);
            tvDistanceToMe = itemView.findViewById(R.id.tv_distance_to_me);
            tvDistanceToPick = itemView.findViewById(R.id.tv_distance_to_pick);
            flFirstLine = itemView.findViewById(R.id.fl_first_line);
            llTags = itemView.findViewById(R.id.ll_tags_container);
            tvOrderInfo = itemView.findViewById(R.id.tv_order_info);
            // Both expand and contract are turned on for the order text.
            tvOrderInfo.setNeedContract(true);
            tvOrderInfo.setNeedExpend(true);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPickupTime = itemView.findViewById(R.id.tv_pickup_time);
            tvPickupAddr = itemView.findViewById(R.id.tv_pickup_addr);
            tvDeliveryAddr = itemView.findViewById(R.id.tv_delivery_addr);
            tvShipExpense = itemView.findViewById(R.id.tv_ship_expense);
            ivFee = itemView.findViewById(R.id.iv_fee);
            tvTips = itemView.findViewById(R.id.tv_tips);
            tvSubmit = itemView.findViewById(R.id.tv_submit);
            tvAgency = itemView.findViewById(R.id.tv_agency);
            tvCall = itemView.findViewById(R.id.tv_call);
            tvPlaceOrderTime = itemView.findViewById(R.id.tv_place_order_time);
            tvExpectTime = itemView.findViewById(R.id.tv_expect_time);
        }
    }
}
