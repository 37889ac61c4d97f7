/*
 * Shows a logged-in courier the open orders they can grab, and keeps that list current through
 * pull-to-refresh, load-more, server-requested auto refresh, EventBus events and login/logout
 * broadcasts. Every load goes through loadOrders, which sends two requests. The free-order
 * response is deduplicated by filterOrders, flagged as new by markNewOrders and merged into the
 * shared orders list by showOrders; matchFraction then scores those orders against the second
 * request's list once both requests have returned. The orders list is one instance shared by the
 * adapter, the sort view and the search, so it is changed in place and never replaced. Location
 * updates drive the address label and the distance to each order's first stop, and the static
 * selectedTab and selectedMerchantPosition decide what each polled refresh requests.
 */
package net.belmelor.kfwknight.ui.rushorder;

import android.os.Build;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.hjq.permissions.XXPermissions;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.gallatec.coroutine.Dispatcher;
import com.gallatec.coroutine.handler.Job;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.permission.PermissionInterceptor;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.FreeOrderListBean;
import net.belmelor.kfwknight.bean.Order;
import net.belmelor.kfwknight.bean.OrderListBeanV2;
import net.belmelor.kfwknight.event.EventTracker;
import net.belmelor.kfwknight.global.AppConfig;
import net.belmelor.kfwknight.global.AppGlobals;
import net.belmelor.kfwknight.global.KfwApplication;
import net.belmelor.kfwknight.global.upgrde.CallbackRegistry;
import net.belmelor.kfwknight.global.upgrde.ResultCallback;
import net.belmelor.kfwknight.global.upgrde.UpgradeManager;
import net.belmelor.kfwknight.location.LocationManager2;
import net.belmelor.kfwknight.services.StatusListener;
import net.belmelor.kfwknight.ui.MainActivity;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.OrderDetail.RushOrderHelper;
import net.belmelor.kfwknight.ui.base.BaseFragment;
import net.belmelor.kfwknight.ui.dialog.NoticeDialog;
import net.belmelor.kfwknight.ui.dialog.PrivacyDialog;
import net.belmelor.kfwknight.ui.dispatch.assign.AssignCourierFragment;
import net.belmelor.kfwknight.ui.impl.TextWatcherAdapter;
import net.belmelor.kfwknight.ui.mytasks.kfw.MessageDetailWrapper;
import net.belmelor.kfwknight.ui.mytasks.kfw.OrderIdHolder;
import net.belmelor.kfwknight.ui.mytasks.kfw.StateHolder;
import net.belmelor.kfwknight.ui.rushorder.adapter.OrderListAdapter2;
import net.belmelor.kfwknight.ui.rushorder.callback.OrderActionListener;
import net.belmelor.kfwknight.ui.bind.AdvancedSettingFragment2;
import net.belmelor.kfwknight.utils.AnalyticsHelper;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.LogUtils;
import net.belmelor.kfwknight.utils.OrderMatchUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.utils.DebouncedClickListener;
import net.belmelor.kfwknight.utils.permission.PermissionDialogs;
import net.belmelor.kfwknight.view.BackgroundDarkPopupWindow;
import net.belmelor.kfwknight.view.sortview.SortConstant;
import net.belmelor.kfwknight.view.sortview.SortView;

/**
 * 抢单模块
 */
