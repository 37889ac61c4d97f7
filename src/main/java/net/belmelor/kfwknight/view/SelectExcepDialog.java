/*
 * Lets a courier pick an exception category for a shipment and reports it to the server with the
 * current coordinates. The constructor seeds latitude and longitude from the last known fix and
 * starts location updates that keep overwriting them. onCreate binds views, fills a fixed category
 * list, wires the adapter and then the listeners. Picking a row records selectPosition and enables
 * the report button. Reporting either hands off to InputDialog for detail text or calls
 * reportException directly, which checks coordinates, shows a progress dialog during the request
 * and dismisses this dialog on success. A styled link in the info text dismisses and places a
 * phone call.
 */
package net.belmelor.kfwknight.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.Data;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.ReportReasonBean;
import net.belmelor.kfwknight.location.AbstractLocationListener;
import net.belmelor.kfwknight.location.LocationManager2;
import net.belmelor.kfwknight.ui.OrderDetail.ReportReasonAdapter;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.ThreadUtils;

public class SelectExcepDialog extends Dialog implements View.OnClickListener {
    private RecyclerView recy;
    private List<ReportReasonBean> list = new ArrayList<>();
    private ReportReasonAdapter reportRecyAdapter;
    private Context mContext;
    /**
     * Index into list of the row last clicked; -1 until the first item click.
     */
    private int selectPosition = -1;
    private ProgressDialog progressDialog;
    private TextView tv_report;
    private String mobile;
    private TextView tv_info;
    private int ship_id;
    private TextView tv_cancel;
    /**
     * Updated by the location callback and reread by reportException, which treats a coordinate
     * equal to 0 as not yet known.
     */
    BDLocation location;
    double latitude, longitude;

