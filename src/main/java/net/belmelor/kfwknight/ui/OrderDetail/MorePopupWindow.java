/*
 * Shows a drop-down menu anchored under an icon on the order detail screen. popupType picks the
 * entries: exception report and transfer order, or a single overtime appeal. show() builds the
 * list, wires the clicks and positions the popup. A click dismisses the popup and then opens one
 * of three things: the exception dialog, a transfer-help dialog that can fetch transfer text from
 * the server and copy it, or the appeal screen. For the appeal, the visit and finish overtime
 * values are first read from the order's time list into fields, then passed to that screen as
 * extras.
 */
package net.belmelor.kfwknight.ui.OrderDetail;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.DrawableRes;

import com.easemob.easeui.utils.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

import net.belmelor.baselib.utils.DensityUtils;
import net.belmelor.baselib.utils.StringUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.Data;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.OrderDetailBean;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.ui.overtime.AppealActivity;
import net.belmelor.kfwknight.ui.rushorder.adapter.MenuItem;
import net.belmelor.kfwknight.ui.rushorder.adapter.OrderMoreMenuAdapter;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.LogUtils;
import net.belmelor.kfwknight.view.SelectExcepDialog;

public class MorePopupWindow {

    /**
     * Request code for starting the appeal screen for a result; the hosting activity receives it
     * in its result callback.
     */
    private static final int REQUEST_CODE_APPEAL = 0x7d0;

    public static final String NORMAL_POPUP_TAG = "normal_popupwindow";
    public static final String APPEAL_POPUP_TAG = "appeal_popupwindow";
    public static final String DEFAULT_TAG = "h";

    /**
     * Sets both the transfer entry's icon and clickability, and whether the transfer-help dialog
     * opens at all.
     */
    private boolean isTransferable;
    private OrderDetailBean.DataBean orderDetail;
    private String popupType;
    private boolean canAppeal;
    private Context context;
    private ImageView anchorView;

    private PopupWindow morePopup;
    private MyTasksContract refreshCallback;
    private PopupWindow secondaryPopup;

    /**
     * The context must be an Activity when the appeal entry is used, because the click handler
     * casts it to start the appeal screen for a result.
     */
    public MorePopupWindow(Context context, OrderDetailBean.DataBean orderDetail, boolean
            canAppeal, boolean isTransferable, String popupType, ImageView anchorView) {
        this.context = context;
        this.orderDetail = orderDetail;
        this.canAppeal = canAppeal;
        this.isTransferable = isTransferable;
        this.popupType = popupType;
        this.anchorView = anchorView;
    }

    private MenuItem buildMenuItem(String text, @DrawableRes int icon, boolean clickable) {
        MenuItem item = new MenuItem();
        item.setText(text);
        item.setIconResId(icon);
        LogUtils.log(text + "是否可以点击" + clickable);
        item.setClickable(clickable);
        return item;
    }

    /**
     * Any tag other than NORMAL_POPUP_TAG, including APPEAL_POPUP_TAG, yields the single appeal
     * entry. A null popupType throws a NullPointerException. The order of items here fixes the
     * positions the click handler switches on.
     */
    private List<MenuItem> buildMenuItems(String popupType) {
        List<MenuItem> list = new ArrayList<>();

        if (popupType.equals(NORMAL_POPUP_TAG)) {
            list.add(buildMenuItem("异常报备", R.drawable.yichang, true));
            // The transfer entry stays in the list even when transfer is not allowed, only with
            // the alternate icon and marked not clickable, so position 1 still maps to it.
            list.add(buildMenuItem("转单", isTransferable ? R.drawable.transfer_order : R.drawable.transfer_order_no, isTransferable));
        } else {
            list.add(buildMenuItem("超时申诉", R.drawable.appeal_normal_icon, true));
        }
        return list;
    }

    private void showExceptionDialog() {
        SelectExcepDialog dialog = new SelectExcepDialog(context, R.style.dialog, orderDetail.getShip_id(), orderDetail.getCustomerServiceMobile());
        dialog.show();
    }

