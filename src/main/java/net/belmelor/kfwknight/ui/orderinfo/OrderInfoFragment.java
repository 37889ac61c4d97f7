/*
 * Screen for supplementing an order's address and phone, acting as the view half of the order-info
 * contract. onCreate reads the order and ship ids from the host activity's intent and builds an
 * OrderInfoPresenter, which binds itself through setPresenter; onActivityCreated then starts it.
 * The address row opens the map picker, and the picker's result is both shown and stored in the
 * presenter. The submit button is forwarded to the presenter, which finishes the activity with
 * RESULT_OK on success.
 */
package net.belmelor.kfwknight.ui.orderinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.mapapi.search.core.PoiInfo;

import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.glider.GlideImageLoader;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.base.BaseFragment;
import net.belmelor.kfwknight.ui.map.activity.SelectAddressV20Activity;
import net.belmelor.kfwknight.utils.DialogUtils;

public class OrderInfoFragment extends BaseFragment implements OrderInfoContract.View2 {
    public static final String TITLE = "补全信息";
    public static final String EXTRA_ORDER_ID = "key_order_id";
    public static final String EXTRA_SHIP_ID = "key_ship_id";
    /**
     * Request code that ties the picker's result back to this fragment in onActivityResult.
     */
    private static final int REQUEST_CHOOSE_ADDR = 0x110;
    private OrderInfoContract.Presenter presenter;
    private TextView titleView, addressView, detailView, phoneView;
    private ProgressDialog progressDialog;
    private ImageView picView;

    /**
     * Passes the currently chosen POI, which may be null, to the picker along with the request
     * code.
     */
    private void openAddressPicker() {
        SelectAddressV20Activity.start(this, presenter.getChosenPoi(), REQUEST_CHOOSE_ADDR);
    }

    /**
     * This and the following view hooks are empty here, so the presenter's calls to them have no
     * visible effect on this screen.
     */
    @Override
    public void setAddressHintVisible(boolean visible) {
    }

    @Override
    public void resetAddressFields() {
    }

    @Override
    public void setDetailVisible(boolean visible) {
    }

    @Override
    public void setSubmitEnabled(boolean enable) {
    }

    @Override
    public void onSubmitting() {

    }

    /**
     * Shows the order picture the presenter fetched from the order detail.
     */
    @Override
    public void showOrderPic(String pic) {
        GlideImageLoader.loadUrlImage(picView, pic);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_order_info;
    }

    @Override
    protected void initViews(final View mContentView) {
        titleView = mContentView.findViewById(R.id.tv_addr_title);
        addressView = mContentView.findViewById(R.id.tv_addr);
        detailView = mContentView.findViewById(R.id.et_addr_detail);
        phoneView = mContentView.findViewById(R.id.et_phone_send);
        picView = mContentView.findViewById(R.id.iv_order_pic);

        // Both clickable views route to this fragment's onClick, which dispatches by view id.
        mContentView.findViewById(R.id.tv_submit).setOnClickListener(this);
        //选择地址
        mContentView.findViewById(R.id.ll_chosen_addr).setOnClickListener(this);
    }

    @Override
    public String getDetailAddress() {
        return detailView.getText().toString();
    }

    @Override
    public void setPresenter(OrderInfoContract.Presenter orderInfoPresenter) {
        presenter = orderInfoPresenter;
    }

    @Override
    public void finishWithResult() {
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void showToast(CharSequence message) {
        ToastUtils2.showMessage(message);
    }

    /**
     * Besides displaying the POI, this pushes it into the presenter, so both a picker result and a
     * reverse-geocoded location become the address that submit validates. A null POI changes
     * nothing.
     */
    @Override
    public void showChosenAddress(PoiInfo poiInfo) {
        if (poiInfo != null) {
            presenter.setChosenPoi(poiInfo);
            titleView.setText(poiInfo.name);
            addressView.setText(poiInfo.address);
            addressView.setVisibility(View.VISIBLE);
            Logger.log(poiInfo.toString());
        }
    }

    @Override
    public void onPoiCleared() {

    }

    /**
     * presenter is set only if onCreate found an activity, since the presenter constructor is what
     * calls setPresenter.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_ADDR && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The picker returns its choice as a Parcelable PoiInfo under key_addrinfo_result;
                // a missing extra gives null, which showChosenAddress ignores.
                PoiInfo info = data.getParcelableExtra("key_addrinfo_result");
                showChosenAddress(info);
            }
        }
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                presenter.onButtonClick(OrderInfoButton.SUBMIT);
                break;
            // The picker is opened directly rather than through the presenter's CHOSEN_ADDR case,
            // so resetAddress is not run here.
            case R.id.ll_chosen_addr:
                openAddressPicker();
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            String orderId = intent.getStringExtra(EXTRA_ORDER_ID);
            // 0 is used when the intent carries no ship id.
            int shipId = intent.getIntExtra(EXTRA_SHIP_ID, 0);
            // The instance is not kept in a field here; its constructor calls setPresenter on this
            // fragment, which is how the presenter field gets set.
            OrderInfoPresenter orderInfoPresenter = new OrderInfoPresenter(orderId, shipId, this, getActivity());
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.dismissSafely(progressDialog);
    }

    /**
     * Keeps the dialog returned by DialogUtils so hideLoading can dismiss that same instance.
     */
    @Override
    public void showLoading() {
        progressDialog = DialogUtils.showOrUpdateProgress(progressDialog, getActivity());
    }

    @Override
    public void showAddressInfo(CharSequence title, CharSequence address) {
        titleView.setText(title);
        addressView.setText(address);
    }

    @Override
    public String getPhone() {
        return phoneView.getText().toString();
    }
}
