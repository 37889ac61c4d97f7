/*
 * Shows an order's pickup and delivery stops as rows in a RecyclerView list, one row per address,
 * with the distance to the following stop. The constructor maps the order's delivery status to a
 * delivery step. That step decides which phone taps record a call status and which distance text
 * the map screen gets. A confirmed call writes a call status through OrderDao and relabels the
 * action button that the caller passed in. Navigation taps open NewMapActivity with one or two
 * points, depending on the list size and on whether the first two points are the same.
 * setPhoneVisible changes the phone icon flag and rebinds every row.
 */
package net.belmelor.kfwknight.ui.OrderDetail;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.selveno.map.model.PoiInfo2;

import java.text.DecimalFormat;
import java.util.List;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.AddressInfoBean;
import net.belmelor.kfwknight.bean.OrderDetailBean;
import net.belmelor.kfwknight.database.OrderDao;
import net.belmelor.kfwknight.ui.interf.CallConfirmListener;
import net.belmelor.kfwknight.ui.introduce.IntroduceActivity;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderActions;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.BaiduNaviUtil;
import net.belmelor.kfwknight.utils.ThreadUtils;

public class AddressAdapter extends CommonAdapter<AddressInfoBean> {

    private final Context context;
    /**
     * Must be non-null when the adapter is built, because updateDeliveryStep reads it directly,
     * before any of the null checks further down can run.
     */
    private final OrderDetailBean.DataBean orderDetail;
    /**
     * A button outside the list; only the phone-call callbacks in convert change its text.
     */
    private final Button actionButton;
    //控制拨打电话图标是否显示
    private  boolean phoneVisible=true;
    /**
     * The same list passed to the superclass; convert and the navigation handler read neighbouring
     * entries from it by position.
     */
    private List<AddressInfoBean> addressList;
    private int deliveryStep; //订单配送状态，主要用于查看地图处使用


    public AddressAdapter(
            Context context,
            List<AddressInfoBean> datas,
            OrderDetailBean.DataBean mOrderDetail,
            Button btn,
            int orderSteps) {
        super(context, R.layout.take_goods_item, datas);
        addressList = datas;
        this.context = context;
        orderDetail = mOrderDetail;
        actionButton = btn;
        // This value stays only when the order's delivery status is not one of the codes handled
        // in updateDeliveryStep.
        deliveryStep = orderSteps;
        //根据订单的配送状态修正配送步骤
        updateDeliveryStep();

    }

    //配送拨打电话，带回调监听
    private void callPhone(String phoneNumber, CallConfirmListener listener) {
       // The listener may be null; every caller in convert passes null when the call should not be
       // recorded.
       ThreadUtils.callPhone(context, phoneNumber, listener);

    }

    /**
     * Below 1 km the value is shown as whole meters, truncated, so 0.4567f becomes "456米".
     * Otherwise formatDistanceKm gives two decimals, so 3.456f becomes "3.46公里".
     */
    private String formatDistanceText(float distance) {
        return distance < 1 ? String.format("%s米", (int) (distance * 1000))
                : String.format("%s公里", formatDistanceKm(distance));
    }

    /**
     * 获取订单服务信息
     */
    private String getOrderServiceInfo() {
        // With no order this returns null. The caller's TextUtils.isEmpty treats null as empty, so
        // the button then reads "拍照完成".
        if (orderDetail == null) {
            return null;
        } else {
            OrderDao orderDao = new OrderDao();
            return orderDao.findServiceInfo(orderDetail.getOrder_id());
        }
    }


    /**
     * 构建距离显示文字
     */
    private String buildDistanceText(String prefix, float distance) {
        // Uses the same meter rule as formatDistanceText, with the prefix placed in front. For
        // example, ("距取货", 0.25f) gives "距取货250米". Kilometer values are formatted by
        // ThreadUtils.formatKilometers instead of formatDistanceKm.
        return distance < 1 ? (prefix + (int) (distance * 1000) + "米")
                : (prefix + ThreadUtils.formatKilometers(distance) + "公里");
    }

    /**
     * Statuses 1, 11 and 12 map to step 1. Statuses 2, 14 and 15 map to step 2. Status 3 maps to
     * step 3, and statuses 4 and 6 map to step 4. Any other status keeps the step passed to the
     * constructor.
     */
    private void updateDeliveryStep() {
        //更新配送状态
        int delivery_status = orderDetail.getDelivery_status();
        switch (delivery_status) {
            case 1:
            case 11:
            case 12: {
                deliveryStep = 1;
                break;
            }
            case 2: {
                deliveryStep = 2;
                break;
            }
            case 3: {
                deliveryStep = 3;
                break;
            }
            case 4:
            case 6: {
                deliveryStep = 4;
                break;
            }
            case 14:
            case 15: {
                deliveryStep = 2;
            }

        }
    }

