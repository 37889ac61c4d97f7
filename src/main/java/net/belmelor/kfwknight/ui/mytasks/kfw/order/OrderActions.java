/*
 * Turns an order's delay status, delivery status and locally cached photo or signature paths into
 * one action code. The same code then sets the label and visibility of an action button and
 * selects the chain of task handlers that performAction starts. Delay status is checked before
 * delivery status, so a timeout complaint action overrides any delivery state. Per-order state and
 * file paths are read through one shared OrderDao, held behind a static weak reference that
 * getDataCache recreates when it has been cleared. Instances come from create and carry the
 * Context and order that performAction passes to each task; the static helpers need no instance.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;

import net.belmelor.baselib.log.Logger;
import net.belmelor.kfwknight.database.OrderDao;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.handler.AppealTask;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.handler.ConfirmArriveTask;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.handler.FetchOrderTask;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.handler.FetchPhoneTask;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.handler.PickupTask;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.handler.ShowOrderTask;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.handler.UploadPhotoTask;
import net.belmelor.kfwknight.ui.mytasks.kfw.finishupload.ContactDeliveryTask;
import net.belmelor.kfwknight.ui.mytasks.kfw.finishupload.FinishCodeTask;
import net.belmelor.kfwknight.ui.mytasks.kfw.finishupload.PaymentQrTask;
import net.belmelor.kfwknight.ui.mytasks.kfw.finishupload.PhotoUploadTask;
import net.belmelor.kfwknight.ui.mytasks.kfw.finishupload.SupplementOrderTask;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.listener.CombinedListener;

public class OrderActions {

    /**
     * Action codes are returned by getOrderAction and consumed by bindActionView and
     * performAction. The values are not contiguous. The -1 from resolveActionCode's default
     * matches none of them, so bindActionView hides the button and performAction logs it as
     * unknown.
     */
    public final static int ACTION_ACCEPT = 2;
    public final static int ACTION_COMPLETE_INFO = 3;       // 补充订单信息
    public final static int ACTION_CALL = 4;
    public final static int ACTION_UPLOAD_PHOTO = 5;        // 拍照后上传

    public final static int ACTION_ARRIVE = 10;
    public final static int ACTION_PICKUP = 11;
    public final static int ACTION_CONTACT = 13;
    public final static int ACTION_FINISH_PHOTO = 14;

    public final static int ACTION_COMPLETE = 19;           // 完成订单
    public final static int ACTION_COMPLETE_CONFIRM = 20;
    public final static int ACTION_TEMP_PHOTO = 21;
    public final static int ACTION_TEMP_PHOTO_RETRY = 22;
    public final static int ACTION_TEMP_PHOTO_PENDING = 23;

    public final static int ACTION_TIMEOUT_COMPLAINT_PENDING = 25;
    public final static int ACTION_TIMEOUT_COMPLAINT_OK = 26;
    public final static int ACTION_TIMEOUT_COMPLAINT_FAILED = 27;

    /**
     * Cached per-order state values, compared with OrderDao.getState by hasPendingPhoto and
     * hasUnsavedPhoto.
     */
    public final static int STATE_ONE = 1;
    public final static int STATE_TWO = 2;

    private OrderInfo order;
    private Context context;
    /**
     * Static and shared by all instances and static helpers. getDataCache may hand back a new
     * OrderDao after the old one was collected, so callers should not rely on getting the same
     * instance across calls.
     */
    private static WeakReference<OrderDao> dataCacheRef;

    private OrderActions(Context context, OrderInfo order) {
        this.context = context;
        this.order = order;
    }

    /**
     * 解析订单属性，将订单的一系列状态以及属性转化为订单动作的行为
     * @param order 订单实体
     * @return 订单动作
     */
    private static int resolveActionCode(OrderInfo order) {
        // delay status
        int delayStatus = order.getDelayStatusCompat();
        // Delay status wins over delivery status: an order with delay status 3 yields
        // ACTION_TIMEOUT_COMPLAINT_OK whatever its delivery status. Any other delay value falls
        // through to the delivery checks.
        if (delayStatus == 2) {
            return ACTION_TIMEOUT_COMPLAINT_PENDING;
        } else if (delayStatus == 3) {
            return ACTION_TIMEOUT_COMPLAINT_OK;
        } else if (delayStatus == 4){
            return ACTION_TIMEOUT_COMPLAINT_FAILED;
        }

        // delivery status
        int deliveryStatus = order.getDeliveryStatusCompat();

        // Checked before the switch, so status 14 always yields ACTION_COMPLETE_INFO.
        if (deliveryStatus == OrderCodes.STATUS_CODE_14) {
            return ACTION_COMPLETE_INFO;
        }

        switch (deliveryStatus) {
            // For status 15, an order that needs a photo yields ACTION_UPLOAD_PHOTO only when it
            // has no temp photo path and no fetch photo file on disk. The temp path only has to be
            // non-empty, but the fetch path must also point to an existing file, so a stored path
            // whose file was deleted still counts as missing.
            case OrderCodes.STATUS_CODE_15:
                if (!needsTakePhoto(order))
                    return ACTION_PICKUP;
                // has photo
                if (!TextUtils.isEmpty(getTempPhotoPath(order))){
                    return ACTION_PICKUP;
                }
                String photoPath = getPhotoPath(order);
                if (!TextUtils.isEmpty(photoPath) && new File(photoPath).exists()) {
                    return ACTION_PICKUP;
                }
                return ACTION_UPLOAD_PHOTO;

            // Status 6 always yields the pending temp-photo action, whether or not the order needs
            // a photo.
            case OrderCodes.STATUS_CODE_6:
                return ACTION_TEMP_PHOTO_PENDING;

            // Same pattern at completion: a non-empty signature path or an existing finish photo
            // file is enough for ACTION_COMPLETE; otherwise the finish photo must be taken first.
            case OrderCodes.STATUS_CODE_3:
                if (!needsTakePhoto(order)) {
                    return ACTION_COMPLETE;
                }
                // has signature
                if (!TextUtils.isEmpty(getSignaturePath(order))) {
                    return ACTION_COMPLETE;
                }
                // has photo
                String finishPhotoPath = getFinishPhotoPath(order);
                if (!TextUtils.isEmpty(finishPhotoPath) && new File(finishPhotoPath).exists()) {
                    return ACTION_COMPLETE;
                }
                return ACTION_FINISH_PHOTO;

            // Status 2 splits on whether the assignment is still unconfirmed: unconfirmed gives
            // ACTION_ACCEPT, confirmed gives ACTION_ARRIVE.
            case OrderCodes.STATUS_CODE_2:
                if (order.isUnconfirmedAssignOrderCompat())
                    return ACTION_ACCEPT;
                return ACTION_ARRIVE;

            // Any other status, for example 1, 4, 5 or 7, gives -1, so the button is hidden and
            // performAction only logs a warning.
            default:
                return -1;
        }
    }

    /**
     * 获取自定义动作 int code
     * @param order 订单实体
     * @return 订单动作
     */
    public static int getOrderAction(OrderInfo order) {
        return resolveActionCode(order);
    }

    /**
     * 获取此订单的缓存状态
     * @param order 订单实体
     * @return {@link #STATE_ONE} 或 {@link #STATE_TWO} 等状态值
     */
    public static int getOrderStateCode(OrderInfo order) {
        // Keyed by order id; every lookup goes through getDataCache, so it reads whichever
        // OrderDao is currently cached.
        return getDataCache().getState(order.getOrderIdCompat());
    }

    /**
     * 获取订单图片文件路径
     * @param order 订单实体
     * @return 图片路径
     */
    public static String getPhotoPath(OrderInfo order) {
        return getDataCache().getFetchPic(order.getOrderIdCompat());
    }

    /**
     * 获取订单的暂存图片路径
     * @param order 订单实体
     * @return 图片路径
     */
    public static String getTempPhotoPath(OrderInfo order) {
        return getDataCache().getTempPhotoPath(order.getOrderIdCompat());
    }

    /**
     * Read by resolveActionCode to decide between ACTION_COMPLETE and ACTION_FINISH_PHOTO for
     * status 3.
     */
    public static String getFinishPhotoPath(OrderInfo order) {
        return getDataCache().getFinishPic(order.getOrderIdCompat());
    }

    /**
     * 获取订单的签名图片路径
     * @param order 订单实体
     * @return 图片路径
     */
    public static String getSignaturePath(OrderInfo order) {
        return getDataCache().getSignaturePath(order.getOrderIdCompat());
    }

    /**
     * 需要拍照且缓存状态不是 {@link #STATE_TWO}
     * @param order 订单实体
     */
    private static boolean hasPendingPhoto(OrderInfo order) {
        return needsTakePhoto(order) && getOrderStateCode(order) != STATE_TWO;
    }

    /**
     * 需要拍照且缓存状态不是 {@link #STATE_ONE}
     * @param order 订单实体
     */
    private static boolean hasUnsavedPhoto(OrderInfo order) {
        return needsTakePhoto(order) && getOrderStateCode(order) != STATE_ONE;
    }

    /**
     * 是否需要拍照
     * @param order 订单实体
     * @return 是否需要拍照
     */
    public static boolean needsTakePhoto(OrderInfo order) {
        return order.needTakePhotoCompat();
    }

    /**
     * 创建订单动作的执行者
     * @param context 上下文
     * @param order 订单实体
     * @return 订单动作的操作者
     */
    public static OrderActions create(Context context, OrderInfo order) {
        return new OrderActions(context, order);
    }

    /**
     * Several labels differ for freight orders. Any matched action makes tv, and the layout when
     * given, VISIBLE. Unmatched actions, including -1, make both GONE and return early. layout may
     * be null; tv may not.
     */
    public static void bindActionView(TextView tv, LinearLayout layout, int action, OrderInfo order) {
        switch (action) {
            case ACTION_UPLOAD_PHOTO:

                tv.setText(order.isFreight() ? "出发" : "拍照取货");

                break;

            case ACTION_PICKUP:

                tv.setText(order.isFreight() ? "出发" : "取货");

                break;

            case ACTION_TEMP_PHOTO:
            case ACTION_TEMP_PHOTO_RETRY:
            case ACTION_TEMP_PHOTO_PENDING:

                tv.setText("上传暂存照片");

                break;

            case ACTION_ACCEPT:
                tv.setText("接受派单");
                break;

            case ACTION_ARRIVE:

                tv.setText(order.isFreight() ? "已到达出发地点" : "已上门");

                break;

            case ACTION_FINISH_PHOTO:

                tv.setText(order.isFreight() ? "完成" : "拍照完成");

                break;

            case ACTION_COMPLETE_CONFIRM:
            case ACTION_COMPLETE:

                tv.setText(order.isFreight() ? "完成" : "完成");

                break;
            case ACTION_CALL:
            case ACTION_CONTACT:

                tv.setText("联系");

                break;
            case ACTION_TIMEOUT_COMPLAINT_PENDING:
                tv.setText("超时申诉中 (点击查看)");
                break;

            case ACTION_TIMEOUT_COMPLAINT_OK:
                tv.setText("超时申诉成功 (点击查看)");
                break;

            case ACTION_TIMEOUT_COMPLAINT_FAILED:
                tv.setText("超时申诉失败 (点击查看)");
                break;

            case ACTION_COMPLETE_INFO:

                tv.setText("补全信息");

                break;

            default:
                // layout is optional; tv is hidden either way.
                if(layout!=null){
                    layout.setVisibility(View.GONE);
                }
                tv.setVisibility(View.GONE);
                return;
        }

        // Visibility is set explicitly in both directions, so a view hidden for an unknown action
        // is shown again when it is later bound to a known one.
        if(layout!=null){
            layout.setVisibility(View.VISIBLE);
        }
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * 根据订单信息绑定动作的按钮对应的文字
     * @param tv - 非空
     * @param order - 非空
     */
    public static void bindAction(TextView tv, OrderInfo order, LinearLayout ll_operate) {
        // The action is recomputed from the order on each bind, so the label follows the current
        // cache and file state.
        bindActionView(tv, ll_operate, getOrderAction(order), order);
    }

    /**
     * 保存在缓存中的弱引用
     * @return 订单数据缓存
     */
    public static OrderDao getDataCache() {
        // First use: creates the OrderDao lazily.
        if (dataCacheRef == null)
            dataCacheRef = new WeakReference<>(new OrderDao());

        // get returns null once the referent has been garbage collected.
        OrderDao dao = dataCacheRef.get();
        if (dao != null)
            return dao;

        // weak reference release
        dao = new OrderDao();
        dataCacheRef = new WeakReference<>(dao);
        return dao;
    }

    /**
     * Builds the task or task chain for the given action and starts the first one. ACTION_CALL,
     * ACTION_CONTACT, ACTION_COMPLETE_CONFIRM, ACTION_TEMP_PHOTO and ACTION_TEMP_PHOTO_RETRY are
     * never produced by resolveActionCode, so they reach this method only from callers that pass
     * them directly.
     */
    public void performAction(int action, CombinedListener listener) {
        Logger.info("perform order action = %d", action);
        switch (action) {
            case ACTION_ACCEPT:
                new ConfirmArriveTask(context, order, listener).handle();
                break;
            case ACTION_COMPLETE_INFO:
                new ShowOrderTask(order, listener).handle();
                break;
            case ACTION_COMPLETE:
                // Payment QR step first, then the finish code. PaymentQrTask takes no listener, so
                // the listener is reached through the FinishCodeTask at the end of the chain.
                PaymentQrTask paymentQrHandler = new PaymentQrTask(context, order);
                paymentQrHandler.setNextHandler(new FinishCodeTask(context, order, listener));
                paymentQrHandler.handle();
                break;
            case ACTION_COMPLETE_CONFIRM:
                FinishCodeTask finishCodeHandler = new FinishCodeTask(context, order, listener);
                finishCodeHandler.handle();
                break;
            case ACTION_CALL:
                new FetchPhoneTask(context, order, listener).handle();
                break;
            case ACTION_UPLOAD_PHOTO:
                // Photo upload, then pickup, both built with the same listener.
                UploadPhotoTask uploadPhotoHandler = new UploadPhotoTask(context, order, listener);
                uploadPhotoHandler.setNextHandler(new PickupTask(context, order, listener));
                uploadPhotoHandler.handle();
                break;
            case ACTION_ARRIVE:
                FetchOrderTask fetchOrderHandler = new FetchOrderTask(context, order, listener);
                fetchOrderHandler.handle();
                break;
            case ACTION_FINISH_PHOTO:
                // Three-step chain: finish photo upload, then payment QR, then finish code. The
                // chain is wired from the tail backwards before the head is started.
                PhotoUploadTask photoUploadHandler = new PhotoUploadTask(context, order, listener);
                PaymentQrTask paymentQrTaskHandler = new PaymentQrTask(context, order);
                paymentQrTaskHandler.setNextHandler(new FinishCodeTask(context, order, listener));
                photoUploadHandler.setNextHandler(paymentQrTaskHandler);
                photoUploadHandler.handle();
                break;
            case ACTION_PICKUP:
                PickupTask pickupHandler = new PickupTask(context, order, listener);
                pickupHandler.handle();
                break;
            case ACTION_CONTACT:
                ContactDeliveryTask contactDeliveryHandler = new ContactDeliveryTask(context, order, listener);
                contactDeliveryHandler.handle();
                break;
            case ACTION_TEMP_PHOTO:
            case ACTION_TEMP_PHOTO_RETRY:
            case ACTION_TEMP_PHOTO_PENDING:
                // The action is passed through, so the task receives which of the three temp-photo
                // variants was requested.
                SupplementOrderTask supplementHandler = new SupplementOrderTask(context, order, action, listener);
                supplementHandler.handle();
                break;
            case ACTION_TIMEOUT_COMPLAINT_PENDING:
            case ACTION_TIMEOUT_COMPLAINT_OK:
            case ACTION_TIMEOUT_COMPLAINT_FAILED:
                // All three complaint states open the same appeal task.
                AppealTask appealTask = new AppealTask(context, order, listener);
                appealTask.handle();
                break;
            default:
                // Also reached for the -1 returned when no action applies.
                Logger.warn("unknown order action : %d", action);
                break;
        }
    }
}
