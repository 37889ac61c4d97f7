/*
 * Read-only view of an appeal already filed for a shipment. onCreate reads ship_id and order_id
 * from the intent. initData then shows a progress dialog and requests the appeal detail by
 * shipment id. onSuccess copies the reply into fields before showResultStatus and showAppealDetail
 * render them. Photo previews open from the loaded URLs, so they have content only after that
 * request succeeds.
 */
package net.belmelor.kfwknight.ui.overtime;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import net.belmelor.glider.GlideImageLoader;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.AppealDataBean;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.ThreadUtils;

/**
 * Description: 超时订单已申诉详情
 */
public class AppealCompleteActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout llResult;
    private ImageView backBtn;
    private TextView titleTv, inviteRecordTv;
    private TextView orderIdTv, tvDisPose;
    private TextView reasonTv;

    private ImageView mIvArrivePlus, mIvVisitPlus;

    private int shipId;
    private String arriveUrl;
    private String visitUrl;
    private String orderId;
    private ProgressDialog progressDialog;

    private LinearLayout llArrive, llVisit;
    private RelativeLayout mLlAppealStatus;

    private LinearLayout llPlus;
    private int result;
    private String reason;
    private String resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal_complete);
        Intent intent = getIntent();
        // Without a ship_id extra, the id falls back to 0, and that value is still sent to
        // appealOrder.
        shipId = intent.getIntExtra("ship_id", 0);
        orderId = intent.getStringExtra("order_id");

        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        llPlus = (LinearLayout) findViewById(R.id.ll_appeal_photo);

        llVisit = (LinearLayout) findViewById(R.id.ll_visit);
        llArrive = (LinearLayout) findViewById(R.id.ll_arrive);

        titleTv = (TextView) findViewById(R.id.tv_title);
        backBtn = (ImageView) findViewById(R.id.iv_back);
        inviteRecordTv = (TextView) findViewById(R.id.tv_invite_record);
        llResult = (LinearLayout) findViewById(R.id.ll_result);
        tvDisPose = (TextView) findViewById(R.id.tv_dispose_result);

        orderIdTv = (TextView) findViewById(R.id.tv_order_id);
        reasonTv = (TextView) findViewById(R.id.id_editor_detail);

        mIvArrivePlus = (ImageView) findViewById(R.id.iv_arrive_photo);
        mIvVisitPlus = (ImageView) findViewById(R.id.iv_visit_photo);
        mLlAppealStatus = findViewById(R.id.rl_appeal_result);
        inviteRecordTv.setVisibility(View.GONE);
    }

    private void initListeners() {
        backBtn.setOnClickListener(this);
        mIvArrivePlus.setOnClickListener(this);
        mIvVisitPlus.setOnClickListener(this);
    }

    private void initData() {
        titleTv.setText("");
        orderIdTv.setText("" + orderId);
        progressDialog = DialogUtils.showOrUpdateProgress(progressDialog, this);
        loadAppealDetail();
    }

    /**
     * Each photo block is shown only when its URL is non-empty. The whole photo area is hidden
     * only when both are empty, and nothing here shows it again. Example: with fetch_pic set and
     * finish_pic empty, only the visit block is shown.
     */
    private void showAppealDetail() {
        reasonTv.setText(reason);

        if (!TextUtils.isEmpty(visitUrl)) {
            llVisit.setVisibility(View.VISIBLE);
            GlideImageLoader.loadUrlImage(mIvVisitPlus, visitUrl);
        } else {
            llVisit.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(arriveUrl)) {
            llArrive.setVisibility(View.VISIBLE);
            GlideImageLoader.loadUrlImage(mIvArrivePlus, arriveUrl);
        } else {
            llArrive.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(visitUrl) && TextUtils.isEmpty(arriveUrl)) {
            llPlus.setVisibility(View.GONE);
        }
    }

    /**
     * result 0 hides the result row; 1 shows it on a green background and 2 on a yellow one, both
     * with resultText. Any other value leaves the row as the layout sets it.
     */
    private void showResultStatus() {

        if (result == 0) {
            llResult.setVisibility(View.GONE);
        } else if (result == 2) {
            llResult.setVisibility(View.VISIBLE);
            tvDisPose.setText(resultText);
            mLlAppealStatus.setBackgroundResource(R.drawable.shape_circle_while_bg_yellow);
        } else if (result == 1) {
            llResult.setVisibility(View.VISIBLE);
            tvDisPose.setText(resultText);
            mLlAppealStatus.setBackgroundResource(R.drawable.shape_circle_while_bg_green);
        }
    }

    /**
     * The progress dialog opened in initData is closed in onBeforeHandleResult. On failure nothing
     * else is updated, so the reason and photos stay empty.
     */
    private void loadAppealDetail() {
        CourierApi.appealOrder(shipId, new BaseResponseCallback<DataResponse<AppealDataBean>>(this) {
            @Override
            protected void onBeforeHandleResult() {
                super.onBeforeHandleResult();
                DialogUtils.dismissSafely(progressDialog);
            }

            @Override
            protected void onFailure() {
                super.onFailure();
            }

            @Override
            protected void onSuccess(final DataResponse<AppealDataBean> model, final String json) {
                // The appeal bean sits two levels deep in the response. fetch_pic feeds the visit
                // photo and finish_pic the arrive photo. The fields must be filled before
                // rendering, because both show methods read them.
                AppealDataBean.DataBean data = model.getData().getData();
                result = data.getResult();
                reason = data.getReason();
                resultText = data.getResult_text();
                visitUrl = data.getFetch_pic();
                arriveUrl = data.getFinish_pic();
                showResultStatus();
                showAppealDetail();
            }
        });
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            // Tapping a photo previews its single URL. The image is loaded only when that URL is
            // non-empty, and its block is hidden otherwise.
            case R.id.iv_arrive_photo:
                ArrayList<String> arriveList = new ArrayList<>();
                arriveList.add(arriveUrl);
                ThreadUtils.openImagePreview(this,arriveList,0);
                break;
            case R.id.iv_visit_photo:
                ArrayList<String> visitList = new ArrayList<>();
                visitList.add(visitUrl);
                ThreadUtils.openImagePreview(this,visitList,0);
                break;
        }
    }
}
