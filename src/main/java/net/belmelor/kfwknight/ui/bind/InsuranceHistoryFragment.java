/*
 * Lists the courier's insurance records. The base data fragment supplies responseCallback, parses
 * replies into MyInsuranceBean and calls onSaveSuccess. loadInsuranceHistory starts the request
 * when the activity is created and again on each refresh call. Tapping a row opens a dialog
 * showing that record's policy number as selectable text.
 */
package net.belmelor.kfwknight.ui.bind;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.belmelor.baselib.utils.DensityUtils;
import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.MyInsuranceBean;
import net.belmelor.kfwknight.ui.base.BaseDataFragment;
import net.belmelor.kfwknight.ui.order.InsuranceHistoryAdapter;
import net.belmelor.kfwknight.utils.DialogUtils;

/**
 * 投保记录
 */
public class InsuranceHistoryFragment extends BaseDataFragment<MyInsuranceBean> implements AdapterView.OnItemClickListener {
    private ListView listView;
    /**
     * The same list instance is shared with the adapter, so its contents are replaced in place
     * rather than the field being reassigned.
     */
    private List<MyInsuranceBean.MyInsurance> insurances;
    private InsuranceHistoryAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_insurance_history;
    }

    @Override
    protected String getTitle() {
        return "获取投保记录";
    }

    @Override
    protected void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.listView_insurance_history);
    }

    @Override
    protected void onSaveSuccess(MyInsuranceBean response, String json) {
        MyInsuranceBean.DataEntity data = response.getData();
        // A reply without data keeps the rows already shown.
        if (data == null) {
            return;
        }
        // Clearing and refilling the existing list lets the adapter, which holds this list, show
        // the new rows after notifyDataSetChanged.
        if (insurances == null) {
            insurances = new ArrayList<>();
        } else {
            insurances.clear();
        }
        insurances.addAll(data.getData());
        // The adapter and row click listener are attached once; later loads only notify.
        if (adapter == null) {
            adapter = new InsuranceHistoryAdapter(getActivity(), insurances);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected Class<MyInsuranceBean> getResponseClass() {
        return MyInsuranceBean.class;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadInsuranceHistory();
    }

    private void loadInsuranceHistory() {
        CourierApi.getMyInsurance(responseCallback);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String des = "保单号：\n";
        // The row's record is taken from the list adapter by the tapped position.
        String productIid =
                ((MyInsuranceBean.MyInsurance) listView.getAdapter().getItem(position)).getProduct_iid();
        String content = des + productIid;
        TextView tv = new TextView(getActivity());
        tv.setText(content);
        tv.setTextColor(ResourceUtils.getColor(R.color.qf_49));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setBackgroundResource(R.drawable.qf_corner_white_5dp);
        // Selectable text lets the policy number be copied from the dialog.
        tv.setTextIsSelectable(true);
        int padding1 = DensityUtils.dp2px(getActivity(), 15);
        tv.setPadding(padding1, padding1, padding1, padding1);
        Dialog dialog = DialogUtils.showContentDialog(getActivity(), tv);
        // Tapping the text itself closes the dialog.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissSafely(dialog);
            }
        });
    }

    /**
     * Public entry for callers to reload the records with the same request used at creation.
     */
    public void refresh() {
        loadInsuranceHistory();
    }

    @Override
    public void onClick(View v) {}
}
