/*
 * Shows a paged list of wallet records for one record kind and one selected day, with
 * pull-to-refresh and load-more. onCreate picks today's date and reads the kind from the intent
 * extra KEY_WHICH, initViews wires up the list and labels, and onActivityCreated loads page 1.
 * Each load calls getWalletRecords with pageIndex, pageType and the date, and appendHistory adds
 * the returned entries to historyList, which the adapter shows directly, then advances pageIndex.
 * Picking a new date from the toolbar's right menu goes through onRefresh, which resets the page
 * and the list before loading again.
 */
package net.belmelor.kfwknight.ui.bind;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.belmelor.baselib.utils.DensityUtils;
import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.bean.GetWalletHistoryBean;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.base.BaseFragment;
import net.belmelor.kfwknight.ui.order.IncomeAdapter;
import net.belmelor.kfwknight.utils.DialogUtils;

public class IncomeHistoryFragment extends BaseFragment implements OnRefreshLoadMoreListener {
    /**
     * Intent extra holding the record kind, one of TYPE_1 to TYPE_4; defaults to TYPE_1 when
     * absent.
     */
    public static final String KEY_WHICH = "key_which";
    /**
     * Intent extra with a name to show in noteText, read only for TYPE_4.
     */
    public static final String KEY_RECEIVABLES_WX_NAME = "key_receivables_wx_name";

    private RecyclerView orderRecycler;
    private IncomeAdapter adapter;
    SmartRefreshLayout refreshLayout;
    private TextView noteText; // 仅在收款方式为微信时有用
    TextView countMonthText; // 周期内接单数
    TextView incomeMonthText; // 周期内收入
    private TextView sumInfoText; // 周期内收入说明
    private TextView countInfoText; // 周期内接单数说明
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    /**
     * Record kind sent with every request; it decides whether the period total shows income or
     * expense and which labels are set up.
     */
    private int pageType;
    /**
     * Selected date with a 1-based month, sent with every request and shown in the toolbar.
     */
    private int year, month, day;
    /**
     * Next page to request; starts at 1, is reset by onRefresh, and is incremented only after a
     * page with entries arrives.
     */
    private int pageIndex=1;
    boolean isRefreshing=true;
    boolean isLoadingMore=false;

    @SuppressLint("")
    private void showDatePicker() {
        // The picked date is handled by onDatePicked.
        DialogUtils.showSimpleDatePicker(getActivity(),this::onDatePicked);
    }

    /**
     * Requests page pageIndex for the current kind and date. A null data block, an empty list, or
     * a first entry without history only shows a toast and stops both indicators, so historyList
     * and pageIndex stay as they were.
     */
    private void loadHistory() {
        net.belmelor.kfwknight.api.CourierApi.getWalletRecords(pageIndex, pageType, year, month, day, new BaseResponseCallback<GetWalletHistoryBean>(getActivity()) {
            @Override
            protected String getHttpTaskName() {
                switch (pageType){
                    case TYPE_1:return "";
                    case TYPE_2:return "获取支出记录";
                    case TYPE_3:return "";

                }
                return "";
            }

            @Override
            protected void onSuccess(GetWalletHistoryBean response, String rawJsonResponse) {
                GetWalletHistoryBean.DataEntity data = response.getData();
                if(data==null){
                    ToastUtils2.showMessage("");
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    return;
                }
                countMonthText.setText(data.getCount_month()+"");
                // TYPE_1 and TYPE_4 show the period income; TYPE_2 and TYPE_3 show the period
                // expense.
                incomeMonthText.setText((pageType==TYPE_1||pageType==TYPE_4)?
                        data.getIncome_month()+"":data.getExpense_month()+"");
                List<GetWalletHistoryBean.DataDataEntity> dataList = data.getData();
                if (dataList == null||dataList.isEmpty()) {
                    ToastUtils2.showMessage("");
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    return;
                }
                // Only the first element's history is used; any further elements in the list are
                // ignored.
                GetWalletHistoryBean.DataDataEntity entity = dataList.get(0);
                if(entity==null||entity.getHistory()==null){
                    ToastUtils2.showMessage("");
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    return;
                }
                appendHistory(entity.getHistory(),data.getPage_count());
            }


        });
    }

    /**
     * DatePicker months are 0-based, so month+1 is what gets compared and stored: month index 2
     * with the same year and day as the stored date (month 3) returns early without a reload. A
     * different date updates the toolbar text when the host is a NewPageActivity and reloads from
     * page 1.
     */
    private void onDatePicked(DatePicker dp, int year, int month, int day){
        if (this.year==year&&this.month==month+1&&this.day==day){
            return;
        }
        this.year=year;
        this.month=month+1;
        this.day=day;
        if (getActivity() instanceof NewPageActivity) {
            NewPageActivity toolbarActivity = (NewPageActivity) getActivity();
            toolbarActivity.tvRightMenu.setText(this.year+""+this.month+""+this.day+"");
        }
        onRefresh(refreshLayout);
    }
    /**
     * Shared with the adapter through setNewData; new pages are appended to it, and onRefresh
     * clears it in place.
     */
    private List<GetWalletHistoryBean.HistoryEntity> historyList = new ArrayList<>();

