/*
 * Shows one delivery order's details to a courier. On creation it reads the ids and flags from the
 * launching Intent, binds views, requests the order from the server and then wires listeners. Each
 * successful load stores the order bean, maps its delivery_status to a stage from 1 to 4, and
 * rebuilds the time shaft, info panel, address list, map route and stage-specific buttons from
 * that shared state. Button taps and a full slide of the seek bar pass the order to helper dialogs
 * for grabbing, stage actions, refusing or cancelling. Those helpers call back to reload the order
 * or reapply the stage UI, and actions that need a photo first run a camera-gated picker.
 */
package net.belmelor.kfwknight.ui.OrderDetail;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.umeng.socialize.UMShareAPI;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.AddressInfoBean;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.GetCountData;
import net.belmelor.kfwknight.bean.GetCountRes;
import net.belmelor.kfwknight.bean.OrderDetailBean;
import net.belmelor.kfwknight.bean.SimpleResultBean;
import net.belmelor.kfwknight.database.OrderDao;
import net.belmelor.kfwknight.event.notify.OrderNotification;
import net.belmelor.kfwknight.global.MapRouteController;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.mytasks.kfw.OrderIdHolder;
import net.belmelor.kfwknight.ui.mytasks.kfw.ResultCallback;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderActions;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderInfo;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.listener.CombinedListener;
import net.belmelor.kfwknight.ui.orderinfo.OrderInfoFragment;
import net.belmelor.kfwknight.utils.ClickUtils;
import net.belmelor.kfwknight.utils.CountdownTimers;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.utils.DebouncedClickListener;
import net.belmelor.kfwknight.utils.permission.PermissionDialogs;
import net.belmelor.kfwknight.utils.permission2.ChosenPhoto;
import net.belmelor.kfwknight.utils.permission2.PhotoChooser;
import net.belmelor.kfwknight.utils.permission2.PhotoChooserListener;
import net.belmelor.kfwknight.utils.permission2.TakeType;
import net.belmelor.kfwknight.utils.tts.BaiduTtsManager;
import net.belmelor.kfwknight.view.MySeekBar;

import org.greenrobot.eventbus.EventBus;

import com.selveno.map.model.PoiInfo2;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Acts as its own click listener and seek bar listener: buttons are dispatched by view id in
 * onClick, and a slide to the end is detected in onProgressChanged. The RuntimePermissions
 * annotation pairs with the CAMERA-annotated methods below for the permissions dispatcher library.
 */
