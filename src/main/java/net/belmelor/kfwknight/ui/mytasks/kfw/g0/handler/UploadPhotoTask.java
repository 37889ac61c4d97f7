/*
 * Decides whether an order still needs its fetch photo uploaded and, if so, uploads it through
 * PhotoUploadHandler. A stored fetch code skips the upload entirely; otherwise the locally saved
 * photo path decides the branch. Without Wi-Fi, the user is asked before uploading. Once an upload
 * result arrives, proceedToNext runs regardless of success.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw.g0.handler;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.database.OrderDao;
import net.belmelor.kfwknight.global.AppConfig;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderHandler;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderInfo;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.PhotoUploadHandler;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.listener.OrderUpdateListener;
import net.belmelor.kfwknight.utils.DialogUtils;

/**
 * 任务处理：上传订单照片
 */
public class UploadPhotoTask extends OrderHandler {

    private Context context;
    private OrderUpdateListener listener;

    public UploadPhotoTask(Context context, OrderInfo orderInfo, OrderUpdateListener listener) {
        super(orderInfo);
        this.context = context;
        this.listener = listener;
    }

    private void checkAndUpload() {
        // The dao is final because the dialog and upload callbacks below reuse it.
        final OrderDao dao = new OrderDao();
        // 密码已录入，不需要再传照片
        if (!TextUtils.isEmpty(dao.getFetchCode(order.getOrderIdCompat()))) {
            proceedToNext();
            return;
        }

        // 本地照片路径
        final String photoPath = dao.getFetchPic(order.getOrderIdCompat());
        // With no local photo, the listener gets an order event, or a toast is shown when there is
        // no listener. proceedToNext is not called, so the chain waits here.
        if (TextUtils.isEmpty(photoPath)) {
            if (listener != null) {
                listener.onOrderEvent(order);
            } else {
                ToastUtils2.showMessage("");
            }
        } else if (AppConfig.isWifiConnected()) {
            uploadPhoto(dao, photoPath);
        } else {
            // One dialog button calls proceedToNext without uploading; the other uploads over the
            // current non-WLAN connection.
            DialogUtils.showCustomDialog(
                    context, "",
                    "您当前未连接WLAN，确认现在上传吗？", false,
                    "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            proceedToNext();
                        }
                    },
                    "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            uploadPhoto(dao, photoPath);
                        }
                    });
        }
    }

    private void uploadPhoto(final OrderDao dao, String photoPath) {
        PhotoUploadHandler handler = new PhotoUploadHandler(
                context, photoPath, order, new PhotoUploadHandler.UploadCallback() {
            @Override
            public void onUploadResult(boolean isSuccess) {
                // This runs for success and failure alike, so a failed upload does not stop the
                // chain.
                proceedToNext();
            }

            @Override
            public void onUrlReady(@Nullable String url) {
                // Only a non-empty URL is saved to the local record, but the listener is notified
                // either way.
                if (!TextUtils.isEmpty(url)) {
                    dao.updateFetchPics(order.getOrderIdCompat(), null, url);
                }
                if (listener != null) {
                    listener.onOrderUpdate(order);
                }
            }
        });
        handler.handle();
    }

    @Override
    public void handle() {
        checkAndUpload();
    }

}
