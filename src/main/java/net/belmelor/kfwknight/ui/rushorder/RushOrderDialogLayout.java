/*
 * Shows an incoming delivery order in a floating overlay so a courier can grab an open order or
 * accept or refuse an assigned one. Construction inflates the layout, stops order polling and
 * sends push feedback. It then either renders the order detail it was given or fetches it first. A
 * one-second countdown on the main handler closes the overlay when time runs out. Grab, accept and
 * refuse results also close it through finish(), and several paths broadcast a rush-success
 * action. Attaching pauses MessagePool, and detaching releases the map, removes both countdowns
 * and reports the alert as closed.
 */
package net.belmelor.kfwknight.ui.rushorder;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.lzf.easyfloat.EasyFloat;

import java.util.ArrayList;
import java.util.List;

import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.baselib.utils.StringUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.GetOrderDetailRes;
import net.belmelor.kfwknight.bean.GrabOrderRes;
import net.belmelor.kfwknight.bean.OrderDetailBean;
import net.belmelor.kfwknight.bean.SimpleResultBean;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.renvotor.MessagePool;
import net.belmelor.kfwknight.order.OrderPuller;
import net.belmelor.kfwknight.push.manager.PushManagerHelper;
import net.belmelor.kfwknight.global.AppGlobals;
import net.belmelor.kfwknight.global.MapRouteController;
import net.belmelor.kfwknight.ui.OrderDetail.ServiceRequestHelper;
import net.belmelor.kfwknight.utils.tts.BaiduTtsManager;
import net.belmelor.kfwknight.utils.OnlineConfig;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.utils.popup.AdConfig;
import net.belmelor.kfwknight.view.SlideLockView;
import net.belmelor.kfwknight.view.VoiceProgressView;

/**
 * The view needs a RushOrderParams in every constructor, so it has no (Context, AttributeSet) form
 * for layout inflation and can only be built in code.
 */