public class RushOrderFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener,
        OrderActionListener, CompoundButton.OnCheckedChangeListener {
    public static final String ORDER_CATEGORY="RushOrder";
    private AnimationDrawable loadingAnimation;
    private BackgroundDarkPopupWindow orderFilterPopup;
    private FrameLayout loadingLayout;
    private TextView emptyView, locationText, titleText;
    private SortView sortView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private UserStatusReceiver userStatusReceiver;
    private OrderListAdapter2 orderAdapter;
    private StatusListener courierStatusListener;
    private ToggleButton orderTypeToggle;
    private EditText searchEdit;
    private TextView tipsText;
    private View anchorView;
    private View permissionView;
    /**
     * Result of the second request in loadOrders, which matchFraction scores each free order
     * against; stays null until that request succeeds with data.
     */
    List<Order> orderListV2;
    /**
     * Pending delayed refresh scheduled by onRefresh or onLoadMore; it is cancelled each time a
     * newer one is scheduled, so a burst of gestures inside the throttle window ends in a single
     * request.
     */
    Job refreshJob;
    /**
     * Offline prompt built once by refresh and then kept; later offline refreshes reuse it instead
     * of creating another, and coming back online only dismisses it.
     */
    AlertDialog permissionDialog;
    //为了筛选按钮重新请求数据
    private FreeOrderListBean.DataBean orderData;
    /**
     * Adapter for the merchant rows inside the filter popup, created anew each time the popup
     * opens with orderData present.
     */
    private RushOrderMerAdapter merchantAdapter;
    /**
     * Used only to debounce search input: every text change clears all of its pending messages
     * before it posts a new search.
     */
    Handler searchHandler = new Handler();
    /**
     * Master list shown on screen, handed to OrderListAdapter2 and to sortView as the same
     * instance; entries are prepended, appended, replaced and removed in place, and the adapter is
     * notified afterwards.
     */
    List<FreeOrderListBean.DataBean.OrdersBean> orders = new ArrayList<>();
    /**
     * Hits of the latest search; removeOrder prunes it as well, so a grabbed or rejected order
     * also leaves the search view.
     */
    List<FreeOrderListBean.DataBean.OrdersBean> searchResults = new ArrayList<>();
    /**
     * Shared app handler that runs both refreshRunnable (server-requested auto refresh) and
     * pollRunnable (the delayed load posted by refresh).
     */
    private final Handler handler = AppGlobals.getHandler();
    /**
     * Start time of the latest free-order request, set in onHttpStart; onRefresh and onLoadMore
     * read it to keep requests at least 1500 ms apart.
     */
    private long lastRequestTime;
    /**
     * Set by the retry and refresh-location taps, and cleared after each free-order success or
     * failure.
     */
    private boolean forceRefresh = false;
    /**
     * Order ids of entries already in orders. filterOrders uses it to spot repeats in a new
     * response, while removeOrder and removeInvalidOrders drop ids so that an order can be added
     * again later.
     */
    HashSet<String> orderIds = new HashSet<>();
    private static RushOrderFragment instance;
    /**
     * Filter chosen in the popup: 0 loads (0,0), 1 loads (1,0), 2 loads the chosen merchant's mid
     * with type 0, and 3, 4 and 5 load types 1, 2 and 3 with mid 0. It is static, so it outlives
     * this instance, and logout resets it to 0.
     */
    private static int selectedTab = 0;
    /**
     * Index into orderData.getMer() of the merchant picked while selectedTab is 2; static, and
     * reset to 0 on logout.
     */
    private static int selectedMerchantPosition = 0;
    /**
     * Completion flags for the two requests in loadOrders, cleared together when it starts;
     * matchFraction runs only once both are true, from whichever callback path finishes second.
     */
    private boolean orderListLoaded=false;
    private boolean merchantListLoaded=false;
    /**
     * Gives every order in listOne a fraction equal to its best OrderMatchUtils score against any
     * entry of listTwo. Example: scores of 30, 70 and 50 against three entries leave fraction at
     * 70. An empty or null listTwo leaves every fraction at 0, and an empty listOne does nothing.
     */
    private void matchFraction(List<FreeOrderListBean.DataBean.OrdersBean> listOne,List<Order> listTwo){
        if (listOne==null||listOne.isEmpty()){
            return;
        }
        for (int one=0;one<listOne.size();one++){
            FreeOrderListBean.DataBean.OrdersBean ordersBean = listOne.get(one);
            // Reset before the scan so the result reflects only the current listTwo and never a
            // score left over from an earlier call.
            ordersBean.fraction=0;
            if (listTwo!=null&&!listTwo.isEmpty()){
                for (int two=0;two<listTwo.size();two++){
                    int fraction = OrderMatchUtils.getMatchFraction(ordersBean, listTwo.get(two));
                    Log.e("",fraction+"");
                    if (ordersBean.fraction < fraction){
                        ordersBean.fraction = fraction;
                    }
                }
                Log.e("",ordersBean.fraction+"");
            }
        }
    }

    /**
     * Swaps the stored copy of an order for a freshly received one that has the same ship id, so a
     * repeated order refreshes its on-screen data instead of being listed twice. Only the first
     * match is replaced, and nothing changes when no stored order matches.
     */
    private void replaceOrder(FreeOrderListBean.DataBean.OrdersBean ordersBean) {
        if (orders.isEmpty()) return;
        for (int i = 0; i < orders.size(); i++) {
            if (ordersBean.getShip_id() == orders.get(i).getShip_id()) {
                orders.set(i, ordersBean);
                break;
            }
        }
    }

    /**
     * Requests open orders for merchant mid and type ordertype, and also the second list that is
     * used for scoring. Not being logged in makes it a no-op. It does not clear orders; new
     * results are merged by showOrders.
     */
    private void loadOrders(int mid, int ordertype) {
        if (!isLoggedIn()) {
            return;
        }
        // Sends the ship ids already held as a JSON array of strings. Example: stored ship ids 101
        // and 205 become an array holding "101" and "205".
        List<String> ids = new ArrayList<>();
        for (FreeOrderListBean.DataBean.OrdersBean order : orders) {
            ids.add(order.getShip_id() + "");
        }
        String shipIds = GsonUtils.toJson(ids);
        orderListLoaded=false;
        merchantListLoaded=false;

        // Free-order request. Every outcome marks orderListLoaded, so scoring in the other
        // callback is never left waiting on a finished request.
        CourierApi.getFreeOrderList(mid, ordertype, shipIds, new BaseResponseCallback<DataResponse<FreeOrderListBean>>(getActivity()) {
            @Override
            protected void onSuccessButNotOk(DataResponse<FreeOrderListBean> dataResponse) {
                orderListLoaded=true;
                // Redraws with the orders already held, so the empty view and adapter reflect the
                // current state even when the server rejects the call.
                onLoadFailed();
            }

            @Override
            protected void onBeforeHandleResult() {
                // Stops the loading overlay and ends both the pull-to-refresh and the load-more
                // indicator, whichever of them started this load.
                hideLoading();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            protected void onFailure() {
                orderListLoaded=true;
                onLoadFailed();
            }

            @Override
            protected void onHttpStart() {
                showLoading();
                // Recorded here so that the throttle in onRefresh and onLoadMore measures from the
                // moment the request actually left.
                lastRequestTime = System.currentTimeMillis();
            }

            @Override
            protected void onSuccess(DataResponse<FreeOrderListBean> response, String responseJson) {
                // Marked before the null checks so that a later success of the second request can
                // still score the orders even when this body carries no data.
                orderListLoaded=true;
                if (response == null) return;
                FreeOrderListBean data = response.getData();
                if (data == null) return;
                if (orders!=null){
                    LogUtils.debug("目前抢单列表数据有："+orders.size()+"");
                }
                boolean autoFetch = data.isAutoFetch();
                // When the server asks for auto fetch, any queued auto refresh is replaced by one
                // after data.getDelay() milliseconds, so at most one waits at a time.
                if (autoFetch) {
                    handler.removeCallbacks(refreshRunnable);
                    handler.postDelayed(refreshRunnable, data.getDelay());
                }
                orderData = data.getData();
                if (orderData == null) return;
                List<FreeOrderListBean.DataBean.OrdersBean> orderLst = orderData.getOrders();
                // filterOrders edits orderLst in place; after it returns, only orders not already
                // held and not filtered out as appointments remain.
                filterOrders(orderLst);
                if (orderLst != null && !orderLst.isEmpty()) {
                    // The stored insurance flag follows the first remaining new order alone; an
                    // empty batch leaves the previous value untouched.
                    boolean isInsurance = orderLst.get(0).getInsure_price() == 1;
                    PrefsHelper.putBoolean("is_insurance", isInsurance);
                }
                handleOrderResponse(autoFetch, orderLst);
                // Has to run before showOrders: it clears the new flag on orders already held and
                // sets it on the incoming ones, which are merged only afterwards.
                markNewOrders(orderLst);
                showOrders(orderLst, data.getInvalid());
                forceRefresh = false;
            }

            @Override
            protected String getHttpTaskName() {
                return "";
            }
        });

        // Second request, whose list matchFraction scores against; its start and before-result
        // hooks are empty, so it never touches the spinner or the refresh layout.
        CourierApi.getOrderListV2(1, 1, 4, new BaseResponseCallback<DataResponse<OrderListBeanV2>>(getContext()) {
            @Override
            protected void onSuccessButNotOk(DataResponse<OrderListBeanV2> dataResponse) {
                merchantListLoaded=true;
                // Marks the request as finished before the default handling, so that showOrders
                // may still run matchFraction.
                super.onSuccessButNotOk(dataResponse);
            }

            @Override
            protected void onFailure() {
                merchantListLoaded=true;
                super.onFailure();
            }

            @Override
            protected void onHttpStart() {

            }

            @Override
            protected void onBeforeHandleResult() {

            }

            @Override
            protected void onSuccess(DataResponse<OrderListBeanV2> dataResponse, String json) {
                merchantListLoaded=true;
                // Stored for later scoring; on null or empty data it returns here, and if the
                // free-order response comes in afterwards, showOrders scores against whatever is
                // stored.
                orderListV2=dataResponse.getData().getData();
                if (orderListV2==null)return;
                if (orderListV2.isEmpty())return;
                // Scores here only when the free-order response arrived first; otherwise
                // showOrders does it once that response lands.
                if(orderListLoaded&&merchantListLoaded) {
                    matchFraction(orders, orderListV2);
                }
            }

            @Override
            protected String getHttpTaskName() {
                return "";
            }
        });
    }

    /**
     * Removes from orderLst, in place, each order that must not be appended. Example: with "A"
     * already held and the appointment key present, a response of A, an appointment order B and C
     * replaces the stored A, drops B and keeps C, recording its id, so only C remains.
     */
    private void filterOrders(List<FreeOrderListBean.DataBean.OrdersBean> orderLst) {
        if (orderLst == null || orderLst.isEmpty()) return;
        // The key is the stored mobile plus a string resource, and only whether it exists is
        // checked here, not the boolean that onAppointmentToggled writes under it.
        String key = PrefsHelper.getString("mobile") + KfwApplication.getInstance().getString(R.string.rush_order_list_appointment);
        boolean isAppointment = PrefsHelper.containsKey(key);

        Iterator<FreeOrderListBean.DataBean.OrdersBean> iterator = orderLst.iterator();
        while (iterator.hasNext()) {
            FreeOrderListBean.DataBean.OrdersBean bean = iterator.next();
            if (orderIds.contains(bean.getOrder_id())) {
                // The repeat updates the held copy, matched by ship id, and is removed from the
                // batch, so showOrders does not add it a second time.
                replaceOrder(bean);
                iterator.remove();
            } else if (isAppointment && bean.isAppointmentOrder()) {
                iterator.remove();
            } else {
                orderIds.add(bean.getOrder_id());
            }
        }
    }

    /**
     * Registers the login/logout receiver on the application context only once, guarded by the
     * null check; onDestroy unregisters it and clears the field so a later registration can
     * happen.
     */
    private void registerUserReceiver() {
        if (userStatusReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("net.belmelor.kfwknight.action.user.logout");
            filter.addAction("net.belmelor.kfwknight.action.user.login");
            userStatusReceiver = new UserStatusReceiver();
            // Android 13 and later require an export flag for receivers registered at run time;
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                KfwApplication.getInstance().registerReceiver(userStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                KfwApplication.getInstance().registerReceiver(userStatusReceiver, filter);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerUserReceiver();
    }

    /**
     * Subscribes to location updates and broadcasts a start request, then shows the cached last
     * location at once or, when none exists, asks for a single update through the throttled
     * requestLocationOnce.
     */
    private void startLocation() {
        LocationManager2.getInstance().addListener(locationListener);
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("net.belmelor.kfwknight.action.location.start"));
        }
        BDLocation lastLocation = LocationManager2.getInstance().getLastLocation();
        if (lastLocation != null) {
            updateLocation(lastLocation);
        } else {
            requestLocationOnce();
        }
    }

    /**
     * view is the fragment root, used to find the permission button. Without coarse and fine
     * location the permission view stays visible until the user grants access.
     */
    private void checkLocationPermission(View view) {
        if (getContext() == null) return;
        if (!XXPermissions.isGranted(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.btn_permission_open).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    requestLocationPermissions();
                }
            });
        } else {
            permissionView.setVisibility(View.GONE);
            startLocation();
        }
    }

    /**
     * Tapping the title while the popup is open only closes it; otherwise the popup is inflated
     * fresh, its checks are restored from selectedTab, and each row reloads with its own mid and
     * type, stores the new selectedTab, clears merchant checks and dismisses the popup.
     */
    private void showOrderFilterPopup() {
        /*弹出筛选列表*/
        if (orderFilterPopup != null && orderFilterPopup.isShowing()) {
            orderFilterPopup.dismiss();
            return;
        }

        LinearLayout popupView = (LinearLayout) getActivity().getLayoutInflater().inflate(
                R.layout.popup_order_list, null);

        RadioButton allOrder = popupView.findViewById(R.id.rd_all_order);
        RadioButton specialOrder = popupView.findViewById(R.id.rd_special_order);
        RadioButton errand = popupView.findViewById(R.id.rd_errand);
        RadioButton substitute = popupView.findViewById(R.id.rd_substitute_driving);
        RadioButton freight=popupView.findViewById(R.id.rd_freight);


        TextView allSpecialOrder = popupView.findViewById(R.id.tv_all_special_order);
        TextView tvAllOrder = popupView.findViewById(R.id.tv_all_order);
        TextView tvErrand = popupView.findViewById(R.id.tv_errand);
        TextView tvSubstitute = popupView.findViewById(R.id.tv_substitute_driving);
        TextView tvFreight = popupView.findViewById(R.id.tv_freight);
        RecyclerView recyclerView = popupView.findViewById(R.id.recy_order_list);
        LinearLayout llAllOrder = popupView.findViewById(R.id.ll_all_order);
        LinearLayout llAllSpecialOrder = popupView.findViewById(R.id.ll_all_special_order);
        LinearLayout llErrand = popupView.findViewById(R.id.ll_errand);
        LinearLayout llSubstitute = popupView.findViewById(R.id.ll_substitute_driving);
        LinearLayout llFreight=popupView.findViewById(R.id.ll_freight);
        // The merchant list and the tab-1 row are wired only when orderData exists, which means
        // after at least one successful response; before that only the rows for tabs 0, 3, 4 and 5
        // react.
        if (orderData != null) {
            merchantAdapter = new RushOrderMerAdapter(getActivity(), R.layout.order_special_recy_item, orderData.getMer());
            recyclerView.setAdapter(merchantAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Restores the radio state from the static selectedTab. Tab 2 has no radio of its own,
            // so all five stay unchecked and the saved merchant is checked instead.
            switch (selectedTab){
                case 0:
                    allOrder.setChecked(true);
                    specialOrder.setChecked(false);
                    errand.setChecked(false);
                    substitute.setChecked(false);
                    freight.setChecked(false);
                    tvAllOrder.setTextColor(Color.parseColor(""));
                    allSpecialOrder.setTextColor(Color.parseColor(""));
                    tvErrand.setTextColor(Color.parseColor(""));
                    tvSubstitute.setTextColor(Color.parseColor(""));
                    tvFreight.setTextColor(Color.parseColor(""));
                    titleText.setText("");
                    break;
                case 1:
                    specialOrder.setChecked(true);
                    allOrder.setChecked(false);
                    errand.setChecked(false);
                    substitute.setChecked(false);
                    freight.setChecked(false);
                    tvAllOrder.setTextColor(Color.parseColor(""));
                    allSpecialOrder.setTextColor(Color.parseColor(""));
                    tvErrand.setTextColor(Color.parseColor(""));
                    tvSubstitute.setTextColor(Color.parseColor(""));
                    tvFreight.setTextColor(Color.parseColor(""));
                    titleText.setText("");
                    break;
                case 3:
                    specialOrder.setChecked(false);
                    allOrder.setChecked(false);
                    errand.setChecked(true);
                    substitute.setChecked(false);
                    freight.setChecked(false);
                    tvAllOrder.setTextColor(Color.parseColor(""));
                    allSpecialOrder.setTextColor(Color.parseColor(""));
                    tvErrand.setTextColor(Color.parseColor(""));
                    tvSubstitute.setTextColor(Color.parseColor(""));
                    tvFreight.setTextColor(Color.parseColor(""));
                    titleText.setText("");
                    break;
                case 4:
                    specialOrder.setChecked(false);
                    allOrder.setChecked(false);
                    errand.setChecked(false);
                    substitute.setChecked(true);
                    freight.setChecked(false);
                    tvAllOrder.setTextColor(Color.parseColor(""));
                    allSpecialOrder.setTextColor(Color.parseColor(""));
                    tvErrand.setTextColor(Color.parseColor(""));
                    tvSubstitute.setTextColor(Color.parseColor(""));
                    tvFreight.setTextColor(Color.parseColor(""));
                    titleText.setText("");
                    break;
                case 5:
                    specialOrder.setChecked(false);
                    allOrder.setChecked(false);
                    errand.setChecked(false);
                    substitute.setChecked(false);
                    freight.setChecked(true);
                    tvAllOrder.setTextColor(Color.parseColor(""));
                    allSpecialOrder.setTextColor(Color.parseColor(""));
                    tvErrand.setTextColor(Color.parseColor(""));
                    tvSubstitute.setTextColor(Color.parseColor(""));
                    tvFreight.setTextColor(Color.parseColor(""));
                    titleText.setText("");
                    break;
                case 2:
                    // Requires selectedMerchantPosition to lie within the current merchant list;
                    // the check is set on the model and then pushed to the adapter.
                    orderData.getMer().get(selectedMerchantPosition).setChecked(true);
                    merchantAdapter.updateData(orderData.getMer());
                    specialOrder.setChecked(false);
                    allOrder.setChecked(false);
                    errand.setChecked(false);
                    substitute.setChecked(false);
                    tvAllOrder.setTextColor(Color.parseColor(""));
                    allSpecialOrder.setTextColor(Color.parseColor(""));
                    tvErrand.setTextColor(Color.parseColor(""));
                    tvSubstitute.setTextColor(Color.parseColor(""));
                    freight.setChecked(false);
                    tvFreight.setTextColor(Color.parseColor(""));
                    break;
            }
            // Merchant row: loads that merchant's mid with type 0, shows its name as the title and
            // remembers tab 2 together with the tapped position.
            merchantAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
                    EventTracker.getInstance().record(2);
                    loadOrders(orderData.getMer().get(pos).getMid(), 0);
                    titleText.setText(orderData.getMer().get(pos).getName());
                    selectedTab = 2;
                    selectedMerchantPosition = pos;
                    // Every merchant is unchecked first, so only the tapped one ends up marked.
                    for (int i = 0; i < orderData.getMer().size(); i++) {
                        orderData.getMer().get(i).setChecked(false);
                    }
                    orderData.getMer().get(pos).setChecked(true);
                    merchantAdapter.updateData(orderData.getMer());
                    allOrder.setChecked(false);
                    specialOrder.setChecked(false);
                    tvAllOrder.setTextColor(Color.parseColor(""));
                    allSpecialOrder.setTextColor(Color.parseColor(""));
                    if (orderFilterPopup != null && orderFilterPopup.isShowing()) {
                        orderFilterPopup.dismiss();
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            llAllSpecialOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTracker.getInstance().record(1);
                    titleText.setText("");
                    // Tab 1: mid 1 with type 0, the same pair that pollRunnable uses for
                    // selectedTab 1.
                    loadOrders(1, 0);
                    selectedTab = 1;
                    if (orderData != null) {
                        for (int i = 0; i < orderData.getMer().size(); i++) {
                            orderData.getMer().get(i).setChecked(false);
                        }
                        merchantAdapter.updateData(orderData.getMer());
                    }
                    errand.setChecked(false);
                    freight.setChecked(false);
                    substitute.setChecked(false);
                    allOrder.setChecked(false);
                    specialOrder.setChecked(true);
                    tvAllOrder.setTextColor(Color.parseColor(""));
                    allSpecialOrder.setTextColor(Color.parseColor(""));
                    tvErrand.setTextColor(Color.parseColor(""));
                    tvSubstitute.setTextColor(Color.parseColor(""));
                    tvFreight.setTextColor(Color.parseColor(""));
                    if (orderFilterPopup != null && orderFilterPopup.isShowing()) {
                        orderFilterPopup.dismiss();
                    }
                }
            });

        }


        // Full screen width, with height wrapped to the content.
        orderFilterPopup = new BackgroundDarkPopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        orderFilterPopup.setContentView(popupView);
        orderFilterPopup.setBackgroundDrawable(new BitmapDrawable());
        //设置PopupWindow是否能响应外部点击事件
        orderFilterPopup.setOutsideTouchable(false);
        //获取坐标 左上角
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        orderFilterPopup.setDarkStyle(Color.WHITE);
        orderFilterPopup.setFocusable(true);
        orderFilterPopup.setDarkColor(Color.parseColor(""));
        orderFilterPopup.resetDarkPosition();
        orderFilterPopup.darkBelow(anchorView);
        orderFilterPopup.showAsDropDown(anchorView);
        orderFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });


        /*全部订单按钮*/
        llAllOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().record(0);
                titleText.setText("");
                // Tab 0: mid 0 with type 0.
                loadOrders(0, 0);
                selectedTab = 0;
                if (orderData != null) {
                    for (int i = 0; i < orderData.getMer().size(); i++) {
                        orderData.getMer().get(i).setChecked(false);
                    }
                    // merchantAdapter exists only if orderData was present when this popup opened,
                    // so it is checked even though orderData may have arrived since.
                    if (merchantAdapter != null) {
                        merchantAdapter.updateData(orderData.getMer());
                    }
                }
                errand.setChecked(false);
                freight.setChecked(false);
                substitute.setChecked(false);
                allOrder.setChecked(true);
                specialOrder.setChecked(false);
                tvAllOrder.setTextColor(Color.parseColor(""));
                allSpecialOrder.setTextColor(Color.parseColor(""));
                tvErrand.setTextColor(Color.parseColor(""));
                tvSubstitute.setTextColor(Color.parseColor(""));
                tvFreight.setTextColor(Color.parseColor(""));
                if (orderFilterPopup != null && orderFilterPopup.isShowing()) {
                    orderFilterPopup.dismiss();
                }

            }
        });

        /*跑腿寄件*/
        llErrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().record(3);
                titleText.setText("");
                // Tab 3: mid 0 with order type 1.
                loadOrders(0, 1);
                selectedTab = 3;
                if (orderData != null) {
                    for (int i = 0; i < orderData.getMer().size(); i++) {
                        orderData.getMer().get(i).setChecked(false);
                    }
                    if (merchantAdapter != null) {
                        merchantAdapter.updateData(orderData.getMer());
                    }
                }
                errand.setChecked(true);
                freight.setChecked(false);
                substitute.setChecked(false);
                allOrder.setChecked(false);
                specialOrder.setChecked(false);
                tvAllOrder.setTextColor(Color.parseColor(""));
                allSpecialOrder.setTextColor(Color.parseColor(""));
                tvErrand.setTextColor(Color.parseColor(""));
                tvSubstitute.setTextColor(Color.parseColor(""));
                tvFreight.setTextColor(Color.parseColor(""));
                if (orderFilterPopup != null && orderFilterPopup.isShowing()) {
                    orderFilterPopup.dismiss();
                }

            }
        });
        /*代驾顺风车*/
        llSubstitute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().record(4);
                titleText.setText("");
                // Tab 4: mid 0 with order type 2.
                loadOrders(0, 2);
                selectedTab = 4;
                if (orderData != null) {
                    for (int i = 0; i < orderData.getMer().size(); i++) {
                        orderData.getMer().get(i).setChecked(false);
                    }
                    if (merchantAdapter != null) {
                        merchantAdapter.updateData(orderData.getMer());
                    }
                }
                errand.setChecked(false);
                freight.setChecked(false);
                substitute.setChecked(true);
                allOrder.setChecked(false);
                specialOrder.setChecked(false);
                tvAllOrder.setTextColor(Color.parseColor(""));
                allSpecialOrder.setTextColor(Color.parseColor(""));
                tvErrand.setTextColor(Color.parseColor(""));
                tvSubstitute.setTextColor(Color.parseColor(""));
                tvFreight.setTextColor(Color.parseColor(""));
                if (orderFilterPopup != null && orderFilterPopup.isShowing()) {
                    orderFilterPopup.dismiss();
                }

            }
        });
        /*货的*/
        llFreight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().record(5);
                titleText.setText("");
                // Tab 5: mid 0 with order type 3.
                loadOrders(0, 3);
                selectedTab = 5;
                if (orderData != null) {
                    for (int i = 0; i < orderData.getMer().size(); i++) {
                        orderData.getMer().get(i).setChecked(false);
                    }
                    if (merchantAdapter != null) {
                        merchantAdapter.updateData(orderData.getMer());
                    }
                }
                errand.setChecked(false);
                freight.setChecked(true);
                substitute.setChecked(false);
                allOrder.setChecked(false);
                specialOrder.setChecked(false);
                tvAllOrder.setTextColor(Color.parseColor(""));
                allSpecialOrder.setTextColor(Color.parseColor(""));
                tvErrand.setTextColor(Color.parseColor(""));
                tvSubstitute.setTextColor(Color.parseColor(""));
                tvFreight.setTextColor(Color.parseColor(""));
                if (orderFilterPopup != null && orderFilterPopup.isShowing()) {
                    orderFilterPopup.dismiss();
                }
            }
        });
    }

    private boolean isLoggedIn() {
        // Logged in means a stored user_id above zero; loadOrders, onRefresh, onLoadMore, onResume
        // and the order actions all check it first.
        return PrefsHelper.getInt("user_id") > 0;
    }

    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static RushOrderFragment getInstance() {
        if (instance == null) {
            instance = new RushOrderFragment();
        }
        return instance;
    }

    private boolean isMultiStop(FreeOrderListBean.DataBean.OrdersBean order) {
        // More than two l_dist entries count as multi-stop; a null order or a null list does not.
        return order != null && order.getL_dist() != null && order.getL_dist().size() > 2;
    }

    /**
     * Writes the switch state under the mobile-plus-resource key and refreshes. Only incoming
     * orders pass through filterOrders, so appointment orders already on screen stay until removed
     * some other way.
     */
    private void onAppointmentToggled(CompoundButton buttonView, boolean isChecked) {
        String key = PrefsHelper.getString("mobile") + getString(R.string.rush_order_list_appointment);
        ToastUtils2.showMessage(isChecked ? "" : "");
        PrefsHelper.putBoolean(key, isChecked);
        refresh();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Held in a field so that the very same listener object can be removed from LocationManager2
     * in onDestroy.
     */
    private final BDLocationListener locationListener = location -> onLocationChanged(location);


    private void onLocationChanged(BDLocation location) {
        updateLocation(location);
    }

    /**
     * Sort callback: the adapter is simply redrawn from orders, which sortView received as the
     * same instance in initViews.
     */
    private void notifyAdapterChanged(List list){

        if (orderAdapter != null) {
                orderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Acts only when all requested permissions were granted; a partial grant leaves the permission
     * view on screen and location stopped.
     */
    private void applyPermissionState(List list, boolean all) {
        if (!all) return;
        if (permissionView != null) {
            permissionView.setVisibility(View.GONE);
        }
        startLocation();
    }

    private void onOrderClicked(FreeOrderListBean.DataBean.OrdersBean bean, int position) {
        openOrderFromList(bean, position);
    }

    /**
     * Merges a batch into orders: a refresh prepends and a load-more appends. Example: holding A
     * and B, a refresh with C gives C, A, B, while a load-more gives A, B, C. It then drops
     * invalid ship ids, recomputes distances, scores if both requests are done and redraws.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showOrders(@Nullable List<FreeOrderListBean.DataBean.OrdersBean> orderList,
                            List<Integer> invalidOrders) {
        if (orderList != null) {
            if (isRefreshing) {
                this.orders.addAll(0, orderList);
            } else {
                this.orders.addAll(orderList);
            }
        }
        removeInvalidOrders(orders, invalidOrders);
        sortView.setOnSortListener(list->notifyAdapterChanged(list));
        computeDistances(orders);
        if(orderListLoaded&&merchantListLoaded){
            matchFraction(orders,orderListV2);
        }
        // The adapter is created once over orders and reused afterwards. While a search is
        // showing, orderAdapter is the search adapter, so this notify redraws the search results
        // until the text is cleared.
        if (orderAdapter == null) {
            orderAdapter = new OrderListAdapter2(getActivity(), orders,this);

            orderAdapter.setOnItemClickListener((bean, position) -> openOrderFromList(bean, position));
            recyclerView.setAdapter(orderAdapter);
        } else {
            orderAdapter.notifyDataSetChanged();
        }
        updateEmptyView();
    }

    /**
     * Sets the first stop's dist on each order to the straight-line distance from the last
     * location, in km. Example: 2350 m becomes 2.35. Nothing happens without a location or when a
     * coordinate is exactly 0, and orders without stops are skipped.
     */
    private void computeDistances(List<FreeOrderListBean.DataBean.OrdersBean> orders) {
        if (orders == null) return;
        BDLocation location = LocationManager2.getInstance().getLastLocation();
        if (location == null) return;
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        if (lat == 0 || lng == 0) return;

        for (FreeOrderListBean.DataBean.OrdersBean order : orders) {
            List<FreeOrderListBean.DataBean.OrdersBean.LDistBean> ldisBeanList = order.getL_dist();
            if (ldisBeanList == null || ldisBeanList.isEmpty()) continue;
            FreeOrderListBean.DataBean.OrdersBean.LDistBean bean = ldisBeanList.get(0);
            if (bean == null) continue;
            double distance = DistanceUtil.getDistance(new LatLng(lat, lng), new LatLng(bean.getLat(), bean.getLng()));
            bean.setDist(distance / 1000);
        }
    }

    /**
     * The parameter is the incoming batch and shadows the field; this.orders still holds only
     * earlier orders, because showOrders merges afterwards. Every held order is cleared first, so
     * only the latest batch shows as new.
     */
    private void markNewOrders(List<FreeOrderListBean.DataBean.OrdersBean> orders) {
        for (FreeOrderListBean.DataBean.OrdersBean order : this.orders) {
            order.setNew(0);
        }
        if (orders == null || orders.isEmpty()) return;

        for (FreeOrderListBean.DataBean.OrdersBean order : orders) {
            order.setNew(1);
        }
        int newSize = orders.size();
        boolean isTaskTab = false;
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            isTaskTab = mainActivity.isTaskListVisible();
        }

        // The toast shows the count of new orders and appears only when there is at least one,
        // this fragment or MainActivity's task list is visible, no EasyFloat window is showing and
        // the app is in the foreground.
        if (newSize > 0 && (isFragmentVisible() || isTaskTab) && !com.lzf.easyfloat.EasyFloat.isShow() && com.blankj.utilcode.util.AppUtils.isAppForeground()) {
            ToastUtils.make().setBgColor(getResources().getColor(
                    R.color.black_light_88)).setTextColor(Color.WHITE).setGravity(Gravity.CENTER, 0, -450)
                    .setDurationIsLong(true).show(newSize + "");
        }
    }

    /**
     * Asks for one location update unless one is already in flight or the last one finished less
     * than 30 s ago. Example: finished 12 s ago means ignored, 31 s ago means it proceeds.
     * lastLocateTime starts at 0, so the first call always passes.
     */
    private void requestLocationOnce() {
        if (locating) return;
        long now = System.currentTimeMillis();
        if (now - lastLocateTime < 30000L) return;

        ToastUtils2.showMessage("");
        // Clears the shown location first: coordinates of 0 leave location null and detach the
        // label's click, so the map cannot open a stale point while waiting.
        setLocationText(false, "", 0, 0);
        // Set before the request so that setLocationText, reached through the listener, recognises
        // the reply, ends this request and starts the 30 s window.
        locating = true;
        LocationManager2.getInstance().requestLocationNow();
    }

    /**
     * Called from the offline dialog when location permission is held: shows the list, reports (3,
     * 2) to the status listener and starts location. Any exception, for example when
     * setCourierStatusListener was never called, turns into a toast.
     */
    private void onLocationPermissionGranted() {
        try {
            recyclerView.setVisibility(View.VISIBLE);
            courierStatusListener.onStatusChanged(3, 2);
            startLocation();
        } catch (Exception e) {
            ToastUtils2.showMessage("");
        }
    }

    /**
     * Drops an order's id and its first matching entry from orders and from searchResults,
     * redraws, then schedules a throttled refresh. onRefresh accepts null because it only uses the
     * refreshLayout field.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void removeOrder(String orderId) {
        if (orders == null || orders.isEmpty()) return;
        if (orderIds != null) {
            orderIds.remove(orderId);
        }
        Iterator<FreeOrderListBean.DataBean.OrdersBean> iterator = orders.iterator();
        while (iterator.hasNext()) {
            FreeOrderListBean.DataBean.OrdersBean next = iterator.next();
            if (TextUtils.equals(next.getOrderId(), orderId)) {
                iterator.remove();
                break;
            }
        }
        if (searchResults != null && !searchResults.isEmpty()) {
            Iterator<FreeOrderListBean.DataBean.OrdersBean> iterator2 = searchResults.iterator();
            while (iterator2.hasNext()) {
                FreeOrderListBean.DataBean.OrdersBean next = iterator2.next();
                if (TextUtils.equals(next.getOrderId(), orderId)) {
                    iterator2.remove();
                    break;
                }
            }
        }
        if (orderAdapter != null) {
            // 刷新列表
            orderAdapter.notifyDataSetChanged();
        }
        onRefresh(null);
    }

    /**
     * invalidOrders holds ship ids; matching orders are removed together with their id in
     * orderIds, so the same order could be accepted again if a later response brings it back.
     */
    private void removeInvalidOrders(List<FreeOrderListBean.DataBean.OrdersBean> orders, List<Integer> invalidOrders) {
        if (invalidOrders == null || invalidOrders.isEmpty()) return;
        Iterator<FreeOrderListBean.DataBean.OrdersBean> iterator = orders.iterator();
        while (iterator.hasNext()) {
            FreeOrderListBean.DataBean.OrdersBean order = iterator.next();
            if (invalidOrders.contains(order.getShip_id())) {
                if (orderIds != null) {
                    orderIds.remove(order.getOrderId());
                }
                iterator.remove();
            }
        }
    }

    /**
     * Rebuilds the main adapter over orders when the search box is cleared, since searchOrders had
     * put an adapter over searchResults in its place.
     */
    private void resetAdapter() {
        orderAdapter = new OrderListAdapter2(getActivity(), orders,this);

        orderAdapter.setOnItemClickListener((bean, position) -> onOrderClicked(bean, position));
        if (recyclerView != null) {

            recyclerView.setAdapter(orderAdapter);
        }
    }

    /**
     * Created lazily by refresh and then reused; it reads selectedTab when it runs, so it always
     * follows the filter chosen last.
     */
    private Runnable pollRunnable;
    /**
     * Server-requested auto refresh; removed when the courier is offline and in onDestroyView.
     */
    private final Runnable refreshRunnable = this::refresh;
    /**
     * True makes showOrders prepend, false makes it append. It starts true, so a load before any
     * gesture prepends, which on an empty list is the same as appending.
     */
    boolean isRefreshing = true;

    /**
     * Throttles to one request per 1500 ms. Example: last request 400 ms ago gives a wait of 1100
     * ms, and any pending job is replaced; after 1500 ms or more it refreshes at once.
     */
    @Override
    public void onRefresh(@io.reactivex.annotations.NonNull RefreshLayout refreshLayout) {
        if (!isLoggedIn()) {
            this.refreshLayout.finishRefresh(false);
            hideLoading();
            return;
        }
        isRefreshing = true;
        long now = System.currentTimeMillis();
        long waitTime = 1500L - (now - lastRequestTime);
        if (waitTime > 0) {
            if (refreshJob != null) refreshJob.cancel();
            refreshJob = com.gallatec.coroutine.handler.Scheduler.delay(Dispatcher.MAIN, this::refresh, waitTime);
        } else {
            refresh();
        }
    }

    /**
     * Same throttle as onRefresh, but it clears isRefreshing so the next batch is appended at the
     * end.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (!isLoggedIn()) {
            this.refreshLayout.finishLoadMore(false);
            hideLoading();
            return;
        }
        isRefreshing = false;
        long now = System.currentTimeMillis();
        long waitTime = 1500L - (now - lastRequestTime);
        if (waitTime > 0) {
            if (refreshJob != null) refreshJob.cancel();
            refreshJob = com.gallatec.coroutine.handler.Scheduler.delay(Dispatcher.MAIN, this::refresh, waitTime);
        } else {
            refresh();
        }
    }

    /**
     * Gate for every load: it waits for the upgrade dialog to close, and an offline courier gets
     * the prompt and a hidden list instead of a request. When online, one poll is posted 300 ms
     * later and that poll calls loadOrders for the current filter.
     */
    public void refresh() {
        // 未关闭顶楼升级弹框,则不执行后续操作
        if (!UpgradeManager.dialogDismissed) return;
        // Online means any stored courier_status other than 3.
        boolean online = isCourierOnline();
        LogUtils.debug(online + "");
        if (!online) {
            // Offline stops the server-driven auto refresh, so no further requests are chained.
            handler.removeCallbacks(refreshRunnable);
            refreshLayout.finishRefresh(false);
            recyclerView.setVisibility(View.GONE);
            if (permissionDialog == null) {
                permissionDialog = DialogUtils.showCustomDialog(getActivity(), "", "开工后即可开始抢单",
                        true, "", null, "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both fine and coarse location must be granted; otherwise the
                                // rationale dialog leads to the permission request.
                                if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                    onLocationPermissionGranted();
                                } else {
                                    showPermissionRationale();
                                }
                            }
                        });
            }
        } else {
            if (permissionDialog != null) {
                permissionDialog.dismiss();
            }

            recyclerView.setVisibility(View.VISIBLE);
            if (pollRunnable == null) {
                pollRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Mirrors the popup's row mapping, so a poll repeats the request of the
                        // last chosen filter.
                        switch (selectedTab) {
                            case 0:
                                loadOrders(0, 0);
                                break;
                            case 1:
                                loadOrders(1, 0);
                                break;
                            case 3:
                                loadOrders(0, 1);
                                break;
                            case 4:
                                loadOrders(0, 2);
                                break;
                            case 5:
                                loadOrders(0, 3);
                                break;
                            case 2:
                                // selectedMerchantPosition is a list index; the request needs the merchant's mid
                                loadOrders(orderData != null && orderData.getMer() != null
                                        && selectedMerchantPosition < orderData.getMer().size()
                                        ? orderData.getMer().get(selectedMerchantPosition).getMid()
                                        : selectedMerchantPosition, 0);
                                break;
                        }
                    }
                };
            }
            handler.postDelayed(pollRunnable, 300);

        }
    }


    private void handleOrderResponse(boolean autoFetch, List<FreeOrderListBean.DataBean.OrdersBean> orderLst) {
    }

    /**
     * Requests coarse, fine and background location through XXPermissions with the shared
     * interceptor; the result goes to a RushOrderCallback that holds this fragment.
     */
    private void requestLocationPermissions() {
        XXPermissions
                .with(this)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .permission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                .interceptor(new PermissionInterceptor())
                .request(new RushOrderCallback(this));
    }

    /**
     * Opens AssignCourierFragment inside NewPageActivity. The order needs at least one l_dist
     * entry for the supplier point, and receiver coordinates are added only when a second entry
     * exists.
     */
    private void openOrderPage(FreeOrderListBean.DataBean.OrdersBean bean) {
        Intent intent = new Intent(getActivity(), NewPageActivity.class);
        intent.putExtra("intent_back", "");
        intent.putExtra("fragmentName", AssignCourierFragment.class.getName());
        intent.putExtra("order_id", bean.getOrder_id());
        intent.putExtra("ship_id", bean.getShip_id());
        intent.putExtra("supplier_lat", bean.getL_dist().get(0).getLat());
        intent.putExtra("supplier_lng", bean.getL_dist().get(0).getLng());
        if (bean.getL_dist().size() > 1) {
            intent.putExtra("receiver_lat", bean.getL_dist().get(1).getLat());
            intent.putExtra("receiver_lng", bean.getL_dist().get(1).getLng());
        }
        startActivity(intent);
    }

    /**
     * Up to two stops opens type 0 with the ship id and set id "0"; more than two opens type 1
     * with the order set id and ship id 0. Example: four stops give type 1. from is the list
     * position, sent as "index".
     */
    private void openOrderFromList(FreeOrderListBean.DataBean.OrdersBean order, int from) {
        int orderType = 0;
        boolean multiStop = false;
        int shipId = 0;
        String shipSetId = "0";
        if (order.getL_dist().size() < 2 || order.getL_dist().size() == 2) {
            orderType = 0;
            shipId = order.getShip_id();
        } else if (order.getL_dist().size() > 2) {
            orderType = 1;
            shipSetId = order.getOrder_set_id() + "";
        } else {
            return;
        }

        Intent intent = ThreadUtils.createOrderIntent(getActivity(), orderType, 0, shipSetId, shipId, multiStop);
        intent.putExtra("index", from);
        startActivity(intent);
    }

    /**
     * A StateHolder event triggers a full refresh, which includes the online check and the upgrade
     * gate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRushOrderRefresh(StateHolder event) {
        if (event != null) {
            refresh();
        }
    }

    /**
     * An OrderIdHolder event removes that order locally and then schedules a throttled refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderRemoved(OrderIdHolder event) {
        if (event != null && event.orderId != null) {
            removeOrder(event.orderId);
        }
    }

    /**
     * Always reloads mid 0 with type 0, whatever the current filter. onRushSuccess posts exactly
     * this event, so a successful grab here leads to that reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderTaken(MessageDetailWrapper event) {
        if (event != null) {
            loadOrders(0, 0);
        }

    }

    /**
     * Without location permission it returns early and leaves the permission view showing.
     * Otherwise it refreshes only while the fragment isn't hidden and syncs the switch to the
     * key's presence.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!XXPermissions.isGranted(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION))
            return;
        if (permissionView != null) {
            permissionView.setVisibility(View.GONE);
        }
        if (!isLoggedIn()) return;
        Log.d("rush_order", "onResume: visible = " + isVisible());
        if (!isHidden()) {
            refresh();
            AnalyticsHelper.onPageEnd("orders_page");
        }

        String key = PrefsHelper.getString("mobile") + getString(R.string.rush_order_list_appointment);
        boolean isAppointment = PrefsHelper.containsKey(key);
        // setChecked fires the change listener when the value changes, which writes the
        // preference, shows a toast and refreshes a second time.
        orderTypeToggle.setChecked(isAppointment);


    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsHelper.onPageStart("orders_page");
    }

    @Override
    public void onDestroyView() {
        // Stops the queued auto refresh before the views it touches go away.
        handler.removeCallbacks(refreshRunnable);
        super.onDestroyView();
    }

    /**
     * Undoes the registrations done in onCreate, startLocation, reverseGeocode and
     * registerUserReceiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LocationManager2.getInstance().removeListener(locationListener);
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        KfwApplication.getInstance().unregisterReceiver(userStatusReceiver);
        userStatusReceiver = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so events reach this fragment for its
        // whole lifetime, including while its view is destroyed.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_rush_order;
    }

    /**
     * In-flight flag and finish time of the last one-off location request; together they throttle
     * requestLocationOnce.
     */
    private boolean locating;
    private long lastLocateTime;

    /**
     * Binds views and listeners. The permission check comes last because it may start location,
     * and that path writes to locationText.
     */
    @Override
    protected void initViews(View view) {
        permissionView = view.findViewById(R.id.rl_permission_view);
        tipsText = view.findViewById(R.id.tv_tips);
        tipsText.setSelected(true);
        tipsText.setOnClickListener(this);
        searchEdit = view.findViewById(R.id.et_search);
        anchorView = view.findViewById(R.id.order_anchor);
        locationText = view.findViewById(R.id.tv_location);
        titleText = view.findViewById(R.id.tv_title);
        TextView refreshLocationText = view.findViewById(R.id.tv_refresh_location);
        refreshLayout = view.findViewById(R.id.swipe_container);
        recyclerView = view.findViewById(R.id.lv_order);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyView = view.findViewById(R.id.tv_empty);
        orderTypeToggle = view.findViewById(R.id.switch_tts);
        sortView= view.findViewById(R.id.sort_view);
        sortView.setOrderCategory(ORDER_CATEGORY);
        sortView.setSortItems(SortConstant.createSortItemsForStateTakeOrder());
        // sortView gets the very same orders instance that the adapter will use.
        sortView.setItemData(orders);
        loadingLayout = view.findViewById(R.id.fl_loading);
        loadingLayout.setOnClickListener(this);
        ImageView loadingImg = view.findViewById(R.id.iv_loading);
        // The loading image's background must be an AnimationDrawable for this cast to succeed.
        loadingAnimation = (AnimationDrawable) loadingImg.getBackground();

        // Loading more then needs an explicit pull on the footer.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setRefreshHeader(new MaterialHeader(view.getContext())
                .setColorSchemeColors(ContextCompat.getColor(view.getContext(), R.color.qf_green)));
        refreshLayout.setRefreshFooter(new ClassicsFooter(view.getContext()));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        titleText.setOnClickListener(this);
        refreshLocationText.setOnClickListener(this);
        locationText.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        orderTypeToggle.setOnCheckedChangeListener((button, isChecked) -> onAppointmentToggled(button, isChecked));
        searchEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Debounces by 600 ms. Example: typing "a" and then "ab" quickly runs only the
                // search for "ab".
                searchHandler.removeCallbacksAndMessages(null);
                String searchStr = searchEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(searchStr)) {
                    searchHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            searchOrders(searchStr);
                        }
                    }, 600);
                } else {
                    // Clearing the text restores the full list at once, without waiting.
                    resetAdapter();
                }
            }
        });
        view.findViewById(R.id.img_setting).setOnClickListener(this);
        checkLocationPermission(view);
        // The upgrade callback lifts the gate in refresh and loads immediately once the dialog has
        // been dealt with.
        CallbackRegistry.getInstance().register("UPGRADE", new ResultCallback() {
            @Override
            public void onResult(@Nullable @org.jetbrains.annotations.Nullable Object result) {
                UpgradeManager.dialogDismissed = true;
                refresh();
            }
        });
    }
    /**
     * Keeps orders whose search text contains the query, sorts them by fuzzy ratio, highest first,
     * on an io thread and swaps the list to them on the main thread. An empty master list does
     * nothing.
     */
    private void searchOrders(String searchStr) {
        if (orders == null || orders.isEmpty()) {
            return;
        }
        Observable.fromIterable(orders).filter(ordersBean -> ordersBean.getSearchText().contains(searchStr))
                .toSortedList(new Comparator<FreeOrderListBean.DataBean.OrdersBean>() {
            @Override
            public int compare(FreeOrderListBean.DataBean.OrdersBean o1, FreeOrderListBean.DataBean.OrdersBean o2) {
                // Reversed subtraction sorts in descending order. Example: ratio 80 for o1 and 60
                // for o2 gives 60 - 80 = -20, so o1 comes first.
                return me.xdrop.fuzzywuzzy.FuzzySearch.ratio(searchStr, o2.getSearchText()) - me.xdrop.fuzzywuzzy.FuzzySearch.ratio(searchStr, o1.getSearchText());
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<FreeOrderListBean.DataBean.OrdersBean>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onSuccess(@io.reactivex.annotations.NonNull List<FreeOrderListBean.DataBean.OrdersBean> ordersBeans) {
                        // Ignores results that arrive after the fragment has left its activity.
                        if (getActivity() == null) return;
                        searchResults.clear();
                        if (!ordersBeans.isEmpty()) {
                            searchResults.addAll(ordersBeans);
                        }
                        // A new adapter over searchResults, so the positions passed to clicks
                        // index the search list rather than orders.
                        orderAdapter = new OrderListAdapter2(getActivity(), searchResults,RushOrderFragment.this);
                        orderAdapter.setOnItemClickListener((bean, position) -> openSearchResult(bean, position));
                        if (recyclerView != null) {
                            recyclerView.setAdapter(orderAdapter);
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {

                    }
                });
    }

    private void openSearchResult(FreeOrderListBean.DataBean.OrdersBean bean, int position) {
        openOrderFromList(bean, position);
    }

    /**
     * Covers the list with the animated overlay and hides the empty view; updateEmptyView decides
     * it again after showOrders.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingAnimation.start();
    }

    private void hideLoading() {
        loadingAnimation.stop();
        emptyView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Redraws with the orders already held, so the empty view and adapter stay accurate after a
     * failed load.
     */
    private void onLoadFailed() {
        forceRefresh = false;
        showOrders(null, null);
    }

    private void updateEmptyView() {
        // The empty view depends on the master list, not on the search results.
        boolean isEmpty = orders == null || orders.isEmpty();
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    public boolean isCourierOnline() {
        return PrefsHelper.getInt("courier_status") != 3;
    }

    /**
     * Last address and coordinates shown; location is null whenever a coordinate was 0, and
     * openLocationMap then does nothing.
     */
    private CharSequence locationAddress;
    private LatLng location;


    /**
     * Shows the address from the location; when the address is missing but the coordinates are
     * positive, it reverse geocodes. Example: an empty address at 30.5, 114.3 goes to the
     * geocoder, while an empty address at latitude 0 shows the fallback text as a failure.
     */
    private void updateLocation(BDLocation bdLocation) {
        if (bdLocation == null) return;
        Logger.debug(bdLocation + "");
        String address = bdLocation.getAddrStr();
        boolean empty = TextUtils.isEmpty(address);
        // Fallback text depends on the network, telling the user whether connectivity or
        // positioning is the problem.
        if (empty) {
            if (AppConfig.isNetworkConnected()) {
                address = "当前地址无效,请确认打开定位权限并尽量处在开阔的位置重新定位";
            } else {
                address = "当前无网络,请连接网络后尝试重新定位";
            }
        }
        String finalAddress = address;
        double latitude = bdLocation.getLatitude();
        double longitude = bdLocation.getLongitude();
        if (!empty || latitude <= 0 || longitude <= 0) {
            setLocationText(!empty, finalAddress, latitude, longitude);
        } else {
            reverseGeocode(latitude, longitude, new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult result) {

                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                    if (result == null) {
                        setLocationText(false, finalAddress, latitude, longitude);
                        return;
                    }

                    // A full address from the geocoder wins; otherwise one is built from its
                    // parts.
                    String resultAddress = result.getAddress();
                    if (!TextUtils.isEmpty(resultAddress)) {
                        setLocationText(true, resultAddress, latitude, longitude);
                    } else {
                        ReverseGeoCodeResult.AddressComponent addressDetail =
                                result.getAddressDetail();
                        if (addressDetail == null) {
                            setLocationText(false, finalAddress, latitude, longitude);
                            return;
                        }
                        String province = ThreadUtils.nullToEmpty(addressDetail.province);
                        String city = ThreadUtils.nullToEmpty(addressDetail.city);
                        // When city equals province it is dropped so the name doesn't repeat.
                        // Example: province "X", city "X", district "Y" give "XY".
                        if (city.equals(province)) {
                            city = "";
                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append(province).append(city)
                                .append(ThreadUtils.nullToEmpty(addressDetail.district))
                                .append(ThreadUtils.nullToEmpty(addressDetail.street))
                                .append(ThreadUtils.nullToEmpty(addressDetail.streetNumber));
                        // When every part is empty, the fallback text is shown and counted as a
                        // failure.
                        boolean isEmpty = sb.length() == 0;
                        String locationName = isEmpty ?
                                finalAddress : sb.toString();
                        setLocationText(!isEmpty, locationName, latitude, longitude);
                    }
                }
            });
        }
    }

    private GeoCoder geoCoder;

    /**
     * A single GeoCoder is created lazily and reused; each call replaces its listener, so only the
     * latest listener receives a result, and onDestroy destroys it.
     */
    private void reverseGeocode(double latitude, double longitude,
                                OnGetGeoCoderResultListener listener) {
        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance();
        }
        geoCoder.setOnGetGeoCodeResultListener(listener);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(new LatLng(latitude, longitude)));
    }

    private void setLocationText(boolean success, String locationName, double latitude,
                                 double longitude) {
        locationAddress = locationName;
        // The product is zero when either coordinate is 0, and then location becomes null.
        location = latitude * longitude == 0 ? null : new LatLng(
                latitude, longitude);
        if (success) {
            String locationText = String.format(locationName + "", latitude,
                    longitude);
            this.locationText.setText(locationText);
            this.locationText.setSelected(true);
            this.locationText.setOnClickListener(this);
        } else {
            // On failure the click is removed so that tapping the label cannot open a map for a
            // stale point.
            this.locationText.setOnClickListener(null);
        }
        // Only a reply to requestLocationOnce ends the in-flight state and stamps the 30 s window;
        // passive updates arriving through the listener leave both alone.
        if (locating) {
            locating = false;
            lastLocateTime = System.currentTimeMillis();
            ToastUtils2.showMessage(success ? "" : "");
        }
    }

    /**
     * Receives the listener that onLocationPermissionGranted reports to; until it is set, that
     * call fails and only a toast appears.
     */
    public void setCourierStatusListener(StatusListener courierStatusListener) {
        this.courierStatusListener = courierStatusListener;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Refresh-location asks for a new position and reloads; retry on the empty view goes
        // through the throttled onRefresh; the title opens the filter popup.
        switch (view.getId()) {
            case R.id.tv_refresh_location:
                forceRefresh = true;
                requestLocationOnce();
                refresh();
                break;
            case R.id.tv_location:
                openLocationMap();
                break;
            case R.id.tv_empty:
                forceRefresh = true;
                onRefresh(null);
                break;
            case R.id.tv_tips:
                showNoticeDialog();
                break;
            case R.id.tv_title:
                showOrderFilterPopup();
                break;
            case R.id.img_setting:
                Intent intent = new Intent(getContext(), NewPageActivity.class);
                intent.putExtra("fragmentName", AdvancedSettingFragment2.class.getName());
                intent.putExtra("intent_back", "");
                startActivity(intent);
                break;
        }
    }

    /**
     * Proceeding runs the permission request again; cancelling leaves everything as it is.
     */
    private void showPermissionRationale() {
        PermissionDialogs
                .showRationaleDialog(getActivity(), "我们需要请求您的位置信息，以便为您提供更精确的服务(如订单提醒)，是否现在设置相关权限？", new permissions.dispatcher.PermissionRequest() {
            @Override
            public void proceed() {
                requestLocationPermissions();
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * Confirming the notice hides the tips banner for the rest of this view's life; cancelling
     * keeps it.
     */
    private void showNoticeDialog() {
        NoticeDialog noticeDialog = PrivacyDialog.create(getActivity());
        noticeDialog.setListener(new NoticeDialog.TemperaturePopupListener() {
            @Override
            public void onConfirm() {
                tipsText.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {

            }
        });
        noticeDialog.show();
    }

    /**
     * Opens the map only when a non-null location is known, with the stored address as the title.
     */
    private void openLocationMap() {
        if (location != null) {
            String title = String.format(locationAddress
                    + "", location.latitude, location.longitude);
            LogUtils.debug("");
            AnalyticsHelper.onEvent(getActivity(), "home_map_click");
            ThreadUtils.openMap(getActivity(), location, title);
        }
    }

    /**
     * Grabs an order through RushOrderHelper; both success and an error reply from the server
     * remove the order locally, while a plain failure only shows a toast and keeps it.
     */
    @Override
    public void onOrderAccept(FreeOrderListBean.DataBean.OrdersBean bean, int position) {
        if (!isLoggedIn()) return;
        RushOrderHelper helper = new RushOrderHelper(getContext(), bean, isMultiStop(bean), "", false, position, false);
        helper.setOnlyShowTipWhenSucceed(true);
        helper.setCallback(new RushOrderHelper.RushOrderListener() {
            @Override
            public void onFail() {
                ToastUtils2.showMessage("");
            }

            @Override
            public void onRushError(String respMsg) {
                ToastUtils2.showMessage(respMsg);
                removeOrder(bean.getOrderId());
            }

            @Override
            public void onRushSuccess() {
                removeOrder(bean.getOrderId());
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) activity;
                    // After a successful grab MainActivity switches tab, and the event posted next
                    // makes onOrderTaken reload all orders.
                    mainActivity.postSwitchTabEvent();
                }
                EventBus.getDefault().post(new MessageDetailWrapper(null));
            }
        });
        helper.onRushClick();
    }

    /**
     * Opens the assign page for this order, but only for a logged-in user.
     */
    @Override
    public void onOrderAssign(FreeOrderListBean.DataBean.OrdersBean bean, int position) {
        if (!isLoggedIn()) return;
        openOrderPage(bean);
    }

    /**
     * Entry point for a permission result; it forwards to applyPermissionState, which acts only
     * when every permission was granted.
     */
    public void onPermissionChanged(List list, boolean all) {
        applyPermissionState(list, all);
    }


    /**
     * Handles the app's own login and logout actions, registered in registerUserReceiver.
     */
    private class UserStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "net.belmelor.kfwknight.action.user.logout":
                    // Logout resets the static filter to tab 0 and the first merchant, so the next
                    // user starts unfiltered, and hides the list.
                    selectedMerchantPosition = 0;
                    selectedTab = 0;
                    recyclerView.setVisibility(View.GONE);
                    break;
                case "net.belmelor.kfwknight.action.user.login":
                    // Login shows the list again and loads through the throttled onRefresh.
                    recyclerView.setVisibility(View.VISIBLE);
                    onRefresh(null);
                    break;
            }
        }
    }
}
