/*
 * Loads the courier's withdrawal history once the activity is created and shows it in an
 * expandable list. The response's data list is wrapped in a WithdrawAdapter, every group is
 * expanded, and a group-click listener that returns true consumes group taps so the groups stay
 * open.
 */
package net.belmelor.kfwknight.ui.bind;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.List;

import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.GetWDHistoryBean;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.ui.base.BaseFragment;
import net.belmelor.kfwknight.ui.order.WithdrawAdapter;

/**
 * 提现记录
 */
public class WithdrawHistoryFragment extends BaseFragment {

    /**
     * Receives a new adapter on each successful load.
     */
    private ExpandableListView withdrawList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wd_history;
    }

    @Override
    protected void initViews(View mRootView) {
        withdrawList = mRootView.findViewById(R.id.lv_wd_history);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadWithdrawHistory();
    }


    protected void loadWithdrawHistory() {
        CourierApi.getWithdrawHistory(new BaseResponseCallback<GetWDHistoryBean>(getActivity()) {

            @Override
            protected String getHttpTaskName() {
                return "";
            }

            @Override
            protected Class<GetWDHistoryBean> setResponseClass() {
                return GetWDHistoryBean.class;
            }

            @Override
            protected void onSuccess(GetWDHistoryBean response, String rawBodyJson) {
                GetWDHistoryBean.DataEntity data = response.getData();
                // With no data block, only a toast is shown and the list keeps whatever adapter it
                // had.
                if (data == null) {
                    ToastUtils2.showToast("");
                    return;
                }
                List<GetWDHistoryBean.DataDataEntity> dataList = data.getData();
                WithdrawAdapter adapter = new WithdrawAdapter(WithdrawHistoryFragment.this.getActivity(), dataList);
                withdrawList.setAdapter(adapter);
                // Groups are expanded by index from 0 to size minus 1, so each returned entry
                // starts open; an empty list expands nothing.
                if (dataList.size() > 0) {
                    for (int i = 0; i < dataList.size(); i++) {
                        withdrawList.expandGroup(i);
                    }
                }
                withdrawList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        return true;
                    }
                });
            }
        });
    }


    @Override
    public void onClick(View v) {

    }
}
