/*
 * Binds Order items to rows of a RecyclerView list, where one adapter instance serves a single
 * list category fixed at construction (fetch, delivery, done, arrear or cancel). onBindView fills
 * the shared row fields and then switches on that category to pick which timers, status labels and
 * buttons a row shows. Rows in the fetch and delivery lists run a one-second countdown loop on the
 * adapter's single Handler, and each holder keeps a reference to its own loop so a rebind can stop
 * it. Button taps become CommandMessage objects that are passed to the CourierCallback set through
 * setItemButtonListener. updateItems swaps in new data through a DiffUtil pass.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.baselib.utils.StringUtils;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.Order;
import net.belmelor.kfwknight.bean.Tag;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.OrderDetail.CostConfirmActivity;
import net.belmelor.kfwknight.ui.base.BaseRecyclerAdapter;
import net.belmelor.kfwknight.ui.dispatch.assign.AssignCourierFragment;
import net.belmelor.kfwknight.ui.dispatch.callback.CourierCallback;
import net.belmelor.kfwknight.ui.dispatch.state.ActionType;
import net.belmelor.kfwknight.ui.dispatch.state.OrderStatus;
import net.belmelor.kfwknight.ui.knighthome.TagLayout;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderActions;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.utils.DebouncedClickListener;
import net.belmelor.kfwknight.view.expandtext.ExpandableTextView;

/**
 * 订单列表适配器
 */

public class OrderListAdapter extends BaseRecyclerAdapter<Order> {
    /**
     * The category is fixed for the adapter's lifetime. It chooses the onBindView branch, sets the
     * orange threshold in formatDeadline, decides whether the agency button can appear, and goes
     * into every CommandMessage.
     */
    final OrderStatus orderCategory;
    /**
     * One Handler carries the countdown loops of all rows, so cancelCountdowns can stop every loop
     * with a single call. The no-argument constructor ties it to the looper of the thread that
     * builds the adapter.
     */
    final Handler handler = new Handler();
    final Context context;
    /**
     * Stays null until setItemButtonListener is called. Each click handler checks for null, so
     * taps before that do nothing.
     */
    CourierCallback itemButtonListener;

