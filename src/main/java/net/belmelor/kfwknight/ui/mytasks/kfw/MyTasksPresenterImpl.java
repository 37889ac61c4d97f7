/*
 * Presenter for the courier's task list. It loads the pickup and delivery lists from the server,
 * upserts them into the local order table, renders them and warns about unconfirmed assignments.
 * Item commands arrive as CommandMessage objects and are routed to order actions, phone prompts,
 * order detail or the completion screen. Order actions run through OrderActions with a
 * TaskActionListener that reports back to this presenter's view and may set the trace client.
 * start must run before destroy, because destroy unregisters whatever receiver start stored.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.belmelor.baselib.log.Logger;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.Order;
import net.belmelor.kfwknight.bean.OrderListBean;
import net.belmelor.kfwknight.bean.PaymentQRCodeBean;
import net.belmelor.kfwknight.database.OrderDao;
import net.belmelor.kfwknight.global.AppConfig;
import net.belmelor.kfwknight.ui.dispatch.state.OrderStatus;
import net.belmelor.kfwknight.ui.interf.CallConfirmListener;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderActions;
import net.belmelor.kfwknight.utils.AnalyticsHelper;
import net.belmelor.kfwknight.utils.HashUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.QrCodeUtils;
import net.belmelor.kfwknight.utils.permission2.ChosenPhoto;
import net.belmelor.kfwknight.utils.permission2.PhotoChooserListener;

public class MyTasksPresenterImpl implements MyTasksContract.MyTasksPresenter {
    final MyTasksContract.MyTasksView view;
    private BroadcastReceiver orderRushReceiver;
    /**
     * Request codes for screens opened from this presenter, matched again in onActivityResult;
     * TaskActionListener also uses the completion value 19 literally.
     */
    private static final int REQUEST_CODE_UPDATE = 17;
    private static final int REQUEST_CODE_COMPLETE = 19;
    private static final int REQUEST_CODE_CONFIRM = 18;
    LBSTraceClient traceClient; //轨迹上传
    /**
     * pickingPhoto is true from pickPhoto until the chooser reports a photo or an error, or an
     * activity result is not OK. loading is true while an order list request is in flight.
     */
    private boolean pickingPhoto, loading;

    public MyTasksPresenterImpl(MyTasksContract.MyTasksView view) {
        this.view = view;
        view.setPresenter(MyTasksPresenterImpl.this);
    }

    @Nullable
    private File getPaymentQrFile(String paymentQrCode, int width, Context context) {
        if (TextUtils.isEmpty(paymentQrCode)) {
            view.showToast("不能通过扫码收款");
            return null;
        }
        // The cache file name comes from a hash of the QR content, so the same payment code always
        // maps to the same file and is reused.
        String picFileName = HashUtils.hash(paymentQrCode) + ".png";
        String filePath = AppConfig.getCacheFilePath(picFileName);
        File qrcodeFile = new File(filePath);
        // A file that exists with nonzero length is returned as is. A zero-length file falls
        // through to the code below and is regenerated.
        if (qrcodeFile.exists() && qrcodeFile.length() != 0) {
            Logger.debug("收款二维码已存在，直接显示...");
            return qrcodeFile;
        } else {
            try {
                // createNewFile returns false when the file already exists, so failure is reported
                // only when the path is also not a regular file. An existing empty file passes
                // this check and is written below.
                if (!qrcodeFile.createNewFile() && !qrcodeFile.isFile()) {
                    view.showToast("收款码生成失败");
                    Logger.debug("" + qrcodeFile.getPath() + "");
                    return null;
                }
                Logger.debug("" + qrcodeFile.getPath() + "");
            } catch (IOException e) {
                e.printStackTrace();
                view.showToast("收款码生成失败");
                return null;
            }
        }

        Logger.debug("收款二维码不存在，开始生成...");
        Resources r = context.getResources();
        Bitmap bmp = BitmapFactory.decodeResource(r, R.drawable.weixin_logo);

        boolean result = QrCodeUtils.saveQrCode(paymentQrCode, width, width, bmp, filePath);

        if (!result) {
            view.showToast("收款码生成失败");
            return null;
        }
        Logger.debug("收款码生成成功");
        return qrcodeFile;
    }

    /**
     * Returns the first address entry's phone for pickup and the second entry's for delivery. A
     * DELIVERY order with only one entry falls back to entry 0, and any other tab also gets entry
     * 0. Returns null when the order or its address list is null or empty.
     */
    private String getContactPhone(OrderStatus tabType, Order order) {
        if (order == null || order.getL_dist() == null || order.getL_dist().isEmpty()) {
            return null;
        }

        if (tabType == OrderStatus.FETCH) { // 待取货：发件人
            return order.getL_dist().get(0).getMobile();
        } else if (tabType == OrderStatus.DELIVERY) { // 待配送：收件人
            if (order.getL_dist().size() > 1) {
                return order.getL_dist().get(1).getMobile();
            }
        }

        return order.getL_dist().get(0).getMobile();
    }


    /**
     * Call status is recorded only for orders that OrderActions says still need a photo.
     */
    private boolean canCall(Order order) {
        return OrderActions.needsTakePhoto(order);
    }

    private void onConfirmDismissed(DialogInterface dialog) {
        view.setTabIndex(0);
    }

    /**
     * The callback receives the chosen photo's original path. Nothing is delivered when the
     * chooser returns null or no callback was given.
     */
    final void pickPhoto(ResultCallback callback) {
        pickingPhoto = true;
        view.showUpdateDialog(new PhotoChooserListener() {
            @Override
            public void onPhotoChosen(final ChosenPhoto chosenImage, int reason) {
                pickingPhoto = false;
                if (chosenImage == null || callback == null) {
                    return;
                }

                final String filePath = chosenImage.getOriginalPath();

                callback.onResult(filePath);
            }

            @Override
            public void onError(String reason) {
                pickingPhoto = false;
            }

        });
    }

    /**
     * The same OrderActions instance goes to the listener so that a later photo step can run the
     * action again on it.
     */
    private void dispatchAction(final int action, final Order order, final Context context) {
        OrderActions orderActions = OrderActions.create(context, order);
        orderActions.performAction(action, new TaskActionListener(this, context, order, action, orderActions));
    }

    /**
     * Upserts by order id. An order already in the table only has its delivery status updated,
     * while a new order is inserted whole. Null or empty lists do nothing.
     */
    private void saveOrders(List<Order> orders, OrderDao orderTaskDao) {
        if (orders == null || orders.size() == 0) {
            return;
        }

        for (Order consignmentOrder : orders) {
            String orderNumber = consignmentOrder.getOrder_id();
            if (orderTaskDao.hasOrder(orderNumber)) {
                orderTaskDao.updateDeliveryStatus(orderNumber, consignmentOrder.getDelivery_status());
            } else {
                orderTaskDao.insert(consignmentOrder);
            }
        }
    }

    /**
     * Only the pickup list is scanned. One unconfirmed assignment is enough to show the dialog
     * once, and dismissing it switches the view to tab 0.
     */
    private void promptUnconfirmedOrders(OrderListBean.DataBean data) {
        ArrayList<Order> orders = data.getFetch();
        if (orders == null || orders.isEmpty()) {
            return;
        }

        boolean hasUnconfirmed = false;

        for (Order order : orders) {
            if (order.isUnconfirmedAssignOrderCompat()) {
                hasUnconfirmed = true;
                break;
            }
        }

        if (!hasUnconfirmed) {
            return;
        }

        view.showConfirmDialog("", "您当前有待确认的派单，超时未确"
                        + "认将被系统默认判定为拒绝，请尽快确认！",
                "", false, MyTasksPresenterImpl.this::onConfirmDismissed);
    }

    @Override
    public void setRefreshing(boolean isVisibleToUser, boolean isLogin) {
        // While a photo is being picked, this call neither refreshes nor clears the list.
        if (!pickingPhoto) {
            if (isLogin) {
                view.dismissLoading();
            } else {
                view.renderOrders(null);
            }
        }

        if (isVisibleToUser) {
            AnalyticsHelper.onPageEnd("task_page");
        }
    }

    @Override
    public void handleCommand(Context context, CommandMessage params) {
        if (params == null) {
            return;
        }

        Order order = params.order;
        // Commands without an order, or arriving when the view is no longer active, are dropped.
        if (order == null || !view.isViewActive()) {
            return;
        }

        int action = params.action;
        OrderStatus status = params.status;

        switch (params.button) {
            case SUBMIT:
                dispatchAction(action, order, context);
                break;
            case CALL:
                String number = getContactPhone(status, order);
                // Only completed orders without a number stop here with a toast. Other orders
                // reach the prompt even when the number is null.
                if (order.isCompleteOrder() && TextUtils.isEmpty(number)) {
                    view.showToast("请查看小票电话或联系发件人");
                    return;
                }

                CallConfirmListener confirmListener = null;
                // Without canCall, the prompt gets a null listener and no call status is stored.
                // With it, a completed call stores 1 for the pickup tab and 2 for any other tab.
                if (canCall(order)) {
                    confirmListener = new CallConfirmListener() {
                        @Override
                        public void onResult(boolean called) {
                            if (called) {
                                OrderDao orderTaskDao = new OrderDao();
                                int updateResult = orderTaskDao.updateCallStatus(order.getOrder_id(),
                                        status == OrderStatus.FETCH ? 1 : 2);
                                Logger.info("updated %s call status to 1 result = %d", order.getOrder_id(), updateResult);
                            }
                        }
                    };
                }
                view.showPrompt(number, confirmListener);
                break;
            case AGENCY:
                // Order detail opens only from the delivery tab; AGENCY on other tabs does
                // nothing.
                if (status == OrderStatus.DELIVERY) {
                    view.showOrderDetail(order);
                }
                break;
            case COMPLETION:
                view.showTabFragment(order, REQUEST_CODE_COMPLETE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("handle result request code = %d", requestCode);
        // Any non-OK result clears pickingPhoto and stops. OK results for the three known codes
        // dismiss the loading indicator, and other codes are ignored.
        if (resultCode != Activity.RESULT_OK) {
            pickingPhoto = false;
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_UPDATE:
                view.dismissLoading();
                break;
            case REQUEST_CODE_COMPLETE:
                view.dismissLoading();
                break;
            case REQUEST_CODE_CONFIRM:
                view.dismissLoading();
                break;
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            AnalyticsHelper.onPageStart("task_page");
        }
    }

    @Override
    public void destroy() {
        view.unregisterReceiver(orderRushReceiver);
    }

    @Override
    public void onOrderAction(OrderStatus dispatchType, int page, int position, Order order) {
        if (order == null) {
            return;
        }

        // Pickup and delivery orders refresh list item 0 with the update request code. Done and
        // arrears orders set a tab badge from the order's type and ids, and other statuses do
        // nothing.
        switch (dispatchType) {
            case FETCH:
            case DELIVERY:
                view.updateOrderItem(0, order, false, REQUEST_CODE_UPDATE);
                break;
            case DONE:
            case ARREAR:
                view.showTabBadge(order.getGet_type(), order.getOrder_id(), order.getShip_id());
                break;
        }
    }

    @Override
    public void attachContext(Context context) {
        // The loading flag stops overlapping calls from issuing a second request. It is cleared
        // only in onBeforeHandleResult.
        if (loading) {
            return;
        }
        loading = true;
        CourierApi.getCourierOrderList(new BaseResponseCallback<DataResponse<OrderListBean>>(context) {
            @Override
            protected String getHttpTaskName() {
                return "";
            }

            @Override
            protected void onFailure() {
                // Both failure paths reset the stored count to 0 and render an empty list.
                PrefsHelper.putInt("count", 0);
                view.renderOrders(null);
            }

            @Override
            protected void onSuccessButNotOk(DataResponse<OrderListBean> getDispatchOrderListMsg) {
                PrefsHelper.putInt("count", 0);
                view.renderOrders(null);
            }

            @Override
            protected void onSuccess(DataResponse<OrderListBean> ordersResponse, String ext) {
                OrderListBean.DataBean data = ordersResponse.getData().getData();
                // A response without data leaves the list and the stored count unchanged.
                if (data == null) {
                    return;
                }

                ArrayList<Order> fetchOrders = data.getFetch();
                ArrayList<Order> delivery = data.getDelivery();
                // The stored count is the sum of both list sizes, with a null list counted as 0.
                // For example, 3 pickups and 2 deliveries store 5.
                PrefsHelper.putInt("count", (fetchOrders == null ? 0 : fetchOrders.size()) + (delivery == null ? 0 : delivery.size()));
                OrderDao orderTaskDao = new OrderDao();
                saveOrders(fetchOrders, orderTaskDao);
                saveOrders(data.getDelivery(), orderTaskDao);
                view.renderOrders(data);
                promptUnconfirmedOrders(data);
            }

            /**
             * 执行访问前调用
             */
            @Override
            protected void onHttpStart() {
                view.renderOrders(null);
                view.onRetry();
            }

            @Override
            protected void onBeforeHandleResult() {
                loading = false;
                view.hideProgress();
            }
        });
    }

    @Override
    public void start() {
        // Each rush-success broadcast dismisses the loading indicator. The receiver is kept in a
        // field so that destroy can unregister it.
        orderRushReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                view.dismissLoading();
            }
        };
        view.registerReceiver(orderRushReceiver, new IntentFilter("net.belmelor.kfwknight.action.order.rush.success"));
        view.dismissLoading();
    }

    @Override
    public void openOrderDetail(Order order, final Context context, int qrSize) {
        // Fetches the order's payment QR content, turns it into a cached square image of qrSize
        // pixels, and passes the file to the view. A not-OK response refreshes the list.
        CourierApi.getPaymentQrCode(order.getOrder_id(), order.getShip_id(), new BaseResponseCallback<PaymentQRCodeBean>(context) {
            @Override
            protected String getHttpTaskName() {
                return "";
            }

            @Override
            protected void onSuccess(PaymentQRCodeBean obj, String ext) {
                PaymentQRCodeBean.PaymentQRCode data = obj.getData();
                if (data == null) {
                    return;
                }

                File qrCodeFile = getPaymentQrFile(data.getQrcode(), qrSize, context);
                if (qrCodeFile != null) {
                    view.installApk(qrCodeFile);
                }
            }

            @Override
            protected void onSuccessButNotOk(PaymentQRCodeBean obj) {
                view.refreshList();
            }
        });
    }

    @Override
    public void updateTabs(boolean resumed, boolean isVisibleToUser, boolean isLogin) {
        // Does nothing unless resumed. Unlike setRefreshing, it ignores pickingPhoto, and it
        // chooses the page-end or page-start analytics event by visibility.
        if (!resumed) {
            return;
        }

        if (isLogin) {
            view.dismissLoading();
        } else {
            view.renderOrders(null);
        }

        if (isVisibleToUser) {
            AnalyticsHelper.onPageEnd("task_page");
        } else {
            AnalyticsHelper.onPageStart("task_page");
        }

    }

    /**
     * Trace callbacks for the client that TaskActionListener creates. Only the start callback
     * acts: once the trace service has started, it begins gathering.
     */
    class TraceListener implements OnTraceListener {

        //绑定服务回调接口
        @Override
        public void onBindServiceCallback(int i, String s) {

        }

        //开启服务回调
        @Override
        public void onStartTraceCallback(int i, String s) {
            // traceClient stays null until a tracked pickup has finished, so earlier callbacks are
            // skipped.
            if (traceClient != null) {
                traceClient.startGather(null);
            }
        }

        //停止服务回调接口
        @Override
        public void onStopTraceCallback(int i, String s) {

        }

        //开启采集回调接口
        @Override
        public void onStartGatherCallback(int i, String s) {

        }

        //停止采集回调接口
        @Override
        public void onStopGatherCallback(int i, String s) {

        }

        //推送回掉接口
        @Override
        public void onPushCallback(byte b, PushMessage pushMessage) {

        }

        @Override
        public void onInitBOSCallback(int i, String s) {

        }
    }
}
