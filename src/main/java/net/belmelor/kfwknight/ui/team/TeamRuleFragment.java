/*
 * One page of the team rules pager: the join page for type 0 and the create-a-team page for any
 * other type. The type comes from the arguments set by newInstance. onCreateView inflates the
 * layout, finds the views, starts the rule request, fills the fixed texts and wires the action
 * button. Server rule text replaces the about-rule description when the nested response status is
 * "ok".
 */
package net.belmelor.kfwknight.ui.team;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.TeamCreateBean;
import net.belmelor.kfwknight.utils.DialogUtils;

public class TeamRuleFragment extends Fragment {

    /**
     * Arguments key for the page type, written by newInstance and read back in onCreate.
     */
    public static final String ARG_PAGE_KEY = "ARG_PAGE";

    private int pageType;
    private View rootView;
    private ProgressDialog loadingDialog;
    private TextView howJoinTitle;
    private TextView joinTeamDesc;
    private TextView aboutRuleTitle;
    private TextView aboutRuleDesc;
    private TextView joinTeamButton;

    //获取创建战队规则
    private String rule;

    public static TeamRuleFragment newInstance(int pageType) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_KEY, pageType);
        TeamRuleFragment teamRuleFragment = new TeamRuleFragment();
        // The framework keeps arguments when it recreates the fragment, so onCreate restores
        // pageType without saved state.
        teamRuleFragment.setArguments(args);
        return teamRuleFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        pageType = bundle.getInt(ARG_PAGE_KEY);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.team_rule_fragment_page, container, false);

        // Views must be found before bindTexts, because both the fixed texts and the request
        // callback write into them.
        initView();

        bindTexts();

        bindClicks();

        return rootView;
    }

    private void initView() {
        howJoinTitle = rootView.findViewById(R.id.tv_how_join_team);
        joinTeamDesc = rootView.findViewById(R.id.tv_join_team_des);
        aboutRuleTitle = rootView.findViewById(R.id.tv_about_rule);
        aboutRuleDesc = rootView.findViewById(R.id.tv_about_rule_des);
        joinTeamButton = rootView.findViewById(R.id.tv_join_team);
    }

    private void loadRule(){
        // The page type is sent with the request, so each page asks for its own rule.
        CourierApi.getOrderStatistics(pageType,  new BaseResponseCallback<DataResponse<TeamCreateBean>>(getContext()) {
            @Override
            protected void onSuccessButNotOk(DataResponse<TeamCreateBean> model) {
                super.onSuccessButNotOk(model);
                ToastUtils2.showMessage(model.getResperr());
            }

            @Override
            protected void onBeforeHandleResult() {
                super.onBeforeHandleResult();
                // The dialog is created in onHttpStart, so this dismissal depends on that callback
                // having run first.
                loadingDialog.dismiss();
            }

            @Override
            protected void onFailure() {
                super.onFailure();
            }

            @Override
            protected void onHttpStart() {
                super.onHttpStart();
                // getString needs the fragment to be attached to a context when the request
                // starts.
                loadingDialog = DialogUtils.showProgressWithMessage(getContext(), getString(R.string.loading));
            }

            @Override
            protected void onSuccess(DataResponse<TeamCreateBean> model,String jsonRaw) {
                TeamCreateBean teamCreateBean = model.getData();
                // Beyond reaching onSuccess, the nested bean's status must equal "ok". Null nested
                // data leaves the description as it was.
                if (teamCreateBean.getStatus().equals("ok")) {
                    TeamCreateBean.DataBean data = teamCreateBean.getData();
                    if (data != null) {
                        rule = data.getRule();
                        aboutRuleDesc.setText(rule);
                    }
                }
            }

            @Override
            protected String getHttpTaskName() {
                // Label for this request, handed to the callback base class.
                return "获取创建战队规则";
            }
        });
    }

    private void bindTexts(){

        //获取接口信息
        loadRule();

        // Type 0 gets the join texts and a browse button, and every other type gets the creation
        // texts. The about-rule title is the same for both.
        if (pageType == 0) {
            howJoinTitle.setText(R.string.how_join);
            joinTeamDesc.setText(R.string.join_team_state);
            aboutRuleTitle.setText(R.string.about_rule);
            joinTeamButton.setText(R.string.browse_team_list);
        } else {
            howJoinTitle.setText(R.string.how_creat_team);
            joinTeamDesc.setText(R.string.creat_team_condition);
            aboutRuleTitle.setText(R.string.about_rule);
            joinTeamButton.setText(R.string.creat_new_team);
        }



    }

    private void bindClicks() {
        joinTeamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On the join page the button finishes the host activity. On the create page it
                // opens CreateCombatActivity.
                if (pageType == 0) {
                    getActivity().finish();
                } else {
                    Intent intent = new Intent(getContext(), CreateCombatActivity.class);
                    startActivity(intent);
                }


            }
        });


    }



}
