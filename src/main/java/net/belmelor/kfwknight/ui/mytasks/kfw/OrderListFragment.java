/*
 * Shows one status tab of a courier's order list. It pages orders from CourierApi into a
 * pull-to-refresh RecyclerView, filters loaded orders with a debounced local search, and routes
 * item buttons to phone calls, detail screens, a payment QR dialog or server-side order actions. A
 * refresh resets pageIndex to 1 and empties allOrders, while a load-more asks for the next page.
 * Each response goes through applyOrderResult, which appends or replaces orders, posts tab
 * counters over EventBus, caches fetch and delivery orders in OrderDao and toggles load-more. The
 * isRequesting flag lets only one list request be in flight, and the route-plan button reuses that
 * request path with isPlanningRoute read at send time. initViews reads the status and category
 * arguments and binds the views; onLazyLoad then creates the adapter and sends the first load.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.google.gson.Gson;
import com.zalsara.lbase.orm.Log;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.baselib.widget.StatusLayout;
import net.belmelor.glider.GlideImageLoader;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.CompleteFetchBean;
import net.belmelor.kfwknight.bean.Data;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.FinishFetchBean;
import net.belmelor.kfwknight.bean.Order;
import net.belmelor.kfwknight.bean.OrderListBeanV2;
import net.belmelor.kfwknight.bean.PaymentQRCodeBean;
import net.belmelor.kfwknight.bean.SubmitOrderCodeBean;
import net.belmelor.kfwknight.database.OrderDao;
import net.belmelor.kfwknight.global.AppConfig;
import net.belmelor.kfwknight.global.AppGlobals;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.OrderDetail.CostConfirmActivity;
import net.belmelor.kfwknight.ui.base.BaseFragment;
import net.belmelor.kfwknight.ui.base.BaseRecyclerAdapter;
import net.belmelor.kfwknight.ui.countdown.OrderCountdownManager;
import net.belmelor.kfwknight.ui.dispatch.callback.CourierCallback;
import net.belmelor.kfwknight.ui.orderinfo.OrderInfoFragment;
import net.belmelor.kfwknight.ui.dispatch.state.OrderStatus;
import net.belmelor.kfwknight.ui.impl.TextWatcherAdapter;
import net.belmelor.kfwknight.ui.map.activity.RoadPlanActivity;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderActions;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderInfo;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.listener.CombinedListener;
import net.belmelor.kfwknight.ui.profile.activity.LoginActivity;
import net.belmelor.kfwknight.utils.HashUtils;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.QrCodeUtils;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.utils.TraceUtil;
import net.belmelor.kfwknight.utils.permission2.ChosenPhoto;
import net.belmelor.kfwknight.utils.permission2.PhotoChooser;
import net.belmelor.kfwknight.utils.permission2.PhotoChooserListener;
import net.belmelor.kfwknight.utils.permission2.TakeType;
import net.belmelor.kfwknight.view.sortview.SortConstant;
import net.belmelor.kfwknight.view.sortview.SortView2;

/**
 * Listens for refresh and load-more on the SmartRefreshLayout. CourierCallback receives item
 * button commands through onOrderAction, and the item-click listener opens an order. setupAdapter
 * registers this fragment with the adapter for both button and click events.
 */
