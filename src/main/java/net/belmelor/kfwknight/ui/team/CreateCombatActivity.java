/*
 * Lets the user create a new team by entering a name of up to 6 characters and a slogan of up to
 * 20, and by picking a logo from a bottom sheet. Confirm runs checkInput and, if no request is in
 * flight, sets submitting and sends logoIndex and both texts through CourierApi.shareTeam. The
 * callback clears submitting and the progress dialog. It then shows a reusable success dialog for
 * an "ok" status, or an error dialog for response code 2204 with an error text. finish is called
 * only from the back button, so the screen stays open after a successful create.
 */
package net.belmelor.kfwknight.ui.team;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputFilter;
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
import net.belmelor.kfwknight.bean.CreateTeamBean;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.global.ItemClickCallback;
import net.belmelor.kfwknight.global.PrefKeys;
import net.belmelor.kfwknight.ui.RoundImageView;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.view.CommonDialog;
import net.belmelor.kfwknight.view.ContainsEmojiEditText;

/**
 * 创建战队
 */
public class CreateCombatActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 0 marks "no logo picked yet"; checkInput refuses to submit while logoIndex still holds 0.
     */
    private int logoIndex = 0;
    private TextView inviteRecordView;
    private ImageView backButton;
    private TextView titleView;
    private TextView confirmButton;
    private ContainsEmojiEditText teamNameEdit;
    private ContainsEmojiEditText teamSloganEdit;
    /**
     * Prompt that also opens the logo picker; it is hidden once a logo has been picked.
     */
    private TextView selectLogoHint;

    private RoundImageView teamHeadImage;

    private Dialog logoDialog;

    private TeamLogoAdapter logoAdapter;
    private ProgressDialog loadingDialog;
    /**
     * 0 when idle, 1 while a create request is out. It blocks repeat confirm taps and is cleared
     * in onBeforeHandleResult.
     */
    private int submitting = 0;

    private boolean checkInput() {
        String teamName = teamNameEdit.getText().toString();
        String teamSlogn = teamSloganEdit.getText().toString();
        // Missing items are checked in the order name, slogan, logo, and only the first is
        // reported: an empty name with no logo shows only edit_team_name.
        if (TextUtils.isEmpty(teamName) || TextUtils.isEmpty(teamSlogn) || logoIndex == 0) {
            if (TextUtils.isEmpty(teamName)) {
                ToastUtils2.showMessage(getString(R.string.edit_team_name));
                return false;
            }
            if (TextUtils.isEmpty(teamSlogn)) {
                ToastUtils2.showMessage(getString(R.string.edit_team_slogn));
                return false;
            }
            ToastUtils2.showMessage(getString(R.string.select_logo));
            return false;
        }
        return true;
    }

    /**
     * 创建战队
     */
    private void createTeam() {
        BaseResponseCallback hander = new BaseResponseCallback<DataResponse<CreateTeamBean>>(this) {
            @Override
            protected void onSuccessButNotOk(DataResponse<CreateTeamBean> response) {
                super.onSuccessButNotOk(response);
                String respcd = response.getRespcd();
                String resperr = response.getResperr();
                // Only code "2204" with a non-empty message gets the error dialog; other failure
                // codes get only the base class handling.
                if (respcd.equals("2204") && !TextUtils.isEmpty(resperr)) {
                    showErrorDialog(resperr);
                }

            }


            @Override
            protected void onBeforeHandleResult() {
                // Clearing the flag here lets confirm submit again once any result arrives.
                submitting = 0;
                loadingDialog.dismiss();
            }

            @Override
            protected void onHttpStart() {
                loadingDialog = DialogUtils.showProgressWithMessage(CreateCombatActivity.this, CreateCombatActivity.this.getString(R.string.loading));
            }


            @Override
            protected void onSuccess(DataResponse<CreateTeamBean> model, String originResp) {
                CreateTeamBean bean = model.getData();
                // The success dialog is shown only for an "ok" status inside the payload.
                if (bean.getStatus().equals("ok")) {
                    CreateTeamBean.DataBean dataBean = bean.getData();
                    showCreateSuccessDialog(dataBean);
                }

            }

            @Override
            protected String getHttpTaskName() {
                return "创建战队";
            }


        };
        // logoIndex is at least 1 here, because checkInput refused the value 0.
        CourierApi.shareTeam(logoIndex, teamNameEdit.getText().toString(), teamSloganEdit.getText().toString(), hander);

    }

    private void setupTitle() {
        titleView.setText(R.string.creat_team);
        inviteRecordView.setVisibility(View.GONE);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        selectLogoHint.setOnClickListener(this);
        teamHeadImage.setOnClickListener(this);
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

    private void findViews() {
        teamHeadImage = findViewById(R.id.round_iv_team_head);
        selectLogoHint = findViewById(R.id.tv_select_team_logo);
        teamNameEdit = findViewById(R.id.et_team_name);
        // setFilters replaces any filters set in the layout; a pasted 10-character name keeps only
        // its first 6 characters.
        teamNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        teamSloganEdit = findViewById(R.id.et_team_slogan);
        teamSloganEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        confirmButton = findViewById(R.id.tv_confirm_create);
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        inviteRecordView = findViewById(R.id.tv_invite_record);
    }

    //错误提示框
    private void showErrorDialog(String errString) {
        CommonDialog dialog = new CommonDialog(this, R.style.dialog, errString,
                new CommonDialog.OnCloseListener() {


                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // Dismisses only on confirm; with confirm false this listener does
                        // nothing.
                        if (confirm) {
                            dialog.dismiss();
                        }

                    }
                });
        dialog.setTitle(getString(R.string.hint)).show();
    }

    /**
     * Builds a fresh bottom dialog and adapter each time the hint or the header image is tapped.
     */
    private void showLogoDialog() {
        logoDialog = new Dialog(CreateCombatActivity.this, R.style.BottomDialog);
        View logoView = LayoutInflater.from(this).inflate(R.layout.dialog_content_normal, null);
        RecyclerView recy = logoView.findViewById(R.id.recy_logo_select);
        TextView cancelTv = logoView.findViewById(R.id.tv_close);
        cancelTv.setOnClickListener(this);

        logoAdapter = new TeamLogoAdapter(CreateCombatActivity.this);
        logoAdapter.setOnItemClickListener(new ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                teamHeadImage.setImageResource(PrefKeys.rankingLogoIds[position]);
                // Position 0 becomes logo 1, which keeps the 0 value free as the "nothing picked"
                // marker that checkInput tests.
                logoIndex = position + 1;
                if (logoDialog != null && logoDialog.isShowing()) {
                    logoDialog.dismiss();
                    // The hint is hidden only when the dialog was still showing at pick time.
                    selectLogoHint.setVisibility(View.GONE);
                }
            }
        });
        recy.setAdapter(logoAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(CreateCombatActivity.this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recy.setLayoutManager(manager);

        logoDialog.setContentView(logoView);
        // The layout params exist only after setContentView, because the view was inflated with a
        // null parent.
        ViewGroup.LayoutParams layoutParams = logoView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        logoView.setLayoutParams(layoutParams);


        //获得dialog的window窗口
        Window window = logoDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);

        if (!logoDialog.isShowing())
            logoDialog.show();
    }

    /**
     * Built on the first successful create and reused afterwards, so repeated successes re-show
     * the same dialog.
     */
    private CommonDialog resultDialog;

    private void showCreateSuccessDialog(final CreateTeamBean.DataBean dataBean) {
        // Creates, titles and shows the dialog once; later calls only re-show it when it is not
        // already visible.
        if (resultDialog == null) {
            resultDialog = new CommonDialog(this, R.style.dialog, getString(R.string.creat_success),
                    new CommonDialog.OnCloseListener() {


                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                        }
                    });
            resultDialog.setTitle(getString(R.string.creat_success_title));
            resultDialog.show();
        } else if (!resultDialog.isShowing()) {
            resultDialog.show();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm_create:
                // checkInput runs before the flag test, so validation toasts still appear while a
                // request is pending.
                if (checkInput() && submitting == 0) {
                    submitting = 1;
                    createTeam();
                }
                break;
            case R.id.tv_select_team_logo:
            case R.id.round_iv_team_head:
                showLogoDialog();
                break;
            case R.id.tv_close:
                // Guarded because tv_close clicks arrive only from a dialog that may already have
                // been dismissed by a pick.
                if (logoDialog != null && logoDialog.isShowing())
                    logoDialog.dismiss();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_combat);
        // findViews must come first because setupTitle and bindClickListeners use the views it
        // assigns.
        findViews();
        setupTitle();
        bindClickListeners();
    }
}