@RuntimePermissions
public class NewOrderDetatlActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Popup type passed to MorePopupWindow; showMoreMenu picks the appeal type only in stage 4 and
     * this normal type otherwise.
     */
    public static final String normalPopupType = "normal_popupwindow";
    public static final String appealPopupType = "appeal_popupwindow";

    /**
     * Both request codes lead to a reload in onActivityResult, but only when the result is
     * RESULT_OK.
     */
    private static final int refreshRequestCode = 2000;
    private static final int completionRequestCode = 291;
    /**
     * Intent extra keys read in onCreate; a missing int extra falls back to 0.
     */
    public static final String shipIdKey = "ship_id";
    public static final String orderIdKey = "order_id";
    public static final String orderTypeKey = "key_order_type";
    public static final String indexKey = "index";

    /**
     * Key handed to MapRouteController in initRoute together with the current order.
     */
    private static String orderDetailKey = "order_detail";
    private LinearLayout orderStatusLayout;
    private LinearLayout operateLayout;
    private String orderId;
    private Button operationButton;
    private Button completionButton;
    private int index;
    private BaiduMap baiduMap;
    private MapRouteController mapHelper;
    /**
     * Null until the first successful load; most of the view-binding methods below dereference it
     * without checking, so they must run only after a load.
     */
    private OrderDetailBean.DataBean orderDetail;
    private String extraValue;
    private boolean isFromExternal;
    private ProgressDialog progressDialog;
    private PhotoChooser imagePicker;
    /**
     * Set while a cancel request is in flight so repeated confirmations send only one request;
     * cleared in the callback's onBeforeHandleResult.
     */
    private boolean cancelInProgress;
    /**
     * Set when the server reports the order as already taken; passed into each new
     * RushOrderHelper.
     */
    private boolean alreadyGrabbed;
    /**
     * Derived from deliveryStatus in updateStatusFromDelivery; applyStateUi shows the grab view
     * for 1, the accepted layout for 2, the price layout for 3 and the completed layout for 4.
     */
    private int orderStage;
    /**
     * Raw delivery_status of the last loaded order, read again by the countdown logic in
     * updateFetchOrDeliverTime.
     */
    private int deliveryStatus;
    private AddressAdapter addressAdapter;
    private RushOrderHelper orderActionHelper;
    private MorePopupWindow morePopupWindow;
    private AlertDialog grabDialog;
    private LinearLayout collectionLayout;
    private TextView collectionText;
    private ImageView closeImage;
    private RelativeLayout freightLayout;
    private MySeekBar slider;
    private TextView infoText;
    /**
     * Guards autoConfirmOrder against overlapping requests, since a confirm is sent on every load
     * of an accept_type 3 order.
     */
    private boolean autoConfirming;
    private OrderInfoLinearLayout orderInfoLayout;
    private MapView mapView;
    private RecyclerView addressRecycler;
    private RecyclerView timeShaftRecycler;
    private TextView titleText;
    private Button refuseButton;
    private Button cancelButton;
    private ImageView moreImage;
    private TextView inviteRecordText;
    private TextView orderStateText;
    private ImageView backImage;
    private RelativeLayout shaftLayout;
    private int shipId;
    private int orderType;
    /**
     * Rebuilt from the order's l_dist entries on each load; the map click handler reads
     * addressInfos and the route controller draws latLngs.
     */
    List<AddressInfoBean> addressInfos = new ArrayList<>();
    List<LatLng> latLngs = new ArrayList<>();

    /**
     * True for stages 1 and 2; the map click handler then measures from the first address instead
     * of the last.
     */
    private boolean isInPickupPhase() {
        return orderStage == 1 || orderStage == 2;
    }

    /**
     * A missing order, or a re_time that parses to 0, counts as already over. Otherwise the
     * deadline is compared with the current clock, so a re_time one hour ahead returns false.
     */
    private boolean isReceiveTimeOver() {
        if (orderDetail == null) return true;
        long deadline = ThreadUtils.parseTimeMillis(orderDetail.getRe_time());
        return deadline == 0 || System.currentTimeMillis() > deadline;
    }

    /**
     * Needs order type 1 and more than two route points: three l_dist entries with type 1 give
     * true, two entries give false.
     */
    private boolean isMultiPointOrder() {
        return orderType == 1 && orderDetail != null
                && orderDetail.getL_dist() != null
                && orderDetail.getL_dist().size() > 2;
    }

    private boolean isAcceptTypeThree() {
        return orderDetail != null && orderDetail.getAccept_type() == 3;
    }

    /**
     * The share SDK and the photo picker get every result before the result-code check, so they
     * also see cancelled results. Only RESULT_OK results of the completion or refresh request
     * codes reload the order.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode != RESULT_OK) return;
        if (requestCode == completionRequestCode
                || requestCode == refreshRequestCode) {
            onRefreshRequested();
        }
    }

    private void onRefreshRequested() {
        reloadOrderDetail();
    }

    /**
     * Posts the order id on the EventBus so other subscribers can react to the lost order, then
     * dismisses the dialog and closes this screen.
     */
    private void onGrabDialogConfirmed(View view) {
        EventBus.getDefault().post(new OrderIdHolder(orderId));
        grabDialog.dismiss();
        finish();
    }

    @Override
    public void onClick(View view) {
        // Global throttle shared with the rest of the app; clicks that arrive too quickly are
        // dropped before any dispatch.
        if (!ClickUtils.isClickAllowed()) return;
        switch (view.getId()) {
            case R.id.btn_completion:
                openCompletion(orderDetail);
                break;
            case R.id.btn_operation:
                // Makes the button unclickable for 2 seconds so a second tap cannot open a second
                // helper.
                disabledView(operationButton);
                if (orderStage == 1) {
                    // Stage 1 builds a fresh RushOrderHelper on every tap, so it always sees the
                    // current order, multi-point flag and grabbed flag.
                    orderActionHelper = new RushOrderHelper(this, orderDetail,
                            isMultiPointOrder(),
                            extraValue,
                            isFromExternal, index, alreadyGrabbed);
                    orderActionHelper.onRushClick();
                } else if (orderStage == 2 || orderStage == 3 || orderStage == 4) {
                    // Stages 2 to 4 share one helper. Its refresh callback reloads the order from
                    // the server, and its action callback only reapplies the stage UI to the order
                    // already held.
                    OrderActionHelper actionHelper = new OrderActionHelper(this, orderDetail,
                            isFromExternal, index);
                    actionHelper.setRefreshCallback(new MyTasksContract() {
                        @Override
                        public void refresh() {
                            reloadOrderDetail();
                        }
                    });
                    actionHelper.setActionCallback(new ActionCallback() {
                        @Override
                        public void execute() {
                            applyStateUi();
                        }
                    });
                    actionHelper.setOrderActionCallback(new OrderActionCallback() {
                        @Override
                        public void onOrderAction(final OrderInfo orderInfo, final OrderActions orderActions,
                                                  final int actionCode, final CombinedListener listener) {
                            // Photo-backed actions run only after a photo is chosen. The path is
                            // stored as a fetch picture or a finish picture depending on the
                            // action code, and then the original action is carried out with its
                            // listener.
                            pickPhoto(new ResultCallback() {
                                @Override
                                public void onResult(String photoPath) {
                                    if (actionCode == OrderActions.ACTION_UPLOAD_PHOTO) {
                                        OrderDao dao = new OrderDao();
                                        dao.updateFetchPics(orderInfo.getOrderIdCompat(), photoPath, null);
                                    } else if (actionCode == OrderActions.ACTION_FINISH_PHOTO) {
                                        OrderDao dao = new OrderDao();
                                        dao.updateFinishPics(orderInfo.getOrderIdCompat(), photoPath, null);
                                    }
                                    orderActions.performAction(actionCode, listener);
                                }
                            });
                        }
                    });
                    actionHelper.show();
                }
                break;
            case R.id.btn_cancel:
                disabledView(cancelButton);
                // The cancel request is sent only if the user confirms the dialog.
                showCancelConfirm();
                break;
            case R.id.btn_refuse:
                disabledView(refuseButton);
                // The refresh callback is attached after show, so the helper must not need it
                // before the user acts in the dialog.
                RefuseOrderHelper refuseHelper = new RefuseOrderHelper(this, orderDetail);
                refuseHelper.show();
                refuseHelper.setRefreshCallback(new MyTasksContract() {
                    @Override
                    public void refresh() {
                        reloadOrderDetail();
                    }
                });
                break;
            case R.id.iv_close:
                // Hides the collection banner only until the next load, because applyPriceState
                // can make it visible again.
                collectionLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_more:
                showMoreMenu();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Public so helpers and popups can trigger a reload; it reuses the type, order id and ship id
     * taken from the launching Intent.
     */
    public void reloadOrderDetail() {
        loadOrderDetail(orderType, orderId, shipId);
    }

    /**
     * Stage 4 opens the popup in appeal mode and every other stage uses normal mode; both get the
     * delay and surcharge flags of the current order.
     */
    private void showMoreMenu() {
        if (4 == orderStage) {
            morePopupWindow = new MorePopupWindow(this, orderDetail, isDelayed(), hasSurcharge(),
                    appealPopupType, moreImage);
        } else {
            morePopupWindow = new MorePopupWindow(this, orderDetail, isDelayed(), hasSurcharge(),
                    normalPopupType, moreImage);
        }
        morePopupWindow.show();
        if (morePopupWindow != null) {
            morePopupWindow.setRefreshCallback(new MyTasksContract() {
                @Override
                public void refresh() {
                    reloadOrderDetail();
                }
            });
        }
    }

    /**
     * Adapts the picker listener to a single path callback. A null photo or a null callback is
     * ignored and picker errors are dropped, so the callback fires only when a photo is chosen.
     */
    private void pickPhoto(final ResultCallback callback) {
        startPhotoPicker(new PhotoChooserListener() {
            @Override
            public void onPhotoChosen(final ChosenPhoto chosenImage, int storageType) {
                if (chosenImage == null || callback == null) return;
                final String path = chosenImage.getOriginalPath();
                callback.onResult(path);
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * The listener is handed to CameraPermissionHelper, which requests the camera permission for
     * this activity.
     */
    private void startPhotoPicker(PhotoChooserListener listener) {
        CameraPermissionHelper.requestCameraPermission(this, listener);
    }

    /**
     * Permission dispatcher hooks for CAMERA: permanent denial, the rationale prompt and a plain
     * denial each show their own dialog or message.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void onCameraNeverAskAgain() {
        PermissionDialogs.showNeverAskAgainDialog(this);
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void showCameraRationale(final PermissionRequest request) {
        PermissionDialogs.showCameraRationaleDialog(this, request);
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onCameraPermissionDenied() {
        PermissionDialogs.showDeniedMessage(this);
    }

    /**
     * Builds a camera-only PhotoChooser that saves into the kk_orders folder. It is kept in
     * imagePicker so onActivityResult can forward the camera result to it.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void startCameraPicker(PhotoChooserListener listener) {
        imagePicker = new PhotoChooser.PhotoChooserBuilder(this)
                .setTakeType(TakeType.CAMERA)
                .setFolderName("kk_orders")
                .setListener(listener)
                .build();
    }

    /**
     * Clears both lists, then adds one bean and one coordinate for each l_dist entry, in the same
     * order. Customer and receiver names come from the order itself, so every entry carries the
     * same names. The adapter is rebuilt with the current stage, which is why
     * updateStatusFromDelivery must run first. With no order the lists stay empty and the old
     * adapter is kept.
     */
    private void buildAddressList() {
        latLngs.clear();
        addressInfos.clear();
        if (orderDetail != null) {
            for (int i = 0; i < orderDetail.getL_dist().size(); i++) {
                AddressInfoBean bean = new AddressInfoBean();
                bean.setAddress(orderDetail.getL_dist().get(i).getAddr());
                bean.setPhone(orderDetail.getL_dist().get(i).getMobile());
                bean.setDistance(orderDetail.getL_dist().get(i).getDist());
                bean.setNew(orderDetail.getL_dist().get(i).isIs_new());
                bean.setCustomerName(orderDetail.getCustomer_name());
                bean.setReceiverName(orderDetail.getReceiver_name());
                bean.setLatLng(new LatLng(orderDetail.getL_dist().get(i).getLat(),
                        orderDetail.getL_dist().get(i).getLng()));
                latLngs.add(new LatLng(orderDetail.getL_dist().get(i).getLat(),
                        orderDetail.getL_dist().get(i).getLng()));
                addressInfos.add(bean);
            }
            addressAdapter = new AddressAdapter(this, addressInfos,
                    orderDetail, operationButton, orderStage);
            addressRecycler.setAdapter(addressAdapter);
            addressRecycler.setLayoutManager(new LinearLayoutManager(this));
        }
    }

    /**
     * Hides the completion button first; only the stage 2 and stage 3 handlers may show it again.
     * A stage outside 1 to 4 leaves just that change.
     */
    private void applyStateUi() {
        completionButton.setVisibility(View.GONE);
        if (orderStage == 1) {
            orderInfoLayout.setRobView();
            showRobView();
        } else if (orderStage == 2) {
            applyAcceptedState();
        } else if (orderStage == 3) {
            applyPriceState();
        } else if (orderStage == 4) {
            showCompletedView();
        }
    }

    /**
     * Order matters: timers and tips are set before applyStateUi, which may rebind the action
     * buttons and change which views are visible.
     */
    private void refreshOrderViews() {
        updateFetchOrDeliverTime();
        showTipsIfAny();
        updatePickTime();
        applyStateUi();
    }

    /**
     * Passes 600 as the countdown length in stage 2 and 900 in every other stage, along with the
     * state code chosen in updateFetchOrDeliverTime.
     */
    private void startCountdown(String time, int state) {
        CountdownTimers.startCountdown(this, time, orderStage == 2 ? 600 : 900, orderInfoLayout,
                null, state);
    }

    /**
     * The more icon shows only for delayed orders. Phone numbers show only when contact is 1. A
     * tracked order binds its action to the label on the slide bar, and other orders bind it to
     * the operation button, which this method has just hidden.
     */
    private void showCompletedView() {
        if (isDelayed()) {
            inviteRecordText.setVisibility(View.GONE);
            moreImage.setVisibility(View.VISIBLE);
        } else {
            inviteRecordText.setVisibility(View.GONE);
            moreImage.setVisibility(View.GONE);
        }
        operateLayout.setVisibility(View.VISIBLE);
        refuseButton.setVisibility(View.GONE);
        operationButton.setVisibility(View.GONE);
        orderInfoLayout.setCountTimeVisible();
        // Relies on addressAdapter, which buildAddressList creates earlier in the same load.
        addressAdapter.setPhoneVisible(orderDetail.getContact() == 1);
        if (orderDetail.getIs_track() == 1) {
            freightLayout.setVisibility(View.VISIBLE);
            // -1 as an Android color int is opaque white.
            infoText.setTextColor(-1);
            OrderActions.bindAction(infoText, orderDetail, operateLayout);
        } else {
            freightLayout.setVisibility(View.GONE);
            OrderActions.bindAction(operationButton, orderDetail, operateLayout);
        }
    }

    private void updatePickTime() {
        String text_point = orderDetail.getText_point();
        orderInfoLayout.setPickTime(text_point);
    }

    /**
     * Skips work with no order. The route uses latLngs, so buildAddressList must run before this,
     * as it does in loadOrderDetail.
     */
    private void initRoute() {
        if (orderDetail == null) return;
        mapHelper = new MapRouteController(this, baiduMap, latLngs, false, mapView,
                null, orderDetail, orderDetailKey);
        mapHelper.initMap();
    }

    private void bindOrderInfo() {
        // A multi-point order shows its order set id instead of the single order id.
        if (isMultiPointOrder()) {
            orderInfoLayout.setOrderId(orderDetail.getOrder_set_id() + "");
        } else {
            orderInfoLayout.setOrderId(orderDetail.getOrder_id());
        }
        // Skill 1009 gets a special marker in the info panel unless the order is in stage 4.
        if (orderDetail.getSkill_id() == 1009 && orderStage != 4) {
            orderInfoLayout.setIsHelpMeBuy();
        }
        orderInfoLayout.setRoundHead(orderDetail.getCustomer_pic(), orderDetail.getCustomer_gender());
        orderInfoLayout.setUserName(orderDetail.getCustomer_name());
        orderInfoLayout.setOrderContent(orderDetail.getOrder_info());
        orderInfoLayout.setPayInfo(orderDetail.getPay_info());
        orderInfoLayout.setServiceMoney(orderDetail.getCourier_income());
        orderInfoLayout.setGoodsTime(orderDetail.getTime_point(), orderDetail, orderStage);
        orderInfoLayout.setOrderIdVisible(true);
        orderInfoLayout.setRemark(orderDetail.getOther_info());
        // The receipt flag is shown only when the order type is 2.
        orderInfoLayout.setIsReceipt(orderDetail.getType() == 2);
        orderInfoLayout.setVoiceUrl(orderDetail.getVoice_url());
    }

    /**
     * Starts the fetch-time countdown that is drawn in the given info layout; called only for
     * delivery status 15.
     */
    private void showFetchTime(String fetch_time, OrderInfoLinearLayout custon_linerlayout) {
        CountdownTimers.startOrderCountdown(this, fetch_time, custon_linerlayout);
    }

    /**
     * Stage 1 hides the time shaft, the status row, the phone numbers and the more icon, and
     * leaves only the operation button in the action bar.
     */
    private void showRobView() {
        shaftLayout.setVisibility(View.GONE);
        orderStatusLayout.setVisibility(View.GONE);
        operateLayout.setVisibility(View.VISIBLE);
        operationButton.setVisibility(View.VISIBLE);
        operationButton.setText("");
        addressAdapter.setPhoneVisible(false);
        inviteRecordText.setVisibility(View.GONE);
        moreImage.setVisibility(View.GONE);
    }

    /**
     * Starts the grab-button countdown on the operation and refuse buttons, using the multi-point
     * flag of the current order.
     */
    private void showInteractiveView() {
        CountdownTimers.startGrabButtonCountdown(this, orderDetail, isMultiPointOrder(),
                operationButton, refuseButton,
                operateLayout);
    }

    private void applyAcceptedState() {
        // The pickup-button countdown runs only for delivery status 15 on an order that is not
        // tracked.
        if (deliveryStatus == 15 && orderDetail.getIs_track() != 1) {
            CountdownTimers.startPickupButtonCountdown(this, orderDetail, operationButton,
                    refuseButton, operateLayout);
        }
        inviteRecordText.setVisibility(View.GONE);
        moreImage.setVisibility(View.VISIBLE);
        moreImage.setImageResource(R.drawable.qf_more_big);
        // Tracked orders act through the slide bar label. Other orders show an enabled operation
        // button and hide the refuse button.
        if (orderDetail.getIs_track() == 1) {
            freightLayout.setVisibility(View.VISIBLE);
            operationButton.setVisibility(View.GONE);
            OrderActions.bindAction(infoText, orderDetail, operateLayout);
            infoText.setTextColor(-1);
        } else {
            freightLayout.setVisibility(View.GONE);
            OrderActions.bindAction(operationButton, orderDetail, operateLayout);
            operationButton.setVisibility(View.VISIBLE);
            refuseButton.setVisibility(View.GONE);
            operationButton.setEnabled(true);
        }
        operateLayout.setVisibility(View.VISIBLE);
        // The cancel button is shown only for accept_type 3.
        if (isAcceptTypeThree()) {
            cancelButton.setVisibility(View.VISIBLE);
        }
        // The release option follows isReleasable, so it disappears once the receive deadline
        // passes and the order is loaded again.
        if (isReleasable()) {
            orderInfoLayout.setShowRelease(true);
        } else {
            orderInfoLayout.setShowRelease(false);
        }
        // The completion button appears only when the order is marked as a completion order and
        // still needs completion.
        if (orderDetail.isCompleteOrder() && orderDetail.isOrderNeedCompletion()) {
            completionButton.setVisibility(View.VISIBLE);
        } else {
            completionButton.setVisibility(View.GONE);
        }
    }

    /**
     * The status text ends up as the name of the last entry whose t field is not empty. For
     * example, with t set on entries 0 and 1 and empty on entry 2, entry 1's name is shown. An
     * empty list leaves the text unchanged.
     */
    private void bindTimeShaft() {
        List<OrderDetailBean.DataBean.LTimeBean> l_time = orderDetail.getL_time();

        for (int i = 0; i < l_time.size(); i++) {
            if (!TextUtils.isEmpty(l_time.get(i).getT())) {
                orderStateText.setText(l_time.get(i).getN());
            }
        }

        OvertimeAdapter overtimeAdapter = new OvertimeAdapter(this, R.layout.shaft_view, l_time);
        timeShaftRecycler.setAdapter(overtimeAdapter);
        timeShaftRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Stage 3 never offers release and shows the more icon, then binds the action to the slide bar
     * or to the operation button as in the other stages.
     */
    private void applyPriceState() {
        moreImage.setVisibility(View.VISIBLE);
        inviteRecordText.setVisibility(View.GONE);
        moreImage.setImageResource(R.drawable.qf_more_big);
        orderInfoLayout.setShowRelease(false);
        if (orderDetail.getIs_track() == 1) {
            freightLayout.setVisibility(View.VISIBLE);
            infoText.setTextColor(-1);
            OrderActions.bindAction(infoText, orderDetail, operateLayout);
        } else {
            freightLayout.setVisibility(View.GONE);
            OrderActions.bindAction(operationButton, orderDetail, operateLayout);
            operationButton.setEnabled(true);
        }
        // Price flag 0 shows a clickable yellow refuse button and the collection banner. Flag 1
        // shows a grey refuse button with no click listener, so taps do nothing. Any other value
        // hides the button.
        if (orderDetail.getOrder_price_flag() == 0) {
            operateLayout.setVisibility(View.VISIBLE);
            refuseButton.setVisibility(View.VISIBLE);
            refuseButton.setOnClickListener(this);
            refuseButton.setBackgroundResource(R.drawable.selector_btn_yellow);
            collectionLayout.setVisibility(View.VISIBLE);
            refuseButton.setText("");
        } else if (orderDetail.getOrder_price_flag() == 1) {
            operateLayout.setVisibility(View.VISIBLE);
            refuseButton.setVisibility(View.VISIBLE);
            refuseButton.setBackgroundColor(ResourceUtils.getColor(R.color.qf_text_bc));
            refuseButton.setText("");
            refuseButton.setOnClickListener(null);
        } else {
            refuseButton.setVisibility(View.GONE);
        }
        if (orderDetail.getPay_info().substring(0, 3).equals("")) {
            collectionLayout.setVisibility(View.VISIBLE);
            if (orderDetail.getSkill_id() == 1009) {
                collectionText.setText("");
            } else {
                collectionText.setText("");
            }
        } else {
            // In this branch only skill 1009 keeps the collection banner visible; every other
            // skill hides it.
            if (orderDetail.getSkill_id() == 1009) {
                collectionLayout.setVisibility(View.VISIBLE);
                collectionText.setText("");
            } else {
                collectionLayout.setVisibility(View.GONE);
            }
        }
        if (orderDetail.isCompleteOrder() && orderDetail.isOrderNeedCompletion()) {
            completionButton.setVisibility(View.VISIBLE);
        } else {
            completionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only ever turns the tip marker on. An order with no tips and no bonus leaves the marker as
     * it was.
     */
    private void showTipsIfAny() {
        if (orderDetail.getOrder_tips() != 0 || orderDetail.getOrder_bonus() != 0) {
            orderInfoLayout.setIsTips(true);
        }
    }

    /**
     * Assumes a loaded order, and is true only when delay_status is 1.
     */
    private boolean isDelayed() {
        return orderDetail.getDelay_status() == 1;
    }

    /**
     * The confirmation text warns that each day allows only a limited number of cancellations,
     * depending on rider level. cancelOrder runs only from the confirm button.
     */
    private void showCancelConfirm() {
        DialogUtils.showConfirmDialog(this, "",
                "根据骑士等级，每天最多有1-3次取消机会，超出后将无法取消，确定要取消此接单吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelOrder();
                    }
                });
    }

    /**
     * All of these must hold: delivery status 2 or 15, release_control 1, and a receive deadline
     * still in the future. For example, status 15 with control 1 and re_time an hour ahead returns
     * true.
     */
    private boolean isReleasable() {
        return orderDetail != null
                && (orderDetail.getDelivery_status() == 2
                || orderDetail.getDelivery_status() == 15)
                && orderDetail.getRelease_control() == 1
                && !isReceiveTimeOver();
    }

    /**
     * True only when the order's sc value is positive; passed to the more popup.
     */
    private boolean hasSurcharge() {
        return orderDetail != null
                && orderDetail.getSc() > 0;
    }

    /**
     * On success, a non-empty respmsg is shown in a warning dialog and the screen closes when it
     * is dismissed, or at once if no dialog was created. Without a message the screen closes
     * immediately. A reply that is not OK shows resperr and keeps the screen open.
     */
    private void cancelOrder() {
        if (cancelInProgress) return;
        cancelInProgress = true;
        BaseResponseCallback<SimpleResultBean> callback = new BaseResponseCallback<SimpleResultBean>(this) {
            @Override
            protected boolean ignoreTips() {
                return true;
            }

            @Override
            protected void onBeforeHandleResult() {
                // Clearing the flag before the result is handled lets the user retry after a
                // failed cancel.
                cancelInProgress = false;
            }

            @Override
            protected void onSuccess(SimpleResultBean model, String rawJsonResponse) {
                ToastUtils2.showMessage("");
                String respmsg = model.getRespmsg();
                if (!TextUtils.isEmpty(respmsg)) {
                    AlertDialog dialog = DialogUtils.showWarningDialog(NewOrderDetatlActivity.this, "", respmsg, "", false);
                    if (dialog != null) {
                        DialogUtils.setDismissListener(dialog, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                NewOrderDetatlActivity.this.finish();
                            }
                        });
                    } else {
                        NewOrderDetatlActivity.this.finish();
                    }
                } else {
                    NewOrderDetatlActivity.this.finish();
                }
            }

            @Override
            protected void onSuccessButNotOk(SimpleResultBean response) {
                String resperr = response.getResperr();
                if (!TextUtils.isEmpty(resperr)) {
                    DialogUtils.showWarningDialog(NewOrderDetatlActivity.this, "", resperr, "", false);
                }
            }

            @Override
            protected String getHttpTaskName() {
                return "";
            }
        };
        // Sends task status code 3 for the ship id taken from the launching Intent.
        CourierApi.updateTaskStatus(3, shipId, callback);
    }

    /**
     * Compares the first two points with exact double equality. A list of one entry or none gives
     * false.
     */
    private boolean isSameLocation(List<AddressInfoBean> addressInfos) {
        return addressInfos.size() > 1 && addressInfos.get(0).getLatLng().latitude == addressInfos.get(1).getLatLng().latitude
                && addressInfos.get(0).getLatLng().longitude == addressInfos.get(1).getLatLng().longitude;
    }

    /**
     * Does nothing if the activity is finishing. Otherwise it builds a one-button warning that the
     * order has already been taken, hiding the cancel button and its divider. The confirm handler
     * dismisses through the grabDialog field, so that field must be set before a tap can arrive.
     */
    private void showGrabbedDialog() {
        if (isFinishing()) return;
        View view = View.inflate(this, R.layout.qf_dialog_warning, null);
        TextView title = view.findViewById(R.id.tv_dialog_title);
        title.setText("");
        TextView msg = view.findViewById(R.id.tv_dialog_msg);
        msg.setText("订单已被抢，下次手快点!");
        View cancelButton = view.findViewById(R.id.tv_dialog_cancel);
        cancelButton.setVisibility(View.GONE);
        View centerLine = view.findViewById(R.id.view_bottom_center_line);
        centerLine.setVisibility(View.GONE);
        TextView confirm = view.findViewById(R.id.tv_dialog_sure);
        confirm.setText("");
        grabDialog = DialogUtils.showCenteredDialog(this, view, false);
        confirm.setOnClickListener(v -> onGrabDialogConfirmed(v));
    }

    /**
     * Sends task status code 1 with the ship id from the loaded order rather than the Intent.
     * loadOrderDetail calls it on each load of an accept_type 3 order, and the flag blocks
     * overlapping calls.
     */
    private void autoConfirmOrder() {
        if (orderDetail == null) return;
        if (autoConfirming) return;
        autoConfirming = true;
        BaseResponseCallback<SimpleResultBean> callback = new BaseResponseCallback<SimpleResultBean>(this) {
            @Override
            protected boolean ignoreTips() {
                return true;
            }

            @Override
            protected String getHttpTaskName() {
                return "订单详情自动确认订单";
            }

            @Override
            protected void onBeforeHandleResult() {
                super.onBeforeHandleResult();
                autoConfirming = false;
            }

            @Override
            protected void onSuccess(SimpleResultBean model, String rawJsonResponse) {
                autoConfirming = false;
            }
        };
        CourierApi.updateTaskStatus(1, orderDetail.getShip_id(),
                callback);
    }

    /**
     * Opens OrderInfoFragment inside NewPageActivity for the given order. The completion request
     * code makes a RESULT_OK return reload this screen.
     */
    private void openCompletion(OrderInfo order) {
        Intent intent = new Intent(this, NewPageActivity.class);
        intent.putExtra("intent_back", "");
        intent.putExtra("fragmentName", OrderInfoFragment.class.getName());
        intent.putExtra("key_order_id", order.getOrderIdCompat());
        intent.putExtra("key_ship_id", order.getShipIdCompat());
        startActivityForResult(intent, completionRequestCode);
    }

    /**
     * Values below 1 are multiplied by 1000 and truncated to an int, so 0.4567 becomes 456. Larger
     * values go through formatDecimal, so 2.5 becomes "2.50".
     */
    private String formatDistance(float distance) {
        return distance < 1 ? String.format("", ((int) (distance * 1000))) : String.format("", formatDecimal(distance));
    }

    /**
     * The server reply is turned into UI in a fixed order. The stage is set first because later
     * steps read it, and buildAddressList must run before initRoute and refreshOrderViews, which
     * use the lists and the adapter.
     */
    private void loadOrderDetail(int type, final String orderId, final int shipId) {
        BaseResponseCallback<DataResponse<OrderDetailBean>> callback = new BaseResponseCallback<DataResponse<OrderDetailBean>>(this) {

            @Override
            protected void onHttpStart() {
            }

            @Override
            protected void onBeforeHandleResult() {
                doNothing();
            }

            @Override
            protected void onSuccess(DataResponse<OrderDetailBean> model, String rawJsonResponse) {
                // An empty reply keeps the previous order and UI untouched.
                if (model == null || model.getData() == null) {
                    return;
                }
                // The stored order is replaced even when the order turns out to be taken, so later
                // clicks see the new bean.
                orderDetail = model.getData().getData();

                String status = model.getData().getStatus();
                // An order taken by someone else shows the dialog and stops before any view
                // binding.
                if ("grabed".equals(status)) {
                    alreadyGrabbed = true;
                    showGrabbedDialog();
                    return;
                }

                updateStatusFromDelivery();

                orderInfoLayout.setOrderDetail(orderDetail);
                bindTimeShaft();
                bindOrderInfo();
                buildAddressList();
                initRoute();
                refreshOrderViews();
                if (isAcceptTypeThree()) {
                    autoConfirmOrder();
                }
                // Delivery status 22 opens the cost confirmation screen, passing the courier
                // income, ship distance and both ids. It opens again on every load while the
                // status stays 22.
                if (orderDetail.getDelivery_status() == 22) {
                    Intent intent = new Intent(NewOrderDetatlActivity.this, CostConfirmActivity.class);
                    intent.putExtra("order_expense", orderDetail.getCourier_income());
                    intent.putExtra("ship_distance", orderDetail.getShip_distance());
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("ship_id", shipId);
                    startActivity(intent);
                }
            }

            private void doNothing() {
            }

            @Override
            protected String getHttpTaskName() {
                return "";
            }
        };
        CourierApi.getOrderDetail(type, orderId, shipId, callback);
    }

    /**
     * Maps delivery status to a stage: 2 to 2, 3 to 3, 14 or 15 to 2, and 4, 6, 22 or 23 to 4.
     * Anything else falls to 1, so status 0 gives the grab view.
     */
    private void updateStatusFromDelivery() {
        deliveryStatus = orderDetail.getDelivery_status();

        if (deliveryStatus == 2 || deliveryStatus == 3) {
            orderStage = deliveryStatus == 3 ? 3 : 2;
        } else if (deliveryStatus == 4 || deliveryStatus == 6 || deliveryStatus == 22 || deliveryStatus == 23) {
            orderStage = 4;
        } else if (deliveryStatus == 14 || deliveryStatus == 15) {
            orderStage = 2;
        } else {
            orderStage = 1;
        }
    }

    /**
     * Below 1 the value becomes whole units of a thousandth, truncated, so 0.25 gives desc plus
     * 250. Otherwise ThreadUtils.formatKilometers formats it after the prefix.
     */
    private String formatDistanceWithDesc(String desc, float distance) {
        if (distance < 1) {
            return desc + (int) (distance * 1000) + "";
        } else {
            return desc + ThreadUtils.formatKilometers(distance) + "";
        }
    }

    /**
     * Runs only for a logged-in user and stores the server count under the "count" preference key.
     * A reply without data stores nothing.
     */
    private void loadOrderCount() {
        if (!ThreadUtils.isLoggedIn()) return;
        BaseResponseCallback<GetCountRes> callback =
                new BaseResponseCallback<GetCountRes>(this) {
                    @Override
                    protected void onSuccess(GetCountRes response, String rawJsonResponse) {
                        GetCountData data = response.getData();
                        if (data == null) return;
                        final int count = data.getCount();
                        PrefsHelper.putInt("count", count);
                    }

                    @Override
                    protected String getHttpTaskName() {
                        return "";
                    }
                };
        CourierApi.getCountInfo(callback);
    }

    /**
     * Statuses 4 and 6 start no countdown. Status 15 starts only the fetch-time countdown. Status
     * 2 starts a d_time countdown with state 0 and status 3 with state 1. Any other status, for
     * example 14, uses state 2; since 14 maps to stage 2, that countdown gets length 600.
     */
    private void updateFetchOrDeliverTime() {
        if (deliveryStatus != 4 && deliveryStatus != 6) {
            if (deliveryStatus == 15) {
            } else if (deliveryStatus == 2) {
                startCountdown(orderDetail.getD_time(), 0);
            } else if (deliveryStatus == 3) {
                startCountdown(orderDetail.getD_time(), 1);
            } else {
                startCountdown(orderDetail.getD_time(), 2);
            }
        }
        if (deliveryStatus == 15) {
            showFetchTime(orderDetail.getFetch_time(), orderInfoLayout);
        }
    }

    private void initData() {
        // Stops speech for this order's utterance id and removes the order notification before the
        // detail is loaded.
        BaiduTtsManager.getInstance().cancel(BaiduTtsManager.toUtteranceId(orderId));
        OrderNotification.cancelNotification();
        titleText.setText("");
        // The count request is made only when the screen was opened with key_is_from_external set.
        if (isFromExternal) {
            loadOrderCount();
        }
        loadOrderDetail(orderType, orderId, shipId);
    }

    /**
     * The completion and operation buttons go through DebouncedClickListener and then through
     * onClick's own throttle; other views call onClick directly.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        backImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        completionButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                NewOrderDetatlActivity.this.onClick(v);
            }
        });
        operationButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                NewOrderDetatlActivity.this.onClick(v);
            }
        });
        refuseButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        slider.setOnSeekBarChangeListener(this);
        // Returning false leaves every touch to the seek bar's own handling.
        slider.setOnTouchListener((v, event) -> false);
        // A map tap opens the map page. One address shows a single point, and two addresses pick
        // one of three layouts. Three or more addresses open nothing.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (addressInfos == null) return;
                if (addressInfos.size() == 1) {
                    AddressInfoBean addressInfoBean = addressInfos.get(0);
                    PoiInfo2 poiInfo = new PoiInfo2();
                    poiInfo.setLatitude(addressInfoBean.getLatLng().latitude).setLongitude(addressInfoBean.getLatLng().longitude).setAddress(addressInfoBean.getAddress());
                    String distanceDesc;
                    if (addressInfoBean.getDistance() < 1) {
                        distanceDesc = String.format("", ((int) (addressInfoBean.getDistance() * 1000)));
                    } else {
                        distanceDesc = String.format("", formatDecimal(addressInfoBean.getDistance()));
                    }

                    String detailDesc;
                    if (orderDetail.getSkill_id() == 1192) {
                        detailDesc = formatDistanceWithDesc("", addressInfoBean.getDistance());
                    } else {
                        detailDesc = formatDistanceWithDesc("", addressInfoBean.getDistance());
                    }
                    NewMapActivity.start(NewOrderDetatlActivity.this,
                            null, poiInfo, orderStage, distanceDesc, detailDesc);
                } else if (addressInfos.size() == 2) {
                    // An order that needs completion shows just the first address, with the
                    // order-level distance.
                    if (orderDetail.isCompleteOrder() && orderDetail.isOrderNeedCompletion()) {
                        AddressInfoBean addressInfoBean = addressInfos.get(0);
                        PoiInfo2 poiInfo = new PoiInfo2();
                        poiInfo.setLatitude(addressInfoBean.getLatLng().latitude).setLongitude(addressInfoBean.getLatLng().longitude).setAddress(addressInfoBean.getAddress());
                        String detailDesc = formatDistanceWithDesc("", addressInfoBean.getDistance());
                        NewMapActivity.start(NewOrderDetatlActivity.this, null,
                                poiInfo, orderStage, formatDistance(orderDetail.getDistance()), detailDesc);
                        return;
                    }

                    // When both points coincide, only the end point is shown, measured with the
                    // first point's distance.
                    if (isSameLocation(addressInfos)) {
                        AddressInfoBean startBean = addressInfos.get(0);
                        AddressInfoBean endBean = addressInfos.get(1);
                        PoiInfo2 endPoi = new PoiInfo2();
                        endPoi.setLatitude(endBean.getLatLng().latitude).setLongitude(endBean.getLatLng().longitude).setAddress(endBean.getAddress());
                        String detailDesc = formatDistanceWithDesc("", startBean.getDistance());
                        NewMapActivity.start(NewOrderDetatlActivity.this, null,
                                endPoi, orderStage, formatDistance(startBean.getDistance()), detailDesc);
                        return;
                    }

                    PoiInfo2 poiInfoStart = new PoiInfo2();
                    AddressInfoBean addressInfoBeanStart = addressInfos.get(0);
                    poiInfoStart.setLatitude(addressInfoBeanStart.getLatLng().latitude).setLongitude(addressInfoBeanStart.getLatLng().longitude).setAddress(addressInfoBeanStart.getAddress());
                    PoiInfo2 poiInfoEnd = new PoiInfo2();
                    // With exactly two entries the last index is 1, so start and end are the two
                    // route points.
                    AddressInfoBean addressInfoBeanEnd = addressInfos.get(addressInfos.size() - 1);
                    poiInfoEnd.setLatitude(addressInfoBeanEnd.getLatLng().latitude).setLongitude(addressInfoBeanEnd.getLatLng().longitude).setAddress(addressInfoBeanEnd.getAddress());
                    // In the pickup phase the description uses the distance to the start point,
                    // and otherwise the distance to the end point.
                    String detailDesc = formatDistanceWithDesc(isInPickupPhase() ? "" : "", isInPickupPhase() ? addressInfoBeanStart.getDistance() : addressInfoBeanEnd.getDistance());
                    NewMapActivity.start(NewOrderDetatlActivity.this, poiInfoStart,
                            poiInfoEnd, orderStage,
                            formatDistance(addressInfoBeanEnd.getDistance()),
                            detailDesc);
                }
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });
        // A refresh from the info layout follows the same path as a successful activity result.
        orderInfoLayout.setOnRefreshCallBack(() -> onRefreshRequested());
    }

    /**
     * The map must be taken from mapView here, because bindListeners registers the map click
     * listener on it.
     */
    private void bindViews() {
        freightLayout = findViewById(R.id.rl_freight);
        slider = findViewById(R.id.seek_bar);
        infoText = findViewById(R.id.tv_info);
        closeImage = findViewById(R.id.iv_close);
        collectionText = findViewById(R.id.tv_collection);
        collectionLayout = findViewById(R.id.ll_collection);
        cancelButton = findViewById(R.id.btn_cancel);
        operateLayout = findViewById(R.id.ll_operate);
        moreImage = findViewById(R.id.iv_more);
        refuseButton = findViewById(R.id.btn_refuse);
        orderStatusLayout = findViewById(R.id.ll_order_status);
        shaftLayout = findViewById(R.id.rl_shaft);
        orderStateText = findViewById(R.id.tv_order_state);
        completionButton = findViewById(R.id.btn_completion);
        operationButton = findViewById(R.id.btn_operation);
        orderInfoLayout = findViewById(R.id.custon_linerlayout);
        mapView = findViewById(R.id.map_view);
        // Turns on custom map styling for the map SDK; it runs before the map instance is taken at
        // the end of this method.
        TextureMapView.setMapCustomEnable(true);
        addressRecycler = findViewById(R.id.recycle_view);
        timeShaftRecycler = findViewById(R.id.time_shaft_recy);
        titleText = findViewById(R.id.tv_title);
        inviteRecordText = findViewById(R.id.tv_invite_record);
        backImage = findViewById(R.id.iv_back);
        timeShaftRecycler.setNestedScrollingEnabled(false);
        addressRecycler.setNestedScrollingEnabled(false);
        baiduMap = mapView.getMap();
    }

    /**
     * bindViews must run before initData, which writes to the title view. Listeners are registered
     * after the load request is sent but before its callback runs on the main thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_order_detatl);
        Intent intent = getIntent();
        shipId = intent.getIntExtra(shipIdKey, 0);
        orderType = intent.getIntExtra(orderTypeKey, 0);
        orderId = intent.getStringExtra(orderIdKey);
        index = intent.getIntExtra(indexKey, 0);
        extraValue = intent.getStringExtra("");
        isFromExternal = intent.getBooleanExtra("key_is_from_external", false);
        bindViews();
        initData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // The map controller is released before the framework teardown, and every countdown timer
        // is cancelled afterwards.
        if (mapHelper != null) {
            mapHelper.destroy();
        }
        super.onDestroy();
        CountdownTimers.cancelAllTimers();
    }

    /**
     * Forwards the lifecycle to MapView, which needs to be told about pause and resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Fires at full progress whether or not the user made the change. Stages 2 to 4 then open the
     * action helper, wired like the operation button, and reset the bar; in stage 1 the bar stays
     * at max. Any other progress hides the slide label.
     */
    @Override
    public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getProgress() == seekBar.getMax()) {
            if (orderStage == 2 || orderStage == 3 || orderStage == 4) {
                OrderActionHelper actionHelper = new OrderActionHelper(NewOrderDetatlActivity.this, orderDetail, isFromExternal, index);
                actionHelper.setRefreshCallback(new MyTasksContract() {
                    @Override
                    public void refresh() {
                        reloadOrderDetail();
                    }
                });
                actionHelper.setActionCallback(new ActionCallback() {
                    @Override
                    public void execute() {
                        applyStateUi();
                    }
                });
                actionHelper.setOrderActionCallback(new OrderActionCallback() {
                    @Override
                    public void onOrderAction(final OrderInfo orderInfo, final OrderActions orderActions,
                                              final int actionCode, final CombinedListener listener) {
                        pickPhoto(new ResultCallback() {
                            @Override
                            public void onResult(String photoPath) {
                                if (actionCode == OrderActions.ACTION_UPLOAD_PHOTO) {
                                    OrderDao dao = new OrderDao();
                                    dao.updateFetchPics(orderInfo.getOrderIdCompat(), photoPath, null);
                                } else if (actionCode == OrderActions.ACTION_FINISH_PHOTO) {
                                    OrderDao dao = new OrderDao();
                                    dao.updateFinishPics(orderInfo.getOrderIdCompat(), photoPath, null);
                                }
                                orderActions.performAction(actionCode, listener);
                            }
                        });
                    }
                });
                actionHelper.show();
                // The reset re-enters this method with progress 0, and that pass hides the label.
                seekBar.setProgress(0);
            }
        } else {
            infoText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Forwards the permission result to CameraPermissionHelper, which handles the camera request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CameraPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    public void resetPhotoState() {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Releasing short of the end snaps the bar back to 0, shows the freight bar and label in
     * white, and binds the action to the label again.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getProgress() != seekBar.getMax()) {
            seekBar.setProgress(0);
            freightLayout.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.VISIBLE);
            infoText.setTextColor(-1);
            OrderActions.bindAction(infoText, orderDetail, operateLayout);
        }
    }

    /**
     * The view becomes clickable again after 2000 ms through a Handler on the current thread's
     * looper, which here is the main thread.
     */
    public void disabledView(final View v) {
        v.setClickable(false);
        new Handler().postDelayed(() -> v.setClickable(true),2000);
    }

    /**
     * Always gives two decimals: 3.1 becomes "3.10" and 12 becomes "12.00".
     */
    public String formatDecimal(double distance) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(distance);
    }

    /**
     * The dialog is kept in a field so DialogUtils can reuse it and dismissProgress can close it.
     */
    public void showProgress(String msg) {
        progressDialog = DialogUtils.showProgressDialog(progressDialog, this, msg);
    }

    public void dismissProgress() {
        DialogUtils.dismissSafely(progressDialog);
    }
}