public class OrderListFragment extends BaseFragment implements OnRefreshLoadMoreListener,
        CourierCallback,
        BaseRecyclerAdapter.OrderItemClickListener<Order>
{
    /**
     * Request codes for startActivityForResult. Order detail and complete-info screens are started
     * with the first and third. onActivityResult refreshes the list when any of the three returns
     * RESULT_OK.
     */
    public static final int REQUEST_CODE_ORDER_DETAIL = 17;
    public static final int REQUEST_CODE_SHIP_RESULT = 18;
    public static final int REQUEST_CODE_COMPLETE_INFO = 19;
    /**
     * Tab status read from the "status" argument. It is sent as the status of every list request
     * and compared with StatusHolder events, and values 1 and 2 show the search box.
     */
    int status = 0;
    /**
     * Sort type sent with list requests and changed by the sort view. The route-plan request sends
     * 4 in its place without storing it.
     */
    int sortType = 0;
    StatusLayout statusLayout;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    OrderListAdapter adapter;
    /**
     * displayOrders only seeds the adapter when it is created. After that the adapter is fed
     * allOrders, holding every loaded page, or searchResults, holding the current matches, through
     * updateItems.
     */
    List<Order> displayOrders = new ArrayList<>();
    List<Order> allOrders = new ArrayList<>();
    List<Order> searchResults = new ArrayList<>();
    /**
     * Highest page applied so far, starting at 1. onLoadMore requests pageIndex + 1, and
     * applyOrderResult advances the field only when it applies a load-more response.
     */
    int pageIndex = 1;
    /**
     * isLoadMore tells applyOrderResult whether an appended response is the next page. onRefresh
     * clears it and onLoadMore sets it.
     */
    boolean isRefresh = true;
    boolean isLoadMore = false;
    private EditText searchInput;
    /**
     * Set by requestRoutePlan just before it calls loadOrders. loadOrders copies it and clears it
     * on every path, so it applies only to the one request sent next.
     */
    private boolean isPlanningRoute = false;
    Handler handler = AppGlobals.getHandler();
    private Runnable searchTask;
    SortView2 sortView;
    /**
     * Kept after launchImagePicker builds it so onActivityResult can pass camera results to it.
     */
    PhotoChooser imagePicker;
    /**
     * Created only when a finish-fetch response asks for tracking. TraceListener reads it to start
     * gathering once the trace service has started.
     */
    LBSTraceClient traceClient;
    OrderDao orderDao;
    OrderStatus category;
    /**
     * True while a list request is in flight. loadOrders drops any new request until
     * onBeforeHandleResult clears it.
     */
    boolean isRequesting = false;
    /**
     * The payment dialog and its image view are kept so the asynchronous QR request can load into
     * the image or dismiss the dialog.
     */
    private AlertDialog agencyDialog;
    private ImageView qrCodeImage;

    /**
     * Asks for the camera runtime permission. Only once it is granted does it build the photo
     * chooser that later delivers the picture's path to callback.
     */
    private void requestCameraPermission(final ResultCallback callback) {
        AndPermission.with(this).runtime()
                .permission("android.permission.CAMERA")
                .onGranted(list -> launchImagePicker(callback,list))

                .start();
    }

    /**
     * Runs one server-side order action through OrderActions and reacts to each outcome.
     * Success-type results refresh the whole list, and results that only change local item state
     * just redraw the adapter. When the action needs a picture, it captures a photo and runs the
     * same action again.
     */
    private void executeOrderAction(int action, Order order, Context context)
    {
        OrderActions actions = OrderActions.create(context, order);
        actions.performAction(action, new CombinedListener()
        {
            @Override
            public void onResult(boolean successful)
            {
                if (successful)
                {
                    ToastUtils2.showMessage("操作成功");
                }
                // Refreshes even when the action failed, so the list shows the server's current
                // state.
                refreshListSafely();
            }

            @Override
            public void showOrder(OrderInfo order)
            {
                openCompleteInfo(order, REQUEST_CODE_COMPLETE_INFO);
            }

            @Override
            public void onFinishFetch(DataResponse<Data<FinishFetchBean>> listDataResponse)
            {
                ToastUtils2.showMessage("操作成功");
                if (listDataResponse != null)
                {
                    // Tracking settings from the finish-fetch response. is_track 1 starts tracing
                    // with the returned service id and entity name.
                    FinishFetchBean data = listDataResponse.getData().getData();

                    int is_track = data.getIs_track();
                    int service_id = data.getService_id();
                    String entity_name = data.getEntity_name();
                    if (is_track == 1)
                    {
                        // The listener is attached before tracing starts so its
                        // onStartTraceCallback can begin gathering on traceClient.
                        traceClient = TraceUtil.createTraceClient(service_id, entity_name);
                        traceClient.setOnTraceListener(new TraceListener());
                        // 开启轨迹服务
                        TraceUtil.startTracing();
                    }
                }

                // Reloads only this order: applyOrderResult replaces the matching entry in
                // allOrders instead of appending a page.
                refreshOrderIfReady(order.getOrder_id());
            }

            @Override
            public void onOrderUpdate(OrderInfo order)
            {
                refreshAdapter();
            }

            @Override
            public void onFetchComplete(CompleteFetchBean response)
            {
                // A response without data stops here, with no toast and no refresh.
                if (response.getData() == null)
                {
                    return;
                }
                ToastUtils2.showMessage("操作成功");
                refreshListSafely();
            }

            @Override
            public void onStatusChanged(boolean success)
            {
                // Success reloads from the server; failure only redraws the rows from the data
                // already held.
                if (success)
                {
                    refreshListSafely();
                } else
                {
                    refreshAdapter();
                }
            }

            @Override
            public void onReport(OrderInfo order)
            {
                refreshAdapter();
            }

            @Override
            public void onSubmitCode(SubmitOrderCodeBean response)
            {
                if (response != null && response.getData() != null)
                {
                    // is_track 1 stops tracing and opens the cost confirmation screen with the
                    // courier income, ship distance, order id and ship id.
                    if (response.getData().getIs_track() == 1)
                    {
                        TraceUtil.stopTracing();

                        Intent intent = new Intent(context, CostConfirmActivity.class);
                        intent.putExtra("order_expense", order.getCourier_income());
                        intent.putExtra("ship_distance", response.getData().getShip_distance());
                        intent.putExtra("order_id", order.getOrder_id());
                        intent.putExtra("ship_id", order.getShip_id());
                        context.startActivity(intent);
                    }
                    // The returned count is stored under "count" in preferences before the list
                    // refresh.
                    PrefsHelper.putInt("count", response.getData().getCount());
                    ToastUtils2.showMessage("操作成功");
                    refreshListSafely();
                }
            }

            @Override
            public void onOrderEvent(final OrderInfo order)
            {
                // Captures this listener because inside the anonymous ResultCallback below, this
                // refers to the callback, and the retried action must report back to the same
                // listener.
                CombinedListener listener=this;
                requestCameraPermission(new ResultCallback()
                {
                    @Override
                    public void onResult(String path)
                    {
                        // The photo path is saved on the locally stored order, as a fetch picture
                        // or a finish picture depending on the action. Then the same action is run
                        // again with the same listener.
                        if (action == OrderActions.ACTION_UPLOAD_PHOTO)
                        {
                            OrderDao orderDao = new OrderDao();
                            orderDao.updateFetchPics(order.getOrderIdCompat(), path, null);
                        } else if (action == OrderActions.ACTION_FINISH_PHOTO)
                        {
                            OrderDao orderDao = new OrderDao();
                            orderDao.updateFinishPics(order.getOrderIdCompat(), path, null);
                        }
                        actions.performAction(action, listener);

                    }
                });
            }

            @Override
            public void onAppeal()
            {

            }

            @Override
            public void onFetched(OrderInfo order)
            {
                refreshAdapter();
            }
        });
    }

    /**
     * Skips the single-order reload when the views are not bound yet, since loadOrders uses
     * refreshLayout.
     */
    private void refreshOrderIfReady(String orderId)
    {
        if (refreshLayout!=null){
            refreshOrderById(orderId);
        }
    }

    /**
     * Sends one list request for status with the given page and sort type; a non-null orderId
     * makes the response update that one order instead of appending a page. When no user is logged
     * in, the spinners stop, a login toast shows and nothing is sent. When a request is already in
     * flight, this one is dropped.
     */
    private void loadOrders(int sortType, int pageIndex, final String orderId){
        if (!isLoggedIn())
        {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            ToastUtils2.showMessage("请先登录");
            isPlanningRoute = false;
            return;
        }
        if (isRequesting)
        {
            isPlanningRoute = false;
            return;
        }

        // The planning flag is copied into a final local before being cleared, so this response is
        // handled as route planning even if the flag changes while it is in flight.
        isRequesting = true;
        final boolean planning = isPlanningRoute;
        isPlanningRoute = false;
        CourierApi.getOrderList(status,pageIndex,sortType,new BaseResponseCallback<DataResponse<OrderListBeanV2>>(getContext())
        {
            @Override
            protected void onBeforeHandleResult()
            {
                // Clears the in-flight flag and stops both spinners before the result is handled,
                // so the next refresh or load-more can be sent.
                super.onBeforeHandleResult();
                isRequesting = false;
                if (refreshLayout != null)
                {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            protected void onHttpStart()
            {
                super.onHttpStart();

            }

            @Override
            protected void onSuccess(DataResponse<OrderListBeanV2> model, String httpResult)
            {
                // A null body or null data leaves the list as it was.
                if (model == null || model.getData() == null)
                {
                    return;
                }
                // The route-plan request goes through the same call. Its response opens the
                // planner instead of touching the list; the flag is read when the request is sent.
                if (planning)
                {
                    openRoutePlan(model.getData());
                }else{
                    applyOrderResult(model.getData(), orderId);

                }
            }
        });


    }

    /**
     * Restores every loaded order once the search box is emptied.
     */
    private void showAllOrders(){
        if (adapter != null){
            adapter.updateItems(allOrders);
        }
    }

    /**
     * Searches only the orders already in allOrders, not the server, and an empty allOrders
     * returns without changing the adapter. An order is kept when its search text contains the
     * query exactly, case-sensitive, and FuzzySearch.ratio then ranks the matches. Example: for a
     * pair scoring 80 then 100, the comparator gives 100 − 80 = 20, so the 100 match comes first.
     */
    private void searchOrders(String query){
        if (allOrders == null || allOrders.isEmpty()) {
            return;
        }
        // matches sorted by descending similarity to the query
        Observable.fromIterable(allOrders)
                .filter(event -> event.getSearchText().contains(query))
                .toSortedList((fuzzyEvent, event) -> me.xdrop.fuzzywuzzy.FuzzySearch.ratio(query, event.getSearchText()) - me.xdrop.fuzzywuzzy.FuzzySearch.ratio(query, fuzzyEvent.getSearchText()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<Order>>()
                {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d)
                    {

                    }

                    @Override
                    public void onSuccess(@io.reactivex.annotations.NonNull List<Order> events)
                    {
                        // Results arriving after the fragment has left its activity are discarded.
                        if (getActivity() == null)
                        {
                            return;
                        }
                        // searchResults is reused across searches, so a search with no matches
                        // gives the adapter an empty list.
                        searchResults.clear();
                        if (!events.isEmpty()){
                            searchResults.addAll(events);
                        }
                        adapter.updateItems(searchResults);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e)
                    {

                    }
                });
    }

    /**
     * Upserts the orders of the page just received into OrderDao, only on the fetch and delivery
     * tabs. An order already stored gets only its delivery status updated; a new one is inserted
     * whole.
     */
    private void cacheOrders(List<Order> list)
    {
        if (category != OrderStatus.FETCH && category != OrderStatus.DELIVERY)
        {
            return;
        }
        if (list == null || list.size() == 0)
        {
            return;
        }

        if (orderDao == null)
        {
            orderDao = new OrderDao();
        }
        for (Order order : list)
        {

            String oid = order.getOrder_id();
            String oidLockKey = oid;
            if (orderDao.hasOrder(oid))
            {
                orderDao.updateDeliveryStatus(oidLockKey, order.getDelivery_status());
            } else
            {
                orderDao.insert(order);
            }
        }
    }

    /**
     * Shown when the response flags an unconfirmed assigned order. The dialog's button posts
     * IndexHolder(0) over EventBus.
     */
    private void showConfirmReminder(boolean used)
    {
        if (!used)
        {
            return;
        }
        DialogUtils.showWarningDialogWithListener(
                getContext(),
                "提示",
                "您当前有待确认的派单，超时未确认将被系统默认判定为拒绝，请尽快确认！",
                "我知道了",
                false, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        EventBus.getDefault().post(new IndexHolder(0));
                    }
                });
    }

    @SuppressLint("NotifyDataSetChanged")
    private void refreshAdapter()
    {
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * initViews reads these arguments back; without them it returns before binding any view.
     */
    public static OrderListFragment newInstance(final int status, final OrderStatus category)
    {
        OrderListFragment f = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putSerializable("category", category);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Posts the five counters from each list response as one OrderCounts event for subscribers
     * elsewhere.
     */
    private void postOrderCounts(OrderListBeanV2 result)
    {
        OrderCounts counts=new OrderCounts(result.getCcnt(), result.getWcnt(), result.getDcnt(), result.getJcnt(), result.getUcnt());
        EventBus.getDefault().post(counts);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void applyOrderResult(OrderListBeanV2 result, String orderIdToUpdate){
        if (result.getData() == null)
        {
            return;
        }
        if (allOrders == null)
        {
            allOrders = new ArrayList<>();
        }
        postOrderCounts(result);

        // Single-order mode: the first order in the response with the given id replaces the entry
        // with that id in allOrders. If either list lacks the id, nothing is added.
        if (!TextUtils.isEmpty(orderIdToUpdate)){
            Order jobToUpdate = null;
            for (Order j : result.getData()) {
                if (TextUtils.equals(orderIdToUpdate, j.getOrder_id())) {
                    jobToUpdate = j;
                    break;
                }
            }
            if (jobToUpdate != null){
                for (int i = 0; i < allOrders.size(); i++) {
                    Order j = allOrders.get(i);
                    if (TextUtils.equals(jobToUpdate.getOrder_id(), j.getOrder_id())) {
                        allOrders.set(i, jobToUpdate);
                        break;
                    }
                }
            }

        }else {
            // A load-more response is the next page: the index moves to it before its orders
            // are tagged with it.
            if (isLoadMore)
            {
                pageIndex++;
            }
            for (Order j : result.getData())
            {
                j.page = pageIndex;
                allOrders.add(j);
            }
        }

        // The countdown manager receives the whole list each time, not just the new page.
        OrderCountdownManager.getInstance().addOrders(allOrders, category);
        if (adapter != null)
        {
            adapter.updateItems(allOrders);
        }
        if (allOrders.isEmpty())
        {
            showEmpty();
        } else
        {
            showContent();
            // Only the orders of this response are cached, not all of allOrders.
            cacheOrders(result.getData());
        }
        // With page_count 3 and pageIndex 1, load-more stays enabled; once pageIndex reaches 3
        // it is turned off.
        boolean hasMoreData = pageIndex < result.getPage_count();
        refreshLayout.setEnableLoadMore(hasMoreData);
        showConfirmReminder(result.isUnconfirmedAssignOrder());
    }

    /**
     * EventBus delivers on the main thread. Only the fragment whose tab status equals the posted
     * status reloads, from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderStatusEvent(StatusHolder statusHolder)
    {
        if (statusHolder.status == status)
        {
            onRefresh(refreshLayout);
        }
    }

    @Override
    public void onItemClick(Order orderInfo, int position)
    {
        openOrderByCategory(category, orderInfo);
    }

    /**
     * Reloads with the current sort type and page index, but only the order with this id is
     * applied from the response.
     */
    public void refreshOrderById(String orderId)
    {
        loadOrders(sortType, pageIndex, orderId);
    }

    @Override
    public void onClick(View v)
    {

    }

    /**
     * Registers with EventBus before the argument check, so registration happens even when the
     * arguments are missing; onDestroyView unregisters.
     */
    @Override
    protected void initViews(View root)
    {
        EventBus.getDefault().register(this);

        Bundle arguments = getArguments();
        if (arguments == null)
        {
            return;
        }
        status = arguments.getInt("status");
        category = (OrderStatus) arguments.getSerializable("category");

        searchInput = root.findViewById(R.id.et_search);
        // The search box is visible only for statuses 1 and 2.
        if (status == 1 || status == 2)
        {
            searchInput.setVisibility(View.VISIBLE);
        } else
        {
            searchInput.setVisibility(View.GONE);
        }

        refreshLayout = root.findViewById(R.id.smart_refresh);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setRefreshHeader(new MaterialHeader(root.getContext()).setColorSchemeColors(ContextCompat.getColor(root.getContext(), R.color.qf_green)));
        refreshLayout.setRefreshFooter(new ClassicsFooter(root.getContext()));
        recyclerView = root.findViewById(R.id.order_recycler);
        statusLayout = root.findViewById(R.id.state_layout);
        sortView = root.findViewById(R.id.sort_view);
        // setupSortView needs category, so it runs after the arguments are read.
        setupSortView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        searchInput.addTextChangedListener(new TextWatcherAdapter()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                // Debounces the search: every edit cancels the search still queued on the shared
                // handler (and nothing else queued there), so only a query left unchanged for
                // 500 ms runs. An empty query cancels the pending search and restores the full
                // list at once.
                handler.removeCallbacks(searchTask);
                final String query = searchInput.getText().toString().trim();
                if (!TextUtils.isEmpty(query)) {
                    searchTask = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            searchOrders(query);
                        }
                    };
                    handler.postDelayed(searchTask, 500);
                } else {
                    showAllOrders();
                }
            }
        });

    }

    /**
     * Starts over from page 1. allOrders is emptied before the request, so the response is
     * appended into a fresh list.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout)
    {
        isRefresh = true;
        isLoadMore = false;
        pageIndex = 1;
        allOrders.clear();
        loadOrders(sortType, pageIndex, null);
    }

    /**
     * The adapter is created on the first lazy load, and the first list request is sent only when
     * isFirst is true. Later loads come from refresh, visibility changes and events.
     */
    @Override
    protected void onLazyLoad(boolean isFirst)
    {
        super.onLazyLoad(isFirst);
        setupAdapter(isFirst);
    }

    /**
     * Builds the detail intent from the order's get type, order id and ship id; requestCode
     * decides whether onActivityResult refreshes on return.
     */
    public void openOrderDetail(int category, Order o, boolean wrapper, int requestCode)
    {
        Intent intent = ThreadUtils.buildOrderDetailIntent(getActivity(),
                category,
                o.getGet_type(),
                o.getOrder_id(),
                o.getShip_id(),
                wrapper);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Opens OrderInfoFragment inside NewPageActivity for the order's id and ship id.
     */
    public void openCompleteInfo(OrderInfo order, int requestCode)
    {
        Intent intent = new Intent(getActivity(), NewPageActivity.class);
        intent.putExtra("intent_back", "补全信息");
        intent.putExtra("fragmentName", OrderInfoFragment.class.getName());
        intent.putExtra("key_order_id", order.getOrderIdCompat());
        intent.putExtra("key_ship_id", order.getShipIdCompat());
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_my_tasks_list;
    }

    /**
     * Routes one item button command after null and login checks. CALL dials the customer,
     * COMPLETION opens the info screen, AGENCY opens the payment QR dialog only on the delivery
     * tab, and SUBMIT runs command.action through executeOrderAction.
     */
    public void dispatchOrderCommand(Context context, CommandMessage command)
    {
        if (command == null)
        {
            return;
        }
        Order kfwOrder = command.order;
        if (kfwOrder == null)
        {
            return;
        }
        if (!ensureLoggedIn())
        {
            return;
        }
        OrderStatus orderCategory = command.status;
        switch (command.button)
        {
            case CALL:
                String phOne = getCustomerPhone(orderCategory, kfwOrder);
                // Complete orders with no phone number stop with a toast instead of dialing.
                if (kfwOrder.isCompleteOrder() && TextUtils.isEmpty(phOne))
                {
                    ToastUtils2.showMessage("请查看小票电话或联系发件人");
                    return;
                }
                // The call callback is passed only when the order needs a photo. After a
                // successful call it records the call in OrderDao: state 1 on the fetch tab, 2 on
                // any other tab.
                ThreadUtils.callPhone(getActivity(), phOne, OrderActions.needsTakePhoto(kfwOrder)? (success -> {
                    if (success) {
                        OrderDao orderDao = new OrderDao();
                        OrderStatus orderStatus = orderCategory;
                        int newState = orderStatus == OrderStatus.FETCH ? 1 : 2;
                        int updatedRows = orderDao.updateCallStatus(kfwOrder.getOrder_id(), newState);
                        Logger.i("updated %s call status to 1 result = %d", kfwOrder.getOrder_id(), updatedRows);
                    }
                }) : null);
                break;
            case COMPLETION:
                openCompleteInfo(kfwOrder, REQUEST_CODE_COMPLETE_INFO);
                break;
            case AGENCY:
                if (orderCategory != OrderStatus.DELIVERY)
                {
                    return;
                }
                showAgencyDialog(kfwOrder);
                break;
            case SUBMIT:
                executeOrderAction(command.action, kfwOrder, context);
                break;
            default:
                break;
        }
    }

    /**
     * ARREAR and DONE open the finished-order screen. FETCH and DELIVERY open the detail screen
     * with REQUEST_CODE_ORDER_DETAIL, so a RESULT_OK return refreshes the list. Other categories
     * do nothing.
     */
    public void openOrderByCategory(OrderStatus orderCategory, Order o)
    {
        if (o == null)
        {
            return;
        }
        switch (orderCategory)
        {
            case ARREAR:
            case DONE:
                openFinishedOrder(o.getGet_type(), o.getOrder_id(), o.getShip_id());
                break;
            case FETCH:
            case DELIVERY:
                openOrderDetail(0, o, false, REQUEST_CODE_ORDER_DETAIL);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the payment QR content for the order, renders it to a cached PNG qrSize pixels
     * square and loads that file into qrCodeImage. A not-ok response closes the agency dialog.
     */
    public void requestPaymentQrCode(Order kfwOrder, final Context context, final int qrSize)
    {
        CourierApi.getPaymentQrCode(
                kfwOrder.getOrder_id(),
                kfwOrder.getShip_id(), new BaseResponseCallback<PaymentQRCodeBean>(context)
                {
                    @Override
                    protected void onSuccess(PaymentQRCodeBean paymentQRCodeBean, String httpResult)
                    {
                        final PaymentQRCodeBean.PaymentQRCode paymentQRCodeData = paymentQRCodeBean.getData();
                        if (paymentQRCodeData == null)
                        {
                            return;
                        }
                        File f = getOrCreateQrCodeFile(paymentQRCodeData.getQrcode(), qrSize, context);
                        if (f != null)
                        {
                            GlideImageLoader.loadUrlImage(qrCodeImage, "file://" + f);
                        }
                    }

                    @Override
                    protected void onSuccessButNotOk(PaymentQRCodeBean paymentQRCodeBean)
                    {
                        DialogUtils.dismissSafely(agencyDialog);
                    }

                    @Override
                    protected String getHttpTaskName()
                    {
                        return "paymentQRCode - 收款二维码";
                    }
                });
    }

    /**
     * Returns a PNG for the QR content, named by the MD5 of the content, so the same content
     * reuses the file while it exists and is non-empty. Empty content returns null after a toast.
     */
    private File getOrCreateQrCodeFile(String content, int qrSize, Context context)
    {
        if (TextUtils.isEmpty(content))
        {
            ToastUtils2.showMessage("不能通过扫码收款");
            return null;
        }
        String f = AppConfig.getCacheFilePath(HashUtils.md5(content) + ".png");
        File iconFile = new File(f);
        if (iconFile.exists() && iconFile.length() != 0)
        {
            Logger.d("收款二维码已存在，直接显示...");
            return iconFile;
        }

        try
        {
            // Either a new empty file was created or a regular file already sits at the path, such
            // as a zero-length one left earlier; both count as ready to be written.
            boolean isCreateSuccess = iconFile.createNewFile() || iconFile.isFile();
            if (!isCreateSuccess)
            {
                ToastUtils2.showMessage("收款码生成失败");

                Logger.d("创建文件..." + ":" + iconFile.getPath() + " ：" + "失败");
                return iconFile;
            } else
            {
                Logger.d("创建文件..." + ":" + iconFile.getPath() + "：" + "成功");
            }
        } catch (IOException e)
        {
            e.printStackTrace();
            ToastUtils2.showMessage("收款码生成失败");
            return null;
        }
        Logger.d("收款二维码不存在，开始生成...");
        Bitmap qrCodeBitmap = BitmapFactory
                .decodeResource(context.getResources(), R.drawable.weixin_logo);
        // Writes a qrSize by qrSize code, with the logo bitmap, to the cache path; if that fails,
        // null is returned.
        boolean created = QrCodeUtils.saveQrCode(content, qrSize, qrSize, qrCodeBitmap, f);
        if (!created)
        {
            ToastUtils2.showMessage("收款码生成失败");
            return null;
        }
        Logger.d("收款码生成成功");

        return iconFile;
    }

    @Override
    public StatusLayout getStatusLayout()
    {
        return statusLayout;
    }

    @Override
    public void onOrderAction(CommandMessage action)
    {
        dispatchOrderCommand(getContext(), action);
    }

    /**
     * Opens the login screen and shows a toast when no user is logged in; callers stop on false.
     */
    public boolean ensureLoggedIn()
    {
        if (!isLoggedIn())
        {
            gotoLogin();
            ToastUtils2.showMessage("请先登录");
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Logger.d("requestCode = %d , resultCode = %d ,data = " + data, requestCode,
                 resultCode
        );
        // Every result is offered to the photo chooser first, whatever the request code.
        if (imagePicker != null)
        {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_CODE_ORDER_DETAIL || requestCode == REQUEST_CODE_SHIP_RESULT || requestCode == REQUEST_CODE_COMPLETE_INFO))
        {
            refreshListSafely();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Public entry point for a list refresh, skipped while a refresh is already running.
     */
    public void onRefresh()
    {
        Log.e("我的消息", "刷新列表");

        if (refreshLayout != null && !refreshLayout.isRefreshing())
        {
            onRefresh(refreshLayout);
        }
    }

    /**
     * Asks for the page after pageIndex. pageIndex itself advances only when applyOrderResult
     * handles the response.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout)
    {
        isRefresh = false;
        isLoadMore = true;
        loadOrders(sortType, pageIndex + 1, null);
    }


    public void openFinishedOrder(int get_type, String order_id, int ship_id)
    {
        ThreadUtils.openFinishedOrderDetail(getActivity(), get_type, order_id, ship_id);
    }


    /**
     * Each time the tab becomes visible, the list reloads from page 1 unless a refresh is already
     * running.
     */
    @Override
    protected void onVisibilityChanged(boolean isVisible)
    {
        super.onVisibilityChanged(isVisible);
        if (isVisible)
        {
            if (refreshLayout != null && !refreshLayout.isRefreshing())
            {
                onRefresh(refreshLayout);
            }
        }
    }

    /**
     * Builds the payment dialog showing the order price divided by 100 and the customer name. The
     * QR code is requested only after the image view has been laid out.
     */
    @SuppressLint("SetTextI18n")
    public void showAgencyDialog(final Order o)
    {
        View agencyView = View.inflate(getActivity(), R.layout.dialog_money_agency, null);
        TextView tvMoney = agencyView.findViewById(R.id.tv_money);
        TextView tvNote = agencyView.findViewById(R.id.tv_note);
        qrCodeImage = agencyView.findViewById(R.id.iv_qrcode);
        ImageView ivCancel = agencyView.findViewById(R.id.iv_close);
        tvMoney.setText("￥" + ThreadUtils.formatPrice(
                o.getOrder_price() / 100)
        );
        tvNote.setText(
                String.format(
                        "微信扫二维码向商家(%s)付款",
                        o.getCustomer_name()
                ));
        ivCancel.setOnClickListener(v -> closeAgencyDialog(v));
        agencyDialog = DialogUtils.showContentDialog(
                getActivity(),
                agencyView);

        // the QR code is generated at the image view's laid-out width
        qrCodeImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Removed on the first layout pass so the QR request is sent once per dialog.
                qrCodeImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int dim = qrCodeImage.getWidth();
                requestPaymentQrCode(o, getActivity(), dim);
            }
        });
    }

    /**
     * Creates the adapter once, with this fragment as both item-button and item-click listener.
     */
    private void setupAdapter(boolean isFirst)
    {
        if (adapter == null)
        {
            adapter = new OrderListAdapter(getContext(), displayOrders, category);
            adapter.setItemButtonListener(this);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        }
        if (isFirst)
        {
            loadOrders(sortType, pageIndex, null);
        }
    }

    /**
     * Full refresh from page 1, skipped when the views are not bound yet.
     */
    private void refreshListSafely()
    {
        if (refreshLayout != null)
        {
            onRefresh(refreshLayout);
        }
    }

    /**
     * Only the fetch and delivery tabs make the sort view visible, each with its own sort items.
     * The sort and plan listeners are attached on every tab.
     */
    private void setupSortView()
    {
        if (category == OrderStatus.FETCH)
        {
            sortView.setVisibility(View.VISIBLE);
            sortView.setOrderCategory(OrderStatus.FETCH.name());
            sortView.setSortItems(SortConstant.createSortItemsForStateWaitStart());
        } else if (category == OrderStatus.DELIVERY)
        {
            sortView.setVisibility(View.VISIBLE);
            sortView.setOrderCategory(OrderStatus.DELIVERY.name());
            sortView.setSortItems(SortConstant.createSortItemsForStateOnGoing());

        }
        sortView.setOnSortListener(type -> onSortChanged(type));
        sortView.setPlanListener(view -> onRoutePlanClick(view));
    }

    /**
     * A user counts as logged in when the stored user_id is positive.
     */
    private boolean isLoggedIn()
    {
        return PrefsHelper.getInt("user_id") > 0;
    }

    /**
     * A new sort type restarts the list from page 1.
     */
    private void onSortChanged(int type)
    {
        sortType = type;
        onRefresh(refreshLayout);
    }

    private void onRoutePlanClick(View view)
    {
        requestRoutePlan();
    }

    /**
     * Serializes the returned orders to JSON for RoadPlanActivity; with no orders, a toast shows
     * instead.
     */
    private void openRoutePlan(OrderListBeanV2 response)
    {
        isPlanningRoute = false;

        if (response.getData() != null && response.getData().size() > 0)
        {
            RoadPlanActivity.start(getContext(), new Gson().toJson(response.getData()));
        } else
        {
            ToastUtils2.showMessage("没有订单");
        }
    }

    /**
     * Sends sort type 4 with the current page index and marks the next request as route planning;
     * the stored sortType is left unchanged.
     */
    private void requestRoutePlan()
    {
        isPlanningRoute = true;
        loadOrders(4, pageIndex, null);
    }

    /**
     * Picks the contact from l_dist: entry 0 on the fetch tab, entry 1 on the delivery tab when
     * there are at least two entries, entry 0 otherwise. Example: a delivery order with a single
     * entry uses entry 0. A null or empty l_dist gives null.
     */
    private String getCustomerPhone(OrderStatus orderCategory, Order kfwOrder)
    {

        if (kfwOrder == null || kfwOrder.getL_dist() == null || kfwOrder.getL_dist().isEmpty())
        {
            return null;
        }
        String phOne;
        if (orderCategory == OrderStatus.FETCH)
        {
            phOne = kfwOrder.getL_dist().get(0).getMobile();
        } else if (orderCategory == OrderStatus.DELIVERY && kfwOrder.getL_dist().size() > 1)
        {
            phOne = kfwOrder.getL_dist().get(1).getMobile();
        } else
        {
            phOne = kfwOrder.getL_dist().get(0).getMobile();
        }
        return phOne;
    }

    private void gotoLogin()
    {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    /**
     * Builds a camera-only photo chooser that saves into the kk_orders folder. A chosen photo's
     * original path goes to callback; a null photo or null callback is ignored.
     */
    private void launchImagePicker(final ResultCallback callback,List list)
    {
        imagePicker = new PhotoChooser.PhotoChooserBuilder(this)
                .setTakeType(TakeType.CAMERA)
                .setFolderName("kk_orders")
                .setListener(new PhotoChooserListener()
                {
                    @Override
                    public void onPhotoChosen(final ChosenPhoto chosenImage, int type)
                    {
                        if (chosenImage == null || callback == null)
                        {
                            return;
                        }

                        callback.onResult(chosenImage.getOriginalPath());

                    }

                    @Override
                    public void onError(String reason)
                    {

                    }
                })
                .build();
    }

    private void closeAgencyDialog(View view)
    {
        DialogUtils.dismissSafely(agencyDialog);
    }

    /**
     * Acts only when the trace service starts, by starting point gathering on traceClient; the
     * other callbacks do nothing.
     */
    class TraceListener implements OnTraceListener
    {
        // 绑定服务回调接口
        @Override
        public void onBindServiceCallback(int status, String message)
        {
        }

        // 开启服务回调接口
        @Override
        public void onStartTraceCallback(int status, String message)
        {
            if (traceClient != null)
            {
                traceClient.startGather(null);
            }
        }

        // 停止服务回调接口
        @Override
        public void onStopTraceCallback(int status, String message)
        {

        }

        // 开启采集回调接口
        @Override
        public void onStartGatherCallback(int status, String message)
        {
        }

        // 停止采集回调接口
        @Override
        public void onStopGatherCallback(int status, String message)
        {
        }

        // 推送消息回调接口
        @Override
        public void onPushCallback(byte messageNo, PushMessage message)
        {

        }

        @Override
        public void onInitBOSCallback(int i, String s)
        {

        }
    }

}