    public OrderListAdapter(Context context, List<Order> orders, OrderStatus orderCategory) {
        super(orders);
        this.orderCategory = orderCategory;
        this.context = context;

        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 格式化取货倒计时
     */
    private void formatPickupCountdown(CountdownText router, long timestamp) {
        long startTime = timestamp;
        // Math.abs makes the value the distance from the fetch time in either direction, so a
        // fetch time in the future also counts up from zero.
        long remainSeconds = Math.abs((startTime - System.currentTimeMillis()) / 1000);
        long sDay = 86400;
        long sHour = 3600;
        long sMinute = 60;
        // The seconds are split into days, then hours, minutes and seconds of what is left. For
        // example, 90061 s gives 1 day, 25 - 24 = 1 h, 1501 - 1440 - 60 = 1 min and 1 s.
        long day = remainSeconds / sDay;
        long hour = remainSeconds / sHour - day * 24;
        long minute = remainSeconds / sMinute - day * 24 * 60 - hour * 60;
        long second = remainSeconds - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60;
        // Each of hours, minutes and seconds is zero-padded to two digits, and the day part
        // appears only when it is non-zero. 3725 s becomes "取货等待01:02:05".
        router.text = "取货等待" + (day > 0 ? (day + "天") : "") + (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute + ":" + (second < 10 ? "0" : "") + second;
        // The text turns red once the wait passes 600 seconds. At 720 s it is red, and at 300 s it
        // uses the qf_49 color.
        router.color = ResourceUtils.getColor(remainSeconds > 600 ? R.color.qf_red : R.color.qf_49);
    }

    /**
     * 配送倒计时
     */
    private CountdownText formatDeadline(long timestamp, Order order) {
        // 现在的时间
        long nowTime = System.currentTimeMillis();
        // 截止时间
        long deadline = timestamp;
        // 是否超时
        boolean isOverdue = nowTime > deadline;
        // 截止时间去除现在的时间
        long remainSeconds = Math.abs((deadline - nowTime) / 1000);
        // 转换
        long sDay = 86400;
        long sHour = 3600;
        long sMinute = 60;
        // The split works the same way as in formatPickupCountdown. 3725 s left gives 0 days, 1 h,
        // 2 min and 5 s, shown as "剩余01:02:05". If the deadline has passed, the same numbers
        // follow "超时" instead.
        long day = remainSeconds / sDay;
        long hour = remainSeconds / sHour - day * 24;
        long minute = remainSeconds / sMinute - day * 24 * 60 - hour * 60;
        long second = remainSeconds - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60;

        // A new CountdownText is made on each call, so each tick of the delivery loop gets a fresh
        // object. The order parameter is not read here.
        CountdownText router = new CountdownText();
        StringBuilder buf = new StringBuilder();
        String str = isOverdue ? "超时" : "剩余";
        buf.append(str);
        if (day > 0) {
            buf.append(day);
            buf.append("天");
        }
        if (hour < 10) {
            buf.append('0');
        }
        buf.append(hour).append(":");
        if (minute < 10) {
            buf.append('0');
        }
        buf.append(minute).append(":");
        if (second < 10) {
            buf.append('0');
        }
        buf.append(second);
        router.text = buf.toString();

        //已超时显示红色
        if (isOverdue) {
            // An overdue order is always red. Otherwise the color switches to orange when 600 s or
            // less remain in the FETCH list, or 900 s or less in any other list. For example, 800
            // s left is orange in DELIVERY but dark in FETCH.
            router.color = ResourceUtils.getColor(R.color.qf_red);
        } else {
            //当前时间没有超过结束时间，但剩余时间少于10或15分钟需要显示成橘黄色,大于10/15分钟则是深色
            router.color = ResourceUtils.getColor(remainSeconds > (orderCategory == OrderStatus.FETCH ? 600 : 900) ? R.color.qf_49 : R.color.qf_orange);
        }

        return router;
    }

    private boolean isPriceUnset(Order order) {
        // The agency button in the DELIVERY list appears only when this returns true, which
        // happens when order_price_flag is exactly 0.
        return order.getOrder_price_flag() == 0;
    }

    private void onAssignClick(Order order, View v) {
        // The clicked view is ignored. Tapping the assign button only opens the courier-assignment
        // page for the order.
        openOrderPage(order);
    }

    /**
     * 送单途中
     */
    private void startDeliveryCountdown(OrderViewHolder holder, Order order, String timeDeadline) {
        // A recycled holder may still have a loop from its last bind. Removing it first keeps two
        // loops from writing into the same TextView.
        if (holder.countdownRunnable != null) {
            handler.removeCallbacks(holder.countdownRunnable);
        }

        // The countdown runs only for skill_id 1009 or 1011 with a non-empty deadline. In every
        // other case the label is hidden and no loop is started.
        if (((order.getSkill_id() != 1009) && (order.getSkill_id() != 1011)) || TextUtils.isEmpty(timeDeadline)) {
            holder.noFinishCodeView.setVisibility(View.GONE);
            return;
        }
        // 配送时间
        long deliveryTimestamp = parseTime(timeDeadline);
        holder.noFinishCodeView.setVisibility(View.VISIBLE);
        // The lambda captures holder and order, so the loop keeps updating this holder until its
        // runnable is removed.
        holder.countdownRunnable = new Runnable() {
            @Override
            public void run() {
                CountdownText router = formatDeadline(deliveryTimestamp, order);
                holder.noFinishCodeView.setText(router.text);
                holder.noFinishCodeView.setTextColor(router.color);
                // Reposting itself every 1000 ms keeps the loop going with no end condition. It
                // stops only when removed by the next bind of this holder or by cancelCountdowns.
                handler.postDelayed(this, 1000);
            }
        };

        // post runs the first tick right away, so the text appears without waiting one second.
        handler.post(holder.countdownRunnable);
    }

    /**
     * 取货等待计时
     */
    private void startFetchCountdown(OrderViewHolder holder, Order order) {
        if (holder.countdownRunnable != null) {
            handler.removeCallbacks(holder.countdownRunnable);
        }
        // With no fetch time the label is hidden and the holder's old runnable, already removed
        // above, is not replaced.
        String fetchTime = order.getFetch_time();
        if (StringUtils.isEmpty(fetchTime)) {
            holder.noFinishCodeView.setVisibility(View.GONE);
            return;
        }
        holder.noFinishCodeView.setVisibility(View.VISIBLE);
        // One CountdownText is created per bind and reused on every tick, because
        // formatPickupCountdown writes into it instead of returning a new one.
        final CountdownText router = new CountdownText();
        // ThreadUtils.parseTimeMillis turns the fetch time into milliseconds here. The delivery
        // loop uses parseTime instead.
        long timestamp = ThreadUtils.parseTimeMillis(fetchTime);
        holder.countdownRunnable = new Runnable() {
            @Override
            public void run() {
                formatPickupCountdown(router, timestamp);
                holder.noFinishCodeView.setText(router.text);
                holder.noFinishCodeView.setTextColor(router.color);
                handler.postDelayed(this, 1000);
            }
        };
        handler.post(holder.countdownRunnable);
    }

    /**
     * 时间转时间戳
     *
     * @param route 时间
     * @return 时间戳
     */
    static long parseTime(String route) {
        try {
            // Expects "yyyy-MM-dd HH:mm:ss" text in the device's default time zone, for example
            // "2020-01-02 03:04:05". A new formatter is built on every call.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(route).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure the stack trace is printed and 0 is returned. Callers treat that
            // as a real timestamp.
            return 0;
        }
    }

    /**
     * 确认费用
     */
    private void bindCostConfirm(OrderViewHolder holder, final Order order) {
        // In the ARREAR list with status 22, the agency button is relabelled as cost confirmation,
        // and its click starts CostConfirmActivity with the order's fee, distance and ids.
        holder.agencyView.setText("确认费用");
        holder.agencyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CostConfirmActivity.class);
                intent.putExtra("order_expense", order.getCourier_income());             //配送费，分
                intent.putExtra("ship_distance", order.getShip_distance());              //配送距离
                intent.putExtra("order_id", order.getOrder_id());                        //订单id
                intent.putExtra("ship_id", order.getShip_id());                          //配送单
                context.startActivity(intent);
            }
        });
    }

    /**
     * 绑定延误
     */
    private void bindDelayStatus(OrderViewHolder holder, Order order) {
        int status = order.getDelay_status();
        // Statuses 1 to 4 each show the finish layout and icon, with their own text, color and
        // drawable.
        if (status == 1) {
            holder.finishLayout.setVisibility(View.VISIBLE);
            holder.finishIconView.setVisibility(View.VISIBLE);
            holder.noFinishCodeView.setText("订单超时");
            holder.noFinishCodeView.setTextColor(Color.parseColor("#F25555"));
            holder.finishIconView.setImageResource(R.drawable.overtime_icon);

        } else if (status == 2) {
            holder.finishLayout.setVisibility(View.VISIBLE);
            holder.finishIconView.setVisibility(View.VISIBLE);
            holder.noFinishCodeView.setText("超时申诉中");
            holder.noFinishCodeView.setTextColor(Color.parseColor("#4EB97B"));
            holder.finishIconView.setImageResource(R.drawable.appealing);

        } else if (status == 3) {
            holder.finishIconView.setVisibility(View.VISIBLE);
            holder.finishLayout.setVisibility(View.VISIBLE);
            holder.noFinishCodeView.setText("超时申诉成功");
            holder.noFinishCodeView.setTextColor(Color.parseColor("#4eb97b"));
            holder.finishIconView.setImageResource(R.drawable.appeal_success);

        } else if (status == 4) {
            holder.finishIconView.setVisibility(View.VISIBLE);
            holder.finishLayout.setVisibility(View.VISIBLE);
            holder.noFinishCodeView.setText("超时申诉失败");
            holder.noFinishCodeView.setTextColor(Color.parseColor("#BCBCBC"));
            holder.finishIconView.setImageResource(R.drawable.appeal_fail);

        } else {
            // For any other status only the finish layout is hidden. The text in noFinishCodeView
            // is left as an earlier bind set it.
            holder.finishLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 进行中/取货/送单途中
     */
    private void bindActionButtons(OrderViewHolder holder, final int position) {
        // The position captured here goes into every CommandMessage. It is the position at bind
        // time, not re-read when the tap happens.
        final Order order = getItem(position);

        // OrderActions decides the action code. The value -1 means the row has no actions.
        int action = OrderActions.getOrderAction(order);
        // The completion listener is set before the -1 check, so a completion button made visible
        // in onBindView still works when the row has no other actions.
        holder.completionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemButtonListener != null) {
                    itemButtonListener.onOrderAction(CommandMessage.builder()
                            .status(orderCategory)
                            .position(position)
                            .order(order)
                            .button(ActionType.COMPLETION)
                            .action(action)
                            .build());
                }
            }
        });
        // With no action, the submit listener is cleared and the submit, call and agency buttons
        // are hidden. The method returns before any of them is bound.
        if (action == -1) {
            holder.submitView.setOnClickListener(null);
            holder.submitView.setVisibility(View.GONE);
            holder.callView.setVisibility(View.GONE);
            holder.agencyView.setVisibility(View.GONE);
            return;
        }

        // This runs after onBindView's assign/call toggle. So any action other than -1 makes the
        // call button visible again, even when the assign branch had hidden it.
        holder.callView.setVisibility(View.VISIBLE);
        holder.callView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (itemButtonListener != null) {
                    itemButtonListener.onOrderAction(CommandMessage.builder()
                            .status(orderCategory)
                            .position(position)
                            .order(order)
                            .button(ActionType.CALL)
                            .action(action)
                            .build());
                }
            }
        });
        // OrderActions sets the submit button's look from the action code before the button is
        // shown.
        OrderActions.bindActionView(holder.submitView, null, action, order);
        holder.submitView.setVisibility(View.VISIBLE);
        // DebouncedClickListener is used so that repeated taps on submit are damped.
        holder.submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (itemButtonListener != null) {
                    itemButtonListener.onOrderAction(CommandMessage.builder()
                            .status(orderCategory)
                            .position(position)
                            .order(order)
                            .button(ActionType.SUBMIT)
                            .action(action)
                            .build());
                }
            }
        });
        // The agency button appears only in the DELIVERY list and only while the price is unset.
        // In all other cases it is hidden and its listener cleared, so a recycled row keeps no
        // stale click target.
        if (orderCategory == OrderStatus.DELIVERY) {
            boolean isUnset = isPriceUnset(order);
            holder.agencyView.setVisibility(isUnset ? View.VISIBLE : View.GONE);
            holder.agencyView.setOnClickListener(isUnset ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemButtonListener != null) {
                        itemButtonListener.onOrderAction(CommandMessage.builder()
                                .status(orderCategory)
                                .position(position)
                                .order(order)
                                .button(ActionType.AGENCY)
                                .action(action)
                                .build());
                    }
                }
            } : null);
        } else {
            holder.agencyView.setVisibility(View.GONE);
            holder.agencyView.setOnClickListener(null);
        }

    }

    private void openOrderPage(Order order) {
        // NewPageActivity receives the name of the fragment to host, AssignCourierFragment,
        // together with the order, ship ids and coordinates.
        Intent intent = new Intent(context, NewPageActivity.class);
        intent.putExtra("intent_back", "派单");
        intent.putExtra("fragmentName", AssignCourierFragment.class.getName());
        intent.putExtra("order_id", order.getOrder_id());// 单号
        intent.putExtra("ship_id", order.getShip_id());// 配送单
        // 商家坐标
        intent.putExtra("supplier_lat", order.getL_dist().get(0).getLat());
        intent.putExtra("supplier_lng", order.getL_dist().get(0).getLng());
        // Receiver coordinates are added only when a second l_dist entry exists. With a single
        // entry the extras carry the supplier only.
        if (order.getL_dist().size() > 1) {
            // 顾客坐标
            intent.putExtra("receiver_lat", order.getL_dist().get(1).getLat());
            intent.putExtra("receiver_lng", order.getL_dist().get(1).getLng());
        }
        context.startActivity(intent);
    }

    /**
     * 刷新数据
     */
    public void updateItems(List<Order> data) {
        // OrderDiffCallback keeps a reference to itemList itself. The diff must therefore be
        // computed while itemList still holds the old rows, before clear and addAll replace them.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new OrderDiffCallback(itemList, data));
        // The new rows are copied into the adapter's own list, so later changes to the caller's
        // list do not reach the adapter.
        itemList.clear();
        itemList.addAll(data);
        diffResult.dispatchUpdatesTo(this);
    }

    public Context getContext() {
        return context;
    }

    public String formatDistance(double distance) {
        // Always gives two decimal places. It is used for both kilometres and yuan: 1.2 becomes
        // "1.20" and 1250 fen becomes "12.50".
        return new DecimalFormat("0.00").format(distance);
    }

    public OrderStatus getOrderCategory() {
        return orderCategory;
    }

    @Override
    protected int getItemViewLayoutId(int viewType) {
        return R.layout.adapter_order;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHolder(int viewType, View itemView) {
        return new OrderViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onBindView(RecyclerView.ViewHolder _holder, final Order order, int position) {
        // Fields shared by all categories are set first. The category switch then adjusts the
        // timers and buttons.
        OrderViewHolder holder = (OrderViewHolder) _holder;
        holder.firstRowContainer.setVisibility(View.VISIBLE);
        holder.firstLineLayout.setVisibility(View.VISIBLE);
        holder.orderIdView.setText("订单号 " + order.getOrder_id());
        //自定义标签内容
        bindTags(order.getTags(), holder.tagLayout);
        holder.nameView.setText(order.getCustomer_name());
        holder.orderInfoView.setContent(ThreadUtils.decodeText(order.getO_info()));//o_info转码

        String text_point = order.getText_point();
        String time_point = order.getTime_point();
        holder.pickupTimeView.setText(time_point + " " + text_point);
        // The reminder label appears only when reminder_info exists and its count from getC() is
        // above zero.
        if (order.getReminder_info() != null && order.getReminder_info().getC() > 0) {//显示醒目提醒
            holder.reminderView.setVisibility(View.VISIBLE);
        } else {
            holder.reminderView.setVisibility(View.GONE);
        }

        // This check settles the name set a few lines above. Empty text or the literal string
        // "null" falls back to "匿名用户".
        String customer = order.getCustomer_name();
        if (!TextUtils.isEmpty(customer) && !"null".equals(customer)) {
            holder.nameView.setText(customer);
        } else {
            holder.nameView.setText("匿名用户");
        }
        // The row needs at least one l_dist entry.
        String supplier_addr = order.getL_dist().get(0).getAddr();
        // With one entry there is no separate pickup address. Its address goes in the delivery
        // field and its distance in the pick distance view.
        if (order.getL_dist().size() == 1) {
            holder.pickAddrLayout.setVisibility(View.GONE);
            holder.deliveryAddrView.setText(order.getL_dist().get(0).getAddr());
            // Under 1 km the distance is shown as whole metres, with the fraction cut off. 0.5
            // becomes "500米" and 1.234 becomes "1.23公里".
            if (order.getL_dist().get(0).getDist() < 1) {   //小于1公里，转成米
                int dis = (int) (order.getL_dist().get(0).getDist() * 1000);
                holder.distanceToPickView.setText(String.format("%s米", dis));
            } else {
                holder.distanceToPickView.setText(String.format("%s公里", formatDistance(order.getL_dist().get(0).getDist())));
            }
        } else {
            // With two or more entries, entry 0 fills the pickup address and the distance-to-me
            // view, and entry 1 fills the delivery address and the pick distance view.
            holder.pickAddrLayout.setVisibility(View.VISIBLE);
            holder.pickupAddrView.setText(supplier_addr);
            holder.deliveryAddrView.setText(order.getL_dist().get(1).getAddr());
            if (order.getL_dist().get(0).getDist() < 1) {
                int dis = (int) (order.getL_dist().get(0).getDist() * 1000);
                holder.distanceToMeView.setText(String.format("%s米", dis));
            } else {
                holder.distanceToMeView.setText(String.format("%s公里", formatDistance(order.getL_dist().get(0).getDist())));
            }
            if (order.getL_dist().get(1).getDist() < 1) {   //小于1公里，转成米
                int dis = (int) (order.getL_dist().get(1).getDist() * 1000);
                holder.distanceToPickView.setText(String.format("%s米", dis));
            } else {
                holder.distanceToPickView.setText(String.format("%s公里", formatDistance(order.getL_dist().get(1).getDist())));
            }
        }

        // Tips and bonus arrive in fen and are divided by 100 as floats.
        float moneyTips = order.getOrder_tips() / 100f;
        float bonus = order.getOrder_bonus() / 100f;
        // The courier income is shown in yuan with two decimals, so 1250 fen reads "12.50元".
        holder.shipExpenseView.setText(formatDistance(order.getCourier_income() / 100d) + "元");
        if (moneyTips > 0 || bonus > 0) {
            holder.feeIcon.setVisibility(View.VISIBLE);
            // The float sum is joined as Java prints it. A 300 fen tip plus a 200 fen bonus reads
            // "含小费5.0元 ".
            holder.tipsView.setText("含小费" + (moneyTips + bonus) + "元 ");
        } else {
            holder.feeIcon.setVisibility(View.GONE);
            holder.tipsView.setText("服务费");
        }

        // The completion button appears only when both completion flags on the order are true.
        if (order.isCompleteOrder() && order.isOrderNeedCompletion()) {
            holder.completionView.setVisibility(View.VISIBLE);
        } else {
            holder.completionView.setVisibility(View.GONE);
        }

        // The DONE, ARREAR and CANCEL branches do not remove a holder's countdown runnable.
        switch (orderCategory) {
            case FETCH:
            case DELIVERY:

                // The same branch handles FETCH and DELIVERY. The order-time and expected-time
                // labels are shown only when their text is non-empty.
                if (!TextUtils.isEmpty(order.getUserOrderedTime())) {
                    holder.placeOrderTimeView.setVisibility(View.VISIBLE);
                    holder.placeOrderTimeView.setText(String.format("用户%s下单", order.getUserOrderedTime()));
                } else {
                    holder.placeOrderTimeView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(order.getUserExpectTime())) {
                    holder.expectTimeView.setVisibility(View.VISIBLE);
                    holder.expectTimeView.setText(String.format("顾客期望%s送达", order.getUserExpectTime()));
                } else {
                    holder.expectTimeView.setVisibility(View.GONE);
                }
                //按钮
                if (order.getAssignable() == 0 || order.getDelivery_status() != 2) {
                    // The assign button appears only when assignable is non-zero and
                    // delivery_status is exactly 2. In every other case it is hidden and its
                    // listener cleared.
                    holder.callView.setVisibility(View.VISIBLE);
                    holder.assignView.setVisibility(View.GONE);
                    holder.assignView.setOnClickListener(null);
                } else {
                    holder.assignView.setVisibility(View.VISIBLE);
                    holder.callView.setVisibility(View.GONE);
                    holder.assignView.setText("派单");
                    holder.assignView.setOnClickListener(v -> onAssignClick(order, v));
                }
                // Status 15 runs the pickup-wait count-up. Every other status tries the
                // delivery-deadline countdown from d_time.
                if (order.getDelivery_status() == 15) {
                    startFetchCountdown(holder, order);
                } else {
                    startDeliveryCountdown(holder, order, order.getD_time());
                }
                holder.receiverNameView.setText("收货人：" + order.getReceiver_name());
                holder.lastRowContainer.setVisibility(View.VISIBLE);
                holder.lastLineLayout.setVisibility(View.VISIBLE);
                // bindActionButtons runs last, so its visibility choices override the call/assign
                // toggle above.
                bindActionButtons(holder, position);
                break;
            case DONE:
                // Done orders show their delay or appeal state, and all three action buttons are
                // hidden.
                bindDelayStatus(holder, order);
                holder.submitView.setVisibility(View.GONE);
                holder.agencyView.setVisibility(View.GONE);
                holder.callView.setVisibility(View.GONE);
                break;
            case ARREAR:
                // In the ARREAR list, status 22 turns the agency button into the cost-confirm
                // button. Status 23 hides all three buttons. Any other status hides the
                // cost-confirm button and leaves the others as they were.
                if (order.getDelivery_status() == 22) {
                    bindCostConfirm(holder, order);
                    holder.submitView.setVisibility(View.GONE);
                    holder.agencyView.setVisibility(View.VISIBLE);
                    holder.callView.setVisibility(View.VISIBLE);

                } else if (order.getDelivery_status() == 23) {
                    holder.submitView.setVisibility(View.GONE);
                    holder.agencyView.setVisibility(View.GONE);
                    holder.callView.setVisibility(View.GONE);
                } else {
                    holder.agencyView.setVisibility(View.GONE);
                    holder.agencyView.setOnClickListener(null);
                }
                break;
            case CANCEL:
                // Cancelled orders reuse noFinishCodeView to show the cancel source in orange, or
                // hide it when the source is empty.
                if (!TextUtils.isEmpty(order.getCancel_source())) {
                    holder.noFinishCodeView.setText(order.getCancel_source());
                    holder.noFinishCodeView.setVisibility(View.VISIBLE);
                    holder.noFinishCodeView.setTextColor(ResourceUtils.getColor(R.color.qf_orange));
                } else {
                    holder.noFinishCodeView.setVisibility(View.GONE);
                }
                holder.submitView.setVisibility(View.GONE);
                holder.agencyView.setVisibility(View.GONE);
                holder.callView.setVisibility(View.GONE);
                break;
        }
    }

    public void cancelCountdowns() {
        // Removes every pending tick on the shared Handler, which stops all row loops at once.
        // Without this call each loop keeps reposting itself every second.
        handler.removeCallbacksAndMessages(null);
    }

    public void setItemButtonListener(CourierCallback onItemButtonClickListener) {
        // Replaces any earlier listener. Passing null makes all button taps do nothing.
        itemButtonListener = onItemButtonClickListener;
    }

    void bindTags(List<Tag> list, TagLayout tv_tags_container) {
        // A null or empty list hides the tag layout. Values and colors are passed as
        // two lists in the same order.
        tv_tags_container.setVisibility(list != null && !list.isEmpty() ? View.VISIBLE : View.GONE);
        if (list != null && !list.isEmpty()) {
            List<String> tags = new ArrayList<>();
            List<String> color = new ArrayList<>();
            // Tag values and colors are collected in the same order, so index i in both lists
            // describes one tag.
            for (Tag item : list) {
                tags.add(item.getVal());
                color.add(item.getColor());
            }
            tv_tags_container.setTags(tags, color);
        }
    }

    /**
     * A mutable pair of label text and resolved color, filled by the two countdown formatters.
     */
    private static class CountdownText {
        private String text;
        private int color;
    }

    // 新旧data比较
    public static class OrderDiffCallback extends DiffUtil.Callback {
        /**
         * Both lists are held by reference. DiffUtil reads them only during calculateDiff.
         */
        List<Order> oldList;
        List<Order> newList;

        public OrderDiffCallback(List<Order> oldList, List<Order> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Order oldItem = oldList.get(oldItemPosition);
            Order newItem = newList.get(newItemPosition);
            // Only these five fields count as content. Tags are compared by reference with ==, so
            // a new list object counts as changed even if its contents are equal.
            return oldItem.getDelivery_status() == newItem.getDelivery_status()
                    && oldItem.getComplete_status() == newItem.getComplete_status()
                    && oldItem.getOrder_price() == newItem.getOrder_price()
                    && oldItem.getAssign_unconfirmed() == newItem.getAssign_unconfirmed()
                    && oldItem.getTags() == newItem.getTags();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            Order oldItem = oldList.get(oldItemPosition);
            Order newItem = newList.get(newItemPosition);
            // Rows match by order id. TextUtils.equals treats two null ids as equal.
            return TextUtils.equals(oldItem.getOrder_id(), newItem.getOrder_id());
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }
    }

    /**
     * Looks up each row view once at creation, so binding only sets text, visibility and
     * listeners.
     */
    private static final class OrderViewHolder extends RecyclerView.ViewHolder {
        private final TextView receiverNameView;
        private final TextView assignView;
        private final LinearLayout finishLayout;
        private final TextView reminderView;
        private final LinearLayout pickAddrLayout;
        private final TextView distanceToMeView;
        private final TextView distanceToPickView;
        private final ImageView finishIconView;
        private final RelativeLayout firstRowContainer;
        private final TextView orderIdView;
        private final TextView noFinishCodeView;
        private final FrameLayout firstLineLayout;
        private final TagLayout tagLayout;
        private final TextView nameView;
        private final TextView pickupTimeView;
        private final TextView pickupAddrView;
        private final TextView deliveryAddrView;
        private final FrameLayout lastLineLayout;
        private final RelativeLayout lastRowContainer;
        private final TextView shipExpenseView;
        private final ImageView feeIcon;
        private final TextView tipsView;
        private final TextView submitView;
        private final TextView agencyView;
        private final TextView callView;
        private final ExpandableTextView orderInfoView;
        private TextView completionView;

        /**
         * Holds the countdown loop currently posted for this row, so the next bind can remove it
         * from the Handler before starting another.
         */
        private Runnable countdownRunnable;
        private TextView placeOrderTimeView;
        private TextView expectTimeView;

        OrderViewHolder(View itemView) {
            super(itemView);
            completionView = itemView.findViewById(R.id.tv_completion);
            receiverNameView = itemView.findViewById(R.id.tv_receiver_name);
            assignView = itemView.findViewById(R.id.tv_assign);
            reminderView = itemView.findViewById(R.id.tv_reminder);
            pickAddrLayout = itemView.findViewById(R.id.ll_pick_addr);
            distanceToMeView = itemView.findViewById(R.id.tv_distance_to_me);
            distanceToPickView = itemView.findViewById(R.id.tv_distance_to_pick);
            finishLayout = itemView.findViewById(R.id.ll_finish);
            finishIconView = itemView.findViewById(R.id.iv_finish_icon);
            firstRowContainer = itemView.findViewById(R.id.rl_first_row_container);
            orderIdView = itemView.findViewById(R.id.tv_order_id);
            noFinishCodeView = itemView.findViewById(R.id.tv_no_finish_code);
            firstLineLayout = itemView.findViewById(R.id.fl_first_line);
            tagLayout = itemView.findViewById(R.id.ll_tags_container);
            nameView = itemView.findViewById(R.id.tv_name);
            pickupTimeView = itemView.findViewById(R.id.tv_pickup_time);
            pickupAddrView = itemView.findViewById(R.id.tv_pickup_addr);
            deliveryAddrView = itemView.findViewById(R.id.tv_delivery_addr);
            lastLineLayout = itemView.findViewById(R.id.fl_last_line);
            lastRowContainer = itemView.findViewById(R.id.rl_last_row_container);
            shipExpenseView = itemView.findViewById(R.id.tv_ship_expense);
            feeIcon = itemView.findViewById(R.id.iv_fee);
            tipsView = itemView.findViewById(R.id.tv_tips);
            submitView = itemView.findViewById(R.id.tv_submit);
            agencyView = itemView.findViewById(R.id.tv_agency);
            callView = itemView.findViewById(R.id.tv_call);
            placeOrderTimeView = itemView.findViewById(R.id.tv_place_order_time);
            expectTimeView = itemView.findViewById(R.id.tv_expect_time);
            orderInfoView = itemView.findViewById(R.id.tv_order_info);
            // Configures the order-info text as both collapsible and expandable.
            orderInfoView.setNeedContract(true);
            orderInfoView.setNeedExpend(true);
        }
    }
}