    /**
     * Compares the first two entries' coordinates by exact double equality and is false for fewer
     * than two entries. Both entries must have a non-null LatLng.
     */
    private boolean isSameLocation(List<AddressInfoBean> addressList) {
        return addressList.size() > 1
                && addressList.get(0).getLatLng().latitude
                == addressList.get(1).getLatLng().latitude
                && addressList.get(0).getLatLng().longitude
                == addressList.get(1).getLatLng().longitude;
    }

    /**
     * Steps 1 and 2 count as the pickup phase. The navigation handler uses this to choose between
     * the pickup and the receiver distance text.
     */
    private boolean isPickingUp() {
        return deliveryStep == 1
                || deliveryStep == 2;
    }

    /**
     * A call is recorded only when the order exists and OrderActions.needsTakePhoto approves it.
     * Otherwise the phone tap only places the call.
     */
    private boolean isCallAllowed() {
        return orderDetail != null && OrderActions.needsTakePhoto(orderDetail);
    }

    /**
     * 底部弹框
     */
    private void showNavigationDialog(Context context,
                                      String distanceText,
                                      final LatLng mBDStart,
                                      final LatLng mBDEnd) {
        // 弹出导航方式选择框
        View view = View.inflate(context, R.layout.dialog_map_navigation, null);
        // The layout must contain these two option views plus tv_cancel and tv_navigation_desc, or
        // the listener setup below fails on null.
        TextView tvBaiduNavigation = view.findViewById(R.id.tv_navigation_baidu);
        TextView tvGaoDeNavigation = view.findViewById(R.id.tv_navigation_gao_de);

        final Dialog dialog = DialogUtils.createBottomSheet(context, view);

        // Each option dismisses the dialog first. It then starts navigation with the end point
        // passed before the start point, with 0 or 1 as the last argument.
        tvBaiduNavigation.setOnClickListener(v -> {
            DialogUtils.dismissSafely(dialog);

            BaiduNaviUtil.startNavi(context, mBDEnd, mBDStart, 0);
        });
        tvGaoDeNavigation.setOnClickListener(v -> {
            DialogUtils.dismissSafely(dialog);

            BaiduNaviUtil.startNavi(context, mBDEnd, mBDStart, 1);
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            DialogUtils.dismissSafely(dialog);
        });
        TextView textView = view.findViewById(R.id.tv_navigation_desc);
        textView.setVisibility(View.VISIBLE);
        textView.setText(distanceText);
    }
    /**
     * Writes the call status for the order id through OrderDao. convert passes 1 after the first
     * row's call and 2 after calls on rows 1 to 3.
     */
    private void updateOrderStatus(String orderId, int callStatus) {
        new OrderDao().updateCallStatus(orderId, callStatus);
    }

