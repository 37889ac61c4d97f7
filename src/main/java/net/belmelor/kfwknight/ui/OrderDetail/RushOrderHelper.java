/*
 * Drives grabbing an order. onRushClick shows a warning unless the courier has opted out.
 * showRushConfirm then asks for confirmation when the order needs a car or a warm box.
 * checkInsurance either goes straight to the grab or shows an insurance dialog whose confirm
 * button grabs. startGrab sends a single-order or an order-set request and is guarded by
 * isRushing, so repeated calls made while one is in flight are dropped. handleGrabResult stores
 * the count, broadcasts success and closes the screen, either with a result or by returning to the
 * main screen. The context must be an Activity for every closing path. onlyShowTipWhenSucceed
 * limits the outcome to toasts and the listener.
 */
package net.belmelor.kfwknight.ui.OrderDetail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.baselib.utils.StringUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.GetProductBean;
import net.belmelor.kfwknight.bean.GrabOrderData;
import net.belmelor.kfwknight.bean.GrabOrderRes;
import net.belmelor.kfwknight.bean.IRushOrder;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.ui.MainActivity;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.bind.InsuranceFragment;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.ThreadUtils;

public class RushOrderHelper {
    /**
     * Result extra telling the caller whether the preference flag "flag_order_changed" existed
     * when this helper was built.
     */
    public static final String EXPENSE_CHANGED_EXTRA = "expense_changed";
    private final IRushOrder orderInfo;
    /**
     * A non-empty pais sets the grab request's third argument to 1 instead of 0, and it is
     * returned to the caller as the "pai" extra.
     */
    private final String pais;
    private final Context context;
    private final boolean isFromExternal;
    /**
     * Read once in the constructor, so later changes to the preference are not seen.
     */
    private final boolean orderChanged;
    private final int orderIndex;
    /**
     * Selects the result-returning branch of onRushFinished when neither isFromExternal nor
     * orderChanged applies.
     */
    private final boolean isGrabbed;
    /**
     * Chooses between grabOrderSet with the order-set id and grabOrder with the order and ship
     * ids.
     */
    private final boolean isSetOrder;

    private ProgressDialog loadingDialog;
    private RushOrderListener callback;
    /**
     * Set in startGrab and cleared in onBeforeHandleResult; while set, further startGrab calls
     * return at once.
     */
    private boolean isRushing;
    /**
     * When true, a non-ok status only shows its toast, and a success skips the broadcast, the
     * result and the finish, leaving the screen open.
     */
    private boolean onlyShowTipWhenSucceed;

    public RushOrderHelper(Context context, IRushOrder iRushOrder, boolean isSetOrder, String pais,
                           boolean isFromExternal, int index, boolean isGrabbed) {
        this.context = context;
        this.orderInfo = iRushOrder;
        this.isSetOrder = isSetOrder;
        this.pais = pais;
        this.isFromExternal = isFromExternal;
        this.orderIndex = index;
        this.isGrabbed = isGrabbed;
        this.orderChanged = PrefsHelper.containsKey("flag_order_changed");
    }

    private void grabOrder(String orderid, int ship_id) {
        showLoading("正在抢单...");
        // Third argument: 1 when pais is non-empty, otherwise 0.
        CourierApi.grabOrAcceptOrder(orderid, ship_id, TextUtils.isEmpty(pais) ? 0 : 1, new BaseResponseCallback<GrabOrderRes>(context) {

            @Override
            protected void onSuccess(GrabOrderRes response, String rawJsonResponse) {
                handleGrabResult(response.getData());
            }

            @Override
            protected void onSuccessButNotOk(GrabOrderRes model) {
                super.onSuccessButNotOk(model);
                if (callback != null) {
                    // The server's error text goes to the listener after the base class has
                    // handled the response.
                    callback.onRushError(model.getResperr());
                }
            }

            @Override
            protected void onBeforeHandleResult() {
                // Clears the in-flight guard and closes the loading dialog before the result is
                // handled.
                isRushing = false;
                dismissLoading();
            }

            @Override
            protected void onFailure() {
                super.onFailure();
                if (callback != null) {
                    callback.onFail();
                }
            }

            @Override
            protected String getHttpTaskName() {
                return "抢单";
            }
        });
    }

