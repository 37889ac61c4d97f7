/*
 * Shows one page of evaluations in a RecyclerView whose wrapper adds a header with tag chips and a
 * total count. Records are loaded from the server in pages. onCreateView finds the views, builds
 * the adapter over the shared records list, fires the first load, then installs a load-more
 * listener. Every successful response appends to records and refreshes the wrapper. The first load
 * (loadType 1) also fills the tags and the count line, while later loads only append. A response
 * with fewer than 10 records marks the end, after which the next load-more gesture shows a toast
 * and disables loading.
 */
package net.belmelor.kfwknight.ui.knighthome;

import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.EvaListBean;

public class EvaPageFragment extends Fragment {
    public static final String ARG_PAGE_KEY = "ARG_PAGE";
    public static final String IS_KNIGHT_KEY = "IS_KNIGHT";
    private RecyclerView recyclerView;
    private View rootView;
    private EvaAdapter adapter;
    /**
     * Tab position from the arguments. Knights query type page + 1, other users query type page
     * directly.
     */
    private int page;
    private SmartRefreshLayout refreshLayout;
    private HeaderAndFooterWrapper recyclerAdapter;
    private View headerView;
    private TagLayout tagLayout;
    private TextView tipText;
    private TextView evaNumText;
    private LinearLayout tagContainer;
    private View userView;
    private List<String> tagNames = new ArrayList<>();
    private List<String> tagColors = new ArrayList<>();
    /**
     * Backing list handed to EvaAdapter. It is only appended to, never cleared, so the adapter
     * shows every page loaded so far.
     */
    private List<EvaListBean.DataBean.RecordsBean> records = new ArrayList<>();
    private List<EvaListBean.DataBean.RecordsBean> newRecords = new ArrayList<>();
    private TextView emptyText;
    private boolean isKnight;
    /**
     * Starts true and becomes false once a response brings fewer than 10 records; nothing here
     * sets it back.
     */
    private boolean hasMore = true;
    /**
     * Page number returned by the last response, sent unchanged as the page of the next load-more
     * request.
     */
    private int pageNum;
    private int moreLoadType = 0;
    /**
     * Load type flags: 1 marks the first load, which also fills the header, and 0 marks a
     * load-more.
     */
    private int firstLoadType = 1;

