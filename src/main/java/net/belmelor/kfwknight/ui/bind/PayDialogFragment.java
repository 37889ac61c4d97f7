/*
 * Bottom sheet that takes payment for one protection product. onCreate reads the price from the
 * fragment arguments, and onViewCreated shows today's date and the formatted amount. Three rows
 * switch payType, and refreshChecks marks the matching check image. The buy button's onSafeClick
 * sends payType and the price in cents. A wallet payment only shows the server's message; the
 * other types hand the returned charge to ThreadUtils.pay, and their outcome comes back as a
 * PayResultEvent while the sheet is registered on EventBus between onStart and onStop.
 */
package net.belmelor.kfwknight.ui.bind;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.CallSuper;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.huishunda.courier.wxapi.PayResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import net.belmelor.baselib.dialog.BottomSheetDialogBase;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.InsurePayResponse;
import net.belmelor.kfwknight.utils.DateUtils;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.utils.DebouncedClickListener;

/**
 * 服务保障支付弹窗
 */
public class PayDialogFragment extends BottomSheetDialogBase {
    /**
     * These strings are sent to the server as the payment type and compared with payType to mark
     * the checks.
     */
    public static final String TYPE_WALLET = "wallet";
    public static final String TYPE_WX = "wx";
    public static final String TYPE_ALIPAY = "alipay";

    /**
     * Read from the arguments in onCreate; it stays 0 when there are no arguments.
     */
    float price;
    /**
     * Wallet is the default, so one check is marked when the sheet first opens.
     */
    String payType = TYPE_WALLET;

    private ImageView walletCheck;
    private ImageView wxCheck;
    private ImageView alipayCheck;

    /**
     * product_no and desc are stored in the arguments, but only price is read back in this class.
     */
    public static PayDialogFragment newInstance(String product_no, float price, String desc) {
        PayDialogFragment fragment = new PayDialogFragment();
        Bundle args = new Bundle();
        args.putString("product_no", product_no);
        args.putFloat("price", price);
        args.putString("desc", desc);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The price is sent in cents, rounded to the nearest cent: 12.5 becomes 1250 and 0.29 becomes
     * 29.
     */
    private void requestPay() {
        CourierApi.rechargeInsurance(payType, Math.round(100 * price),
                new BaseResponseCallback<DataResponse<InsurePayResponse>>(getContext()) {
                    @Override
                    protected void onFailure() {
                        super.onFailure();
                    }

                    @Override
                    protected void onSuccess(DataResponse<InsurePayResponse> response, String json) {
                        if (response != null && response.getData() != null) {
                            // A wallet payment ends with the server's message, and the sheet stays
                            // open.
                            if (TYPE_WALLET.equals(payType)) {
                                ToastUtils2.showMessage(response.getData().msg);
                            } else {
                                // Other types go on to an external payment; its result arrives
                                // later through onPayResult.
                                ThreadUtils.pay(response.getData().charge, PayDialogFragment.this);
                            }
                        }
                    }
                });
    }

    private void refreshChecks() {
        // Exactly one image is selected for the three known types; any other payType leaves the
        // images as they were.
        if (TYPE_WALLET.equals(payType)) {
            walletCheck.setSelected(true);
            wxCheck.setSelected(false);
            alipayCheck.setSelected(false);
        } else if (TYPE_WX.equals(payType)) {
            walletCheck.setSelected(false);
            wxCheck.setSelected(true);
            alipayCheck.setSelected(false);
        } else if (TYPE_ALIPAY.equals(payType)) {
            walletCheck.setSelected(false);
            wxCheck.setSelected(false);
            alipayCheck.setSelected(true);
        }
    }

    private void onWalletClick(View v) {
        payType = TYPE_WALLET;
        refreshChecks();
    }

    private void onWxClick(View v) {
        payType = TYPE_WX;
        refreshChecks();
    }

    private void onAlipayClick(View v) {
        payType = TYPE_ALIPAY;
        refreshChecks();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayResultEvent result) {
        // Only success shows the acknowledgement and closes the sheet; fail, cancel and invalid
        // keep it open so the user can retry or switch type, and any other string is ignored.
        switch (result.getResult()) {
            case "success":
                DialogUtils.showAckDialog(getActivity(), "支付成功", "承保中，稍后在保障记录中查看结果");
                dismiss();
                break;
            case "fail":
                ToastUtils2.showToast("支付失败，请重试");
                break;
            case "cancel":
                ToastUtils2.showToast("取消支付");
                break;
            case "invalid":
                ToastUtils2.showToast("未安装支付插件");
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.YYDialog1);
        Bundle bundle = getArguments();
        if (bundle != null) {
            price = bundle.getFloat("price");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.dialog_insure_pay, null);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        // getDialog returns null when the fragment is not showing as a dialog, and then no setup
        // or EventBus registration happens.
        if (dialog == null) {
            return;
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The sheet container is made transparent so the layout's own background shape shows.
        View bottomSheet = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null && getActivity() != null) {
            bottomSheet.setBackgroundColor(Color.TRANSPARENT);
            // Registration happens only when the sheet container and activity are both found.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends payment result delivery when the sheet stops, pairing with the registration in
        // onStart.
        EventBus.getDefault().unregister(this);
    }

    @SuppressLint("SetTextI18n")
    @Override
    @CallSuper
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        walletCheck = (ImageView) view.findViewById(R.id.cb_select_wallet);
        wxCheck = (ImageView) view.findViewById(R.id.cb_select_wx);
        alipayCheck = (ImageView) view.findViewById(R.id.cb_select_alipay);
        view.findViewById(R.id.rl_wallet_pay).setOnClickListener(v -> onWalletClick(v));
        view.findViewById(R.id.rl_wx_pay).setOnClickListener(v -> onWxClick(v));
        view.findViewById(R.id.rl_alipay).setOnClickListener(v -> onAlipayClick(v));
        view.findViewById(R.id.tv_buy).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                requestPay();
            }
        });
        TextView textView = (TextView) view.findViewById(R.id.text_date);
        textView.setText(DateUtils.getDotDate());
        textView = (TextView) view.findViewById(R.id.text_amount);
        // The same float price that requestPay converts to cents is shown here, formatted by
        // ThreadUtils.formatPrice.
        textView.setText("￥" + ThreadUtils.formatPrice(price));
        // Marks the default wallet check, since payType is already set before the view exists.
        refreshChecks();
    }
}