    /**
     * Same flow as grabOrder, but for an order set identified by a single id.
     */
    private void grabOrderSet(int order_set_id) {
        showLoading("正在抢单...");
        CourierApi.grabOrderSet(order_set_id, new BaseResponseCallback<GrabOrderRes>(context) {
            @Override
            protected void onSuccess(GrabOrderRes response, String rawJsonResponse) {

                handleGrabResult(response.getData());
            }

            @Override
            protected void onSuccessButNotOk(GrabOrderRes model) {
                super.onSuccessButNotOk(model);
                if (callback != null) {
                    callback.onRushError(model.getResperr());
                }
            }

            @Override
            protected void onBeforeHandleResult() {
                isRushing = false;
                dismissLoading();
            }

            @Override
            protected void onFailure() {
                super.onFailure();
                if (callback != null) {
                    callback.onFail();
                }
            }

            @Override
            protected String getHttpTaskName() {
                return "grabOrderSet - 抢合单";
            }
        });
    }

    private void checkInsurance() {
        // The opt-in is stored per phone number: the key is the saved mobile string followed by
        // "auto_buy_insurance". Only the key's presence is tested here.
        boolean autoInsure = PrefsHelper.containsKey(PrefsHelper.getString("mobile") + "auto_buy_insurance");
        if (autoInsure) {
            startGrab();
            return;
        }

        CourierApi.getInsuranceProducts(new BaseResponseCallback<GetProductBean>(context) {
            @Override
            protected void onSuccess(GetProductBean response, String rawJsonResponse) {
                boolean isBuyInsurance;
                GetProductBean.ProductData productData = response.data;
                // Missing product data is not treated as a reason to ask, so the grab proceeds.
                if (productData == null) {
                    startGrab();
                    return;
                }
                // Only is_insurance equal to 1 goes straight to the grab. The result is saved
                // either way, before branching.
                isBuyInsurance = productData.is_insurance == 1;
                PrefsHelper.putBoolean("is_insurance", isBuyInsurance);
                if (isBuyInsurance) {
                    startGrab();
                } else {
                    // The loading dialog opened by onHttpStart is closed while the insurance
                    // dialog waits for the user.
                    dismissLoading();
                    showInsuranceDialog();
                }
            }

            // An error response and a request failure both still lead to the grab; the insurance
            // check never blocks it.
            @Override
            protected void onSuccessButNotOk(GetProductBean model) {
                startGrab();
            }

            @Override
            protected void onFailure() {
                startGrab();
            }

            @Override
            protected void onHttpStart() {
                showLoading("正在抢单...");
            }

            @Override
            protected boolean ignoreTips() {
                return true;
            }

            @Override
            protected String getHttpTaskName() {
                return "getProduct - 获取投保状态";
            }
        });
    }