    private void loadEvaList(int ctype, int page_num, final int loadType) {
        CourierApi.getCourierCommentsByType(ctype, page_num, new BaseResponseCallback<DataResponse<EvaListBean>>(getActivity()) {
            @Override
            protected void onSuccess(DataResponse<EvaListBean> model, String responseJson) {
                EvaListBean evaListBean = model.getData();
                if (evaListBean != null) {
                    int unReadNum = evaListBean.getData().getNumber();
                    newRecords = evaListBean.getData().getRecords();
                    // For example, 7 records set hasMore to false but are still appended and
                    // shown. Exactly 10 records keep it true, so one more request is made.
                    if (newRecords.size() < 10) {
                        hasMore = false;
                    }
                    pageNum = evaListBean.getPage_num();
                    for (int i = 0; i < newRecords.size(); i++) {
                        records.add(newRecords.get(i));
                    }
                    // The wrapper is notified rather than the inner adapter, because the wrapper
                    // owns the adapter positions, including the header's.
                    recyclerAdapter.notifyDataSetChanged();
                    if (loadType == 1) {
                        List<EvaListBean.DataBean.TagsBean> tags = evaListBean.getData().getTags();
                        showTags(tags);
                    }
                    // With no records at all, the count line and list are hidden and the empty
                    // text is shown. Hiding recyclerView also hides the header inside it.
                    if (records.size() == 0) {
                        evaNumText.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else if ((loadType == 1)) {
                        evaNumText.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                        evaNumText.setText("评价(" + unReadNum + "条)");
                    }
                }
            }

            @Override
            protected void onBeforeHandleResult() {
                super.onBeforeHandleResult();
                // Ends the footer's load-more state if one is running; the initial load leaves the
                // footer alone.
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            protected void onFailure() {
                super.onFailure();
            }

            @Override
            protected void onHttpStart() {
                super.onHttpStart();
            }

            @Override
            protected String getHttpTaskName() {
                return "获取骑士评价信息";
            }
        });
    }

    /**
     * Builds the adapter chain before the first request, so the callback has a recyclerAdapter to
     * notify.
     */
    private void refreshData() {
        setupRecycler();
        if (isKnight) {
            // Knights have two tabs, so positions 0 and 1 become types 1 and 2. Other users have
            // one tab and send type 0.
            loadEvaList(page + 1, 0, firstLoadType);
        } else {
            loadEvaList(page, 0, firstLoadType);
        }
    }

    private void initHeader() {
        headerView = View.inflate(getActivity(), R.layout.eva_item_header, null);
        tagLayout = (TagLayout) headerView.findViewById(R.id.tag_eva);
        tagContainer = headerView.findViewById(R.id.ll_tag);
        // The user-only strip in the header is shown only to non-knight viewers.
        if (!isKnight) {
            userView = headerView.findViewById(R.id.view_user);
            userView.setVisibility(View.VISIBLE);
        }
        evaNumText = headerView.findViewById(R.id.tv_eva_num);

    }

    /**
     * Pull-to-refresh is turned off, so load-more is the only gesture. The listener is attached
     * only if hasMore is still true at this point.
     */
    private void setupLoadMore() {
        refreshLayout.setEnableRefresh(false);
        if (hasMore) {
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                    // hasMore is checked again at gesture time, because a response may have
                    // cleared it after the listener was attached.
                    if (hasMore) {
                        if (isKnight) {
                            loadEvaList(page + 1, pageNum, moreLoadType);
                        } else {
                            loadEvaList(page, pageNum, moreLoadType);
                        }
                    } else {
                        // Load-more is disabled after the toast, and nothing in this fragment
                        // enables it again.
                        refreshLayout.finishLoadMore();
                        ToastUtils2.showMessage("没有更多数据了！");
                        refreshLayout.setEnableLoadMore(false);
                    }
                }
            });
        }
    }

    /**
     * Packs the tab position and viewer role into the arguments that onCreate reads back.
     */
    public static EvaPageFragment newInstance(int page, boolean mKnight) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_KEY, page);
        args.putBoolean(IS_KNIGHT_KEY, mKnight);
        EvaPageFragment fragment = new EvaPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupRecycler() {
        adapter = new EvaAdapter(getActivity(), R.layout.eva_item_detail, records);
        recyclerAdapter = new HeaderAndFooterWrapper(adapter);
        // initHeader must run before this, because the wrapper stores the header view as it is at
        // this moment.
        recyclerAdapter.addHeaderView(headerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(recyclerAdapter);
    }

    /**
     * Tags are shown only on the first load. An empty list hides the whole tag row.
     */
    private void showTags(List<EvaListBean.DataBean.TagsBean> tags) {
        if (tags.size() == 0) {
            tagContainer.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < tags.size(); i++) {
                int tagCount = tags.get(i).getNumber();
                String tagName = tags.get(i).getName();
                // Level 0 tags get one background color and all other levels get the other. Colors
                // stay index-aligned with tagNames.
                if (tags.get(i).getLevel() == 0) {
                    tagColors.add("#EDF9F5");
                } else {
                    tagColors.add("#EFEFEF");
                }
                // For example, name A with number 3 becomes "A 3".
                String allTagName = tagName + " " + tagCount;
                tagNames.add(allTagName);
                // setTags is called inside the loop with the growing lists, so the final call
                // holds every tag. Both lists also keep any entries added earlier.
                tagLayout.setTags(tagNames, tagColors);
            }
        }
    }


    private void initView() {
        emptyText = rootView.findViewById(R.id.tv_no_eva);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setPrimaryColorsId(R.color.qf_green);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recy_eva);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from newInstance. A fragment built without them fails here on the null
        // Bundle.
        page = getArguments().getInt(ARG_PAGE_KEY);
        isKnight = getArguments().getBoolean(IS_KNIGHT_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views are found first, then the header is inflated, and both must exist
        // before refreshData builds the adapter and sends the first request.
        rootView = inflater.inflate(R.layout.eva_fragment_page, container, false);
        initView();
        initHeader();
        refreshData();
        setupLoadMore();
        return rootView;
    }
}
