/*
 * Screen where the user appeals an overtime order by picking one or both overtime reasons, writing
 * a description, optionally attaching an arrive photo and a visit photo, and submitting. onCreate
 * reads the shipment id, order id and dataType from the intent, and dataType decides which reason
 * checkboxes and photo sections are shown. Checking a reason enables its photo slot, and the photo
 * source sheet opens a PhotoChooser whose result reaches onPhotoChosen. Submitting validates the
 * form and then runs a strictly sequential chain: upload the visit photo, then the arrive photo,
 * then call submitAppeal with their uploaded URLs. The screen closes with RESULT_OK once the
 * success dialog is confirmed.
 */
package net.belmelor.kfwknight.ui.overtime;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.glider.GlideImageLoader;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.SimpleResultBean;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.utils.permission2.ChosenPhoto;
import net.belmelor.kfwknight.utils.permission2.PhotoChooser;
import net.belmelor.kfwknight.utils.permission2.PhotoChooserListener;
import net.belmelor.kfwknight.utils.permission2.TakeType;
import net.belmelor.kfwknight.utils.upload.QiniuUploader;
import net.belmelor.kfwknight.view.ActionSheetDialog;
import net.belmelor.kfwknight.view.CommonDialog;

/**
 * Description: 超时订单申诉页面
 */
public class AppealActivity extends AppCompatActivity implements View.OnClickListener, PhotoChooserListener {

    private ImageView backBtn;
    private TextView titleTv;
    private TextView orderIdTv;
    private Button subBtn;
    private TextView appealRuleTv;
    private CheckBox attCb, ddgzCb, cqCb;
    private int dataType;

    private EditText mEditor;
    private TextView mTvCount;
    private LinearLayout mLlAppealPlus;
    private LinearLayout mLlAppealVisitPlus;

    private ImageView mIvArrive;
    private ImageView mIvVisit;

    //超时原因是否选中 0：未选择  1：已选择
    private int visitOvertime = 0;
    /**
     * Both flags are sent unchanged to submitOrderAppeal and follow the checked state of attCb
     * (arrive) and cqCb (visit).
     */
    private int arriveOvertime = 0;

    private String cqyy;
    private String ddyy;
    //用户本地选择的图片地址
    private String arriveUrl;
    /**
     * These hold local file paths, not server URLs. Null or empty means no photo, and the upload
     * chain skips that photo.
     */
    private String visitUrl;
    private int shipId;
    private String orderId;

    private ProgressDialog progressDialog;
    /**
     * Kept so onActivityResult can route the picker's result back. It is replaced each time a new
     * pick starts.
     */
    private PhotoChooser photoChooser;

    private ImageView mIvDeleteArrive, mIvDeleteVisit;

