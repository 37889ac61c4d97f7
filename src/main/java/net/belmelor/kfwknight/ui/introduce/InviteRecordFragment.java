/*
 * Shows one tab of invite records (knights for page type 0, users for 1) with a summary row, a
 * paged list and pull-up loading. onCreate reads the page type and builds the statistics URL.
 * onCreateView then binds views, sets up the list, starts the first request and installs
 * listeners. Every request goes through loadRecords, whose callback either replaces the summary
 * and list (mode 0) or appends a page (mode 2) to allRecords, the list the adapter displays.
 * filterByDate restarts loading for a chosen day or month.
 */
package net.belmelor.kfwknight.ui.introduce;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.RecordeBean;
import net.belmelor.kfwknight.ui.refreshlayout.MaterialRefreshLayout;
import net.belmelor.kfwknight.ui.refreshlayout.MaterialRefreshListener;
import net.belmelor.kfwknight.utils.DateUtils;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.NumberFormatUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;

public class InviteRecordFragment extends Fragment {

    public static final String PAGE_ARG_KEY = "ARG_PAGE";
    LinearLayoutManager layoutManager;
    private TextView inviteTypeText;
    private TextView awardTypeText;
    private View rootView;
    private int pageType;
    private ImageView introduceImage;
    private String shareUrl;
    private ProgressDialog progressDialog;
    private LinearLayout emptyLayout;
    private TextView knightCountText;
    private TextView awardMoneyText;
    private TextView totalMoneyText;
    private RecyclerView recordList;
    /**
     * Read once, when the fragment object is created, not per request.
     */
    private int userId = PrefsHelper.getInt("user_id");
    private List<RecordeBean.DataBean.RecordsBean> pageRecords;
    private RecordAdapter recordAdapter;
    /**
     * Rid of the last record loaded, sent as the page argument of the next load-more request;
     * reset to 0 when a fresh load returns nothing.
     */
    private int lastRecordId = 0;
    /**
     * Starts as the current year and month, so a load-more before any date is chosen queries that
     * month, whereas the first load sends an empty date.
     */
    private String currentDate = DateUtils.getCurrentYearMonth();
    /**
     * The adapter holds this same list object after setRecords, so appending here and calling
     * setRecords refreshes what is shown.
     */
    private List<RecordeBean.DataBean.RecordsBean> allRecords = new ArrayList<>();
    private int loadMode = 0;//0：初始加载，2：上拉加载更多
    private MaterialRefreshLayout refreshLayout;

    /**
     * 网络请求
     */
    private void loadRecords(final int isCollect, final String qdate, final int user_id, final int qtype, final int pagenum, final int pagesize, final int loadMode) {

        // The callback uses the loadMode parameter, not the field, so each reply is handled in the
        // mode it was requested with, even if the field has changed since.
        CourierApi.getInviteRecords(isCollect, qdate, user_id, qtype, pagenum, pagesize, new BaseResponseCallback<DataResponse<RecordeBean>>(getContext()) {

            @Override
            protected void onBeforeHandleResult() {
                super.onBeforeHandleResult();
                // Dismisses the dialog created in onHttpStart before any result handling.
                progressDialog.dismiss();
            }


            @Override
            protected String getHttpTaskName() {
                return "获取邀请二维码";
            }

            @Override
            protected void onHttpStart() {
                super.onHttpStart();
                progressDialog = DialogUtils.showProgressWithMessage(InviteRecordFragment.this.getContext(), InviteRecordFragment.this.getString(R.string.loading));
            }

            @Override
            protected void onFailure() {
                super.onFailure();
                finishRefresh(loadMode);
                // Only a first or filtered load swaps in the empty view; a failed load-more keeps
                // the records already shown.
                if (loadMode == 0) {
                    recordList.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onSuccessButNotOk(DataResponse<RecordeBean> model) {
                // A reply that is not OK only stops the load-more indicator and leaves the list
                // unchanged.
                finishRefresh(loadMode);
            }

            @Override
            protected void onSuccess(DataResponse<RecordeBean> model, String responseJson) {
                RecordeBean recordeBean = model.getData();
                // Called before the status check, so the load-more indicator ends even when the
                // status is not ok.
                finishRefresh(loadMode);
                if (recordeBean.getStatus().equals("ok")) {

                    //获取数据成功后，先判断是否有邀请记录，如果有则显示列表，没有显示空页面

                    RecordeBean.DataBean.CollectBean collectBean = recordeBean.getData().getCollect();//collectBean 可能为null

                    // Summary fields update only on a fresh load and only when the server includes
                    // them; load-more replies leave them as they are.
                    if (collectBean != null && loadMode == 0) {
                        recordList.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);

                        int inviteCount = collectBean.getPerson();

                        // Money is divided by 100.0 before formatting, e.g. 1234 becomes 12.34
                        // before formatMoney runs.
                        String awardMoney = NumberFormatUtils.formatMoney(collectBean.getReward_order() / 100.0);

                        String totalMoney = NumberFormatUtils.formatMoney(collectBean.getReward_total() / 100.0);

                        knightCountText.setText(inviteCount + "人");
                        awardMoneyText.setText(awardMoney + "元");
                        totalMoneyText.setText(totalMoney + "元");
                    }

                    pageRecords = recordeBean.getData().getRecords();

                    // An empty page on a fresh load clears the list, resets paging and shows the
                    // empty view; on load-more it changes nothing.
                    if (pageRecords.size() == 0) {
                        if (loadMode == 0) {
                            allRecords.clear();
                            lastRecordId = 0;
                            recordAdapter.setRecords(allRecords);

                            recordList.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else {

                        //有邀请记录

                        recordList.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);

                        // A fresh load replaces the accumulated records, and load-more appends to
                        // them.
                        if (loadMode == 0) {
                            allRecords.clear();
                        }
                        for (int i = 0; i < pageRecords.size(); i++) {
                            allRecords.add(pageRecords.get(i));
                        }
                        // Taken from the last accumulated record, so the next load-more sends the
                        // rid of the last row shown.
                        lastRecordId = allRecords.get(allRecords.size() - 1).getRid();
                        recordAdapter.setRecords(allRecords);

                    }
                }
            }
        });
    }


    /**
     * 初始化列表数据
     */
    private void initList() {

        recordAdapter = new RecordAdapter(getActivity());
        recordList.setAdapter(recordAdapter);
        recordList.setLayoutManager(new LinearLayoutManager(getActivity()));

        if (pageType == 0) {
            inviteTypeText.setText(R.string.invite_knight);
            awardTypeText.setText(R.string.order_reward);
        } else if (pageType == 1) {
            inviteTypeText.setText(R.string.invite_user);
            awardTypeText.setText(R.string.bill_reward);
        }

        // The first load asks for the summary (1), with no date, page argument 0, 10 records and
        // mode 0.
        loadRecords(1, "", userId, pageType, 0, 10, loadMode);//网络请求

    }


    private void setListeners() {

        introduceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the same channel suffixes as the card adapter's rule link, chosen by page
                // type.
                if (pageType == 0) {
                    ThreadUtils.openWebPage(getContext(), "", shareUrl + "&channel=courier", false);//骑手推荐骑手H5统计
                } else if (pageType == 1) {
                    ThreadUtils.openWebPage(getContext(), "", shareUrl + "&channel=user", false);//骑手推荐用户H5统计
                }
            }
        });


