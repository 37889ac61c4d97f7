/*
 * Presents an incoming delivery order as a dialog-style screen and lets the courier take it or
 * turn it down. onCreate reads the intent, builds the views, and then either binds an order detail
 * passed in the intent or fetches it by id and binds it when the response arrives. bindOrderDetail
 * fills the detail panel and the point list used by the lazily built map. It then starts one of
 * two countdowns on the shared UI handler: the assign countdown on the close button, or the grab
 * countdown that closes the screen at zero. For a grab, the submit or slide action goes through an
 * optional confirmation to grabOrder or grabOrderSet. For an assigned order it goes to
 * submitAction, which accepts or refuses through updateTaskStatus.
 */
package net.belmelor.kfwknight.ui.rushorder.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.baselib.utils.StringUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.GetOrderDetailRes;
import net.belmelor.kfwknight.bean.GrabOrderRes;
import net.belmelor.kfwknight.bean.OrderDetailBean;
import net.belmelor.kfwknight.bean.SimpleResultBean;
import net.renvotor.MessagePool;
import net.belmelor.kfwknight.event.notify.OrderNotification;
import net.belmelor.kfwknight.order.OrderPuller;
import net.belmelor.kfwknight.global.AppGlobals;
import net.belmelor.kfwknight.global.MapRouteController;
import net.belmelor.kfwknight.push.manager.PushManagerHelper;
import net.belmelor.kfwknight.ui.OrderDetail.ServiceRequestHelper;
import net.belmelor.kfwknight.ui.base.BaseActivity;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.OnlineConfig;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.utils.tts.BaiduTtsManager;
import net.belmelor.kfwknight.view.SlideLockView;

/**
 * 抢单对话框界面：
 * 支持单订单和订单集展示
 * 订单的接单：接和拒绝
 */
