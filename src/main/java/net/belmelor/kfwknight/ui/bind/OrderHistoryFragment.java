/*
 * Shows a paged list of the courier's completed orders for one chosen day, with a summary value in
 * a list header. The day starts as today in initView and changes through a date picker opened from
 * the host activity's right menu. A date change, a pull-to-refresh and the first onActivityCreated
 * call each go through loadOrderHistory, which asks CourierApi for page pageNo of that date.
 * handleOrderResult appends each returned page to historyList, pushes the list to the adapter,
 * turns load-more on or off and advances pageNo. The refreshing and loadingMore flags record which
 * gesture started the request, so the matching spinner is stopped.
 */
package net.belmelor.kfwknight.ui.bind;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.belmelor.baselib.utils.DensityUtils;
import net.belmelor.baselib.widget.StatusLayout;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.GetCompletedOrderRes;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.base.BaseFragment;
import net.belmelor.kfwknight.ui.order.OrderHistoryAdapter;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.ThreadUtils;

public class OrderHistoryFragment extends BaseFragment implements OnRefreshLoadMoreListener, OnItemClickListener {

    public static final String TITLE = "我的接单";
    /**
     * Holds every page fetched since the last refresh; onRefresh clears it, handleOrderResult
     * appends to it, and onItemClick indexes into it.
     */
    List<GetCompletedOrderRes.DataDataEntity.HistoryEntity> historyList = new ArrayList<>();

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    OrderHistoryAdapter adapter;
    StatusLayout statusLayout;
    View headerView;
    TextView tvValue;

    /**
     * Selected date sent to getMonthOrders and shown in the menu text; the month is stored
     * 1-based, so January is 1.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Next page to request; onRefresh resets it to 1 and each handled response increments it, so a
     * first load asks for 1 and the next load-more asks for 2.
     */
    private int pageNo = 1;
    /**
     * Starts true because the first load from onActivityCreated counts as a refresh.
     */
    boolean refreshing = true;
    boolean loadingMore = false;

    @SuppressLint("SetTextI18n")
    private void showDatePicker() {
        DialogUtils.showSimpleDatePicker(getActivity(), (view, year, month, dayOfMonth) -> onDatePicked(view, year, month, dayOfMonth));
    }

    private void onDatePicked(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months are 0-based, hence the +1 before comparing with the stored month; a
        // picker month of 2 matches a stored month of 3, and picking the day already shown returns
        // without reloading.
        if (this.year == year && this.month == month + 1 && this.day == dayOfMonth) {
            return;
        }
        this.year = year;
        this.month = month + 1;
        this.day = dayOfMonth;

        if (getActivity() instanceof NewPageActivity) {
            ((NewPageActivity) getActivity()).tvRightMenu.setText(this.year + "年" + this.month + "月" + this.day + "日");
        }
        // A new date restarts from page 1 with an empty list, just as a pull-to-refresh does.
        onRefresh(refreshLayout);
    }

    private void handleOrderResult(GetCompletedOrderRes.DataEntity resultDataEntity) {

        // Null data stops both spinners and leaves the list, pageNo and load-more state untouched.
        if (resultDataEntity == null) {
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
            return;
        }
        GetCompletedOrderRes.DataDataEntity dataDataEntity;
        int pageIndex = 0;
        // Only the first element of the returned data list is used; an empty or missing list
        // leaves the header text unchanged and adds no rows, but the bookkeeping below still runs.
        if (resultDataEntity.getData() != null && resultDataEntity.getData().size() > 0) {
            dataDataEntity = resultDataEntity.getData().get(0);
        } else {
            dataDataEntity = null;
        }

        if (dataDataEntity != null) {
            tvValue.setText(dataDataEntity.getVal());
            if (dataDataEntity.getHistory() != null) {
                // pageIndex counts the rows this page returned and stays 0 when history is absent.
                pageIndex = dataDataEntity.getHistory().size();
                historyList.addAll(dataDataEntity.getHistory());
            }
        }

        if (historyList.isEmpty()) {
            showEmpty();
        } else {
            showContent();
        }

        if (refreshing) {
            refreshLayout.finishRefresh();
        }
        if (loadingMore) {
            refreshLayout.finishLoadMore();
        }

        adapter.setList(historyList);
        // A full page means more may follow: with page_size 10, a page of 10 rows keeps load-more
        // on and a page of 7 turns it off.
        if (pageIndex >= resultDataEntity.getPage_size()) {
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }

        // pageNo advances even when the page brought no rows.
        pageNo++;
    }