    @Override
    protected void convert(ViewHolder holder, final AddressInfoBean addressInfo, final int position) {
        // Sets the icon from the flag. A recycled row keeps whatever visibility it had before for
        // every view this method does not set back.
        holder.setVisible(R.id.iv_phone, phoneVisible);
        // Row 0 is shown as the sender only when there is more than one address. A lone address is
        // drawn as a receiver with the end icon and its connector views hidden.
        if (position == 0 && addressList.size() > 1) {
            holder.setImageResource(R.id.iv_assign, R.drawable.icon_start_new_1);
            holder.setVisible(R.id.view_top, false);
            holder.setVisible(R.id.view_place, false);
            holder.setText(R.id.tv_name, "发货人：" + addressInfo.getCustomerName());

        } else {
            //当仅有一个收货地址的时候，就需要隐藏收货地址前面的view
            holder.setVisible(R.id.view_top, addressList.size() > 1);
            holder.setVisible(R.id.view_place, addressList.size() > 1);
            holder.setText(R.id.tv_name, "收货人：" + addressInfo.getReceiverName());
            holder.setImageResource(R.id.iv_assign, R.drawable.icon_end_new_1);
        }
        // The last row has no following stop, so its distance is hidden. Every other row shows the
        // distance stored on the next entry: 0.8 becomes "800米", and 2.5 goes through
        // ThreadUtils.formatKilometers with "公里" added.
        if (position == addressList.size() - 1) {
            holder.setVisible(R.id.view_bottom, false);
            holder.setVisible(R.id.tv_distance, false);
            holder.setText(R.id.tv_add, addressInfo.getAddress());
        } else {
            holder.setVisible(R.id.view_bottom, true);
            holder.setVisible(R.id.tv_distance, true);
            holder.setText(R.id.tv_add, addressInfo.getAddress());
            if (addressList.get(position + 1).getDistance() < 1) {
                holder.setText(R.id.tv_distance, (int) (addressList.get(position + 1).getDistance() * 1000) + "米");
            } else {
                holder.setText(R.id.tv_distance, ThreadUtils.formatKilometers(addressList.get(position + 1).getDistance()) + "公里");
            }
        }
        //isNew为true时显示邀请图标
        if (addressInfo.getIsNew().equals("true")) {
            holder.setVisible(R.id.iv_invite, true);
        }

        //非配送1阶段时，若前两个地址坐标相同或第一个坐标无效，则隐藏第一个地址的电话图标
        if (deliveryStep != 1
                && orderDetail.getL_dist().size() > 1
                && position == 0
                && (orderDetail.getL_dist().get(0).getLat() == orderDetail.getL_dist().get(1).getLat()
                && orderDetail.getL_dist().get(0).getLng() == orderDetail.getL_dist().get(1).getLng()
                || orderDetail.getL_dist().get(0).getLat() == 0.0 || orderDetail.getL_dist().get(0).getLng() == 0.0)) {

                // This check reads the order's l_dist list, not addressList, and compares exact
                // coordinates or a zero latitude or longitude. For example, at step 2 with both
                // first points at (30.1, 120.2), row 0 loses its phone icon even when phoneVisible
                // is true.
                holder.setVisible(R.id.iv_phone, false);

        }


        // Opens IntroduceActivity with the extra "index" set to 1.
        holder.setOnClickListener(R.id.iv_invite, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, IntroduceActivity.class);
                intent.putExtra("index", 1);
                context.startActivity(intent);
            }
        });

        holder.setOnClickListener(R.id.iv_phone, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only rows 0 to 3 react to a tap, and higher positions do nothing. Row 0 records
                // a call only at step 2, and rows 1 to 3 only at step 3, each also subject to
                // isCallAllowed.
                switch (position) {
                    case 0:
                        callPhone(addressInfo.getPhone(),
                                deliveryStep == 2
                                        && isCallAllowed() ? new CallConfirmListener() {
                                    @Override
                                    public void onResult(boolean isCall) {
                                        // When the call is not confirmed, the status and the
                                        // button text stay as they were.
                                        if (isCall) {
                                            updateOrderStatus(orderDetail.getOrder_id(), 1);
                                            actionButton.setText("拍照取件");
                                        }
                                    }
                                } : null);
                        break;
                    case 1:
                        callPhone(addressInfo.getPhone(),
                                deliveryStep == 3
                                        && isCallAllowed() ? new CallConfirmListener() {
                                    @Override
                                    public void onResult(boolean isCall) {
                                        if (isCall) {
                                            updateOrderStatus(orderDetail.getOrder_id(), 2);
                                            // An empty or missing service record gives "拍照完成", and
                                            // any service info gives "完成服务". Rows 2 and 3 below
                                            // record status 2 but leave the button text unchanged.
                                            actionButton.setText(TextUtils.isEmpty(getOrderServiceInfo()) ? "拍照完成" : "完成服务");
                                        }
                                    }
                                } : null);
                        break;
                    case 2:
                        callPhone(addressInfo.getPhone(),
                                deliveryStep == 3
                                        && isCallAllowed() ? new CallConfirmListener() {
                                    @Override
                                    public void onResult(boolean isCall) {
                                        if (isCall) {
                                            updateOrderStatus(orderDetail.getOrder_id(), 2);
                                        }
                                    }
                                } : null);
                        break;
                    case 3:
                        callPhone(addressInfo.getPhone(),
                                deliveryStep == 3
                                        && isCallAllowed() ? new CallConfirmListener() {
                                    @Override
                                    public void onResult(boolean isCall) {
                                        if (isCall) {
                                            updateOrderStatus(orderDetail.getOrder_id(), 2);
                                        }
                                    }
                                } : null);
                        break;
                }
            }
        });


        // A null list is ignored. Lists of one or two entries open the map, and larger lists do
        // nothing.
        holder.setOnClickListener(R.id.iv_navigation, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addressList == null) {
                    return;
                }
                if (addressList.size() == 1) {

                    AddressInfoBean addressInfoBean = addressList.get(0);
                    // Skill id 1192 selects the receiver prefix, and every other skill gets the
                    // pickup prefix.
                    String desc = orderDetail.getSkill_id() == 1192
                            ? buildDistanceText("距收货", addressInfoBean.getDistance())
                            : buildDistanceText("距取货", addressInfoBean.getDistance());
                    // The start point is null, so the map gets only the single address as a
                    // destination; both distance texts come from that entry.
                    NewMapActivity.start((Activity) context,
                            null,
                            new PoiInfo2()
                                    .setAddress(addressInfoBean.getAddress())
                                    .setLatitude(addressInfoBean.getLatLng().latitude)
                                    .setLongitude(addressInfoBean.getLatLng().longitude),
                            deliveryStep,
                            formatDistanceText(addressList.get(0).getDistance()),
                            desc);
                } else if (addressList.size() == 2) {

                    //整单且需补全时只展示取货地址
                    if (orderDetail.isCompleteOrder() && orderDetail.isOrderNeedCompletion()) {
                        // A complete order that needs completion shows only the first address; the
                        // return skips the two-point branches below.
                        AddressInfoBean addressInfoBean = addressList.get(0);
                        String desc = buildDistanceText("距取货", addressInfoBean.getDistance());
                            NewMapActivity.start((Activity) context,
                                null,
                                new PoiInfo2()
                                        .setAddress(addressInfoBean.getAddress())
                                        .setLatitude(addressInfoBean.getLatLng().latitude)
                                        .setLongitude(addressInfoBean.getLatLng().longitude),
                                deliveryStep,
                                formatDistanceText(addressInfoBean.getDistance()),
                                desc);
                        return;

                    }

                    // When both points are the same, only the second address is sent, but both
                    // distance texts use the first entry's distance.
                    if (isSameLocation(addressList)) {
                        AddressInfoBean startAddressInfoBean = addressList.get(0);
                        AddressInfoBean endAddressInfoBean = addressList.get(1);
                        String desc = buildDistanceText("距收货", startAddressInfoBean.getDistance());
                        NewMapActivity.start((Activity) context,
                                null,
                                new PoiInfo2()
                                        .setAddress(endAddressInfoBean.getAddress())
                                        .setLatitude(endAddressInfoBean.getLatLng().latitude)
                                        .setLongitude(endAddressInfoBean.getLatLng().longitude),
                                deliveryStep,
                                formatDistanceText(startAddressInfoBean.getDistance()),
                                desc);

                    } else {
                        AddressInfoBean startAddressInfoBean = addressList.get(0);
                        AddressInfoBean endAddressInfoBean = addressList.get(1);

                        // While picking up, the description uses the first entry's distance;
                        // otherwise it uses the second entry's. The plain distance text below
                        // always uses the second entry.
                        String desc = isPickingUp() ? buildDistanceText("距取货", startAddressInfoBean.getDistance())
                                : buildDistanceText("距收货", endAddressInfoBean.getDistance());
                        NewMapActivity.start((Activity) context,
                                new PoiInfo2()
                                        .setAddress(startAddressInfoBean.getAddress())
                                        .setLatitude(startAddressInfoBean.getLatLng().latitude)
                                        .setLongitude(startAddressInfoBean.getLatLng().longitude),
                                new PoiInfo2()
                                        .setAddress(endAddressInfoBean.getAddress())
                                        .setLatitude(endAddressInfoBean.getLatLng().latitude)
                                        .setLongitude(endAddressInfoBean.getLatLng().longitude),
                                deliveryStep,
                                formatDistanceText(endAddressInfoBean.getDistance()),
                                desc);
                    }
                }
            }
        });


    }

    /**
     * Always gives two decimals, so 12.5 becomes "12.50" and 3.456 becomes "3.46".
     */
    public String formatDistanceKm(double num) {
        return new DecimalFormat("0.00").format(num);
    }


    /**
     * Row 0 can still hide its icon after this call, because convert runs the l_dist coordinate
     * check after it applies this flag.
     */
    public void setPhoneVisible(boolean isVisiblely) {
        phoneVisible = isVisiblely;
        // Rebinds all rows so that convert() applies the flag to every phone icon.
        this.notifyDataSetChanged();
    }

    }
