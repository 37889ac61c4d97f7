/*
 * Handles cash-on-delivery collection before the order moves on. When the order carries agency
 * money, the user must confirm it was collected or open a dialog showing the amount and a payment
 * QR code. The QR dialog waits for layout to learn the image view's width, then fetches the QR
 * content from the server. It draws the code once into a cache file named by the MD5 of that
 * content and loads the file into the view. Orders without agency money and a confirmed collection
 * go to proceedToNext; the QR dialog itself never calls it.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw.finishupload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.IOException;

import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.glider.GlideImageLoader;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.PaymentQRCodeBean;
import net.belmelor.kfwknight.global.AppConfig;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderHandler;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderInfo;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.HashUtils;
import net.belmelor.kfwknight.utils.QrCodeUtils;
import net.belmelor.kfwknight.utils.ThreadUtils;

public class PaymentQrTask extends OrderHandler {

    private Context context;
    /**
     * Kept so that a not-ok reply, a request failure or the close button can dismiss the QR
     * dialog.
     */
    private AlertDialog dialog;

    public PaymentQrTask(Context context, OrderInfo data) {
        super(data);
        this.context = context;
    }

    /**
     * Returns the cached PNG if it exists and is not empty; otherwise it creates the file and
     * draws the QR code into it. It returns null for empty content, an IOException or a failed
     * draw. Because the name is the content's MD5, the same content always maps to the same file
     * and is drawn only once.
     */
    private File createQrCodeFile(String qrcode, int width, Context context) {
        if (TextUtils.isEmpty(qrcode)) {
            ToastUtils2.showMessage("不能通过扫码收款");
            return null;
        }

        String md5 = HashUtils.md5(qrcode);
        String filename = md5 + ".png";
        String path = AppConfig.getCacheFilePath(filename);
        File file = new File(path);
        if (!file.exists() || file.length() == 0) {

            try {
                // An existing zero-length file is kept and written again below; createNewFile is
                // only called when the file is missing.
                if (file.exists() || file.createNewFile()) {
                    Logger.debug("创建文件...:" + file.getPath() + "：成功");
                } else {
                    ToastUtils2.showMessage("收款码生成失败");
                    Logger.debug("创建文件...:" + file.getPath() + " ：失败");

                    return file;
                }
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils2.showMessage("收款码生成失败");
                return null;
            }

            Logger.debug("收款二维码不存在，开始生成...");

            // The logo bitmap is drawn into the code, and width is used for both sides, so the
            // image is square.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weixin_logo);
            if (QrCodeUtils.saveQrCode(qrcode, width, width, bitmap, path)) {
                Logger.debug("收款码生成成功");
            } else {
                ToastUtils2.showMessage("收款码生成失败");
                return null;
            }
        } else {
            Logger.debug("收款二维码已存在，直接显示...");
        }
        return file;
    }

    private void dismissDialog() {
        DialogUtils.dismissSafely(dialog);
    }

    private void showQrImage(ImageView ivQrCode, File file) {
        GlideImageLoader.loadUrlImage(ivQrCode, "file://" + file);
    }

    /**
     * width comes from the laid-out image view and sets the QR image size. A reply with no data
     * leaves the dialog open without an image, while a not-ok reply or a failure closes it.
     */
    private void fetchQrCode(final ImageView ivQrCode, final int width) {
        CourierApi.getPaymentQrCode(order.getOrderIdCompat(), order.getShipIdCompat(), new BaseResponseCallback<PaymentQRCodeBean>(context) {

            @Override
            protected String getHttpTaskName() {
                return "paymentQRCode - 收款二维码";
            }

            @Override
            protected void onSuccess(PaymentQRCodeBean responseData, String resp) {
                PaymentQRCodeBean.PaymentQRCode data = responseData.getData();
                if (data == null) {
                    return;
                }

                File file = createQrCodeFile(data.getQrcode(), width, context);
                if (file != null) {
                    showQrImage(ivQrCode, file);
                }
            }

            @Override
            protected void onSuccessButNotOk(PaymentQRCodeBean responseData) {
                dismissDialog();
            }

            @Override
            protected void onFailure() {
                dismissDialog();
            }
        });
    }

    /**
     * The 还未代收 button opens the QR payment dialog; the 已代收完成 button calls proceedToNext.
     */
    private void confirmAgencyCollection() {
        DialogUtils.showCustomDialog(
                context
                , "代收货款确认"
                , "该订单有代收货款,请确认代收货款是否已完成"
                , true
                , "还未代收", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAgencyDialog();
                    }
                }
                , "已代收完成", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        proceedToNext();
                    }
                }
        );
    }

    private void showAgencyDialog() {
        View contentView = View.inflate(context, R.layout.dialog_money_agency, null);
        TextView tvMoney = contentView.findViewById(R.id.tv_money);
        TextView tvNote = contentView.findViewById(R.id.tv_note);
        ImageView ivQrCode = contentView.findViewById(R.id.iv_qrcode);
        ImageView ivClose = contentView.findViewById(R.id.iv_close);

        // The agency amount is formatted by ThreadUtils.formatMoney and prefixed with the yuan
        // sign; the note shows the customer's name.
        tvMoney.setText("￥" + ThreadUtils.formatMoney(order.getAgencyMoneyCompat()));

        tvNote.setText(String.format("微信扫二维码向商家(%s)付款", order.getCustomerNameCompat()));

        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.iv_close) {
                    dismissDialog();
                }
            }
        });

        dialog = DialogUtils.showContentDialog(context, contentView);

        // 等布局完成后按二维码控件宽度生成图片
        ivQrCode.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the QR request runs on the first layout
                // pass only, not on later ones.
                ivQrCode.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                final int qrCodeWidth = ivQrCode.getWidth();
                fetchQrCode(ivQrCode, qrCodeWidth);
            }
        });
    }

    @Override
    public void handle() {
        if (order.needAgencyMoneyCompat()) {
            confirmAgencyCollection();
        } else {
            proceedToNext();
        }
    }

}