    private void setupMenuClicks(ListView menuList) {
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed first, whichever entry was chosen.
                if (morePopup.isShowing()) {
                    morePopup.dismiss();
                }

                if (popupType.equals(NORMAL_POPUP_TAG)) {
                    // Position 0 is the exception report and position 1 is the transfer, matching
                    // the order in buildMenuItems.
                    switch (position) {
                        case 0:
                            showExceptionDialog();
                            break;
                        case 1:
                            showTransferHelp();
                            break;
                    }
                } else if (position == 0) {
                    // When appealing is not allowed, the entry only hides the anchor icon and
                    // opens nothing.
                    if (!canAppeal) {
                        anchorView.setVisibility(View.GONE);
                    } else {
                        // Must run before the extras are added, because it fills the two fields
                        // read just below.
                        readOverTimes();
                        Intent intent = new Intent(context, AppealActivity.class);
                        intent.putExtra("ship_id", orderDetail.getShip_id());
                        intent.putExtra("order_id", orderDetail.getOrder_id());
                        intent.putExtra("delay_type", orderDetail.getDelay_type());
                        // Each overtime extra is added only when a value was found, so the appeal
                        // screen may get one, both or neither.
                        if (!TextUtils.isEmpty(visitOverTime)) {
                            intent.putExtra("visitOverTime", visitOverTime);
                        }
                        if (!TextUtils.isEmpty(finishOverTime)) {
                            intent.putExtra("arriveOverTime", finishOverTime);
                        }
                        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_APPEAL);
                    }
                }
            }

            private void showTransferHelp() {
                // Refuses with a toast before any dialog or server request is made.
                if (!isTransferable) {
                    ToastUtils2.showMessage("当前不能转单");
                    return;
                }
                // The tip text is the order id, then the help text, then the number of transfers
                // left as returned by getSc().
                String tips = orderDetail.getOrder_id() + "\n"
                        + "您可以通过微信向同事、工作群发送转单求助，如果对方确认接单，订单将从您的任务中移除" + "\n\n"
                        + "您还有" + orderDetail.getSc() + "次转单机会";
                // The server request is made only when this listener fires, not when the dialog
                // opens.
                DialogUtils.showDialogWithTexts(context, "转单求助", tips, "关闭", "复制转单求助", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestTransferHelp();
                    }
                });
            }


            // Asks the server for the transfer text of this shipment. Text is copied only when the
            // nested data string is non-empty; a missing data object or an empty string is
            // reported as a copy failure.
            private void requestTransferHelp() {
                CourierApi.toSwitchOrder(orderDetail.getShip_id(), new BaseResponseCallback<DataResponse<Data<String>>>(context) {
                    @Override
                    protected void onSuccess(DataResponse<Data<String>> model, String responseJson) {
                        if (model.getData() == null || StringUtils.isEmpty(model.getData().getData())) {
                            ToastUtils2.showMessage("复制失败");
                        } else {
                            copyToClipboard(model.getData().getData());
                            ToastUtils2.showMessage("复制成功");
                        }
                    }

                    @Override
                    protected String getHttpTaskName() {
                        return "复制转单信息";
                    }
                });
            }

            // Builds a plain-text clip with no label, which replaces whatever the clipboard held
            // before.
            private void copyToClipboard(String text) {
                ClipboardManager clipboardManager = (ClipboardManager) context.
                        getSystemService(Context.
                                CLIPBOARD_SERVICE);

                ClipData clipData = ClipData.

                        newPlainText(null, text);

                clipboardManager.setPrimaryClip(clipData);
            }

            // Scans every entry of the order's time list. Entries named "上门" set the visit
            // overtime and entries named "完成" set the finish overtime, and a later match
            // overwrites an earlier one. A null time list, or an entry with a null name, throws.
            public void readOverTimes() {
                for (int i = 0; i < orderDetail.getL_time().size(); i++) {
                    if (orderDetail.getL_time().get(i).getN().equals("上门")) {
                        visitOverTime = orderDetail.getL_time().get(i).getD();
                    } else if (orderDetail.getL_time().get(i).getN().equals("完成")) {
                        finishOverTime = orderDetail.getL_time().get(i).getD();
                    }
                }

            }

        });
    }

    /**
     * Filled by readOverTimes on an appeal click and never reset, so values found on an earlier
     * click remain if a later scan finds no match.
     */
    private String visitOverTime = null;
    private String finishOverTime = null;

    public void setRefreshCallback(MyTasksContract onRefreshCallBacks) {
        this.refreshCallback = onRefreshCallBacks;
    }

    /**
     * Builds a fresh view and PopupWindow on each call, replacing the morePopup reference that the
     * click handler dismisses.
     */
    public void show() {
        View root = View.inflate(context, R.layout.popup_order_more, null);

        ListView menuList = (ListView) root.findViewById(R.id.lv_more_menu);
        // Translucent black background, alpha 178 of 255, built with a 5dp size converted to
        // pixels.
        Drawable drawable = DrawableUtil.generateDrawable(Color.argb(178, 0, 0, 0), DensityUtils.dp2px(context, 5f));
        menuList.setBackgroundDrawable(drawable);
        menuList.setAdapter(new OrderMoreMenuAdapter(context, buildMenuItems(popupType)));
        setupMenuClicks(menuList);

        // The popup is focusable and outside-touchable, with a transparent background drawable
        // set.
        morePopup = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        morePopup.setOutsideTouchable(true);
        morePopup.setBackgroundDrawable(DrawableUtil.generateDrawable(android.R.color.transparent, 0f));
        // measure(0, 0) measures unspecified in both dimensions, giving the content's natural
        // width, which the x offset needs before the popup has been laid out. For example, content
        // 300px wide, an anchor 60px wide and 10dp equal to 30px give x = -300 + 60 - 30 = -270.
        // The popup's right edge then sits 30px left of the anchor's right edge.
        morePopup.getContentView().measure(0, 0);

        // Right-align the popup with the anchor view
        morePopup.showAsDropDown(anchorView,
                -morePopup.getContentView().getMeasuredWidth() + anchorView.getMeasuredWidth() - DensityUtils.dp2px(context, 10f),
                0);
    }

}
