/*
 * Lets the user pick one of the merchant's takeaway platforms, enter an order id and fetch that
 * order. onCreate reads the merchant id from the hosting intent, and onActivityCreated loads the
 * bound platforms. Each returned platform enables its view and is stored in the view's tag, which
 * selectPlatform later reads into selectedPlatform. Submit validates and then queries
 * bindTakeawayPlatform with the platform's pid and type; the first returned order goes back to the
 * caller under takeaway_order with RESULT_OK, and the requesting flag blocks new submits while a
 * query runs.
 */
package net.belmelor.kfwknight.ui.bind;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import net.belmelor.baselib.utils.KeyboardUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.DataListResponse;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.TakeawayOrderDetail;
import net.belmelor.kfwknight.bean.TakeawayPlatform;
import net.belmelor.kfwknight.ui.base.BaseFragment;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.view.fdview.TakeawayPlatformView;

public class TakeawayIdFragment extends BaseFragment {

    public static final String TITLE = "订单录入";
    /**
     * Intent extra read in onCreate; 0 is used when it is absent.
     */
    public static final String MERCHANT_ID_KEY = "merchant_id";
    public static final String TAKEAWAY_ORDER_KEY = "takeaway_order";
    private TakeawayPlatformView meituanView;
    private TakeawayPlatformView elemeView;
    private TakeawayPlatformView baiduView;
    private TakeawayPlatform selectedPlatform;
    private EditText idInput;
    private TextView descText;
    /**
     * The view currently marked chosen; null until the first selection.
     */
    private TakeawayPlatformView selectedView;
    private long merchantId;
    /**
     * pid values from the platform list, mapped to the three views; loadPlatforms ignores any
     * other pid.
     */
    private static final int PID_BAIDU = 0;
    private static final int PID_MEITUAN = 1;
    private static final int PID_ELEME = 2;
    private ProgressDialog progressDialog;
    /**
     * Set in onHttpStart and cleared in onBeforeHandleResult of queryOrder.
     */
    private boolean requesting;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_waimai_id_input;
    }

    private boolean validateInput() {
        // Returns false with no toast, so taps during a query are dropped silently.
        if (requesting) {
            return false;//请求中禁止点击
        }
        if (selectedPlatform == null) {
            ToastUtils2.showMessage("请选择外卖平台");
            return false;
        }
        String id = idInput.getText().toString().trim();
        if (TextUtils.isEmpty(id)) {
            ToastUtils2.showMessage("请输入" + selectedPlatform.getDesc());
            return false;
        }
        return true;
    }

    @Override
    protected void initViews(View fragment) {
        meituanView = (TakeawayPlatformView) fragment.findViewById(R.id.platform_meituan);
        elemeView = (TakeawayPlatformView) fragment.findViewById(R.id.platform_eleme);
        baiduView = (TakeawayPlatformView) fragment.findViewById(R.id.platform_baidu);
        idInput = (EditText) fragment.findViewById(R.id.et_wm_id);
        descText = (TextView) fragment.findViewById(R.id.tv_query_option_des);
        // All three views start unusable and unchosen; only platforms returned by loadPlatforms
        // become selectable.
        meituanView.setUsable(false);
        meituanView.setChosen(false);
        elemeView.setUsable(false);
        elemeView.setChosen(false);
        baiduView.setUsable(false);
        baiduView.setChosen(false);
        fragment.findViewById(R.id.tv_cancel).setOnClickListener(this);
        fragment.findViewById(R.id.tv_submit).setOnClickListener(this);
        meituanView.setOnClickListener(this);
        elemeView.setOnClickListener(this);
        baiduView.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadPlatforms();
    }

    private void loadPlatforms() {
        // Runs after onCreate has read merchantId.
        CourierApi.getMerchantDetail(merchantId, new BaseResponseCallback<DataResponse<List<TakeawayPlatform>>>(getActivity()) {
            @Override
            protected String getHttpTaskName() {
                return "获取商户绑定的外卖平台";
            }

            @Override
            protected void onSuccess(DataResponse<List<TakeawayPlatform>> model, String responseJson) {
                List<TakeawayPlatform> list = model.getData();
                // A null list leaves every view disabled, and so does an empty one, since the loop
                // never runs.
                if (list == null) {
                    return;
                }
                // A platform is chosen automatically only when the reply has exactly one; with two
                // or more the user must tap one. setTag runs before selectPlatform because
                // selection reads the platform from the tag.
                boolean autoSelect = list.size() == 1;
                for (TakeawayPlatform platform : list) {
                    int pid = platform.getPid();
                    switch (pid) {
                        case PID_BAIDU:
                            baiduView.setUsable(true);
                            baiduView.setTag(platform);
                            if (autoSelect) {
                                selectPlatform(baiduView);
                            }
                            break;
                        case PID_MEITUAN:
                            meituanView.setUsable(true);
                            meituanView.setTag(platform);
                            if (autoSelect) {
                                selectPlatform(meituanView);
                            }
                            break;
                        case PID_ELEME:
                            elemeView.setUsable(true);
                            elemeView.setTag(platform);
                            if (autoSelect) {
                                selectPlatform(elemeView);
                            }
                            break;

                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                getActivity().finish();
                break;
            case R.id.tv_submit:
                if (validateInput()) {
                    KeyboardUtils.hideKeyboardForView(v);
                    queryOrder();
                }
                break;
            case R.id.platform_meituan:
                selectPlatform(meituanView);
                break;
            case R.id.platform_eleme:
                selectPlatform(elemeView);
                break;
            case R.id.platform_baidu:
                selectPlatform(baiduView);
                break;
        }
    }

    private void queryOrder() {
        // Reached only after validateInput, which ensures selectedPlatform is set and the trimmed
        // id is not empty.
        String idStr = idInput.getText().toString().trim();
        int pid = selectedPlatform.getPid();
        int type = selectedPlatform.getType();
        CourierApi.bindTakeawayPlatform(merchantId, pid, type, idStr, new BaseResponseCallback<DataListResponse<TakeawayOrderDetail>>(getActivity()) {
            @Override
            protected String getHttpTaskName() {
                return "获取外卖订单详情";
            }

            @Override
            protected void onBeforeHandleResult() {
                requesting = false;
                hideProgress();
            }

            @Override
            protected void onHttpStart() {
                requesting = true;
                showProgress();
            }

            @Override
            protected void onSuccess(DataListResponse<TakeawayOrderDetail> model, String responseJson) {
                List<TakeawayOrderDetail> list = model.getData();
                // A null or empty order list shows a toast and keeps the screen open for another
                // try.
                if (list == null || list.isEmpty()) {
                    ToastUtils2.showMessage("未查询到订单");
                    return;
                }
                Intent intent = new Intent();
                // When several orders match, only the first is returned.
                intent.putExtra(TAKEAWAY_ORDER_KEY, list.get(0));
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }

    private void selectPlatform(TakeawayPlatformView view) {
        // Views never made usable are skipped, so a view without a tag is never read; tapping the
        // chosen view again does nothing.
        if (!view.isUsable() || view.isChosen()) {
            return;
        }
        if (selectedView != null) {
            selectedView.setChosen(false);
        }
        view.setChosen(true);
        selectedView = view;
        selectedPlatform = (TakeawayPlatform) view.getTag();
        descText.setText(selectedPlatform.getDesc());
        idInput.setHint("请输入" + selectedPlatform.getDesc());
    }

    private void hideProgress() {
        DialogUtils.dismissSafely(progressDialog);
    }

    private void showProgress() {
        progressDialog = DialogUtils.showOrUpdateProgress(progressDialog, getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so merchantId is set before onActivityCreated calls loadPlatforms.
        merchantId = getActivity().getIntent().getLongExtra(MERCHANT_ID_KEY, 0);
    }
}
