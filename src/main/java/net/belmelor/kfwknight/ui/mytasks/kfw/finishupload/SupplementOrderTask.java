/*
 * Uploads an order's fetch and delivery photos, then sends their URLs to the server. handle asks
 * the user to confirm when not on Wi-Fi. uploadByAction then picks a path by action: for 22 it
 * uploads the delivery photo; otherwise it uploads the fetch photo first and, through
 * dispatchUpload, also the delivery photo when action is 23. Each upload is skipped when a URL is
 * already stored or the local file is missing, and a returned URL is written to the local
 * database. supplementOrderInfo then reads the stored URLs and sends those the action selects. The
 * optional listener gets the outcome through onStatusChanged, and each upload's URL callback
 * through onOrderUpdate.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw.finishupload;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import java.io.File;

import net.belmelor.baselib.log.Logger;
import net.belmelor.kfwknight.bean.SimpleResultBean;
import net.belmelor.kfwknight.global.AppConfig;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.listener.OrderStatusListener;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderHandler;
import net.belmelor.kfwknight.database.OrderDao;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderInfo;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.PhotoUploadHandler;
import net.belmelor.kfwknight.utils.DialogUtils;

public class SupplementOrderTask extends OrderHandler {

    /**
     * Selects the photos to upload and send: 21 the fetch photo, 22 the delivery photo, 23 both.
     * Any other value uploads the fetch photo but sends two empty URLs.
     */
    private int action;
    private Context context;
    private ProgressDialog progressDialog;
    private OrderStatusListener listener;
    /**
     * Blocks a second supplement request while one is in flight; cleared in onBeforeHandleResult.
     */
    private boolean submitting;

    public SupplementOrderTask(Context context, OrderInfo data, int action, OrderStatusListener listener) {
        super(data);
        this.context = context;
        this.action = action;
        this.listener = listener;
    }

    private void dismissProgress() {
        DialogUtils.dismissSafely(progressDialog);
    }

    /**
     * Runs once the fetch photo is dealt with: action 23 still needs the delivery photo, and other
     * actions go straight to the server request.
     */
    private void dispatchUpload() {
        if (action == 23) {
            uploadAndSupplement();
        } else {
            supplementOrderInfo();
        }
    }

    private void showProgress() {
        progressDialog = DialogUtils.showOrUpdateProgress(progressDialog, context);
    }

    private void supplementOrderInfo() {

        // A call while a request is pending returns silently, with no listener callback.
        if (submitting) return;
        submitting = true;

        // URLs are read back from the local database, not from the upload callbacks, so they are
        // whatever onUrlReady stored. A photo the action does not select is sent as an empty
        // string.
        String fetchPicUrl = "";
        String deliveryPicUrl = "";

        if (action == 21) {
            fetchPicUrl = new OrderDao().getFetchPicUrl(order.getOrderIdCompat());
        }
        if (action == 22) {
            deliveryPicUrl = new OrderDao().getFinishPicUrl(order.getOrderIdCompat());
        }
        if (action == 23) {
            fetchPicUrl = new OrderDao().getFetchPicUrl(order.getOrderIdCompat());
            deliveryPicUrl = new OrderDao().getFinishPicUrl(order.getOrderIdCompat());
        }

        // Success reports true, and a not-ok reply or a failure reports false. The progress dialog
        // opens when the request starts and closes before any result is handled.
        CourierApi.supplementOrderPics(order.getShipIdCompat(), fetchPicUrl, deliveryPicUrl
                , new BaseResponseCallback<SimpleResultBean>(context) {
                    @Override
                    protected String getHttpTaskName() {
                        return "补传订单图片 - supplementOrderInfo";
                    }

                    @Override
                    protected void onBeforeHandleResult() {
                        submitting = false;
                        dismissProgress();
                    }

                    @Override
                    protected void onHttpStart() {
                        showProgress();
                    }

                    @Override
                    protected void onSuccess(SimpleResultBean responseData, String resp) {
                        if (listener != null) {
                            listener.onStatusChanged(true);
                        }
                    }

                    @Override
                    protected void onSuccessButNotOk(SimpleResultBean responseData) {
                        if (listener != null) {
                            listener.onStatusChanged(false);
                        }
                    }

                    @Override
                    protected void onFailure() {
                        if (listener != null) {
                            listener.onStatusChanged(false);
                        }
                    }
                });
    }

    /**
     * Action 22 needs only the delivery photo; every other action starts with the fetch photo.
     */
    private void uploadByAction() {
        if (action == 22) {
            uploadAndSupplement();
        } else {
            uploadPicture();
        }
    }

    private void uploadPicture() {
        String fetchPicUrl = new OrderDao().getFetchPicUrl(order.getOrderIdCompat());
        // A stored URL means the fetch photo already has a server copy, so the flow moves on
        // without uploading it again.
        if (!TextUtils.isEmpty(fetchPicUrl)) {
            Logger.debug("fetchPicUrl = %s ", fetchPicUrl);
            dispatchUpload();
            return;
        }

        String fetchPicLocalPath = new OrderDao().getFetchPic(order.getOrderIdCompat());
        // No local path, or a path whose file is gone, also skips the upload; the request still
        // goes ahead with whatever URL is stored.
        if (TextUtils.isEmpty(fetchPicLocalPath) || !new File(fetchPicLocalPath).exists()) {
            dispatchUpload();
        } else {
            Logger.debug("fetch pic = %s ", fetchPicLocalPath);
            new PhotoUploadHandler(context, fetchPicLocalPath, order,
                    new PhotoUploadHandler.UploadCallback() {
                        @Override
                        public void onUploadResult(boolean success) {
                            // A failed upload reports false and stops the flow, so nothing is sent
                            // to the server.
                            if (success) {
                                dispatchUpload();
                            } else {
                                if (listener != null) {
                                    listener.onStatusChanged(false);
                                }
                            }
                        }

                        @Override
                        public void onUrlReady(@Nullable String uploadedFileUrl) {
                            // An empty URL is not stored, but onOrderUpdate is still called.
                            if (!TextUtils.isEmpty(uploadedFileUrl)) {
                                new OrderDao().updateFetchPics(order.getOrderIdCompat(), "", uploadedFileUrl);
                            }

                            if (listener != null) {
                                listener.onOrderUpdate(order);
                            }
                        }

                    }).handle();
        }
    }

    /**
     * Same steps as uploadPicture, for the delivery photo, ending in supplementOrderInfo instead
     * of dispatchUpload.
     */
    private void uploadAndSupplement() {
        String deliveryPicUrl = new OrderDao().getFinishPicUrl(order.getOrderIdCompat());
        if (!TextUtils.isEmpty(deliveryPicUrl)) {
            supplementOrderInfo();
            return;
        }

        String deliveryPicLocalPath = new OrderDao().getFinishPic(order.getOrderIdCompat());
        if (TextUtils.isEmpty(deliveryPicLocalPath) || !new File(deliveryPicLocalPath).exists()) {
            supplementOrderInfo();
        } else {
            PhotoUploadHandler uploadHandler = new PhotoUploadHandler(context, deliveryPicLocalPath, order,
                    new PhotoUploadHandler.UploadCallback() {
                        @Override
                        public void onUploadResult(boolean success) {
                            if (success) {
                                supplementOrderInfo();
                            } else {
                                if (listener != null) {
                                    listener.onStatusChanged(false);
                                }
                            }
                        }

                        @Override
                        public void onUrlReady(@Nullable String uploadedFileUrl) {
                            if (!TextUtils.isEmpty(uploadedFileUrl)) {
                                new OrderDao().updateFinishPics(order.getOrderIdCompat(), "", uploadedFileUrl);
                            }

                            if (listener != null) {
                                listener.onOrderUpdate(order);
                            }
                        }
                    });
            uploadHandler.handle();
        }
    }

    @Override
    public void handle() {
        // On Wi-Fi the upload starts at once; otherwise the user must confirm, and cancelling
        // reports false to the listener.
        if (AppConfig.isWifiConnected()) {
            uploadByAction();
        } else {
            DialogUtils.showCustomDialog(context, "流量提醒", "您当前未连接WLAN，确认现在上传吗？", false
                    , "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onStatusChanged(false);
                            }
                        }
                    }
                    , "立刻上传", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            uploadByAction();
                        }
                    });
        }
    }
}