        //刷新控件
        refreshLayout.setWaveShow(true);
        // Pull-down refresh does nothing; only pull-up loading is handled.
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);

                // Switches to append mode before the request; filterByDate switches back to 0. The
                // request skips the summary (0) and sends the current date and lastRecordId.
                loadMode = 2;
                loadRecords(0, currentDate, userId, pageType, lastRecordId, 10, loadMode);

            }
        });

    }

    public static InviteRecordFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(PAGE_ARG_KEY, page);
        InviteRecordFragment fragment = new InviteRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only load-more opens the footer indicator, so only mode 2 closes it.
     */
    private void finishRefresh(final int loadMode) {
        if (loadMode == 2) {
            refreshLayout.finishRefreshLoadMore();
        }
    }

    private void initView() {

        introduceImage = rootView.findViewById(R.id.iv_introduce);
        refreshLayout = rootView.findViewById(R.id.refresh);
        inviteTypeText = rootView.findViewById(R.id.invite_type);
        awardTypeText = rootView.findViewById(R.id.award_type);
        emptyLayout = rootView.findViewById(R.id.ll_no_record);
        layoutManager = new LinearLayoutManager(getActivity());
        knightCountText = rootView.findViewById(R.id.tv_invite_knight);
        awardMoneyText = rootView.findViewById(R.id.tv_award_money);
        totalMoneyText = rootView.findViewById(R.id.tv_total_money);
        recordList = rootView.findViewById(R.id.recycleview);

    }


    /**
     * @param date 选择日期
     */

    public void filterByDate(String date, int position) {

        // Expects at least ten characters shaped like yyyy-MM-dd, where positions 8 and 9 hold the
        // day or 全部; a shorter string makes substring throw.
        String day = date.substring(8, 10);

        loadMode = 0;

        // 全部 means the whole month, so only the yyyy-MM prefix is kept; otherwise the full
        // yyyy-MM-dd day is queried. Both branches restart paging at 0 and fetch the summary
        // again.
        if (day.equals("全部")) {
            currentDate = date.substring(0, 7);
            loadRecords(1, currentDate, userId, position, 0, 10, loadMode);
        } else {
            currentDate = date.substring(0, 10);
            loadRecords(1, currentDate, userId, position, 0, 10, loadMode);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        shareUrl = "http://www.invite-site.example/flow/view/recommend?uid=" + PrefsHelper.getInt("user_id")
                + "&group_id=" + PrefsHelper.getInt("group_id");

        super.onCreate(savedInstanceState);
        // Assumes arguments were set, as newInstance does; otherwise getArguments returns null
        // here.
        pageType = getArguments().getInt(PAGE_ARG_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_page, container, false);

        initView();//获取控件

        // Must follow initView, since initList writes to the views it binds.
        initList();//获取数据

        setListeners();//设置监听

        return rootView;
    }

    @Override
    public void setArguments(Bundle args) {

        super.setArguments(args);
        // Reads the page type as soon as arguments are attached, so it is available even before
        // onCreate runs.
        pageType = getArguments().getInt(PAGE_ARG_KEY);
    }
}
