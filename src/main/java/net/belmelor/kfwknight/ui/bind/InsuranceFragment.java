/*
 * Shows whether the courier's service protection is in force and lets the courier buy a protection
 * product. On creation it first draws the status from a stored flag. loadProducts then asks the
 * server for the current status, validity period and product list, stores the flag again and fills
 * a tab pager with the pages the reply names. The buy button gets its click listener only after
 * such a reply. The button opens a picker of product descriptions, and the picked index, kept in
 * selectedIndex between openings, chooses the product passed to PayDialogFragment.
 */
package net.belmelor.kfwknight.ui.bind;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import net.belmelor.baselib.utils.DensityUtils;
import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.GetProductBean;
import net.belmelor.kfwknight.ui.SimpleWebFragment;
import net.belmelor.kfwknight.ui.base.BaseFragment;
import net.belmelor.kfwknight.ui.order.ProductPagerAdapter;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.view.MyNumberPicker;

/**
 * 服务保障页面：投保状态及投保入口
 */
public class InsuranceFragment extends BaseFragment {
    public static final String title = "服务保障";
    private TextView infoView;
    private TextView statusView;
    private TextView insureTimeView;
    private TextView buyButton;
    private AlertDialog insureDialog;
    private AlertDialog spareDialog;
    private ProgressDialog progressDialog;
    /**
     * Index into products picked in the dialog; it starts at 0 and is kept between openings, so
     * the picker reopens on the last choice.
     */
    private int selectedIndex;
    /**
     * Product list from the latest usable reply; null until then, which showInsureDialog treats as
     * still loading.
     */
    private List<GetProductBean.Product> products;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Built on the first usable reply only; later replies reuse it.
     */
    private ProductPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_insure;
    }

    @Override
    protected void initViews(View contentView) {
        infoView = (TextView) contentView.findViewById(R.id.tv_info);
        statusView = (TextView) contentView.findViewById(R.id.tv_today_status);
        insureTimeView = (TextView) contentView.findViewById(R.id.tv_insure_time);
        buyButton = (TextView) contentView.findViewById(R.id.tv_buy);
        tabLayout = (TabLayout) contentView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Before the network reply, the status is shown from the stored boolean (containsKey
        // reads the value, false when absent).
        boolean isInsurance = PrefsHelper.containsKey("is_insurance");
        // With no validity period known yet, a stored true flag shows the green state with an
        // empty validity line until the reply fills it.
        updateStatus(isInsurance, null);
        loadProducts();
    }

    private void loadProducts() {
        CourierApi.getInsuranceProducts(new BaseResponseCallback<GetProductBean>(getActivity()) {
            @Override
            protected void onSuccess(GetProductBean response, String json) {
                // A reply without data or without a product list leaves the screen unchanged: the
                // stored status stays and the buy button gets no listener.
                if (response.data == null || response.data.data == null) {
                    return;
                }
                // Only the value 1 counts as in force; 0 or any other number shows the
                // not-in-force state.
                boolean result = response.data.is_insurance == 1;
                // Stored so the next opening can show this status before its own reply arrives.
                PrefsHelper.putBoolean("is_insurance", result);
                String time = "有效期：" + response.data.valid_start_time + " 至 " +
                        response.data.valid_end_time;
                updateStatus(result, time);
                products = response.data.data;
                // The fragment itself handles the tap in onClick, which leads to showInsureDialog.
                buyButton.setOnClickListener(InsuranceFragment.this);
                // The page addresses are read from the first reply only; later replies just notify
                // the existing adapter and do not pass new addresses.
                if (pagerAdapter == null) {
                    pagerAdapter =
                            new ProductPagerAdapter(getChildFragmentManager(), response.data.url,
                                    response.data.url_process);
                    viewPager.setAdapter(pagerAdapter);
                    // Keeps up to two pages on each side of the current one alive when switching
                    // tabs.
                    viewPager.setOffscreenPageLimit(2);
                    tabLayout.setupWithViewPager(viewPager);
                } else {
                    pagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected String getHttpTaskName() {
                return "getProductList - 获取投保状态及保险产品列表";
            }
        });
    }

    private void closeDialog(View v) {
        DialogUtils.dismissSafely(insureDialog);
    }

    /**
     * The picker range is 0 to size minus 1, so its value is a direct index into products.
     */
    private void onSubmit(MyNumberPicker tempNumberPicker, View v) {
        selectedIndex = tempNumberPicker.getValue();
        showPayDialog();
        DialogUtils.dismissSafely(insureDialog);
    }

    /**
     * Both branches recolour the same three views, so they always share one colour; the time text
     * is shown only when fine is true and cleared otherwise.
     */
    private void updateStatus(boolean fine, String time) {
        if (fine) {
            int color = ResourceUtils.getColor(R.color.qf_green);
            infoView.setBackgroundColor(color);
            statusView.setBackgroundColor(color);
            insureTimeView.setBackgroundColor(color);
            statusView.setText("已生效");
            insureTimeView.setText(time);
        } else {
            int color = ResourceUtils.getColor(R.color.qf_text_bc);
            infoView.setBackgroundColor(color);
            statusView.setBackgroundColor(color);
            insureTimeView.setBackgroundColor(color);
            statusView.setText("未生效");
            insureTimeView.setText(null);
        }
    }

    private void showPayDialog() {
        // selectedIndex comes from a picker bounded by the list size at the time the picker was
        // built.
        GetProductBean.Product product = products.get(selectedIndex);
        if (product == null) {
            return;
        }
        PayDialogFragment.newInstance(product.product_no, product.price, product.desc)
                .show(getChildFragmentManager(), "InsurePayDialog");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_buy) {
            showInsureDialog();
        }
    }

    private void showInsureDialog() {
        // A tap before the list arrives, or with an empty list, only shows a loading message.
        if (products == null || products.isEmpty()) {
            ToastUtils2.showMessage("委托安全保障方案获取中...");
            return;
        }
        View view = View.inflate(getActivity(), R.layout.dialog_insure, null);
        MyNumberPicker tempNumberPicker = (MyNumberPicker) view.findViewById(R.id.number_picker);
        tempNumberPicker.setDividerColorAndHeight(ResourceUtils.getColor(R.color.qf_green),
                DensityUtils.dp2px(getActivity(), 0.5f));
        // One label per product in list order, so picker position i matches products.get(i); for
        // example, three products give picker values 0, 1 and 2.
        int size = products.size();
        String[] descArray = new String[size];
        for (int i = 0; i < size; i++) {
            descArray[i] = products.get(i).desc;
        }
        tempNumberPicker.setDisplayedValues(descArray);
        tempNumberPicker.setMaxValue(descArray.length - 1);
        tempNumberPicker.setMinValue(0);
        tempNumberPicker.setValue(selectedIndex);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> closeDialog(v));
        view.findViewById(R.id.tv_submit).setOnClickListener(v -> onSubmit(tempNumberPicker, v));
        // Kept in insureDialog so the cancel and submit handlers can dismiss it.
        insureDialog = DialogUtils.showCenteredDialog(getActivity(), view, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the first tab goes to that page, used as a SimpleWebFragment, and its answer is
        // returned; other tabs and keys fall through to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (viewPager != null && pagerAdapter != null && pagerAdapter.getCount() > 0) {
                if (viewPager.getCurrentItem() == 0) {
                    return ((SimpleWebFragment) pagerAdapter.getItem(0)).onKeyDown(keyCode, event);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