    private void loadOrderHistory() {
        CourierApi.getMonthOrders(pageNo, year, month, day, new BaseResponseCallback<GetCompletedOrderRes>(getActivity()) {

            @Override
            protected void onSuccess(GetCompletedOrderRes response, String rawJsonResponse) {
                if (response == null) {
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                    return;
                }
                handleOrderResult(response.getData());
            }

            @Override
            protected Class<GetCompletedOrderRes> setResponseClass() {
                return GetCompletedOrderRes.class;
            }

            @Override
            protected String getHttpTaskName() {
                return "获取已完成任务";
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_history;
    }

    @Override
    protected void initViews(View view) {
        refreshLayout = view.findViewById(R.id.smart_refresh);
        recyclerView = view.findViewById(R.id.order_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        statusLayout = (StatusLayout) view.findViewById(R.id.state_layout);

        refreshLayout = view.findViewById(R.id.smart_refresh);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setRefreshHeader(new MaterialHeader(view.getContext()).setColorSchemeColors(ContextCompat.getColor(view.getContext(), R.color.qf_green)));
        refreshLayout.setRefreshFooter(new ClassicsFooter(view.getContext()));

        // The header is inflated here and attached in initView; tvValue lives inside it and shows
        // the val of the first data entity.
        headerView = View.inflate(view.getContext(), R.layout.adapter_order_history, null);
        tvValue = headerView.findViewById(R.id.tv_val);

        initView();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        refreshing = true;
        loadingMore = false;
        pageNo = 1;
        // Clearing before the request empties the visible list at once, so rows from an earlier
        // date are not mixed with the new ones.
        historyList.clear();
        adapter.setList(historyList);
        loadOrderHistory();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Keeps pageNo and historyList, so the next page is appended to what is shown.
        refreshing = false;
        loadingMore = true;
        loadOrderHistory();
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Any exception while looking up the row or opening the detail page is printed and
        // swallowed.
        try {
            GetCompletedOrderRes.DataDataEntity.HistoryEntity partJobsEntity = historyList.get(position);
            ThreadUtils.openOrderDetail(getActivity(), 0, partJobsEntity.getOrder_id(), partJobsEntity.getShip_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("SetTextI18n")
    protected void initView() {
        // Puts an arrow to the right of the host's menu text; setBounds is needed because
        // setCompoundDrawables draws nothing for a drawable without bounds.
        Drawable drawable = getResources().getDrawable(R.drawable.arrow4);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            if (getActivity() instanceof NewPageActivity) {
                ((NewPageActivity) getActivity()).tvRightMenu.setCompoundDrawables(null, null, drawable, null);
                ((NewPageActivity) getActivity()).tvRightMenu.setCompoundDrawablePadding(DensityUtils.dp2px(getActivity(), 5));
            }
        }

        // Defaults the filter to today; Calendar.MONTH is 0-based, so 1 is added.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);

        if (getActivity() instanceof NewPageActivity) {
            ((NewPageActivity) getActivity()).tvRightMenu.setText(year + "年" + month + "月" + day + "日");
        }

        adapter = new OrderHistoryAdapter();
        adapter.setList(historyList);
        // Added as an adapter header, so the summary sits above the order rows.
        adapter.addHeaderView(headerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public net.belmelor.baselib.widget.StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load, using the date set in initView and pageNo 1.
        loadOrderHistory();
    }

    @Override
    public void onClick(View v) {
        // Only the host's right menu opens the date picker.
        if (v.getId() == R.id.tv_right_menu) {
            showDatePicker();
        }
    }
}
