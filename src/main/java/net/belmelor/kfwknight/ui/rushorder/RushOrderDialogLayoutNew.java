/*
 * Presents an incoming order offer in a floating overlay and lets the courier grab it, or, for an
 * assigned order, accept or refuse it. Construction inflates the layout, stops OrderPuller and
 * sends push feedback. It then either fetches the order detail over the network or uses the detail
 * already in the params, and fills the views from it. Two countdowns run on the app-wide handler:
 * the grab countdown closes the overlay when the configured time runs out, and the assigned-order
 * countdown closes it and broadcasts when its seconds reach zero. Detaching from the window tears
 * down the map, removes both runnables and notifies MessagePool.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.lzf.easyfloat.EasyFloat;

import java.text.DecimalFormat;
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
import net.belmelor.kfwknight.order.OrderPuller;
import net.belmelor.kfwknight.global.AppGlobals;
import net.belmelor.kfwknight.global.MapRouteController;
import net.belmelor.kfwknight.push.manager.PushManagerHelper;
import net.belmelor.kfwknight.ui.OrderDetail.ServiceRequestHelper;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.OnlineConfig;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.utils.tts.BaiduTtsManager;
import net.belmelor.kfwknight.view.SlideLockView;
import net.belmelor.kfwknight.view.VoiceProgressView;

@SuppressLint("ViewConstructor")
public class RushOrderDialogLayoutNew extends FrameLayout implements View.OnClickListener {
    /**
     * Tag passed as the last argument to MapRouteController when this view builds its route map.
     */
    public final static String RUSH_DIALOG = "rush_dialog";
    /**
     * Action code sent to updateTaskStatus when an assigned order is accepted; getHttpTaskName
     * also switches on it.
     */
    private static final int ASSIGN_WHAT_AFFIRM = 1;
    /**
     * Action code sent to updateTaskStatus when an assigned order is refused.
     */
    private static final int ASSIGN_WHAT_REFUSE = 2;
    /**
     * Supplied by the caller. onCreate may overwrite orderId and shipId from the detail, and
     * getOrderDetailAndShow fills orderDetail when it arrives.
     */
    RushOrderParams orderParam;
    /**
     * Expanded state of the other-info text, flipped on each tap of its more button.
     */
    private boolean isExpand = false;
    private TextView tvIncome;
    private TextView tvPickupDistUnit;
    private TextView tvPickupTimeNote;
    private TextView tvPickupTime;
    private TextView tvClose;
    private ImageView mapViewBack;
    private ConstraintLayout containerOrderDetail;
    private TextView tvPickupAddr;
    private TextView tvDeliveryDist;
    private TextView tvDeliveryDistUnit;
    private TextView tvDeliveryAddr;
    private TextView tvOrderInfo;
    private ImageView mapBtn;
    private TextView tvOtherInfo;
    private SlideLockView slideLockView;
    private TextView tvXiaoFei;
    private TextView tvErrorMessage;
    private RelativeLayout rlHandleBtnContainer;
    /**
     * Set only by setAssignCanClose. Once true, tapping close on an assigned order just closes the
     * overlay instead of sending a refuse.
     */
    private boolean assignOrderCanBeClosed;
    private TextView tvPickupDist;
    private TextView tvOtherInfoMore;
    private TextView tvOrderInfoMore;
    /**
     * Expanded state of the order-info text, kept separately from isExpand so the two texts toggle
     * independently.
     */
    private boolean isExpand2 = false;
    private TextView tvMerchantName;
    private VoiceProgressView voiceView;
    private TextView yuyin;

    private TextureMapView mapView;
    private BaiduMap map;
    private MapRouteController planeRouteManager;
    /**
     * Route points rebuilt from l_dist by initMapData, one per entry in list order, and handed to
     * MapRouteController.
     */
    private final List<LatLng> planList = new ArrayList<>();
    /**
     * Becomes true once initMapView has built the route controller, so showOrderMapView sets the
     * map up only once.
     */
    private boolean mapViewInited;
    private TextView mapTips;

    private TextView tvOrderSetInfo;

    /**
     * Shared application handler used by both countdowns. It outlives this view, so
     * onDetachedFromWindow must remove any pending runnable.
     */
    private final Handler handler = AppGlobals.getHandler();
    private TextView xiaopiao;
    private ImageView imgTickets;
    /**
     * Set in onGrabOrder and cleared in onBeforeHandleResult of both grab callbacks. It blocks a
     * second grab while one is in flight and keeps the grab countdown from closing the overlay
     * meanwhile.
     */
    private boolean isGrabbingOrder;
    /**
     * Seconds left in the grab countdown, seeded from getFinishDelayTimeSec.
     */
    private int rushOrderTime;
    /**
     * The scheduled grab countdown. It is null when none is pending, after a grab starts, or after
     * the countdown has closed the overlay.
     */
    private Runnable grabRunnable;
    /**
     * Set when the refuse countdown reaches zero; after that, onClickClose rejects any refuse
     * attempt.
     */
    private boolean refuseTimeOut;
    /**
     * Seconds left for an assigned order, copied from orderParam.refuseTimeSec at the end of
     * onCreate and decremented once per tick.
     */
    private int refuseTimeSec;
    private Runnable refuseRunnable;
    /**
     * Wait dialog created by handleAssignOrder's onHttpStart and dismissed in each callback's
     * onBeforeHandleResult.
     */
    private ProgressDialog progressDialog;
    private ImageView imgFullScreen;

    public RushOrderDialogLayoutNew(@NonNull Context context, @NonNull RushOrderParams orderParam) {
        this(context, orderParam, null);
    }

    /**
     * orderParam is stored before onCreate runs, because initView and the rendering code read it.
     */
    public RushOrderDialogLayoutNew(@NonNull Context context, @NonNull RushOrderParams orderParam, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.orderParam = orderParam;
        onCreate(context);
    }

    /**
     * Stops the text-to-speech utterance keyed by this order id, so the announcement stops once
     * the courier acts on an assigned order.
     */
    private void cancelSpeak() {
        BaiduTtsManager.getInstance().cancel(BaiduTtsManager.toUtteranceId(orderParam.orderId));
    }

    /**
     * Every close path in this class goes through here, and closes the overlay through EasyFloat.
     */
    private void finish() {
        EasyFloat.dismiss();
    }

    /**
     * Truncates the configured close time from milliseconds to whole seconds; for example, 30500
     * gives 30.
     */
    private int getFinishDelayTimeSec() {
        return (int) OnlineConfig.getCloseNewOrderTime() / 1000;
    }

    /**
     * Looks the order up by type, id and ship id. Success stores the inner data into orderParam
     * and renders it. A non-ok reply only makes an assigned order closable, so the courier is not
     * stuck behind an empty offer.
     */
    private void getOrderDetailAndShow() {
        CourierApi.getOrderDetail(orderParam.orderType, orderParam.orderId, orderParam.shipId, new BaseResponseCallback<GetOrderDetailRes>(getContext()) {
            @Override
            protected String getHttpTaskName() {
                return "";
            }

            @Override
            protected void onSuccess(GetOrderDetailRes model, String responseJson) {
                orderParam.orderDetail = model.getData().getData();
                setupContentViewAndShow();
            }

            @Override
            protected void onSuccessButNotOk(GetOrderDetailRes response) {
                setAssignCanClose();
            }
        });
    }

    //主线1：抢单
    private void grabOrder() {
        // Grabs a single order. On success it closes the overlay and broadcasts the rush-success
        // action so listeners can refresh.
        CourierApi.grabOrAcceptOrder(orderParam.orderId, orderParam.shipId, 0,
                new BaseResponseCallback<GrabOrderRes>(getContext()) {
            @Override
            protected String getHttpTaskName() {
                return "grabOrder - \u62a2\u5355";
            }

            @Override
            protected void onSuccess(GrabOrderRes model, String responseJson) {
                finish();
                ToastUtils.showShort("");
                RushOrderDialogLayoutNew.this.getContext().sendBroadcast(new Intent("net.belmelor.kfwknight.action.order.rush.success"));
            }

            @Override
            protected void onSuccessButNotOk(GrabOrderRes response) {
                // The base handling runs first; a non-empty server error then also closes the
                // overlay via showWarningDialog.
                super.onSuccessButNotOk(response);
                String resperr = response.getResperr();
                if (!TextUtils.isEmpty(resperr)) {
                    showWarningDialog(resperr);
                }
            }

            @Override
            protected void onBeforeHandleResult() {
                // Runs before either result path, so the in-flight flag is cleared and the wait
                // dialog dismissed whatever the outcome.
                isGrabbingOrder = false;
                DialogUtils.dismissSafely(progressDialog);
            }
        });
    }

    //主线2：抢单（多点）
    private void grabOrderSet() {
        // Same flow as grabOrder but keyed by the order set id from the detail, so it needs
        // orderDetail to be present; onGrabOrder only reaches it after isOrderSet has inspected
        // that detail.
        CourierApi.grabOrderSet(orderParam.orderDetail.getOrder_set_id(), new BaseResponseCallback<GrabOrderRes>(getContext()) {
            @Override
            protected String getHttpTaskName() {
                return "grabOrderSet - \u62a2\u5355";
            }

            @Override
            protected void onSuccess(GrabOrderRes model, String responseJson) {
                finish();
                ToastUtils2.showMessage("");
                RushOrderDialogLayoutNew.this.getContext().sendBroadcast(new Intent("net.belmelor.kfwknight.action.order.rush.success"));
            }

            @Override
            protected void onSuccessButNotOk(GrabOrderRes response) {
                super.onSuccessButNotOk(response);
                String resperr = response.getResperr();
                if (!TextUtils.isEmpty(resperr)) {
                    showWarningDialog(resperr);
                }
            }

            @Override
            protected void onBeforeHandleResult() {
                // Clears the in-flight flag for order-set grabs as well, so the courier can try
                // again after a failure.
                isGrabbingOrder = false;
                DialogUtils.dismissSafely(progressDialog);
            }
        });
    }

    /**
     * Sends the accept or refuse code with the ship id, and shows a wait dialog for the duration
     * of the request. Every success or non-ok reply ends with the overlay closed, either directly
     * or through showWarningDialog after a message is shown.
     */
    private void handleAssignOrder(final int action) {
        CourierApi.updateTaskStatus(action, orderParam.shipId, new BaseResponseCallback<SimpleResultBean>(getContext()) {
            @Override
            protected String getHttpTaskName() {
                switch (action) {
                    case ASSIGN_WHAT_AFFIRM:
                        return "";
                    case ASSIGN_WHAT_REFUSE:
                        return "";
                    default:
                        return "";
                }
            }

            @Override
            protected boolean ignoreTips() {
                return true;
            }

            @Override
            protected void onSuccess(SimpleResultBean model, String responseJson) {
                ToastUtils2.showMessage("");
                // Only an accepted assignment broadcasts rush-success; a refusal does not.
                if (action == ASSIGN_WHAT_AFFIRM && RushOrderDialogLayoutNew.this.getContext() != null) {
                    RushOrderDialogLayoutNew.this.getContext().sendBroadcast(new Intent("net.belmelor.kfwknight.action.order.rush.success"));
                }
                String respmsg = model.getRespmsg();
                // A server message is shown and also closes the overlay; without one the overlay
                // is closed directly.
                if (!TextUtils.isEmpty(respmsg)) {
                    showWarningDialog(respmsg);
                } else {
                    finish();
                }
            }

            @Override
            protected void onSuccessButNotOk(SimpleResultBean response) {
                String resperr = response.getResperr();
                if (!TextUtils.isEmpty(resperr)) {
                    showWarningDialog(resperr);
                } else {
                    finish();
                }
            }

            @Override
            protected void onBeforeHandleResult() {
                DialogUtils.dismissSafely(progressDialog);
            }

            @Override
            protected void onHttpStart() {
                // Kept in the field so onBeforeHandleResult can dismiss this same dialog.
                progressDialog = DialogUtils.showWaitDialog(context);
            }
        });
    }

    /**
     * Clears first so repeated renders do not duplicate points. It requires l_dist to be present.
     */
    private void initMapData() {
        planList.clear();
        List<OrderDetailBean.DataBean.LDistBean> l_dist = orderParam.orderDetail.getL_dist();
        for (OrderDetailBean.DataBean.LDistBean bean : l_dist) {
            planList.add(new LatLng(bean.getLat(), bean.getLng()));
        }
    }

    /**
     * Builds the controller only when both the map view and the detail exist. Otherwise
     * mapViewInited stays false, and the next showOrderMapView call tries again.
     */
    private void initMapView() {
        if (mapView != null) {
            if (orderParam.orderDetail != null) {
                map = mapView.getMap();
                mapViewInited = true;
                planeRouteManager = new MapRouteController(getContext()
                        , map, planList, false, null, mapView, orderParam.orderDetail,RUSH_DIALOG);
                planeRouteManager.initMap();
            }
        }
    }

    /**
     * Binds every view and wires the close, map and back listeners. The initial state shows the
     * detail with the map and error hidden. The container and slider are tinted blue for a booked
     * order and green otherwise.
     */
    private void initView() {
        ShapeLinearLayout rushLlContainer = findViewById(R.id.rush_ll_container);
        tvIncome = findViewById(R.id.tv_income);
        tvXiaoFei = findViewById(R.id.tv_xiaofei);
        imgTickets = findViewById(R.id.img_order_chips);
        tvPickupDist = findViewById(R.id.tv_pickup_dist);
        tvPickupDistUnit = findViewById(R.id.tv_pickup_dist_unit);
        tvPickupTimeNote = findViewById(R.id.tv_pickup_time_note);
        tvPickupTime = findViewById(R.id.tv_pickup_time);
        tvClose = findViewById(R.id.tv_close);
        mapView = findViewById(R.id.map_view);
        containerOrderDetail = findViewById(R.id.container_order_detail);
        tvPickupAddr = findViewById(R.id.tv_pickup_addr);
        tvDeliveryDist = findViewById(R.id.tv_delivery_dist);
        tvDeliveryDistUnit = findViewById(R.id.tv_delivery_dist_unit);
        tvDeliveryAddr = findViewById(R.id.tv_delivery_addr);
        tvOrderInfo = findViewById(R.id.tv_order_info);
        mapBtn = findViewById(R.id.tv_show_map);
        tvOrderSetInfo = findViewById(R.id.tv_order_set_info);
        tvErrorMessage = findViewById(R.id.tv_error_message);
        rlHandleBtnContainer = findViewById(R.id.rl_handle_btn_container);
        slideLockView = findViewById(R.id.slide_view);
        // Completing the slide submits, and onClickSubmit chooses between grabbing and accepting.
        slideLockView.setCallback(this::onClickSubmit);
        tvOtherInfo = findViewById(R.id.tv_other_info);
        tvOtherInfoMore = findViewById(R.id.tv_more);
        tvOrderInfoMore = findViewById(R.id.tv_more_renwu);
        tvMerchantName = findViewById(R.id.tv_merchant_name);
        yuyin = findViewById(R.id.yuyin);
        voiceView = findViewById(R.id.voice_view);
        xiaopiao = findViewById(R.id.xiaopiao);
        imgFullScreen = findViewById(R.id.img_full_screen);
        mapViewBack = findViewById(R.id.map_back);
        mapTips = findViewById(R.id.map_tips);
        tvClose.setOnClickListener(this);
        mapViewBack.setOnClickListener(this);
        mapBtn.setOnClickListener(this);
        // The full-screen ticket overlay hides itself when tapped.
        imgFullScreen.setOnClickListener(v -> imgFullScreen.setVisibility(View.GONE));

        tvErrorMessage.setVisibility(GONE);
        mapView.setVisibility(GONE);
        containerOrderDetail.setVisibility(VISIBLE);
        if (orderParam.book) {
            rushLlContainer.getShapeDrawableBuilder()
                    .setSolidColor(getResources().getColor(R.color.qf_blue)).intoBackground();
            slideLockView.setColorForBackground(getResources().getColor(R.color.qf_blue));
        } else {
            rushLlContainer.getShapeDrawableBuilder()
                    .setSolidColor(getResources().getColor(R.color.qf_green)).intoBackground();
            slideLockView.setColorForBackground(getResources().getColor(R.color.qf_green));
        }
        // This close button only closes the overlay. Unlike tv_close, it neither refuses an
        // assignment nor records the order id in MessagePool.
        findViewById(R.id.rush_dialog_close).setOnClickListener(this);
    }

    private boolean needBox() {
        return ServiceRequestHelper.hasServiceRequestOne(orderParam.orderDetail);
    }

    private boolean needCar() {
        return ServiceRequestHelper.hasServiceRequestTwo(orderParam.orderDetail);
    }

    /**
     * For an assigned order there are three cases. If it is already closable, the overlay just
     * closes. After the refuse countdown has expired, the tap only shows a toast. Otherwise speech
     * stops and a refuse is sent, and its reply closes the overlay. A grab offer is recorded in
     * MessagePool by id before closing.
     */
    private void onClickClose() {
        if (orderParam.assignOrder) {
            if (assignOrderCanBeClosed) {
                finish();
                return;
            }
            if (refuseTimeOut) {
                ToastUtils2.showMessage("");
                return;
            }
            cancelSpeak();
            handleAssignOrder(ASSIGN_WHAT_REFUSE);
        } else {
            MessagePool.getInstance().addOrderId(orderParam.orderId);
            finish();
        }
    }

    /**
     * Assigned orders stop speech and are accepted; other offers go through onGrabOrder with its
     * double-tap guard.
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
     * The layout must be inflated before initView looks up its views. Polling stops while the
     * offer is shown. Without a detail the content is fetched asynchronously. With one, the ids
     * are copied from it so later API calls use the detail's own order and ship ids.
     */
    private void onCreate(Context context) {
        LayoutInflater.from(context).inflate(R.layout.activity_rush_order_new, this);
        setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.black_light_88, null));
        initView();
        OrderPuller.stop();
        PushManagerHelper.getInstance().sendFeedback(context, orderParam.gtMessageId, orderParam.gtTaskId);
        if (orderParam.orderDetail == null) {
            getOrderDetailAndShow();
        } else {
            orderParam.orderId = orderParam.orderDetail.getOrder_id();
            orderParam.shipId = orderParam.orderDetail.getShip_id();
            setupContentViewAndShow();
        }
        // Assigned last, but still in time for the synchronous render path:
        // startCountDownRefuseTime only posts its runnable, so refuseTimeSec is first read on a
        // later handler turn.
        refuseTimeSec = orderParam.refuseTimeSec;
    }

    /**
     * Rejects re-entry with a toast while a grab is in flight. It cancels the grab countdown so it
     * cannot close the overlay mid-request, picks the order-set or single grab, and then shows any
     * car or box warning after the request has gone out.
     */
    private void onGrabOrder() {
        if (isGrabbingOrder) {
            ToastUtils2.showMessage("");
            return;
        }
        isGrabbingOrder = true;
        if (grabRunnable != null) {
            handler.removeCallbacks(grabRunnable);
            grabRunnable = null;
            slideLockView.setButtonText("");
        }
        if (ThreadUtils.isOrderSet(orderParam.orderDetail)) {
            grabOrderSet();
        } else {
            grabOrder();
        }
        warningCarOrBoxIfNeed();
    }

    /**
     * Has an effect only for assigned orders. It flips the closable flag and restyles tv_close in
     * green, reattaching this as its listener.
     */
    private void setAssignCanClose() {
        if (orderParam.assignOrder) {
            assignOrderCanBeClosed = true;
            tvClose.setText("");
            tvClose.setTextColor(ResourceUtils.getColor(R.color.qf_green));
            tvClose.setOnClickListener(this);
        }
    }

    @SuppressLint("")
    private void setupContentViewAndShow() {
        OrderDetailBean.DataBean orderDetail = orderParam.orderDetail;
        // Nothing is rendered without a detail, and neither countdown starts in that case.
        if (orderDetail == null) {
            return;
        }
        initMapData();
        tvPickupTime.setText(orderDetail.getTime_point());
        tvPickupTimeNote.setText(orderDetail.getText_point());

        String text_point = orderDetail.getText_point();
        if (!TextUtils.isEmpty(text_point)) {
            // Only notes longer than two characters are inspected; their first two characters
            // choose a replacement note text.
            boolean flag = text_point.length() > 2;
            if (flag) {
                String substring = text_point.substring(0, 2);
                if (substring.equals("")) {
                    tvPickupTimeNote.setText("");
                } else if (substring.equals("")) {
                    tvPickupTimeNote.setText("");
                }
            }
        }

        // The income arrives in hundredths and is divided by 100 before formatting; for example,
        // 1250 becomes 12.5.
        String income = ThreadUtils.formatMoney(orderDetail.getCourier_income() / 100.0);
        tvIncome.setText("" + income);
        // The tip is also in hundredths and is shown only when positive; for example, 250 is
        // passed to doubleToString as 2.5, giving "2.5".
        if (orderDetail.getOrder_tips() > 0) {
            tvXiaoFei.setVisibility(VISIBLE);
            tvXiaoFei.setText(String.format("", doubleToString(orderDetail.getOrder_tips() / 100.0)));
        } else {
            tvXiaoFei.setVisibility(GONE);
        }
        if (ThreadUtils.isOrderSet(orderDetail)) {
            ArrayList<OrderDetailBean.DataBean.LDistBean> l_dist = orderDetail.getL_dist();
            tvOrderSetInfo.setVisibility(VISIBLE);
            // The count shown is one less than the number of points; for example, four entries in
            // l_dist give 3.
            tvOrderSetInfo.setText("" + (l_dist.size() - 1) + "");
        } else {
            tvOrderSetInfo.setVisibility(GONE);
        }
        // A pickup distance below 1 is multiplied by 1000 for display, so 0.5 shows as 500.0. A
        // distance of 1 or more is shown as it is.
        if (orderDetail.getL_dist().get(0).getDist() < 1) {
            float dist = orderDetail.getL_dist().get(0).getDist();
            tvPickupDist.setText("" + dist * 1000);
            tvPickupDistUnit.setText("");
        } else {
            tvPickupDist.setText("" + orderDetail.getL_dist().get(0).getDist());
            tvPickupDistUnit.setText("");
        }

        double lat = orderDetail.getL_dist().get(0).getLat();
        double lng = orderDetail.getL_dist().get(0).getLng();
        // With more than one point, the second point's distance is normally used. If the first
        // point's latitude or longitude is exactly 0, the first point's distance is used instead.
        // A single point always uses its own distance.
        if (orderDetail.getL_dist().size() > 1) {
            if (lat == 0 || lng == 0)
                tvDeliveryDist.setText("" + orderDetail.getL_dist().get(0).getDist());
            else
                tvDeliveryDist.setText("" + orderDetail.getL_dist().get(1).getDist());
        } else {
            tvDeliveryDist.setText("" + orderDetail.getL_dist().get(0).getDist());
        }
        tvDeliveryDistUnit.setText("");
        String customerName = orderDetail.getCustomer_name();
        if (TextUtils.isEmpty(customerName))
            tvMerchantName.setText("");
        else
            tvMerchantName.setText(customerName);
        // The pickup address comes from the first point, and the delivery address from the second
        // point when there is one, otherwise from the first.
        tvPickupAddr.setText(orderDetail.getL_dist().get(0).getAddr());
        if (orderDetail.getL_dist() != null && !orderDetail.getL_dist().isEmpty()) {
            if (orderDetail.getL_dist().size() > 1)
                tvDeliveryAddr.setText(orderDetail.getL_dist().get(1).getAddr());
            else
                tvDeliveryAddr.setText(orderDetail.getL_dist().get(0).getAddr());
        }
        tvOrderInfo.setText(orderDetail.getOrder_info());
        String info = orderDetail.getOther_info();
        if (TextUtils.isEmpty(info))
            tvOtherInfo.setText("");
        else
            tvOtherInfo.setText(info);

        // Posted so the line count is read after layout; before the TextView is laid out,
        // getLineCount returns 0. The more button appears only when the text wraps past one line.
        tvOtherInfoMore.post(() -> {
            if (tvOtherInfo.getLineCount() > 1) {
                tvOtherInfoMore.setVisibility(VISIBLE);
            } else {
                tvOtherInfoMore.setVisibility(GONE);
            }
        });

        // Each tap toggles between 40 and 2 visible lines.
        tvOtherInfoMore.setOnClickListener(v -> {
            isExpand = !isExpand;
            if (isExpand) {
                tvOtherInfo.setMaxLines(40);
                tvOtherInfoMore.setText("");
            } else {
                tvOtherInfo.setMaxLines(2);
                tvOtherInfoMore.setText("");
            }
        });
        // Same deferred check as for the other-info text, applied to the order info.
        tvOrderInfoMore.post(() -> {
            if (tvOrderInfo.getLineCount() > 1) {
                tvOrderInfoMore.setVisibility(VISIBLE);
            } else {
                tvOrderInfoMore.setVisibility(GONE);
            }
        });

        tvOrderInfoMore.setOnClickListener(v -> {
            isExpand2 = !isExpand2;
            if (isExpand2) {
                tvOrderInfo.setMaxLines(40);
                tvOrderInfoMore.setText("");
            } else {
                tvOrderInfo.setMaxLines(2);
                tvOrderInfoMore.setText("");
            }
        });

        if (orderParam.orderDetail != null) {
            // Voice orders show the voice label and a player loaded with the detail's voice URL.
            if (orderParam.orderDetail.isVoiceOrder()) {
                yuyin.setVisibility(VISIBLE);
                voiceView.setVisibility(VISIBLE);
                voiceView.setPlaySource(orderParam.orderDetail.getVoice_url());
            }
        }
        // A status of "grabed" or a delivery status of 7 replaces the content with an error
        // message, and no countdown starts. Otherwise, the countdown matching the order kind
        // starts.
        if ("grabed".equals(orderParam.status)) {
            showErrorView("\u8ba2\u5355\u88ab\u62a2\u8d70\u4e86!");
        } else if (orderDetail.getDelivery_status() == 7) {
            showErrorView("\u8ba2\u5355\u88ab\u53d6\u6d88\u4e86!");
        } else {
            if (orderParam.assignOrder) {
                startCountDownRefuseTime();
            } else {
                startCountDownRushOrderTime();
            }
            // The ticket thumbnail and its label appear only when the order has a picture URL.
            if (android.text.TextUtils.isEmpty(orderDetail.getOrder_pic())) {
                xiaopiao.setVisibility(GONE);
                imgTickets.setVisibility(GONE);
            } else {
                xiaopiao.setVisibility(VISIBLE);
                imgTickets.setVisibility(VISIBLE);
                Glide.with(this)
                        .load(orderDetail.getOrder_pic())
                        .into(imgTickets);
                // Tapping the thumbnail loads the same picture into the full-screen overlay, which
                // hides again on tap.
                imgTickets.setOnClickListener(v -> {
                    Glide.with(this).load(orderDetail.getOrder_pic()).into(imgFullScreen);
                    imgFullScreen.setVisibility(VISIBLE);
                });
            }
        }

    }

    /**
     * Makes an assigned order closable, then hides the detail, map, slider, buttons and map tips
     * so only the message remains.
     */
    private void showErrorView(CharSequence errorMessage) {
        setAssignCanClose();
        tvErrorMessage.setText(errorMessage);
        tvErrorMessage.setVisibility(VISIBLE);
        containerOrderDetail.setVisibility(GONE);
        mapView.setVisibility(GONE);
        slideLockView.setVisibility(GONE);
        rlHandleBtnContainer.setVisibility(GONE);
        mapTips.setVisibility(GONE);
    }

    /**
     * Returns from the map to the detail and hides the map's back button and tips.
     */
    private void showOrderDetailView() {
        containerOrderDetail.setVisibility(VISIBLE);
        mapView.setVisibility(View.GONE);
        mapViewBack.setVisibility(View.GONE);
        mapTips.setVisibility(View.GONE);
    }

    /**
     * Builds the map lazily on first use. INVISIBLE keeps the detail container's space in the
     * layout while the map is shown.
     */
    private void showOrderMapView() {
        if (!mapViewInited) {
            initMapView();
        }
        containerOrderDetail.setVisibility(INVISIBLE);
        mapView.setVisibility(View.VISIBLE);
        mapViewBack.setVisibility(VISIBLE);
        mapTips.setVisibility(VISIBLE);
    }

    /**
     * Shows the message as a toast, then closes the overlay.
     */
    private void showWarningDialog(String message) {
        ToastUtils2.showMessage(message);
        finish();
    }

    /**
     * Cancels any earlier tick first. Each tick shows the remaining seconds on tv_close, then
     * decrements and reschedules one second later. For example, starting at 3, it shows 3, 2 and
     * 1, and on the fourth tick, about three seconds in, it marks the timeout, closes the overlay
     * and broadcasts rush-success.
     */
    private void startCountDownRefuseTime() {
        slideLockView.setButtonText("");
        if (refuseRunnable != null) {
            handler.removeCallbacks(refuseRunnable);
        }
        refuseRunnable = new Runnable() {
            @SuppressLint("")
            @Override
            public void run() {
                if (refuseTimeSec == 0) {
                    refuseTimeOut = true;
                    refuseRunnable = null;
                    finish();
                    if (getContext() != null) {
                        getContext().sendBroadcast(new Intent("net.belmelor.kfwknight.action.order.rush.success"));
                    }
                } else {
                    // Each tick reapplies the listener, size and colour, because the countdown
                    // owns tv_close's appearance while it runs.
                    tvClose.setText(refuseTimeSec + "");
                    tvClose.setOnClickListener(RushOrderDialogLayoutNew.this);
                    tvClose.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tvClose.setTextColor(ResourceUtils.getColor(R.color.qf_green));
                    refuseTimeSec--;
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.post(refuseRunnable);
    }

    /**
     * Cancels any earlier countdown and seeds the seconds from configuration. Each tick writes the
     * remaining count onto the slider button. For example, starting at 3, the button reads 3, 2
     * and 1, and about three seconds in, the overlay closes.
     */
    private void startCountDownRushOrderTime() {
        if (grabRunnable != null) {
            handler.removeCallbacks(grabRunnable);
        }
        tvClose.setText("");
        tvClose.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rushOrderTime = getFinishDelayTimeSec();
        grabRunnable = new Runnable() {
            @Override
            public void run() {
                if (rushOrderTime > 0) {
                    slideLockView.setButtonText(StringUtils.format2("", rushOrderTime));
                    rushOrderTime--;
                    handler.postDelayed(this, 1000);
                } else if (!isGrabbingOrder) {
                    grabRunnable = null;
                    finish();
                }
            }
        };
        handler.post(grabRunnable);
    }

    /**
     * A message is built only when needCar or needBox holds; the car branch also checks the box
     * requirement. A common suffix is appended to any non-empty message, and the result is shown
     * as a toast.
     */
    private void warningCarOrBoxIfNeed() {
        boolean lNeedCar = needCar();
        String errorMessage = "";
        if (lNeedCar) {
            errorMessage += "\u6b64\u8ba2\u5355\u9700\u8981\u6c7d\u8f66";
            boolean lNeedBox = needBox();
            if (lNeedBox) {
                errorMessage += "";
            }
            errorMessage += "";
        } else if (needBox()) {
            errorMessage += "";
            errorMessage += "";
        }
        if (!StringUtils.isEmpty(errorMessage))
            errorMessage += "\uff0c\u8bf7\u786e\u8ba4\u60a8\u662f\u5426\u53ef\u4ee5\u63a5\u5355\uff1f";
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtils2.showMessage(errorMessage);
        }
    }

    /**
     * Formats to exactly one decimal place; for example, 2 gives "2.0" and 12.34 gives "12.3".
     */
    public String doubleToString(double num) {
        //使用0.00不足位补0，#.##仅保留有效位
        return new DecimalFormat("0.0").format(num);
    }

    /**
     * Paired with MessagePool.onAlertClosed in onDetachedFromWindow, which bracket the time this
     * overlay is on screen.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MessagePool.getInstance().pauseDelayed();
    }

    /**
     * Dispatches the four ids registered in initView, setAssignCanClose and the refuse countdown;
     * any other id is ignored.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                onClickClose();
                break;
            case R.id.tv_show_map:
                showOrderMapView();
                break;
            case R.id.map_back:
                showOrderDetailView();
                break;
            case R.id.rush_dialog_close:
                finish();
                break;
        }
    }

    /**
     * Runs however the overlay closed. It destroys the route controller and clears the map, and it
     * removes both countdowns so the shared handler cannot keep ticking and calling finish for a
     * view that is gone.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (planeRouteManager != null) {
            planeRouteManager.destroy();
        }
        if (map != null) {
            map.clear();
            map = null;
        }
        if (refuseRunnable != null) {
            handler.removeCallbacks(refuseRunnable);
        }
        if (grabRunnable != null) {
            handler.removeCallbacks(grabRunnable);
        }
        MessagePool.getInstance().onAlertClosed();
    }
}