    @SuppressLint("NotifyDataSetChanged")
    private void appendHistory(List<GetWalletHistoryBean.HistoryEntity> list,int total) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        historyList.addAll(list);
        if(historyList.isEmpty()){
            showEmpty();
        }else {
            showContent();
            adapter.setNewData(historyList);
        }
        boolean canLoadMore=list.size()>=total;
        refreshLayout.setEnableLoadMore(canLoadMore);
        pageIndex++;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_income_history;
    }

    @Override
    protected void initViews(View mRootView) {
        noteText=mRootView.findViewById(R.id.tv_note);
        countMonthText=mRootView.findViewById(R.id.tv_count_month);
        incomeMonthText=mRootView.findViewById(R.id.tv_income_month);
        refreshLayout=mRootView.findViewById(R.id.smart_refresh);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setRefreshHeader(new MaterialHeader(mRootView.getContext())
                .setColorSchemeColors(ContextCompat.getColor(mRootView.getContext(), R.color.qf_green)));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mRootView.getContext()));
        orderRecycler=mRootView.findViewById(R.id.order_recycler);
        orderRecycler.setLayoutManager(new LinearLayoutManager(mRootView.getContext()));
        adapter=new IncomeAdapter();
        adapter.setNewData(historyList);
        orderRecycler.setAdapter(adapter);

        sumInfoText= (TextView) mRootView.findViewById(R.id.tv_sum_info);
        countInfoText= (TextView) mRootView.findViewById(R.id.tv_count_info);
        // initView runs after the labels are found, because it writes to noteText, sumInfoText and
        // countInfoText.
        initView();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page loads once the activity exists; onCreate has already set the date and the
        // kind.
        loadHistory();
    }

    /**
     * Sets the labels for each kind, shows the note for TYPE_4 only when a name was passed, and
     * writes the date with a trailing arrow icon into the host's right menu. The host activity
     * must be a NewPageActivity or the cast throws.
     */
    @SuppressLint("")
    protected void initView() {
        switch (pageType) {
            case TYPE_1:
                noteText.setVisibility(View.GONE);
                sumInfoText.setText("");
                countInfoText.setText("");
                break;
            case TYPE_2:
                noteText.setVisibility(View.GONE);
                countInfoText.setText("");
                sumInfoText.setText("");
                break;
            case TYPE_3:
                noteText.setVisibility(View.GONE);
                countInfoText.setText("");
                sumInfoText.setText("");
                break;
            case TYPE_4:
                String wxName = getActivity().getIntent().getStringExtra(KEY_RECEIVABLES_WX_NAME);
                if (!TextUtils.isEmpty(wxName)) {
                    noteText.setVisibility(View.VISIBLE);
                    noteText.setText(String.format("", wxName));
                } else {
                    noteText.setVisibility(View.GONE);
                }
                countInfoText.setText("");
                sumInfoText.setText("");
                break;
        }
        NewPageActivity toolbarActivity = (NewPageActivity) getActivity();
        toolbarActivity.tvRightMenu.setText(this.year+""+this.month+""+this.day+"");
        Drawable drawable = ResourceUtils.getDrawable(R.drawable.arrow4);
        if (drawable!=null){
            // setCompoundDrawables needs explicit bounds, so the drawable is first sized to its
            // minimum width and height.
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            toolbarActivity.tvRightMenu.setCompoundDrawables(null,null,drawable,null);
            toolbarActivity.tvRightMenu.setCompoundDrawablePadding(DensityUtils.dp2px(toolbarActivity,5.0F));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar calendar = Calendar.getInstance();
        this.year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based; adding one keeps month in the same 1-based form that
        // onDatePicked and the request use.
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        // The fragment is attached by onCreate, so the kind can be read from the host's intent
        // here.
        pageType = getActivity().getIntent().getIntExtra(KEY_WHICH, 1);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        isRefreshing=false;
        isLoadingMore=true;
        loadHistory();
    }
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        isRefreshing=true;
        isLoadingMore=false;
        pageIndex=1;
        historyList.clear();
        adapter.setNewData(historyList);
        loadHistory();
    }


    @Override
    public void onClick(View v) {
        // A tap on the toolbar's right menu, which shows the date, opens the date picker.
        switch (v.getId()){
            case R.id.tv_right_menu:
                showDatePicker();
                break;
        }
    }
}
