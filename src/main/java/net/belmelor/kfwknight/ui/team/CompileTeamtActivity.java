/*
 * Lets the user edit an existing team's name, slogan and logo. On creation it binds views and
 * listeners and requests the current team info, whose response fills both text fields and the
 * header image and sets logoIndex. Tapping the header opens a bottom sheet of logos, and picking
 * one stores its 1-based number in logoIndex. Confirm checks that name and slogan are non-empty,
 * then sends logoIndex and both texts through CourierApi.shareWithLogo and finishes on success.
 * Both requests share loadingDialog: each callback creates it when the request starts and
 * dismisses it before the result is handled.
 */
package net.belmelor.kfwknight.ui.team;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.SaveTeamBean;
import net.belmelor.kfwknight.bean.TeamBean;
import net.belmelor.kfwknight.global.ItemClickCallback;
import net.belmelor.kfwknight.global.PrefKeys;
import net.belmelor.kfwknight.ui.RoundImageView;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.view.ContainsEmojiEditText;

/**
 * 编辑战队
 */
public class CompileTeamtActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView inviteRecordView;
    private ImageView backButton;
    private TextView titleView;
    private TextView confirmButton;
    private ContainsEmojiEditText teamNameEdit;
    private ContainsEmojiEditText teamSloganEdit;
    private RoundImageView teamHeadImage;
    /**
     * Shared by both request callbacks: assigned in onHttpStart and dismissed in
     * onBeforeHandleResult, so it holds whichever request started last.
     */
    private ProgressDialog loadingDialog;
    /**
     * Logo number as sent to the server, 1-based: picker position 0 becomes 1, and the header
     * shows rankingLogoIds[logoIndex - 1]. It stays 0 until the load response or the picker sets
     * it.
     */
    private int logoIndex;
    private TeamLogoAdapter logoAdapter;
    /**
     * Rebuilt on every showLogoDialog call; the item listener and the tv_close case dismiss
     * whichever instance is current.
     */
    private Dialog logoDialog;

    private void submitTeamInfo() {

        // onHttpStart opens the progress dialog, onBeforeHandleResult closes it, and onSuccess
        // closes this screen.
        BaseResponseCallback hander = new BaseResponseCallback<DataResponse<SaveTeamBean>>(this) {
            @Override
            protected void onSuccessButNotOk(DataResponse<SaveTeamBean> response) {
                super.onSuccessButNotOk(response);
            }


            @Override
            protected void onBeforeHandleResult() {
                // Dismisses the dialog created in onHttpStart, so it relies on that hook having
                // run first for this request.
                loadingDialog.dismiss();
            }

            @Override
            protected void onHttpStart() {
                loadingDialog = DialogUtils.showProgressWithMessage(CompileTeamtActivity.this, CompileTeamtActivity.this.getString(R.string.loading));
            }


            @Override
            protected void onSuccess(DataResponse<SaveTeamBean> model, String originResp) {
                SaveTeamBean data = model.getData();
                data.getData().getTi();
                data.getData().getZid();
                // Finishing returns to the previous screen once the server accepted the edit.
                finish();
            }

            @Override
            protected String getHttpTaskName() {
                return "提交编辑战队信息";
            }

        };
        // Sends the logoIndex that the load response or the picker last stored, so an unchanged
        // logo is resubmitted as is.
        CourierApi.shareWithLogo(logoIndex, teamNameEdit.getText().toString(), teamSloganEdit.getText().toString(), hander);

    }

    /**
     * Returns true only when both fields hold text. Otherwise it shows one toast, with the name
     * taking priority: when both are empty, only edit_team_name appears. The logo is not checked
     * here.
     */
    private boolean checkInput() {
        String teamName = teamNameEdit.getText().toString();
        String teamSlogn = teamSloganEdit.getText().toString();
        if (TextUtils.isEmpty(teamName) || TextUtils.isEmpty(teamSlogn)) {
            if (TextUtils.isEmpty(teamName)) {
                ToastUtils2.showMessage(getString(R.string.edit_team_name));
                return false;
            }
            ToastUtils2.showMessage(getString(R.string.edit_team_slogn));
            return false;
        }

        return true;
    }

    /**
     * 加载战队信息
     */
    private void loadTeamInfo() {
        BaseResponseCallback hander = new BaseResponseCallback<DataResponse<TeamBean>>(this) {
            @Override
            protected void onSuccessButNotOk(DataResponse<TeamBean> response) {
                super.onSuccessButNotOk(response);
                // A response that is not ok shows the server's resperr text as a toast after the
                // base handling.
                String resperr = response.getResperr();
                ToastUtils2.showMessage(resperr);
            }


            @Override
            protected void onBeforeHandleResult() {
                super.onBeforeHandleResult();
                loadingDialog.dismiss();
            }

            @Override
            protected void onFailure() {

                super.onFailure();
            }

            @Override
            protected void onHttpStart() {
                super.onHttpStart();
                loadingDialog = DialogUtils.showProgressWithMessage(CompileTeamtActivity.this, CompileTeamtActivity.this.getString(R.string.loading));
            }


            @Override
            protected void onSuccess(DataResponse<TeamBean> model, String originResp) {
                TeamBean bean = model.getData();
                // Only an "ok" status fills the form; any other status leaves the fields as they
                // were.
                if (bean.getStatus().equals("ok")) {
                    // The logo field arrives as text and must parse as a decimal integer, or
                    // Integer.parseInt throws NumberFormatException.
                    logoIndex = Integer.parseInt(bean.getData().getLogo());
                    String teamName = bean.getData().getTi();
                    String teamSlogn = bean.getData().getSlg();
                    teamSloganEdit.setText(teamSlogn);
                    teamNameEdit.setText(teamName);
                    // Numbers 1 to 30 map to rankingLogoIds[n - 1], so "7" shows entry 6. Zero,
                    // negatives and anything above 30 show the first image, while logoIndex keeps
                    // the raw number for the next submit.
                    if (logoIndex > 0 && logoIndex <= 30) {
                        teamHeadImage.setImageResource(PrefKeys.rankingLogoIds[logoIndex - 1]);
                    } else {
                        teamHeadImage.setImageResource(PrefKeys.rankingLogoIds[0]);
                    }
                }

            }

            @Override
            protected String getHttpTaskName() {
                return "获取战队信息";
            }
        };
        // The team info is fetched through CourierApi.getPlatformList with this callback.
        CourierApi.getPlatformList(hander);
    }


    /**
     * Starts the team-info request, so it must run after findViews: the response writes into the
     * edit fields and the header image.
     */
    private void setupTitle() {
        loadTeamInfo();
        titleView.setText(R.string.compile_team_info);
        inviteRecordView.setVisibility(View.GONE);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        teamHeadImage.setOnClickListener(this);
    }

    private void findViews() {
        teamHeadImage = findViewById(R.id.round_iv_team_head);
        teamSloganEdit = findViewById(R.id.et_team_slogan);
        teamNameEdit = findViewById(R.id.et_team_name);
        confirmButton = findViewById(R.id.tv_confirm_compile);
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_back);
        inviteRecordView = findViewById(R.id.tv_invite_record);

        // ADJUST_PAN makes the keyboard pan the window to keep the focused field visible instead
        // of resizing the layout.
        teamNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }

        });
        teamSloganEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }

        });

    }


    /**
     * Builds a fresh bottom dialog with its own adapter on each tap of the header image.
     */
    private void showLogoDialog() {
        logoDialog = new Dialog(CompileTeamtActivity.this, R.style.BottomDialog);
        View logoView = LayoutInflater.from(this).inflate(R.layout.dialog_content_normal, null);
        RecyclerView recy = logoView.findViewById(R.id.recy_logo_select);
        TextView cancelTv = logoView.findViewById(R.id.tv_close);
        cancelTv.setOnClickListener(this);

        logoAdapter = new TeamLogoAdapter(CompileTeamtActivity.this);
        logoAdapter.setOnItemClickListener(new ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter position is 0-based and is stored plus one: tapping the third logo
                // shows rankingLogoIds[2] and sets logoIndex to 3.
                teamHeadImage.setImageResource(PrefKeys.rankingLogoIds[position]);
                logoIndex = position + 1;
                if (logoDialog != null && logoDialog.isShowing()) {
                    logoDialog.dismiss();
                }
            }
        });
        recy.setAdapter(logoAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(CompileTeamtActivity.this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recy.setLayoutManager(manager);

        logoDialog.setContentView(logoView);
        // The params are read only after setContentView, because a view inflated with a null
        // parent carries no layout params until it is attached.
        ViewGroup.LayoutParams layoutParams = logoView.getLayoutParams();
        // Stretches the sheet to the full screen width, and the window gravity below pins it to
        // the bottom.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        logoView.setLayoutParams(layoutParams);


        //获得dialog的window窗口
        Window window = logoDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);

        if (!logoDialog.isShowing())
            logoDialog.show();
    }


    @Override
    public void onClick(View v) {
        // Back, confirm and header clicks come from the activity views; tv_close comes from the
        // logo dialog's content.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm_compile:
                //检查输入
                if (checkInput())
                    submitTeamInfo();
                break;
            case R.id.round_iv_team_head:
                showLogoDialog();
                break;
            case R.id.tv_close:
                // tv_close exists only inside the dialog layout, so this case can fire only after
                // showLogoDialog has assigned logoDialog.
                logoDialog.dismiss();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compile_teamt);
        // findViews must come first because setupTitle and bindClickListeners use the views it
        // assigns.
        findViews();
        setupTitle();
        bindClickListeners();
    }
}
