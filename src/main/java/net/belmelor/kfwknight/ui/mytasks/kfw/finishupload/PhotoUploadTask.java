/*
 * Uploads an order's locally stored finish photo as one step of an OrderHandler chain. handle
 * reads the order's saved finish-photo URL and local path from OrderDao. A stored URL means the
 * step is already done, so it calls proceedToNext at once. An empty path is reported to the
 * listener. Otherwise the photo is uploaded directly on Wi-Fi, or only after a dialog when Wi-Fi
 * is off. uploadPhoto hands the path to PhotoUploadHandler, whose callbacks save the returned URL,
 * notify the listener and advance the chain.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw.finishupload;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.database.OrderDao;
import net.belmelor.kfwknight.global.AppConfig;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderInfo;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderHandler;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.PhotoUploadHandler;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.listener.OrderUpdateListener;
import net.belmelor.kfwknight.utils.DialogUtils;

public class PhotoUploadTask extends OrderHandler {

    private Context context;
    private OrderUpdateListener listener;

    public PhotoUploadTask(Context context, OrderInfo order, OrderUpdateListener listener) {
        super(order);
        this.context = context;
        this.listener = listener;
    }

    /**
     * The URL is stored only when it is non-empty, but the listener is notified either way. The
     * chain advances from onUploadResult whatever its boolean is, so a failed upload does not stop
     * later handlers.
     */
    private void uploadPhoto(final OrderDao orderDao, String photoPath) {
        new PhotoUploadHandler(context, photoPath, order, new PhotoUploadHandler.UploadCallback() {
            @Override
            public void onUrlReady(@Nullable String url) {
                if (!TextUtils.isEmpty(url)) {
                    orderDao.updateFinishPics(order.getOrderIdCompat(), null, url);
                }
                if (listener != null){
                    listener.onOrderUpdate(order);
                }
            }

            @Override
            public void onUploadResult(boolean result) {
                proceedToNext();
            }
        }).handle();
    }

    @Override
    public void handle() {
        final OrderDao orderDao = new OrderDao();
        String unloadPartUrl = orderDao.getFinishPicUrl(order.getOrderIdCompat());
        if (!TextUtils.isEmpty(unloadPartUrl)) {
            proceedToNext();
            return;
        }
        // This is reached only when no URL is stored. An empty path means there is nothing to
        // upload, and this branch calls the listener's onOrderEvent, or shows a toast when there
        // is no listener, instead of calling proceedToNext.
        final String photoPath = orderDao.getFinishPic(order.getOrderIdCompat());
        if (TextUtils.isEmpty(photoPath)) {
            if (listener != null) {
                listener.onOrderEvent(order);
            } else {
                ToastUtils2.showMessage("");
            }
        } else {
            if (AppConfig.isWifiConnected()) {
                uploadPhoto(orderDao, photoPath);
            } else {
                // Off Wi-Fi, the dialog asks whether to upload without WLAN. The first click
                // listener skips the upload and advances the chain; the second uploads anyway.
                DialogUtils.showCustomDialog(context
                        , ""
                        , "您当前未连接WLAN，确认现在上传吗？"
                        , false, ""
                        , new View.OnClickListener() {
                            public void onClick(View view) {
                                proceedToNext();
                            }
                        }
                        , ""
                        , new View.OnClickListener() {
                            public void onClick(View view) {
                                uploadPhoto(orderDao, photoPath);
                            }
                        }
                );
            }
        }
    }

}