public class RushOrderDialogActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Intent extra keys read in onCreate. KEY_ORDER_DETAIL carries a serialized detail; only when
     * it is absent are KEY_ORDER_ID, KEY_SHIP_ID and KEY_TYPE used to fetch the order.
     */
    public static final String KEY_MESSAGE_ID     = "key_message_id";
    public static final String KEY_GT_MESSAGE_ID  = "key_gt_message_id";
    public static final String KEY_GT_TASK_ID     = "key_gt_task_id";
    public static final String KEY_ORDER_DETAIL   = "key_order_detail";
    public static final String KEY_ORDER_TYPE     = "key_order_type";
    public static final String KEY_ORDER_ID       = "key_order_id";
    public static final String KEY_SHIP_ID        = "key_ship_id";
    public static final String KEY_TYPE           = "key_type";
    public static final String KEY_IS_ASSIGN      = "key_is_assign";
    /**
     * Seconds for the assigned-order countdown, read only when KEY_IS_ASSIGN is true.
     */
    public static final String KEY_ASSIGN_REFUSE_TIME_SEC = "key_assign_refuse_time_sec";

    /**
     * 从后台启动该对话框
     */
    public static final String BACKGROUND_ACTION = "net.belmelor.rushorder.background";

    /**
     * Fallback for KEY_ASSIGN_REFUSE_TIME_SEC when an assigned order arrives without that extra.
     */
    private static final int DEFAULT_REFUSE_TIME_SEC = 10;          // 拒单默认时间：10秒

    /**
     * Action code sent to updateTaskStatus to accept an assigned order; submitAction also uses it
     * to decide whether to broadcast success.
     */
    private static final int TYPE_GRAB = 1;

    /**
     * 拒单
     */
    private static final int TYPE_REFUSE = 2;
    /**
     * Both countdown runnables are posted here, so onDestroy must remove them or they keep ticking
     * against a finished activity.
     */
    private final Handler uiHandler = AppGlobals.getHandler();
    /**
     * Tag handed to MapRouteController when the map is built.
     */
    public static final String MAP_TAG = "rush_dialog";
    /**
     * 抢单倒计时
     */
    public static final String KEY_GRAB_TIME     = "key_grab_time";
    private TextView incomeText, otherInfoText, pickupDistText, pickupTimeNoteText;
    private TextView closeText, pickupTimeText;
    private TextView pickupAddrText, deliveryAddrText, deliveryDistText;
    private TextView orderInfoText, sendAddrDescText, merchantNameText;
    private TextView showDetailText, showMapText, orderSetInfoText;
    private TextView errorMessageText;
    /**
     * 订单缩略图自布局
     */
    private View otherImageLayout;
    private ImageView orderPicView;
    private LinearLayout pickupAddrLayout, merchantNameLayout, distanceLayout, otherInfoLayout, buttonContainer;
    private ScrollView detailScrollView;
    private TextureMapView mapView;
    /**
     * 右侧滑动自布局
     */
    private RelativeLayout slideContainer;
    private SlideLockView slideLockView;
    private TextView submitText;
    /**
     * Null until it comes from the intent or from the detail response; bindOrderDetail does
     * nothing while it is null.
     */
    private OrderDetailBean.DataBean orderDetail;
    private String orderId;
    private String orderType;
    private int messageId;
    private int shipId;
    /**
     * Numeric order type sent to getOrderDetail; orderType above is the string compared with
     * "grabed".
     */
    private int orderType2;
    /**
     * Chooses the flow. When true, the close button runs a countdown and refuses, and submit
     * accepts. When false, the submit text counts down, submit grabs, and close just dismisses.
     */
    private boolean isAssign;
    /**
     * Decremented once per second by the assign countdown; reaching 0 sets assignExpired.
     */
    private int assignCountdownSec;
    private Runnable assignCountdownTask;
    private Runnable grabCountdownTask;
    /**
     * Set only for assigned orders when loading fails; lets the close button and the back key
     * simply finish.
     */
    private boolean loadFailed;
    /**
     * Once true, tapping close no longer sends a refusal and only shows a toast.
     */
    private boolean assignExpired;
    /**
     * A single list instance, cleared and refilled by fillLatLngs, and passed to
     * MapRouteController, so it must be filled before the map is created.
     */
    private final List<LatLng> latLngs = new ArrayList<LatLng>();
    private MapRouteController mapHelper;
    /**
     * The map is built on the first switch to the map tab, not in onCreate.
     */
    private boolean mapInitialized;
    private BaiduMap baiduMap;

    /**
     * Request handles returned by CourierApi, kept so that cancelling the progress dialog can
     * cancel the matching grab request.
     */
    private Object grabSetTask;
    private Object grabTask;
    private ProgressDialog progressDialog;

    private int grabCountdownSec;
    /**
     * True from the moment a grab starts until its response is handled; while true, the grab
     * countdown reaching zero does not finish the activity.
     */
    private boolean grabInProgress;

    /**
     * 预览订单照片
     */
    private void previewOrderPic(OrderDetailBean.DataBean orderDetail, View view){
        // The preview gets a one-element list holding the order picture URL and opens at index 0.
        ArrayList<String> urls = new ArrayList<>();
        urls.add(orderDetail.getOrder_pic());
        ThreadUtils.openImagePreview(this, urls, 0);
    }

    /**
     * Delegates to ServiceRequestHelper; confirmGrab uses the result to build the confirmation
     * text.
     */
    private boolean isGroupOrder() {
        if (ServiceRequestHelper.hasServiceRequestOne(orderDetail)) return true;
        if (orderDetail == null) return false;
        return ServiceRequestHelper.hasServiceRequestOne(orderDetail);
    }

    /**
     * 是否需要车
     */
    private boolean needsCarOrder() {
        // Same pattern as isGroupOrder, for the second service request; confirmGrab checks it
        // first.
        if (ServiceRequestHelper.hasServiceRequestTwo(orderDetail)) return true;
        if (orderDetail == null) return false;
        return ServiceRequestHelper.hasServiceRequestTwo(orderDetail);
    }

    /**
     * 拒单或取消
     */
    private void onCloseClicked() {
        // Assigned order: after a load failure just close; after expiry only show a toast;
        // otherwise stop the order speech and refuse. Grab order: hand the id to MessagePool, then
        // close without any request.
        if (isAssign) {
            if (loadFailed) {
                finish();
            } else if (assignExpired) {
                ToastUtils2.showMessage("");
            } else {
                stopOrderSpeech();
                submitAction(TYPE_REFUSE);
            }
        } else {
            MessagePool.getInstance().addOrderId(orderId);
            finish();
        }
    }

    /**
     * 接单或抢单
     */
    private void onSubmitClicked() {
        // Assigned orders are accepted through updateTaskStatus; others start the grab flow, which
        // may ask for confirmation first.
        if (isAssign) {
            stopOrderSpeech();
            submitAction(TYPE_GRAB);
        } else {
            beginGrab();
        }
    }

    /**
     * 开始抢单
     */
    private void beginGrab() {
        // The grab countdown is removed outright, so its at-zero finish cannot close the screen
        // while the grab request is pending.
        grabInProgress = true;
        if (grabCountdownTask != null) {
            uiHandler.removeCallbacks(grabCountdownTask);
            grabCountdownTask = null;
            submitText.setText("");
        }
        confirmGrab();
    }

    /**
     * 指派订单加载失败时，允许直接关闭
     */
    private void showLoadFailed() {
        // Has an effect only for assigned orders, whose close button would otherwise keep refusing
        // and whose back key stays blocked.
        if (isAssign) {
            loadFailed = true;
            closeText.setText("");
            closeText.setTextColor(ResourceUtils.getColor(R.color.qf_green));
            closeText.setOnClickListener(this);
        }
    }

    /**
     * 展示订单详情
     */
    private void bindOrderDetail() {
        // Returns at once when no detail is present; otherwise fills the ordered and expected time
        // rows when those strings are non-empty.
        if (orderDetail == null) {
            return;
        } else {
            if (!TextUtils.isEmpty(orderDetail.getUserOrderedTime())) {
                TextView placeOrderTimeText = (TextView) findViewById(R.id.tv_place_order_time);
                placeOrderTimeText.setText(String.format("",orderDetail.getUserOrderedTime()));
            }
            if (!TextUtils.isEmpty(orderDetail.getUserExpectTime())) {
                TextView expectTimeText = (TextView) findViewById(R.id.tv_expect_time);
                expectTimeText.setText(String.format("",orderDetail.getUserExpectTime()));
            }
        }
        // Collects the point coordinates now so that a later switch to the map tab sees the full
        // list.
        fillLatLngs();

        // 订单集
        if (ThreadUtils.hasMultiplePoints(orderDetail)) {
            ArrayList<OrderDetailBean.DataBean.LDistBean> l_dist = orderDetail.getL_dist();
            orderSetInfoText.setVisibility(View.VISIBLE);
            orderSetInfoText.setText("" + (l_dist.size() - 1) + "");
        } else {
            orderSetInfoText.setVisibility(View.GONE);
        }

        // A grabbed or cancelled (status 7) order shows an error and returns before any countdown
        // starts or click listeners are attached.
        if ("grabed".equals(orderType)) {
            showError("订单被抢走了!");
            return;
        }

        if (orderDetail.getDelivery_status() == 7) {
            showError("订单被取消了!");
            return;
        }

        // Income arrives as an integer amount divided by 100 before formatting; for example, 1250
        // is passed to formatIncome as 12.5.
        String incomeStr = ThreadUtils.formatIncome(orderDetail.getCourier_income() / 100d);
        incomeText.setText(incomeStr);
        // Coordinates of the first point; they only decide which distance goes into the delivery
        // distance field below.
        double latitude = orderDetail.getL_dist().get(0).getLat();
        double longitude = orderDetail.getL_dist().get(0).getLng();

        // A single-point order hides the pickup address, merchant and distance rows. In every
        // branch, a distance below 1 is multiplied by 1000 for display, so 0.5 shows as 500.
        if (orderDetail.getL_dist().size() == 1) {
            pickupAddrLayout.setVisibility(View.GONE);
            merchantNameLayout.setVisibility(View.GONE);
            distanceLayout.setVisibility(View.GONE);
            sendAddrDescText.setText("");
            if(orderDetail.getL_dist().get(0).getDist() < 1){
                pickupDistText.setText(orderDetail.getL_dist().get(0).getDist() * 1000 + "");
            }else {
                pickupDistText.setText(orderDetail.getL_dist().get(0).getDist() + "");
            }
        } else {
            pickupAddrLayout.setVisibility(View.VISIBLE);
            merchantNameLayout.setVisibility(View.VISIBLE);
            distanceLayout.setVisibility(View.VISIBLE);
            pickupAddrText.setText(orderDetail.getL_dist().get(0).getAddr());
            // When the first point has non-zero coordinates, the delivery distance comes from the
            // second entry; otherwise the first entry's distance fills both fields.
            if(orderDetail.getL_dist().size() > 1 && latitude != 0 && longitude != 0) {
                deliveryDistText.setText(orderDetail.getL_dist().get(1).getDist() + "");
                if(orderDetail.getL_dist().get(0).getDist() < 1){
                    pickupDistText.setText(orderDetail.getL_dist().get(0).getDist() * 1000 + "");
                }else {
                    pickupDistText.setText(orderDetail.getL_dist().get(0).getDist() + "");
                }
            }else {
                deliveryDistText.setText(orderDetail.getL_dist().get(0).getDist() + "");
                if(orderDetail.getL_dist().get(0).getDist() < 1){
                    pickupDistText.setText(orderDetail.getL_dist().get(0).getDist() * 1000 + "");
                }else {
                    pickupDistText.setText(orderDetail.getL_dist().get(0).getDist() + "");
                }
            }
        }
        pickupTimeNoteText.setText(orderDetail.getText_point());
        pickupTimeText.setText(orderDetail.getTime_point());
        // A text point of at least three characters has its two-character prefix compared to pick
        // a background colour and replacement text; shorter strings keep the plain text set above.
        String textPoint = orderDetail.getText_point();
        if (!TextUtils.isEmpty(textPoint)) {
            if(textPoint.length() > 2) {
                String starType = textPoint.substring(0, 2);
                if (starType.equals("")) {
                    pickupTimeNoteText.setBackgroundColor(ResourceUtils.getColor(R.color.qf_yellow));
                    pickupTimeNoteText.setText("");
                } else if (starType.equals("")) {
                    pickupTimeNoteText.setBackgroundColor(ResourceUtils.getColor(R.color.qf_a57ee0));
                    pickupTimeNoteText.setText("");
                }
            }
        }

        // The delivery address is the second point when there is one, else the first.
        if (orderDetail.getL_dist() != null && !orderDetail.getL_dist().isEmpty()) {
            if (orderDetail.getL_dist().size() > 1) {
                deliveryAddrText.setText(orderDetail.getL_dist().get(1).getAddr());
            } else {
                deliveryAddrText.setText(orderDetail.getL_dist().get(0).getAddr());
            }
        }
        orderInfoText.setText(orderDetail.getOrder_info());
        merchantNameText.setText(orderDetail.getCustomer_name());

        // The other-info and merchant rows show only when their text is non-empty. The merchant
        // check here sets that row's visibility again after the point-count branch above.
        String otherInfo = orderDetail.getOther_info();
        String merchantName = orderDetail.getCustomer_name();
        if (TextUtils.isEmpty(otherInfo)) {
            otherInfoLayout.setVisibility(View.GONE);
        } else {
            otherInfoLayout.setVisibility(View.VISIBLE);
            otherInfoText.setText(otherInfo);
        }

        if (TextUtils.isEmpty(merchantName)) {
            merchantNameLayout.setVisibility(View.GONE);
        } else {
            merchantNameLayout.setVisibility(View.VISIBLE);
            merchantNameText.setText(merchantName);
        }

        // Click handling for close, detail and map is attached only here, after a successful bind.
        closeText.setOnClickListener(this);
        showDetailText.setOnClickListener(this);
        showMapText.setOnClickListener(this);

        // Each bind restarts the countdown that matches the flow; both start methods remove an
        // earlier runnable first.
        if (isAssign) {
            startAssignCountdown();
        } else {
            startGrabCountdown();
        }

        // The picture row shows only when a picture URL exists; tapping the image opens a full
        // preview.
        if(TextUtils.isEmpty(orderDetail.getOrder_pic())){
            otherImageLayout.setVisibility(View.GONE);
        }else {
            otherImageLayout.setVisibility(View.VISIBLE);
            Glide.with(this).load(orderDetail.getOrder_pic()).into(orderPicView);
            orderPicView.setOnClickListener(v-> previewOrderPic(orderDetail, v));
        }
    }

    /**
     * 错误提示框展示
     */
    private void showError(CharSequence errorMsg) {
        // Marks the load as failed for assigned orders, then hides the detail, the map and all
        // action controls, so only the message and the close button remain.
        showLoadFailed();
        errorMessageText.setText(errorMsg);
        errorMessageText.setVisibility(View.VISIBLE);

        detailScrollView.setVisibility(View.GONE);
        mapView.setVisibility(View.GONE);

        submitText.setVisibility(View.GONE);
        buttonContainer.setVisibility(View.GONE);
        slideContainer.setVisibility(View.GONE);
    }

    /**
     * 展示详情概览
     */
    private void showDetailPanel() {
        // Highlights the detail tab in green, greys the map tab, and swaps which panel is visible.
        showDetailText.setTextColor(ResourceUtils.getColor(R.color.qf_green));
        showMapText.setTextColor(ResourceUtils.getColor(R.color.qf_8a));

        detailScrollView.setVisibility(View.VISIBLE);
        mapView.setVisibility(View.GONE);
    }

    /**
     * 展示地图概览
     */
    private void showMapPanel() {
        // The map is created on the first switch to the map tab; if creation is skipped, it is
        // tried again on the next switch.
        if (!mapInitialized) {
            initMapView();
        }

        showMapText.setTextColor(ResourceUtils.getColor(R.color.qf_green));
        showDetailText.setTextColor(ResourceUtils.getColor(R.color.qf_8a));

        detailScrollView.setVisibility(View.GONE);
        mapView.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the activity immediately if no dialog could be shown; otherwise it closes when the
     * dialog is dismissed.
     */
    private void showResultDialog(String msg) {
        AlertDialog dialog = DialogUtils.showWarningDialog(this, "", msg, "", false);
        if (dialog == null) {
            finish();
            return;
        }
        DialogUtils.setDismissListener(dialog, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                RushOrderDialogActivity.this.finish();
            }
        });
    }

    /**
     * 指派订单的拒单倒计时，时长由 KEY_ASSIGN_REFUSE_TIME_SEC 传入
     */
    private void startAssignCountdown() {
        // Posted at once and then every 1000 ms, it shows the remaining seconds on the close
        // button and decrements them. Starting at 10, it shows 10 down to 1, and about ten seconds
        // later the eleventh run marks the order expired and greys the button.
        submitText.setText("");
        submitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

        // Removing an earlier runnable keeps a second bind from running two countdown chains at
        // once.
        if (assignCountdownTask != null) {
            uiHandler.removeCallbacks(assignCountdownTask);
        }

        assignCountdownTask = new Runnable() {
            @Override
            public void run() {
                if (assignCountdownSec != 0) {
                    closeText.setText(assignCountdownSec + "");
                    closeText.setOnClickListener(RushOrderDialogActivity.this);
                    closeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    closeText.setTextColor(ResourceUtils.getColor(R.color.qf_green));
                    assignCountdownSec--;
                    uiHandler.postDelayed(this, 1000L);
                } else {
                    assignExpired = true;
                    assignCountdownTask = null;
                    closeText.setText("");
                    closeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    closeText.setTextColor(ResourceUtils.getColor(R.color.qf_8a));
                }
            }
        };
        uiHandler.post(assignCountdownTask);
    }

    /**
     * 抢单倒计时展示
     */
    private void startGrabCountdown() {
        // Ticks like the assign countdown but shows the time on the submit text. At zero it
        // finishes the activity unless a grab is in progress.
        if (grabCountdownTask != null) {
            uiHandler.removeCallbacks(grabCountdownTask);
        }
        closeText.setText("");
        closeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        // Replaces any value read from the intent with the value from online config.
        grabCountdownSec = calcCountdownSec();
        grabCountdownTask = new Runnable() {
            @Override
            public void run() {
                if (grabCountdownSec > 0) {
                    submitText.setText(StringUtils.format2("", grabCountdownSec));
                    grabCountdownSec--;
                    uiHandler.postDelayed(this, 1000L);
                } else {
                    if (!grabInProgress) {
                        grabCountdownTask = null;
                        finish();
                    }
                }
            }
        };
        uiHandler.post(grabCountdownTask);
    }

    /**
     * 接单或抢单确认弹框
     */
    private void confirmGrab() {
        // Builds a warning from the car and group requirements. An empty warning grabs straight
        // away; otherwise a two-button dialog appears, and only its second button's listener
        // starts the grab.
        boolean carOrder = needsCarOrder();
        String config = "";

        if (carOrder) {
            config += "此订单需要汽车";
            if (isGroupOrder()) {
                config += "";
            }

            config += "";
        } else {
            if (isGroupOrder()) {
                config += "" + "";
            }
        }

        // An order with multiple points is grabbed as a set by its set id; otherwise it is grabbed
        // by order and ship id.
        if (StringUtils.isEmpty(config)) {
                if (ThreadUtils.hasMultiplePoints(orderDetail)) {
                    grabOrderSet();
                } else {
                    grabOrder();
                }

        } else {
            DialogUtils.showCustomTwoButtonDialog(this, "", config + "，请确认您是否可以接单？", "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }, "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ThreadUtils.hasMultiplePoints(orderDetail)) {
                        grabOrderSet();
                    } else {
                        grabOrder();
                    }
                }
            });
        }
    }

    /**
     * 初始化地图
     */
    private void initMapView() {
        // Returns without setting mapInitialized when there is no map view or no detail yet, so a
        // later tap on the map tab can try again.
        if (mapView == null) {
            return;
        }

        if (orderDetail == null) {
            return;
        }
        baiduMap = mapView.getMap();
        mapInitialized = true;
        mapHelper = new MapRouteController(this, baiduMap, latLngs, false, null, mapView, orderDetail, MAP_TAG);
        mapHelper.initMap();
    }

    /**
     * Cancels only the utterance keyed by this order id; the checkbox handler also stops the whole
     * engine.
     */
    private void stopOrderSpeech() {
        BaiduTtsManager tts = BaiduTtsManager.getInstance();
        tts.cancel(BaiduTtsManager.toUtteranceId(orderId));
    }

    /**
     * 计算抢单倒计时秒数
     */
    private int calcCountdownSec() {
        // The cast applies to the millisecond value before integer division, so 30000 gives 30
        // seconds and 1500 gives 1.
        return (int) OnlineConfig.getCloseNewOrderTime() / 1000;
    }

    /**
     * 获取订单详细信息
     */
    private void loadOrderDetail() {
        // On success, the detail is stored and bound, which also starts the countdown. A not-ok
        // reply only marks the load as failed, so an assigned order can then be closed.
        CourierApi.getOrderDetail(orderType2, orderId, shipId, new BaseResponseCallback<GetOrderDetailRes>(this) {

            @Override
            protected void onSuccess(GetOrderDetailRes response, String responseJson) {
                orderDetail = response.getData().getData();
                bindOrderDetail();
            }

            @Override
            protected void onSuccessButNotOk(GetOrderDetailRes response) {
                showLoadFailed();
            }

            @Override
            protected String getHttpTaskName() {
                return "";
            }

        });
    }

    /**
     * 送单 - 抢单
     */
    private void grabOrder() {
        // Shows a cancelable progress dialog while the request runs, and cancelling it cancels the
        // request through grabTask. On success the screen closes, a toast shows, and the
        // rush-success broadcast is sent.
        grabTask = CourierApi.grabOrAcceptOrder(orderId, shipId, 0, new BaseResponseCallback<GrabOrderRes>(this) {

            @Override
            protected void onSuccess(GrabOrderRes response, String responseJson) {
                finish();
                ToastUtils2.showMessage("");

                // 抢单成功广播
                sendBroadcast(new Intent("net.belmelor.kfwknight.action.order.rush.success"));
            }

            @Override
            protected void onBeforeHandleResult() {
                // Clears the in-progress flag once a result arrives. The grab countdown was
                // already removed in beginGrab, so it does not resume.
                grabInProgress = false;
                DialogUtils.dismissSafely(progressDialog);
            }

            @Override
            protected void onHttpStart() {
                progressDialog = DialogUtils.showProgress(context, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (grabTask != null) {
                            CourierApi.cancelRequests(grabTask);
                        }
                    }
                });
            }

            @Override
            protected String getHttpTaskName() {
                return "grabOrder - 抢单";
            }

        });
    }

    /**
     * 订单集 - 抢单
     */
    private void grabOrderSet() {
        // Same flow as grabOrder, but the whole set is grabbed by order_set_id and cancellation
        // goes through grabSetTask.
        grabSetTask = CourierApi.grabOrderSet(orderDetail.getOrder_set_id(), new BaseResponseCallback<GrabOrderRes>(this) {

            @Override
            protected void onSuccess(GrabOrderRes response, String responseJson) {
                finish();
                ToastUtils2.showMessage("");
                // 抢单成功广播
                sendBroadcast(new Intent("net.belmelor.kfwknight.action.order.rush.success"));
            }

            @Override
            protected void onBeforeHandleResult() {
                grabInProgress = false;
                DialogUtils.dismissSafely(progressDialog);
            }

            @Override
            protected void onHttpStart() {
                progressDialog = DialogUtils.showProgress(context, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (grabSetTask != null) {
                            CourierApi.cancelRequests(grabSetTask);
                        }
                    }
                });
            }

            @Override
            protected String getHttpTaskName() {
                return "grabOrderSet - 抢单";
            }

        });
    }

    /**
     * 接单或拒绝
     */
    private void submitAction(final int action) {
        // One request serves both accept (TYPE_GRAB) and refuse (TYPE_REFUSE); only accept sends
        // the success broadcast. A non-empty respmsg is shown in a dialog that closes the screen
        // when dismissed; otherwise the screen closes at once.
        CourierApi.updateTaskStatus(action, shipId, new BaseResponseCallback<SimpleResultBean>(this) {

            @Override
            protected void onSuccess(SimpleResultBean model, String responseJson) {
                ToastUtils2.showMessage("");

                if (action == TYPE_GRAB) {
                    // 抢单成功广播
                    sendBroadcast(new Intent("net.belmelor.kfwknight.action.order.rush.success"));
                }

                String tips = model.getRespmsg();
                if (!TextUtils.isEmpty(tips)) {
                    showResultDialog(tips);
                } else {
                    finish();
                }
            }

            @Override
            protected void onSuccessButNotOk(SimpleResultBean response) {
                // On a not-ok reply, a non-empty resperr is shown and closes the screen on
                // dismissal. With an empty resperr the screen stays open.
                String tips = response.getResperr();
                if (!TextUtils.isEmpty(tips)) {
                    showResultDialog(tips);
                }
            }

            @Override
            protected void onBeforeHandleResult() {
                DialogUtils.dismissSafely(progressDialog);
            }

            @Override
            protected void onHttpStart() {
                progressDialog = DialogUtils.showWaitDialog(context);
            }

            @Override
            protected boolean ignoreTips() {
                // Returns true, so the callback's own tip handling is skipped; this class shows
                // messages itself through showResultDialog.
                return true;
            }

            @Override
            protected String getHttpTaskName() {
                String tips = "";
                switch (action) {
                    case TYPE_GRAB: {
                        tips = "";
                        break;
                    }
                    case TYPE_REFUSE: {
                        tips = "";
                        break;
                    }
                }
                return tips;
            }

        });
    }

    /**
     * 按顺序收集订单各点坐标
     */
    private void fillLatLngs() {
        // Keeps l_dist order, so index 0 is the first point and the route follows the list.
        latLngs.clear();
        for (int i = 0; i < orderDetail.getL_dist().size(); i++) {
            latLngs.add(new LatLng(orderDetail.getL_dist().get(i).getLat(), orderDetail.getL_dist().get(i).getLng()));
        }
    }

    /**
     * Must run after setContentView. It starts with the detail panel and buttons visible and the
     * map and error message hidden.
     */
    protected void initViews() {
        incomeText = (TextView) findViewById(R.id.tv_income);
        otherImageLayout = findViewById(R.id.ll_other_image);
        orderPicView = findViewById(R.id.img_order_chips);
        pickupDistText = (TextView) findViewById(R.id.tv_pickup_dist);
        pickupTimeNoteText = (TextView) findViewById(R.id.tv_pickup_time_note);
        pickupTimeText = (TextView) findViewById(R.id.tv_pickup_time);
        closeText = (TextView) findViewById(R.id.tv_close);
        mapView = (TextureMapView) findViewById(R.id.map_view);

        detailScrollView = (ScrollView) findViewById(R.id.container_order_detail);
        pickupAddrLayout = (LinearLayout) findViewById(R.id.ll_pickup_addr);
        pickupAddrText = (TextView) findViewById(R.id.tv_pickup_addr);
        distanceLayout = (LinearLayout) findViewById(R.id.ll_distance);
        deliveryDistText = (TextView) findViewById(R.id.tv_delivery_dist);
        sendAddrDescText = (TextView) findViewById(R.id.tv_send_addr_des);
        deliveryAddrText = (TextView) findViewById(R.id.tv_delivery_addr);
        orderInfoText = (TextView) findViewById(R.id.tv_order_info);
        showDetailText = (TextView) findViewById(R.id.tv_show_detail);
        showMapText = (TextView) findViewById(R.id.tv_show_map);
        submitText = (TextView) findViewById(R.id.tv_submit);

        orderSetInfoText = (TextView) findViewById(R.id.tv_order_set_info);

        errorMessageText = (TextView) findViewById(R.id.tv_error_message);

        buttonContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
        slideContainer = (RelativeLayout) findViewById(R.id.rl_handle_btn_container);

        slideLockView = (SlideLockView) findViewById(R.id.slide_view);
        // Completing the slide acts exactly like tapping submit.
        slideLockView.setCallback(() -> onSlideUnlocked());

        otherInfoLayout = (LinearLayout) findViewById(R.id.ll_other_info);
        merchantNameLayout = (LinearLayout) findViewById(R.id.ll_merchant_name);
        otherInfoText = (TextView) findViewById(R.id.tv_other_info);
        merchantNameText = (TextView) findViewById(R.id.tv_merchant_name);

        CheckBox ttsCheckBox = (CheckBox) findViewById(R.id.cb_sound_on_off);
        // Speech defaults to on when the preference has never been saved.
        ttsCheckBox.setChecked(PrefsHelper.getBoolean("tts_sound_on_off", true));
        ttsCheckBox.setOnCheckedChangeListener(this);

        errorMessageText.setVisibility(View.GONE);
        mapView.setVisibility(View.GONE);
        detailScrollView.setVisibility(View.VISIBLE);
        buttonContainer.setVisibility(View.VISIBLE);
    }

    private void onSlideUnlocked() {
        onSubmitClicked();
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean needsLogin() {
        return false;
    }

    @Override
    public void finish() {
        // Every close path, including those in the callbacks, plays this exit animation.
        super.finish();
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_scale_out);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The choice is saved; switching off also cancels this order's utterance and stops the TTS
        // engine.
        if (buttonView.getId() == R.id.cb_sound_on_off) {
            PrefsHelper.putBoolean("tts_sound_on_off", isChecked);
            if (!isChecked) {
                stopOrderSpeech();
                BaiduTtsManager.getInstance().stop();
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Routes taps from views that received this activity as their listener.
        switch (v.getId()) {
            case R.id.tv_close:
                onCloseClicked();
                break;

            case R.id.tv_show_detail:
                showDetailPanel();
                break;

            case R.id.tv_show_map:
                showMapPanel();
                break;

            case R.id.tv_submit:
                onSubmitClicked();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. Extras are read first, views are found, and then binding runs,
        // either synchronously or when the fetch returns; the push feedback is sent last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rush_order);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // The int extra fills the messageId field. The local String of the same name, read from
        // KEY_GT_MESSAGE_ID, is what sendFeedback receives.
        messageId = intent.getIntExtra(KEY_MESSAGE_ID, 0);
        String messageId = intent.getStringExtra(KEY_GT_MESSAGE_ID);
        String taskId = intent.getStringExtra(KEY_GT_TASK_ID);
        isAssign = intent.getBooleanExtra(KEY_IS_ASSIGN, false);
        orderType = intent.getStringExtra(KEY_ORDER_TYPE);

        // The countdown length is read only for assigned orders; grab orders use online config
        // instead.
        if (isAssign) {
            assignCountdownSec = intent.getIntExtra(KEY_ASSIGN_REFUSE_TIME_SEC, DEFAULT_REFUSE_TIME_SEC);
        }

        initViews();

        OrderPuller.stop();

        // A detail passed in the intent supplies the ids and is bound immediately. Otherwise the
        // ids come from extras, with ship id defaulting to -1, and binding waits for
        // loadOrderDetail.
        orderDetail = (OrderDetailBean.DataBean) intent.getSerializableExtra(KEY_ORDER_DETAIL);
        if (orderDetail == null) {
            orderId = intent.getStringExtra(KEY_ORDER_ID);
            shipId = intent.getIntExtra(KEY_SHIP_ID, -1);
            orderType2 = intent.getIntExtra(KEY_TYPE, 0);
            grabCountdownSec = intent.getIntExtra(KEY_GRAB_TIME, 0);
            loadOrderDetail();
        } else {
            orderId = orderDetail.getOrder_id();
            shipId = orderDetail.getShip_id();
            orderType2 = orderDetail.getType();
            grabCountdownSec = intent.getIntExtra(KEY_GRAB_TIME, 0);
            bindOrderDetail();
        }
        // With BACKGROUND_ACTION set to true, the task is sent behind other apps right after
        // creation.
        if (intent.getBooleanExtra(BACKGROUND_ACTION, false)) {
            moveTaskToBack(true);
        }

        PushManagerHelper.getInstance().sendFeedback(getApplicationContext(), messageId, taskId);
    }

    @Override
    protected void onDestroy() {
        // Uses the helper's destroy when the map was built, otherwise destroys the map view
        // directly. It then removes both countdown runnables so no tick runs after destruction.
        super.onDestroy();
        if (mapHelper != null) {
            mapHelper.destroy();
        } else if (mapView != null) {
            mapView.onDestroy();
        }

        if (baiduMap != null) {
            baiduMap.clear();
            baiduMap = null;
        }
        if (assignCountdownTask != null) {
            uiHandler.removeCallbacks(assignCountdownTask);
        }
        if (grabCountdownTask != null) {
            uiHandler.removeCallbacks(grabCountdownTask);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed for assigned orders until loading fails, so the courier must accept,
        // refuse or wait for expiry.
        if (keyCode == KeyEvent.KEYCODE_BACK && isAssign && !loadFailed) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Forwards the pause to the map view, as TextureMapView expects.
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the map view. For grab orders only, the order notification is
        // also cancelled.
        if (mapView != null) {
            mapView.onResume();
        }

        if (!isAssign) {
            OrderNotification.cancelNotification();
        }
    }

}