    /**
     * Holds uploaded photo URLs by key. Key 0 is the visit photo and key 1 the arrive photo, which
     * is the reverse of the picker request codes (0 arrive, 1 visit). submitAppeal reads both
     * keys, and an absent key gives null.
     */
    private final SparseArray<String> mPhotos = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal);
        Intent intent = getIntent();
        // When an extra is absent, int fields fall back to 0 and string fields to null. A dataType
        // of 0 matches none of the branches in initViews.
        shipId = intent.getIntExtra("", 0);
        orderId = intent.getStringExtra("");
        dataType = intent.getIntExtra("", 0);

        cqyy = intent.getStringExtra("");
        ddyy = intent.getStringExtra("");
        initViews();
        initTitles();
        initListeners();
    }

    private void initViews() {
        LinearLayout appealPlus = (LinearLayout) findViewById(R.id.ll_appeal_photo);
        LinearLayout llArrive = (LinearLayout) findViewById(R.id.ll_arrive);
        LinearLayout llVisit = (LinearLayout) findViewById(R.id.ll_visit);
        mIvDeleteArrive = (ImageView) findViewById(R.id.iv_delete_arrive_photo);
        mIvDeleteVisit = (ImageView) findViewById(R.id.iv_delete_visit_photo);
        ddgzCb = (CheckBox) findViewById(R.id.cb_ordertime_rule);
        appealRuleTv = (TextView) findViewById(R.id.tv_appeal_rule);
        appealRuleTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下滑线
        appealRuleTv.getPaint().setAntiAlias(true); //抗锯齿
        TextView tvAppealTogether = (TextView) findViewById(R.id.tv_together_apply);
        attCb = (CheckBox) findViewById(R.id.cb_ordertime_arrive_reason);

        mIvVisit = (ImageView) findViewById(R.id.iv_visit_photo);
        mIvArrive = (ImageView) findViewById(R.id.iv_arrive_photo);

        titleTv = (TextView) findViewById(R.id.tv_title);
        backBtn = (ImageView) findViewById(R.id.iv_back);
        TextView tvInviteRecord = findViewById(R.id.tv_invite_record);
        tvInviteRecord.setVisibility(View.GONE);
        orderIdTv = (TextView) findViewById(R.id.tv_order_id);
        cqCb = (CheckBox) findViewById(R.id.cb_ordertime_visit_reason);

        mEditor = (EditText) findViewById(R.id.id_editor_detail);
        mTvCount = (TextView) findViewById(R.id.id_editor_detail_font_count);

        mLlAppealPlus = findViewById(R.id.ll_appeal_arrive_photo);
        mLlAppealVisitPlus = findViewById(R.id.ll_appeal_visit_photo);
        // Photo slots start disabled and are enabled only by checking their reason checkbox, so no
        // photo can be picked before a reason is selected.
        mLlAppealPlus.setEnabled(false);
        mLlAppealVisitPlus.setEnabled(false);

        subBtn = (Button) findViewById(R.id.btn_submit);

        // dataType 1 shows only the visit section and cqCb, 2 shows only the arrive section and
        // attCb, and 3 shows both plus the joint-apply note. Any other value keeps the layout's
        // defaults.
        if (dataType == 1) {
            appealPlus.setVisibility(View.VISIBLE);
            llArrive.setVisibility(View.GONE);
            llVisit.setVisibility(View.VISIBLE);
            cqCb.setVisibility(View.VISIBLE);
            attCb.setVisibility(View.GONE);
        } else if (dataType == 2) {
            appealPlus.setVisibility(View.VISIBLE);
            cqCb.setVisibility(View.GONE);
            attCb.setVisibility(View.VISIBLE);
            llArrive.setVisibility(View.VISIBLE);
            llVisit.setVisibility(View.GONE);
        } else if (dataType == 3) {
            appealPlus.setVisibility(View.VISIBLE);
            tvAppealTogether.setVisibility(View.VISIBLE);
            llArrive.setVisibility(View.VISIBLE);
            llVisit.setVisibility(View.VISIBLE);
            cqCb.setVisibility(View.VISIBLE);
            attCb.setVisibility(View.VISIBLE);
            mLlAppealVisitPlus.setEnabled(false);
        }

    }

    @SuppressLint("")
    private void initTitles() {
        titleTv.setText("");
        orderIdTv.setText("" + orderId);
        if (!TextUtils.isEmpty(ddyy)) cqCb.setText("" + ddyy + "");
        if (!TextUtils.isEmpty(cqyy)) attCb.setText("" + cqyy + "");
    }


    private void initListeners() {
        mIvDeleteVisit.setOnClickListener(this);
        mIvDeleteArrive.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        appealRuleTv.setOnClickListener(this);
        mIvArrive.setOnClickListener(this);
        mIvVisit.setOnClickListener(this);
        mLlAppealPlus.setOnClickListener(this);
        mLlAppealVisitPlus.setOnClickListener(this);
        subBtn.setOnClickListener(this);
        mEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @SuppressLint("")
            @Override
            public void afterTextChanged(final Editable s) {
                // The counter under the editor shows the length. Past 200 characters, a fixed text
                // replaces the number, and this watcher does not shorten the input.
                if (s.length() > 200) {
                    mTvCount.setText("");
                } else {
                    mTvCount.setText(s.length() + "");
                }
            }
        });
        // Checkbox changes drive the overtime flags, the text colour, and whether the matching
        // photo slot accepts clicks.
        attCb.setOnCheckedChangeListener((compoundButton, b) -> {
            onArriveReasonChanged(compoundButton, b);
        });
        cqCb.setOnCheckedChangeListener((compoundButton, b) -> {
            onVisitReasonChanged(compoundButton, b);
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_submit://提交
                submitIfValid();
                break;
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_appeal_rule:
                ThreadUtils.openWebPage(this, "", RequestFactory.getHost() + "", false);
                break;
            // Slot numbers passed on to the picker are 1 for the visit photo and 0 for the arrive
            // photo.
            case R.id.ll_appeal_visit_photo:
                showPhotoSourceSheet(1);
                break;
            case R.id.ll_appeal_arrive_photo:
                showPhotoSourceSheet(0);
                break;
            // Deleting clears only the local path and brings back the add button. The delete icon
            // becomes INVISIBLE, so it keeps its layout space.
            case R.id.iv_delete_visit_photo:
                visitUrl = null;
                mLlAppealVisitPlus.setVisibility(View.VISIBLE);
                mIvVisit.setVisibility(View.GONE);
                mIvDeleteVisit.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_delete_arrive_photo:
                arriveUrl = null;
                mLlAppealPlus.setVisibility(View.VISIBLE);
                mIvArrive.setVisibility(View.GONE);
                mIvDeleteArrive.setVisibility(View.INVISIBLE);
                break;
            // The preview shows the locally chosen file. This image view is visible only after a
            // photo was chosen, so the path is set by then.
            case R.id.iv_arrive_photo:
                ArrayList<String> arriveList = new ArrayList<>();
                arriveList.add(arriveUrl);
                ThreadUtils.openImagePreview(this, arriveList, 0);
                break;
            case R.id.iv_visit_photo:
                ArrayList<String> visitList = new ArrayList<>();
                visitList.add(visitUrl);
                ThreadUtils.openImagePreview(this, visitList, 0);
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: at least one reason checked,
     * a non-empty description (whitespace-only text passes), and the rule checkbox ticked. Only
     * then do uploads start.
     */
    private void submitIfValid() {
        if (!attCb.isChecked() && !cqCb.isChecked()) {
            ToastUtils2.showMessage("");
            return;
        }
        if (TextUtils.isEmpty(mEditor.getText().toString())) {
            ToastUtils2.showMessage("");
            return;
        }
        if (!ddgzCb.isChecked()) {
            ToastUtils2.showMessage("");
            return;
        }

        startUploadPhotos();
    }

    /**
     * Enables the arrive photo slot together with the checkbox and sets arriveOvertime to 1 or 0.
     * Only when dataType is 3 does unchecking also discard the chosen arrive photo; in other modes
     * the photo and its preview stay.
     */
    private void onArriveReasonChanged(final CompoundButton compoundButton, final boolean b) {
        mLlAppealPlus.setEnabled(b);
        if (b) {
            arriveOvertime = 1;
            attCb.setTextColor(Color.parseColor(""));
        } else {
            arriveOvertime = 0;
            attCb.setTextColor(Color.parseColor(""));
        }
        if (dataType == 3) {
            if (!b) {//取消选中
                arriveUrl = null;
                mLlAppealPlus.setVisibility(View.VISIBLE);
                mIvArrive.setVisibility(View.GONE);
                mIvDeleteArrive.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Mirrors the arrive handler for the visit slot and visitOvertime. With dataType 3, unchecking
     * clears visitUrl and restores the add button.
     */
    private void onVisitReasonChanged(final CompoundButton compoundButton, final boolean b) {
        mLlAppealVisitPlus.setEnabled(b);
        if (b) {
            visitOvertime = 1;
            cqCb.setTextColor(Color.parseColor(""));
        } else {
            visitOvertime = 0;
            cqCb.setTextColor(Color.parseColor(""));
        }
        if (dataType == 3) {
            if (b) {
                mLlAppealVisitPlus.setEnabled(true);
            } else {//取消选中
                visitUrl = null;
                mLlAppealVisitPlus.setEnabled(b);
                mLlAppealVisitPlus.setVisibility(View.VISIBLE);
                mIvVisit.setVisibility(View.GONE);
                mIvDeleteVisit.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * i is the slot number passed to takePhotoOfType. onPhotoChosen treats requestCode 0 as the
     * arrive photo and any other value as the visit photo.
     */
    private void openGalleryPicker(final int i) {
        photoChooser = new PhotoChooser.PhotoChooserBuilder(this)
                .setTakeType(TakeType.GALLERY).build(this).takePhotoOfType(i);
    }

    private void openCameraPicker(final int i) {
        photoChooser = new PhotoChooser.PhotoChooserBuilder(this)
                .setTakeType(TakeType.CAMERA).build(this).takePhotoOfType(i);
    }

    /**
     * Sends the two flags, the description and both uploaded URLs from mPhotos. The progress
     * dialog opened by startUploadPhotos is closed in onBeforeHandleResult, and only onSuccess
     * moves on to the confirmation dialog.
     */
    private void submitAppeal() {

        CourierApi.submitOrderAppeal(shipId, visitOvertime, arriveOvertime, mEditor.getText().toString(), mPhotos.get(0), mPhotos.get(1), new BaseResponseCallback<SimpleResultBean>(this) {
            @Override
            protected void onSuccess(final SimpleResultBean model, final String json) {
                // 申诉发起后弹窗
                showCommitDialog();
            }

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
            protected void onHttpStart() {
                super.onHttpStart();

            }
        });
    }

    @Override
    public void onError(final String errorMsg) {
        ToastUtils2.showMessage("");
    }

    /**
     * Any requestCode other than 0 is treated as the visit slot. The add button becomes INVISIBLE
     * and the preview and delete icon appear, the reverse of what the delete handlers do.
     */
    @Override
    public void onPhotoChosen(final ChosenPhoto photo, final int requestCode) {
        if (requestCode == 0) {//到达
            arriveUrl = photo.getOriginalPath();
            mLlAppealPlus.setVisibility(View.INVISIBLE);
            mIvArrive.setVisibility(View.VISIBLE);
            mIvDeleteArrive.setVisibility(View.VISIBLE);
            GlideImageLoader.loadUrlImage(mIvArrive, arriveUrl);
        } else {
            visitUrl = photo.getOriginalPath();
            mLlAppealVisitPlus.setVisibility(View.INVISIBLE);
            mIvDeleteVisit.setVisibility(View.VISIBLE);
            mIvVisit.setVisibility(View.VISIBLE);
            GlideImageLoader.loadUrlImage(mIvVisit, visitUrl);
        }
    }

    /**
     * Forwards every activity result to the latest PhotoChooser, when one has been built, so it
     * can process the camera or gallery return.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (photoChooser != null) {
            photoChooser.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The sheet item index i is ignored; only the slot r decides the picker's request code.
     */
    private void onSheetCameraPicked(final int r, final int i) {
        openCameraPicker(r);
    }

    private void onSheetGalleryPicked(final int r, final int i) {
        openGalleryPicker(r);
    }

    /**
     * Cancel and outside-touch dismissal are both turned off. The first item opens the camera and
     * the second the gallery, each for slot r.
     */
    private void showPhotoSourceSheet(final int r) {
        new ActionSheetDialog(this).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem(
                        "",
                        ActionSheetDialog.SheetItemColor.Blue,
                        i -> onSheetCameraPicked(r, i))
                .addSheetItem(
                        "",
                        ActionSheetDialog.SheetItemColor.Blue,
                        i -> onSheetGalleryPicked(r, i)).show();
    }

    /**
     * Only a confirm dismisses the dialog and closes the screen with RESULT_OK; any other click
     * does nothing here.
     */
    private void onCommitConfirmed(final Dialog d, final boolean confirm) {
        if (confirm) {
            d.dismiss();
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Five lines of text are passed to CommonDialog, with onCommitConfirmed as its click callback.
     */
    private void showCommitDialog() {
        List<String> text = new ArrayList<>();
        text.add("");
        text.add("");
        text.add("");
        text.add("");
        text.add("");
        CommonDialog dialog = new CommonDialog(this, R.style.dialog
                , "", text, this::onCommitConfirmed);
        dialog.setTitle(getString(R.string.appeal_commit)).show();
    }

    /**
     * Reuses or creates the progress dialog, then uploads the visit photo first if one was chosen;
     * otherwise it goes straight to the arrive step. Example: with only an arrive photo chosen,
     * the calls run uploadArrivePhoto, then onArrivePhotoUploaded, then submitAppeal. With no
     * photos at all, uploadArrivePhoto goes directly to submitAppeal.
     */
    private void startUploadPhotos() {
        progressDialog = DialogUtils.showOrUpdateProgress(progressDialog, this);
        if (!TextUtils.isEmpty(visitUrl)) {
            QiniuUploader.compressAndUpload(visitUrl, true, this::onVisitPhotoUploaded);
        } else {
            uploadArrivePhoto();
        }
    }

    /**
     * On success, the visit URL is stored under key 0 before the arrive step. On failure, the
     * progress dialog is closed, a toast is shown and the chain stops without submitting.
     */
    private void onVisitPhotoUploaded(final boolean success, final String url) {
        if (success) {
            mPhotos.put(0, url);
            uploadArrivePhoto();
        } else {
            DialogUtils.dismissSafely(progressDialog);
            ToastUtils2.showMessage("");
        }
    }

    /**
     * Follows the same pattern for the arrive photo, whose URL goes under key 1. submitAppeal runs
     * only after this step finishes or is skipped.
     */
    private void uploadArrivePhoto() {
        if (!TextUtils.isEmpty(arriveUrl)) {
            QiniuUploader.compressAndUpload(arriveUrl, true, this::onArrivePhotoUploaded);
        } else {
            submitAppeal();
        }
    }

    private void onArrivePhotoUploaded(final boolean success, final String url) {
        if (success) {
            mPhotos.put(1, url);
            submitAppeal();
        } else {
            DialogUtils.dismissSafely(progressDialog);
            ToastUtils2.showMessage("");
        }
    }
}