@SuppressLint("ViewConstructor")
public class RushOrderDialogLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Shared, mutable input: onCreate copies orderId and shipId into it from a supplied detail,
     * and a fetched detail is stored back into orderDetail.
     */
    RushOrderParams orderParam;

    private BaiduMap map;
    private MapRouteController planeRouteManager;
    private ProgressDialog progressDialog;
    /**
     * One LatLng per l_dist entry, in list order; rebuilt by initMapData and handed to the route
     * controller when the map tab is first opened.
     */
    private final List<LatLng> planList = new ArrayList<>();
    /**
     * Set only once initMapView has built the route controller, so the map is created lazily and
     * just once.
     */
    private boolean mapViewInited;
    /**
     * Both countdown runnables are posted here, which is why onDetachedFromWindow removes them
     * from this same handler.
     */
    private final Handler mainHandler = AppGlobals.getHandler();
    /*是否正在抢单中*/
    private boolean isGrabbingOrder;
    /**
     * Set when the assigned-order countdown reaches zero; onClickClose then shows a toast instead
     * of sending a refuse request.
     */
    private boolean refuseTimeOut;
    /**
     * Seconds left on the open-order countdown, shown on the slider and decremented once per tick.
     */
    private int rushOrderTime;
    /**
     * Seconds left on the assigned-order countdown, shown on the close text and decremented once
     * per tick.
     */
    private int refuseTimeSec;
    /**
     * Set by setAssignCanClose after a failed fetch, an error view or a similar state; lets the
     * close text dismiss an assigned order without refusing it.
     */
    private boolean assignOrderCanBeClosed;
    /**
     * Tag passed to MapRouteController when the map is built from this overlay.
     */
    public static final String RUSH_DIALOG = "rush_dialog";
    /**
     * Full-size preview of the order picture, added over the inflated layout; a tap on it hides it
     * again.
     */
    private ImageView imgFullScreen;
    private ImageView imgTickets;
    private View layoutTickets;

    public RushOrderDialogLayout(@NonNull Context context, @NonNull RushOrderParams orderParam) {
        this(context, orderParam, null);
    }

    /**
     * Stores the params before onCreate, because onCreate and initView read them at once.
     */
    public RushOrderDialogLayout(@NonNull Context context, @NonNull RushOrderParams orderParam, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.orderParam = orderParam;
        onCreate(context);
    }

    private LinearLayout llBtnContainer;
    private RelativeLayout rlHandleBtnContainer;
    private ScrollView containerOrderDetail ;

    /***
     * 第一板块的物件
     */
    private TextView tvIncome;
    private TextView tvPickupTimeNote, tvPickupTime;
    private TextView tvSendAddrDes;

    private LinearLayout llPickupAddr;
    private TextView tvPickupAddr, tvPickupDist;
    private LinearLayout llDistance;
    private TextView tvDeliveryAddr;
    private TextView tvDeliveryDist;

    /***
     * 第三板块的物件
     */
    private TextView tvOrderSetInfo;
    private TextView tvShowMap, tvShowDetail;
    private TextView tvClose;

    /*地图相关*/
    private TextureMapView mapView;
    private TextView tvErrorMessage;

    private TextView tvOrderInfo;
    private LinearLayout llOtherInfo;
    private LinearLayout llMerchantName;
    private TextView tvOtherInfo;
    private TextView tvMerchantName;
    private LinearLayout llVoiceLayout;
    private SlideLockView slideLockView;

    private void onCreate(Context context) {
        LayoutInflater.from(context).inflate(R.layout.activity_rush_order, this);
        setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.black_light_88, null));
        initView();

        // Order polling is stopped while this overlay is up.
        OrderPuller.stop();
        /*收到了订单消息要及时反馈*/
        PushManagerHelper.getInstance().sendFeedback(context, orderParam.gtMessageId, orderParam.gtTaskId);

        // With no detail supplied, the content is filled in later from the network callback.
        // Otherwise the ids are copied from the detail so grab, status update and speech cancel
        // calls use them.
        if (orderParam.orderDetail == null) {
            getOrderDetailAndShow();
        } else {
            orderParam.orderId = orderParam.orderDetail.getOrder_id();
            orderParam.shipId = orderParam.orderDetail.getShip_id();
            setupContentViewAndShow();
        }
        // Safe after the countdown may have been started above: post() runs the first tick only
        // after onCreate returns, so the runnable already sees this value.
        refuseTimeSec = orderParam.refuseTimeSec;

        // Added after the inflated layout, so it is the last child and draws above everything
        // else. It keeps 10dp side margins.
        imgFullScreen = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = AdConfig.dp2px(getContext(), 10);
        layoutParams.rightMargin = AdConfig.dp2px(getContext(), 10);
        imgFullScreen.setLayoutParams(layoutParams);
        addView(imgFullScreen);
        imgFullScreen.setVisibility(GONE);
        imgFullScreen.setOnClickListener(v -> {
            imgFullScreen.setVisibility(GONE);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Paired with onAlertClosed in onDetachedFromWindow, so MessagePool stays paused exactly
        // while this overlay is attached.
        MessagePool.getInstance().pauseDelayed();
    }

    /**
     * Binds the views, applies the colour for booked or plain orders, and sets the starting
     * detail-tab state. Voice playback is set up only when a detail was passed in at construction,
     * because a detail fetched later never reaches this check.
     */
    private void initView() {
        ShapeLinearLayout ll_container = findViewById(R.id.rush_ll_container);

        tvIncome = findViewById(R.id.tv_income);

        layoutTickets = findViewById(R.id.ll_other_image);

        imgTickets = findViewById(R.id.img_order_chips);

        /*第一板块*/
        tvPickupDist = findViewById(R.id.tv_pickup_dist);
        tvPickupTimeNote = findViewById(R.id.tv_pickup_time_note);
        tvPickupTime = findViewById(R.id.tv_pickup_time);

        /*第二板块*/
        tvClose = findViewById(R.id.tv_close);
        mapView = findViewById(R.id.map_view);
        containerOrderDetail = findViewById(R.id.container_order_detail);
        llPickupAddr = findViewById(R.id.ll_pickup_addr);
        tvPickupAddr = findViewById(R.id.tv_pickup_addr);
        llDistance = findViewById(R.id.ll_distance);
        tvDeliveryDist = findViewById(R.id.tv_delivery_dist);

        tvSendAddrDes = findViewById(R.id.tv_send_addr_des);

        tvDeliveryAddr = findViewById(R.id.tv_delivery_addr);
        tvOrderInfo = findViewById(R.id.tv_order_info);
        tvShowDetail = findViewById(R.id.tv_show_detail);
        tvShowMap = findViewById(R.id.tv_show_map);
        tvOrderSetInfo = findViewById(R.id.tv_order_set_info);

        tvErrorMessage = findViewById(R.id.tv_error_message);
        llBtnContainer = findViewById(R.id.ll_btn_container);
        rlHandleBtnContainer = findViewById(R.id.rl_handle_btn_container);
        slideLockView = findViewById(R.id.slide_view);
        // Completing the slide is the submit action: grab for open orders, affirm for assigned
        // ones.
        slideLockView.setCallback(this::onClickSubmit);

        llOtherInfo = findViewById(R.id.ll_other_info);
        llMerchantName = findViewById(R.id.ll_merchant_name);
        tvOtherInfo = findViewById(R.id.tv_other_info);
        tvMerchantName = findViewById(R.id.tv_merchant_name);

        llVoiceLayout = findViewById(R.id.ll_voice_layout);
        VoiceProgressView voiceView = findViewById(R.id.voice_view);
        OrderDetailBean.DataBean detail = this.orderParam.orderDetail;
        if(detail != null){
            if(detail.isVoiceOrder()){
                llVoiceLayout.setVisibility(View.VISIBLE);
                voiceView.setPlaySource(this.orderParam.orderDetail.getVoice_url());
            }
        }

        // Starting state: detail tab shown, map and error text hidden, action buttons visible.
        tvErrorMessage.setVisibility(GONE);
        mapView.setVisibility(GONE);
        containerOrderDetail.setVisibility(VISIBLE);
        llBtnContainer.setVisibility(VISIBLE);

        // The book flag picks blue for the card background and slider. Every other order gets
        // green.
        if (orderParam.book) {
            ll_container.getShapeDrawableBuilder()
                    .setSolidColor(getResources().getColor(R.color.qf_blue))
                    .intoBackground();
            slideLockView.setColorForBackground(getResources().getColor(R.color.qf_blue));
        } else {
            ll_container.getShapeDrawableBuilder()
                    .setSolidColor(getResources().getColor(R.color.qf_green))
                    .intoBackground();
            slideLockView.setColorForBackground(getResources().getColor(R.color.qf_green));
        }

        // Only the top close button is wired here. The close text and tab texts get listeners
        // later, from setupContentViewAndShow, setAssignCanClose or the refuse countdown.
        findViewById(R.id.rush_dialog_close).setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Teardown runs when finish() removes the float, so no timer can call finish() or
        // broadcast again after the view is gone.
        super.onDetachedFromWindow();

        if (planeRouteManager != null) {
            planeRouteManager.destroy();
        }
        if (map != null) {
            map.clear();
            map = null;
        }
        if (refuseRunnable != null) {
            mainHandler.removeCallbacks(refuseRunnable);
        }
        if (grabRunnable != null) {
            mainHandler.removeCallbacks(grabRunnable);
        }
        MessagePool.getInstance().onAlertClosed();
    }


    /**
     * Routes clicks by view id. The close text goes to onClickClose, which treats assigned and
     * open orders differently.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rush_dialog_close:
                finish();
                break;
            case R.id.tv_show_detail:
                showOrderDetailView();
                break;
            case R.id.tv_show_map:
                showOrderMapView();
                break;
            case R.id.tv_close:
                onClickClose();
                break;
        }
    }


    /**
     * 关闭弹窗
     */
    private void finish() {
        EasyFloat.dismiss();
    }

    /**
     * 点击关闭
     */
    private void onClickClose() {
        /*分配订单的时候*/
        if (orderParam.assignOrder) {
            if (assignOrderCanBeClosed) {
                /*抢单超时了 或者 拒单成功了  都可以直接 关闭*/
                finish();
            } else {
                if (refuseTimeOut) {
                    ToastUtils2.showMessage("");
                } else {
                    cancelSpeak();
                    handleAssignOrder(ASSIGN_WHAT_REFUSE);
                }
            }
        } else {
            MessagePool.getInstance().addOrderId(orderParam.orderId);
            finish();
        }
    }

    /**
     * Stops the spoken announcement before affirming an assigned order. Open orders go through the
     * grab guard instead.
     */
    private void onClickSubmit() {

        if (orderParam.assignOrder) {
            cancelSpeak();
            handleAssignOrder(ASSIGN_WHAT_AFFIRM);
        } else {
            onGrabOrder();
        }
    }

    /**
     * isGrabbingOrder blocks a second grab until the request callback clears it in
     * onBeforeHandleResult. The countdown is cancelled and its slider text reset, so the timer
     * cannot close the overlay while the request is in flight.
     */
    private void onGrabOrder() {
        if (isGrabbingOrder) {
            ToastUtils2.showMessage("");
            return;
        }
        isGrabbingOrder = true;
        if (grabRunnable != null) {
            mainHandler.removeCallbacks(grabRunnable);
            grabRunnable = null;
            slideLockView.setButtonText("");
        }

        // Order sets are grabbed by order_set_id, and single orders by order id and ship id.
        if (ThreadUtils.isOrderSet(orderParam.orderDetail)) {
            grabOrderSet();
        } else {
            grabOrder();
        }

        // The car or box warning is shown as soon as the request is sent, without waiting for its
        // result.
        warningCarOrBoxIfNeed();
    }

    /**
     * 核对一下需要车还是需要保温箱
     */
    private void warningCarOrBoxIfNeed() {
        String warning = "";
        boolean needCar = needCar();
        if (needCar) {
            warning = warning + "此订单需要汽车";
            if (needBox()) {
                warning = warning + "";
            }
            warning = warning + "";
        } else if (needBox()) {
            warning = warning + "";
        }

        if (!StringUtils.isEmpty(warning)) {
            warning = warning + "，请确认您是否可以接单？";
        }

        if (!TextUtils.isEmpty(warning)) {
            ToastUtils2.showMessage(warning);
        }
    }

    /**
     * Box requirement is read from ServiceRequestHelper.hasServiceRequestOne on the current
     * detail.
     */
    private boolean needBox() {
        return ServiceRequestHelper.hasServiceRequestOne(orderParam.orderDetail);
    }

    /**
     * Car requirement is read from ServiceRequestHelper.hasServiceRequestTwo on the current
     * detail.
     */
    private boolean needCar() {
        return ServiceRequestHelper.hasServiceRequestTwo(orderParam.orderDetail);
    }

    /**
     * Grabs a single order. Success closes the overlay and broadcasts the rush-success action. A
     * not-ok reply runs the base handling, then toasts and closes only when an error text came
     * back. With an empty error the overlay stays open and the flag is already cleared, so the
     * slider can be used again.
     */
    private void grabOrder() {

        CourierApi.grabOrAcceptOrder(orderParam.orderId, orderParam.shipId, 0, new BaseResponseCallback<GrabOrderRes>(getContext()) {
            @Override
            protected String getHttpTaskName() {
                return "grabOrder - 抢单";
            }

            @Override
            protected void onBeforeHandleResult() {
                // Runs before both the success and not-ok handling, so a new grab is allowed
                // whatever the outcome.
                isGrabbingOrder = false;
                DialogUtils.dismissSafely(progressDialog);
            }

            @Override
            protected void onSuccess(GrabOrderRes res, String originStr) {
                finish();
                ToastUtils2.showMessage("");

                RushOrderDialogLayout.this.getContext().sendBroadcast(new Intent("net.belmelor.kfwknight.action.order.rush.success"));
            }

            @Override
            protected void onSuccessButNotOk(GrabOrderRes res) {
                super.onSuccessButNotOk(res);
                String resperr = res.getResperr();
                if (!TextUtils.isEmpty(resperr)) {
                    showWarningDialog(resperr);
                }
            }

        });
    }

    /**
     * Same flow as grabOrder, but keyed by the detail's order_set_id. It needs orderDetail to be
     * non-null.
     */
    private void grabOrderSet() {
        CourierApi.grabOrderSet(orderParam.orderDetail.getOrder_set_id(), new BaseResponseCallback<GrabOrderRes>(getContext()) {
            @Override
            protected String getHttpTaskName() {
                return "grabOrderSet - 抢单";
            }

            @Override
            protected void onBeforeHandleResult() {
                isGrabbingOrder = false;
                DialogUtils.dismissSafely(progressDialog);
            }

            @Override
            protected void onSuccess(GrabOrderRes model, String originStr) {
                finish();

                ToastUtils2.showMessage("");

                RushOrderDialogLayout.this.getContext().sendBroadcast(new Intent("net.belmelor.kfwknight.action.order.rush.success"));
            }

            @Override
            protected void onSuccessButNotOk(GrabOrderRes res) {
                super.onSuccessButNotOk(res);
                String resperr = res.getResperr();
                if (!TextUtils.isEmpty(resperr)) {
                    showWarningDialog(resperr);
                }
            }
        });
    }

    /**
     * Sent as the status type to updateTaskStatus. They also select the task name and whether
     * success broadcasts.
     */
    private static final int ASSIGN_WHAT_AFFIRM = 1;
    private static final int ASSIGN_WHAT_REFUSE = 2;

    /**
     * Shows a wait dialog while the status update runs and keeps it in progressDialog so
     * onBeforeHandleResult can dismiss it. Both success and not-ok end in a close, directly or
     * through the toast in showWarningDialog. Only an affirm broadcasts the rush-success action.
     * ignoreTips returns true for this request.
     */
    private void handleAssignOrder(final int assignType) {

        CourierApi.updateTaskStatus(assignType, orderParam.shipId, new BaseResponseCallback<SimpleResultBean>(getContext()) {
            @Override
            protected void onHttpStart() {
                progressDialog = DialogUtils.showWaitDialog(context);
            }

            @Override
            protected String getHttpTaskName() {

                if (assignType == ASSIGN_WHAT_AFFIRM) {
                    return "";
                } else if (assignType == ASSIGN_WHAT_REFUSE) {
                    return "";
                }
                return "";
            }

            @Override
            protected void onBeforeHandleResult() {
                DialogUtils.dismissSafely(progressDialog);
            }

            @Override
            protected void onSuccess(SimpleResultBean simpleResult, String originStr) {
                ToastUtils2.showMessage("");

                if (assignType == ASSIGN_WHAT_AFFIRM) {
                    /*抢单之后，要刷新数据*/
                    if (RushOrderDialogLayout.this.getContext() != null) {
                        RushOrderDialogLayout.this.getContext().sendBroadcast(new Intent("net.belmelor.kfwknight.action.order.rush.success"));
                    }
                }

                String warning = simpleResult.getRespmsg();
                if (!TextUtils.isEmpty(warning)) {
                    showWarningDialog(warning);
                } else {
                    finish();
                }
            }

            @Override
            protected void onSuccessButNotOk(SimpleResultBean simpleResult) {
                String resperr = simpleResult.getResperr();
                if (!TextUtils.isEmpty(resperr)) {
                    showWarningDialog(resperr);
                } else {
                    finish();
                }
            }

            @Override
            protected boolean ignoreTips() {
                return true;
            }

        });
    }

    /**
     * Fetches the detail with the ids from the params, stores the nested data in
     * orderParam.orderDetail and renders it. A not-ok reply only makes an assigned order closable,
     * leaving the content empty.
     */
    private void getOrderDetailAndShow() {
        CourierApi.getOrderDetail(orderParam.orderType, orderParam.orderId, orderParam.shipId, new BaseResponseCallback<GetOrderDetailRes>(getContext()) {
            @Override
            protected String getHttpTaskName() {
                return "";
            }

            @Override
            protected void onSuccess(GetOrderDetailRes res, String originStr) {
                orderParam.orderDetail = res.getData().getData();
                setupContentViewAndShow();
            }

            @Override
            protected void onSuccessButNotOk(GetOrderDetailRes res) {
                setAssignCanClose();
            }
        });
    }

    /***
     * 此时分派订单就可以直接关闭了
     */
    private void setAssignCanClose() {
        if (orderParam.assignOrder) {
            assignOrderCanBeClosed = true;
            tvClose.setText("");
            tvClose.setTextColor(ResourceUtils.getColor(R.color.qf_green));
            tvClose.setOnClickListener(this);
        }
    }

    /**
     * Renders the detail in a fixed order: times, map points, order-set count, then an early exit
     * for a grabbed or cancelled order. That exit shows the error view and starts no countdown.
     * Otherwise it fills income, addresses, distances, tags and picture, wires the tabs and starts
     * the matching countdown.
     */
    @SuppressLint("")
    private void setupContentViewAndShow() {

        OrderDetailBean.DataBean detail = orderParam.orderDetail;

        if (detail == null) {
            return;
        }

        if (!TextUtils.isEmpty(detail.getUserOrderedTime())) {
            ((TextView) findViewById(R.id.tv_place_order_time))
                    .setText(String.format("", detail.getUserOrderedTime()));   // 下单时间 对应 UserOrderedTime字段

        }

        if (!TextUtils.isEmpty(detail.getUserExpectTime())) {
            ((TextView) findViewById(R.id.tv_expect_time))
                    .setText(String.format("", detail.getUserExpectTime()));   // 预计送达时间 对应 UserExpectTime字段
        }

        initMapData();

        // For an order set the label shows l_dist.size() - 1, so a list of 4 entries shows 3.
        if (ThreadUtils.isOrderSet(detail)) {

            ArrayList<OrderDetailBean.DataBean.LDistBean> l_dist = detail.getL_dist();
            tvOrderSetInfo.setVisibility(VISIBLE);
            tvOrderSetInfo.setText("" + (l_dist.size() - 1) + "");
        } else {
            tvOrderSetInfo.setVisibility(GONE);

        }

        if ("grabed".equals(orderParam.status)) {
            /*订单被抢走了*/
            showErrorView("订单被抢走了!");
            return;
        }

        // Delivery status 7 is handled as a cancelled order, per its error text.
        if (detail.getDelivery_status() == 7) {
            showErrorView("订单被取消了!");
            return;
        }

        // Income is divided by 100.0 before formatting, so 1250 becomes 12.5.
        String income = ThreadUtils.formatIncome(detail.getCourier_income() / 100.0);
        tvIncome.setText(income);

        // Reads the first l_dist entry, so the list must be non-empty from here on.
        double lat = detail.getL_dist().get(0).getLat();
        double lng = detail.getL_dist().get(0).getLng();
        /*商户位置*/
        if (detail.getL_dist().size() == 1) {
            llPickupAddr.setVisibility(GONE);
            llMerchantName.setVisibility(GONE);
            llDistance.setVisibility(GONE);
            tvSendAddrDes.setText("");
        } else {
            llPickupAddr.setVisibility(VISIBLE);
            llMerchantName.setVisibility(VISIBLE);
            llDistance.setVisibility(VISIBLE);
            /*取件地址*/
            tvPickupAddr.setText(detail.getL_dist().get(0).getAddr());
            if (detail.getL_dist().size() > 1) {
                /*配送距离(当前位置离第一个取货点)*/
                if (lat != 0 && lng != 0) {
                    tvDeliveryDist.setText(detail.getL_dist().get(1).getDist() + "");
                } else {
                    tvDeliveryDist.setText(detail.getL_dist().get(0).getDist() + "");
                }
            }
        }
        // Distances below 1 are scaled by 1000 before display, so 0.35 shows as 350.0 while 2.4
        // stays 2.4.
        if (detail.getL_dist().get(0).getDist() < 1) {
            tvPickupDist.setText(detail.getL_dist().get(0).getDist() * 1000 + "");
        } else {
            tvPickupDist.setText(detail.getL_dist().get(0).getDist() + "");
        }


        /*文本标识*/
        tvPickupTimeNote.setText(detail.getText_point());
        /*取件时间*/
        tvPickupTime.setText(detail.getTime_point());


        // When the text is longer than two characters, its first two characters are compared with
        // fixed tags. A match recolours the note, yellow or the other colour, and replaces its
        // text.
        String text_point = detail.getText_point();
        if (!TextUtils.isEmpty(text_point)) {

            if (text_point.length() > 2) {

                String tag = text_point.substring(0, 2);

                if (tag.equals("")) {
                    tvPickupTimeNote.setBackgroundColor(ResourceUtils.getColor(R.color.qf_yellow));
                    tvPickupTimeNote.setText("");

                } else if (tag.equals("")) {

                    tvPickupTimeNote.setBackgroundColor(ResourceUtils.getColor(R.color.qf_a57ee0));
                    tvPickupTimeNote.setText("");

                }
            }
        }
        // The delivery address comes from the second entry when there is one, otherwise from the
        // first.
        if (detail.getL_dist() != null && !detail.getL_dist().isEmpty()) {
            if (detail.getL_dist().size() > 1) {
                tvDeliveryAddr.setText(detail.getL_dist().get(1).getAddr());
            } else {
                tvDeliveryAddr.setText(detail.getL_dist().get(0).getAddr());
            }
        }

        tvOrderInfo.setText(detail.getOrder_info());
        tvMerchantName.setText(detail.getCustomer_name());

        String other_info = detail.getOther_info();
        String customer_name = detail.getCustomer_name();
        if (TextUtils.isEmpty(other_info)) {
            llOtherInfo.setVisibility(GONE);
        } else {
            llOtherInfo.setVisibility(VISIBLE);
            tvOtherInfo.setText(other_info);
        }
        // This visibility overrides the earlier single-entry hiding: a non-empty customer name
        // shows the merchant row again.
        if (TextUtils.isEmpty(customer_name)) {
            llMerchantName.setVisibility(GONE);
        } else {
            llMerchantName.setVisibility(VISIBLE);
            tvMerchantName.setText(customer_name);
        }

        // The tabs and close text are wired only after a full render. The error paths return
        // before this point.
        tvClose.setOnClickListener(this);
        tvShowDetail.setOnClickListener(this);
        tvShowMap.setOnClickListener(this);


        /*核对是否是分派订单，并开始对应的倒计时*/
        if (orderParam.assignOrder) {
            startCountDownRefuseTime();
        } else {
            startCountDownRushOrderTime();
        }

        // With a picture URL the thumbnail is loaded, and tapping it loads the same URL into the
        // full-screen overlay.
        if (TextUtils.isEmpty(detail.getOrder_pic())) {
            layoutTickets.setVisibility(GONE);
        } else {
            layoutTickets.setVisibility(VISIBLE);
            Glide.with(this).load(detail.getOrder_pic()).into(imgTickets);
            imgTickets.setOnClickListener(v -> {
                Glide.with(this)
                        .load(detail.getOrder_pic())
                        .into(imgFullScreen);

                imgFullScreen.setVisibility(VISIBLE);
            });
        }
    }

    /**
     * Rebuilds planList from orderDetail, which the caller has already checked for null, so a
     * repeated render never duplicates points.
     */
    private void initMapData() {
        planList.clear();

        for (OrderDetailBean.DataBean.LDistBean dist : orderParam.orderDetail.getL_dist()) {
            planList.add(new LatLng(dist.getLat(), dist.getLng()));
        }
    }

    /**
     * Replaces the content with an error text. It hides the slider and all action buttons, and
     * makes an assigned order closable through the close text.
     */
    private void showErrorView(CharSequence errorMessage) {
        setAssignCanClose();
        tvErrorMessage.setText(errorMessage);
        tvErrorMessage.setVisibility(VISIBLE);
        containerOrderDetail.setVisibility(GONE);
        mapView.setVisibility(GONE);

        slideLockView.setVisibility(GONE);
        llBtnContainer.setVisibility(GONE);
        rlHandleBtnContainer.setVisibility(GONE);

    }

    private void showOrderDetailView() {
        tvShowMap.setTextColor(ResourceUtils.getColor(R.color.qf_8a));
        tvShowDetail.setTextColor(ResourceUtils.getColor(R.color.qf_green));
        containerOrderDetail.setVisibility(VISIBLE);
        mapView.setVisibility(GONE);
    }

    /**
     * Builds the map on first use. If initMapView returns early the flag stays false, so the next
     * switch tries again.
     */
    private void showOrderMapView() {
        if (!mapViewInited) {
            initMapView();
        }
        tvShowMap.setTextColor(ResourceUtils.getColor(R.color.qf_green));
        tvShowDetail.setTextColor(ResourceUtils.getColor(R.color.qf_8a));
        containerOrderDetail.setVisibility(GONE);
        mapView.setVisibility(VISIBLE);
    }

    private void initMapView() {

        if (mapView == null || orderParam.orderDetail == null) {
            return;
        }

        map = mapView.getMap();
        mapViewInited = true;

        // The route controller gets the shared planList, the map and the detail.
        // onDetachedFromWindow destroys it.
        planeRouteManager = new MapRouteController(getContext(), map, planList,
                false, null, mapView, orderParam.orderDetail, RUSH_DIALOG);
        planeRouteManager.initMap();
    }

    /**
     * Despite its name, shows the text as a toast and then closes the overlay.
     */
    private void showWarningDialog(String warning) {
        ToastUtils2.showMessage(warning);
        finish();
    }


    /**
     * Current open-order tick. It is cleared when a grab starts or the countdown closes the
     * overlay, and removed on detach.
     */
    private Runnable grabRunnable;

    /**
     * 新订单：多少秒无操作自动关闭
     */
    private void startCountDownRushOrderTime() {

        if (grabRunnable != null) {
            mainHandler.removeCallbacks(grabRunnable);
        }
        tvClose.setText("");
        tvClose.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        rushOrderTime = getFinishDelayTimeSec();

        grabRunnable = new Runnable() {
            @Override
            public void run() {
                if (rushOrderTime > 0) {
                    slideLockView.setButtonText(StringUtils.format2("", rushOrderTime));
                    rushOrderTime--;
                    mainHandler.postDelayed(this, 1000);
                } else {
                    // During a grab the tick stops without reposting, and the grab callbacks
                    // decide whether to close.
                    if (!isGrabbingOrder) {
                        grabRunnable = null;
                        finish();
                    }
                }
            }
        };
        mainHandler.post(grabRunnable);
    }

    private Runnable refuseRunnable;

    /***
     * 指派订单：倒计时归零时自动关闭
     */
    private void startCountDownRefuseTime() {
        slideLockView.setButtonText("");

        if (refuseRunnable != null) {
            mainHandler.removeCallbacks(refuseRunnable);
        }
        refuseRunnable = new Runnable() {
            @SuppressLint("")
            @Override
            public void run() {
                if (refuseTimeSec != 0) {
                    tvClose.setText(refuseTimeSec + "");
                    tvClose.setOnClickListener(RushOrderDialogLayout.this);
                    tvClose.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tvClose.setTextColor(ResourceUtils.getColor(R.color.qf_green));
                    refuseTimeSec--;
                    mainHandler.postDelayed(this, 1000);
                } else {
                    refuseTimeOut = true;
                    refuseRunnable = null;
                    finish();
                    if (getContext() != null) {
                        getContext().sendBroadcast(new Intent("net.belmelor.kfwknight.action.order.rush.success"));
                    }
                }
            }
        };
        mainHandler.post(refuseRunnable);
    }

    /**
     * The config value is cast to int before the integer division, so 15500 gives 15 seconds.
     */
    private int getFinishDelayTimeSec() {
        return (int) OnlineConfig.getCloseNewOrderTime() / 1000;
    }

    /**
     * Stops the spoken announcement for this order, using the utterance id built from orderId.
     */
    private void cancelSpeak() {
        BaiduTtsManager.getInstance().cancel(BaiduTtsManager.toUtteranceId(orderParam.orderId));
    }

}