    private void handleGrabResult(GrabOrderData data) {
        // A null payload returns without a toast, callback or navigation; the loading dialog has
        // already been closed by onBeforeHandleResult.
        if (data == null) {
            return;
        }

        // Any status other than "ok" is shown as-is to the user, and the detail screen then
        // closes through onRushFinished; in tip-only mode (the list's host) nothing closes.
        if (!"ok".equals(data.getStatus())) {
            ToastUtils2.showToast(data.getStatus());
            if (!onlyShowTipWhenSucceed) {
                onRushFinished();
            }
            return;
        }

        // The count from the response replaces the stored "count" preference.
        PrefsHelper.putInt("count", data.getCount());
        ToastUtils2.showToast("抢单成功");
        if (callback != null) {
            callback.onRushSuccess();
        }
        if (onlyShowTipWhenSucceed) {
            return;
        }
        // Sent only outside tip-only mode, under this action string, so receivers can react to a
        // successful grab.
        context.sendBroadcast(new Intent("net.belmelor.kfwknight.action.order.rush.success"));
        // When opened from outside, the main screen is started in a new task; otherwise the index,
        // pai and expense flag are returned to the caller before finishing.
        if (isFromExternal) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            ((Activity) context).finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("index", orderIndex);
            if (!TextUtils.isEmpty(pais)) {
                intent.putExtra("pai", pais);
            }
            intent.putExtra(EXPENSE_CHANGED_EXTRA, orderChanged);
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
            ((Activity) context).finish();
        }
    }

    /**
     * Single entry point to both grab requests. For example, a second confirm tap while a grab is
     * in flight is dropped here.
     */
    private void startGrab() {
        if (isRushing) {
            return;
        }
        isRushing = true;
        if (isSetOrder) {
            grabOrderSet(orderInfo.getOrderSetId());
        } else {
            grabOrder(orderInfo.getOrderId(), orderInfo.getShipId());
        }
    }

    /**
     * Returns only the expense flag, without the index or pai extras that a grabbed order returns.
     */
    private void returnExpenseResult() {
        Intent intent = new Intent();
        intent.putExtra(EXPENSE_CHANGED_EXTRA, orderChanged);
        ((Activity) context).setResult(Activity.RESULT_OK, intent);
    }

    private void showInsuranceDialog() {
        View view = View.inflate(context, R.layout.dialog_insurance, null);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_dialog_msg);
        TextView tvInsure = (TextView) view.findViewById(R.id.tv_insure);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        final CheckBox cbAutoBuyInsurance = (CheckBox) view.findViewById(R.id.cb_auto_buy_insurance);
        TextView tvSure = (TextView) view.findViewById(R.id.tv_dialog_sure);

        // The price span starts at 7, where the %s placeholder sits in the format string, and
        // covers the formatted price's length. For example, a 4-character price colours characters
        // 7 to 10.
        String price = ThreadUtils.formatPrice(orderInfo.getInsurePrice());
        SpannableString msg = SpannableString.
                valueOf(String.
                        format("今日首单将扣除%s元意外险\n(详情请到我的保障-中查看)", price));
        ForegroundColorSpan span = new ForegroundColorSpan(ResourceUtils.getColor(R.color.qf_orange));
        msg.
                setSpan(span, 7, 7 + price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMsg.setText(msg);

        final AlertDialog dialog = DialogUtils.showCenteredDialog(context, view, false);
        tvCancel.
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only resets the activity's photo state and closes the dialog; no
                        // grab is made.
                        if (context instanceof NewOrderDetatlActivity) {
                            ((NewOrderDetatlActivity) context).resetPhotoState();
                        }
                        DialogUtils.dismissSafely(dialog);
                    }
                });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox choice is saved under the per-phone key that checkInsurance tests,
                // before the dialog closes and the grab starts.
                PrefsHelper.putBoolean(PrefsHelper.getString("mobile") + "auto_buy_insurance", cbAutoBuyInsurance.isChecked());
                DialogUtils.dismissSafely(dialog);
                startGrab();
            }
        });

        tvInsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the insurance page also closes the dialog without grabbing.
                openInsuranceService();
                DialogUtils.dismissSafely(dialog);
            }
        });
    }

    private void openInsuranceService() {
        Intent intent = new Intent(context, NewPageActivity.class);
        intent.putExtra("intent_back", "服务保障");
        intent.putExtra("fragmentName", InsuranceFragment.class.getName());
        context.startActivity(intent);
    }

    /**
     * Car and warm box together give one combined sentence; either one alone gives its own
     * sentence. With neither, the message stays empty and the insurance check runs without asking.
     */
    private void showRushConfirm() {
        boolean needCar = needsCar();
        String message = "";

        if (needCar) {
            message += "此订单需要汽车";
            if (needsWarmBox()) {
                message += "和保温箱";
            }
            message += "配送";
        } else if (needsWarmBox()) {
            message += "此订单需要保温箱配送";
        }

        if (StringUtils.isEmpty(message)) {
            checkInsurance();
        } else {
            // The confirmation question is appended only when a requirement was found.
            message += "，请确认您是否可以接单？";
            DialogUtils.showCustomTwoButtonDialog(context, "抢单确认",
                    message, "取消接单", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Declining resets the activity's photo state; nothing else happens.
                            if (context instanceof NewOrderDetatlActivity) {
                                ((NewOrderDetatlActivity) context).resetPhotoState();
                            }
                        }
                    }, "继续接单", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkInsurance();
                        }
                    });
        }

    }

    public void dismissLoading() {
        DialogUtils.dismissSafely(loadingDialog);
    }

    public boolean needsWarmBox() {
        return ServiceRequestHelper.hasServiceRequestOneInList(orderInfo.getSReqList());
    }

    public boolean needsCar() {
        return ServiceRequestHelper.hasServiceRequestTwoInList(orderInfo.getSReqList());
    }

    /**
     * Ends by finishing the activity whichever branch runs. If opened from outside, the main
     * screen is started. If the expense changed, only that flag is returned. For a grabbed order,
     * the index, pai and flag are returned. Otherwise no result is set.
     */
    public void onRushFinished() {
        if (isFromExternal) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (orderChanged) {
            returnExpenseResult();
        } else if (isGrabbed) {
            Intent intent = new Intent();
            intent.putExtra("index", orderIndex);
            if (!TextUtils.isEmpty(pais)) {
                intent.putExtra("pai", pais);
            }
            intent.putExtra(EXPENSE_CHANGED_EXTRA, orderChanged);
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
        }
        ((Activity) context).finish();
    }

    /**
     * The warning is skipped when the per-phone opt-out key exists; its confirm button otherwise
     * leads to showRushConfirm.
     */
    public void onRushClick() {
        if (PrefsHelper.containsKey(PrefsHelper.getString("mobile") + ResourceUtils.getString(R.string.not_show_rush_order_dialog))) {
            showRushConfirm();
        } else {
            SpannableString message = SpannableString.valueOf("抢单成功必须接单，若抢单后不送达将会影响后期接单，严重者将被屏蔽！" + "\n\n(可在我的-高级设置中设置抢单时不显示此对话框)");
            // Both spans start at 33, the length of the first sentence, and run to the end, so the
            // settings hint after the blank line is shown in green at 12dp.
            message.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.qf_green)), 33, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            message.setSpan(new AbsoluteSizeSpan(12, true), 33, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            DialogUtils.showConfirmWithCancel(context, "抢单确认", message,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showRushConfirm();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Declining the warning resets the activity's photo state and starts
                            // nothing.
                            if (context instanceof NewOrderDetatlActivity) {
                                ((NewOrderDetatlActivity) context).resetPhotoState();
                            }
                        }
                    });
        }
    }

    public void setCallback(RushOrderListener callback) {
        this.callback = callback;
    }

    /**
     * Applies to the next grab result only; it is read in handleGrabResult.
     */
    public void setOnlyShowTipWhenSucceed(boolean onlyShowTipWhenRushSucceed) {
        this.onlyShowTipWhenSucceed = onlyShowTipWhenRushSucceed;
    }

    /**
     * Passes the current dialog in and keeps whatever DialogUtils returns, which is the dialog
     * dismissLoading later closes.
     */
    public void showLoading(String message) {
        loadingDialog = DialogUtils.showProgressDialog(loadingDialog, context, message);
    }

    /**
     * onRushError receives the server's error text for a response that is not ok, onRushSuccess a
     * grab with status "ok", and onFail a failed request.
     */
    public interface RushOrderListener {

        void onRushError(String message);

        void onRushSuccess();

        void onFail();
    }
}