    public SelectExcepDialog(@NonNull Context context, @StyleRes int themeResId,
                             int ship_id, String mobile) {
        super(context, themeResId);
        this.mContext = context;
        this.mobile = mobile;
        this.ship_id = ship_id;
        // Seeding from the last fix lets a report go out before the first location callback
        // arrives.
        location = LocationManager2.getInstance().getLastLocation();
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        LocationManager2.getInstance().startLocating(new AbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                location = bdLocation;
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_except);
        setCanceledOnTouchOutside(false);
        // Order matters: initView fills the view fields used by initData, and initData creates the
        // adapter that initListener attaches to.
        initView();
        initData();
        // 注册监听事件
        initListener();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        initList();
        String value = "报备内容会进行人工审核，请依据事实报备，如需人工帮助请联系当地站点。";
        String link = "立即联系";
        // The link text is appended so every span below can cover just the range from
        // value.length() to the end, styling only the link part.
        String mValue = value
                + link;
        SpannableString spannableString = new SpannableString(mValue);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4EB97B"));
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
        spannableString.setSpan(colorSpan, value.length(),
                spannableString.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(absoluteSizeSpan, value.length(),
                spannableString.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new MyClickableSpan(), value.length(),
                spannableString.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        tv_info.setMovementMethod(LinkMovementMethod.getInstance());
        tv_info.setText(spannableString);
        // The adapter is given this same list instance, so setSelected calls on its items show up
        // after notifyDataSetChanged.
        reportRecyAdapter = new ReportReasonAdapter(mContext, R.layout.report_recy_item, list);
        recy.setAdapter(reportRecyAdapter);
        recy.setLayoutManager(new LinearLayoutManager(mContext));
    }

    /**
     * 初始化数据源
     */
    private void initList() {
        // Rows appear in the order added, and selectPosition indexes into this order; the first
        // four entries carry preset sub-reason strings, the last three pass null.
        list.add(new ReportReasonBean(1, "上门异常", true, Arrays.asList(
                "订单地址错",
                "APP定位异常",
                "发货人变更地址",
                "忘记点上门"
        )));

        list.add(new ReportReasonBean(5, "取货异常", true, Arrays.asList(
                "商家延迟出餐",
                "货品异常",
                "取错货"
        )));

        list.add(new ReportReasonBean(2, "送达异常", true, Arrays.asList(
                "订单地址错误",
                "APP定位异常",
                "收货人变更地址",
                "无法点击送达"
        )));

        list.add(new ReportReasonBean(3, "取消订单", true, Arrays.asList(
                "客户要求",
                "其他原因"
        )));

        list.add(new ReportReasonBean(4, "物品损坏", true, null));

        list.add(new ReportReasonBean(6, "交通事故", true, null));

        list.add(new ReportReasonBean(999, "其他异常", true, null));
    }

    /**
     * 注册监听事件
     */
    private void initListener() {
        tv_cancel.setOnClickListener(this);
        tv_report.setOnClickListener(this);
        reportRecyAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Keeps a single selection: the clicked row is marked selected and every other row
                // is cleared.
                selectPosition = position;
                tv_report.setTextColor(Color.parseColor("#4EB97B"));
                // Switches the report button's text colour and enables it, so reporting needs a
                // prior selection.
                tv_report.setEnabled(true);
                // 只选中点击的一项
                for (int i = 0; i < list.size(); i++) {
                    if (i == position) {
                        list.get(i).setSelected(true);
                    } else {
                        list.get(i).setSelected(false);
                    }
                }
                // A full refresh redraws both the newly selected row and the previously selected
                // one.
                reportRecyAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * 各个控件初始化
     */
    private void initView() {
        recy = findViewById(R.id.recy);
        tv_info = findViewById(R.id.tv_info);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_report = findViewById(R.id.tv_report);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_report) {
            // Uses the position saved by the last item click.
            ReportReasonBean bean = list.get(selectPosition);
            if (bean == null) {
                return;
            }
            if (bean.isShowInputDialog()) {
                dismiss();
                // This dialog is dismissed first; InputDialog's callback passes its third argument
                // as the title and its second as the reason.
                new InputDialog(mContext, list.get(selectPosition).getInfo(), selectPosition, bean.getSubList(), (dialog, string, string1) ->
                        reportException(bean, string1, string)).show();
            } else {
                // Without the input step, both title and reason are sent as empty strings.
                reportException(bean, "", "");
            }

        } else if (view.getId() == R.id.tv_cancel) {
            dismiss();
        }
    }


    class MyClickableSpan extends ClickableSpan {

        /**
         * Dismisses the dialog, then calls the given mobile number or, when it is null or empty,
         * the service phone.
         */
        public void onClick(View view) {
            dismiss();

            if (TextUtils.isEmpty(mobile)) {
                ThreadUtils.callServicePhone(mContext);
            } else {
                // 立即联系
                ThreadUtils.call(mContext, mobile);
            }
        }

        /**
         * Not calling super means the default link colour is not applied either, so the
         * ForegroundColorSpan colour shows.
         */
        public void updateDrawState(TextPaint textPaint) {
            //去下划线
            textPaint.setUnderlineText(false);
        }
    }

    /**
     * 上报异常
     */
    private void reportException(ReportReasonBean bean, String title, String reason) {
        // If either coordinate is still 0, the last known fix is tried once more; if that is also
        // missing or zero, a toast is shown and no request is sent.
        if (latitude == 0 || longitude == 0) {
            BDLocation l = LocationManager2.getInstance().getLastLocation();
            if (l != null) {
                latitude = l.getLatitude();
                longitude = l.getLongitude();
            }
        }
        if (latitude == 0 || longitude == 0) {
            ToastUtils2.showMessage("未获取到位置信息");
            return;
        }
        // Request lifecycle: onHttpStart shows the progress dialog and onBeforeHandleResult hides
        // it, so hiding relies on the start callback having run first; onSuccess also closes this
        // dialog and shows a toast.
        BaseResponseCallback<DataResponse<Data>> callback =
                new BaseResponseCallback<DataResponse<Data>>(mContext) {
                    @Override
                    protected void onHttpStart() {
                        super.onHttpStart();
                        showProgressDialog();
                    }

                    @Override
                    protected void onBeforeHandleResult() {
                        super.onBeforeHandleResult();
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void onSuccess(DataResponse<Data> data, String json) {
                        dismiss();
                        ToastUtils2.showMessage("异常已报备");
                    }
                };
        // The API takes longitude before latitude.
        CourierApi.reportAbnormal(ship_id, title, reason, bean.getReportType(), longitude, latitude, callback);
    }

    private void showProgressDialog() {
        // The progress dialog is created once and shown by the helper; later requests only show it
        // again if it is hidden.
        if (progressDialog == null) {
            progressDialog = DialogUtils.showProgressWithMessage(mContext, "加载中...");
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
}
