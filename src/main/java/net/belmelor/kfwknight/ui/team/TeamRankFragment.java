/*
 * Shows one team ranking page, chosen by the "ARG_PAGE" argument: 0 for the total ranking, 1 for
 * yesterday and 2 for the month. onCreate reads the page, and onCreateView inflates the layout,
 * finds views, builds the list adapter, starts loadRankData and binds clicks. A load stores the
 * response in myRankingBean and feeds the adapter. On page 0 it also fills the user's own ranking
 * row, and on every page it switches between the list and an empty-state layout. The stored
 * response also feeds the leg popup, which dims the window while open, and onResume reloads after
 * a finished load.
 */
package net.belmelor.kfwknight.ui.team;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.TeamRankingBean;
import net.belmelor.kfwknight.global.BoolCallback;
import net.belmelor.kfwknight.global.OnViewPositionListener;
import net.belmelor.kfwknight.global.PrefKeys;
import net.belmelor.kfwknight.ui.RoundImageView;
import net.belmelor.kfwknight.utils.DateUtils;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.popup.PopupPositioner;

public class TeamRankFragment extends Fragment implements View.OnClickListener {
    public static final String ARG_PAGE_KEY = "ARG_PAGE";
    /**
     * Page index from the arguments, also passed as the request type to loadRankData and to the
     * adapter.
     */
    private int page;
    private RecyclerView rankRecycler;
    private TeamRankAdapter rankAdapter;
    private View rootView;
    private LinearLayout myRankLayout;

    private RoundImageView myHeadImage;
    private TextView myNameText;
    private TextView myLegText;
    private ImageView arrowIcon;

    /**
     * Counts only the first onResume, which is skipped because onCreateView has already started a
     * load.
     */
    private int resumeCount = 0;
    /**
     * Set once a load reaches result handling and cleared when onResume starts the next one, so
     * each finished load allows at most one reload.
     */
    private boolean doLoadingWork = false;
    /**
     * Response from the latest onSuccess, stored even when its status is not "ok"; null until the
     * first success.
     */
    private TeamRankingBean myRankingBean;
    private LinearLayout legLayout;
    private TextView totalRankText;
    private TextView myRankText;
    private TextView diffText;
    private View myRankDivider;
    private LinearLayout loadingLayout;
    private ImageView loadingIcon;
    private LinearLayout recyclerLayout;
    private TextView tipText;
    private TextView totalText;
    /**
     * Created in onHttpStart and dismissed in onBeforeHandleResult, so it holds the dialog of the
     * most recent request.
     */
    private ProgressDialog progressDialog;

    /**
     * Changes the alpha of the whole activity window: 0.4 dims it behind a popup and 1 restores
     * it. It goes through getActivity(), so the fragment must be attached.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }

    private void loadRankData(final int type) {
        CourierApi.getStatisticsByType(type, new BaseResponseCallback<DataResponse<TeamRankingBean>>(getContext()) {
            @Override
            protected void onSuccessButNotOk(DataResponse<TeamRankingBean> model) {
                super.onSuccessButNotOk(model);
                ToastUtils2.showMessage(model.getResperr());
            }

            @Override
            protected void onBeforeHandleResult() {
                super.onBeforeHandleResult();
                // progressDialog is assigned only in onHttpStart, so this dismiss expects that
                // hook to have run for the same request.
                progressDialog.dismiss();
                doLoadingWork = true;
            }

            @Override
            protected void onFailure() {
                super.onFailure();
                // Only the user's own row is hidden here; the list and empty-state views are not
                // touched.
                myRankLayout.setVisibility(View.GONE);
            }

            @Override
            protected void onHttpStart() {
                super.onHttpStart();
                progressDialog = DialogUtils.showProgressWithMessage(getContext(), getString(R.string.loading));
            }

            @Override
            protected void onSuccess(DataResponse<TeamRankingBean> model, String rawJson) {
                myRankingBean = model.getData();
                // Any other status, or null data, leaves every view as it was; only myRankingBean
                // has changed.
                if (myRankingBean.getStatus().equals("ok") && (myRankingBean.getData() != null)) {
                    // This runs on every page, so a non-zero getS() shows the row and divider on
                    // pages 1 and 2 as well, overriding what initView set.
                    if (myRankingBean.getData().getMine().getS() == 0) {
                        myRankLayout.setVisibility(View.GONE);
                        myRankDivider.setVisibility(View.GONE);
                    } else {
                        myRankLayout.setVisibility(View.VISIBLE);
                        myRankDivider.setVisibility(View.VISIBLE);
                    }
                    // 刷新列表
                    rankAdapter.setRankingData(myRankingBean);
                    rankAdapter.notifyDataSetChanged();

                    // 综合排名
                    if (type == 0 && myRankingBean.getData().getMine().getS() == 1) {
                        String nick = myRankingBean.getData().getMine().getTi();
                        int logo = myRankingBean.getData().getMine().getLogo();
                        int rank = myRankingBean.getData().getMine().getI();
                        int leg = myRankingBean.getData().getMine().getPo();
                        String diff = myRankingBean.getData().getMine().getDiff();
                        // Concatenating with "" passes text, because setText with a bare int would
                        // be looked up as a string resource id; the same applies to leg below.
                        myRankText.setText(rank + "");
                        // Logo numbers 1 to 30 map to index logo - 1, so logo 5 shows
                        // rankingLogoIds[4], while 0, negatives and values above 30 fall back to
                        // index 0. This needs rankingLogoIds to hold at least 30 entries.
                        if (logo <= 0 || logo > 30) {
                            myHeadImage.setImageResource(PrefKeys.rankingLogoIds[0]);
                        } else {
                            myHeadImage.setImageResource(PrefKeys.rankingLogoIds[logo - 1]);
                        }
                        myNameText.setText(nick);
                        myLegText.setText(leg + "");

                        // Rank 1 or a diff of "0" only hides the gap text. Otherwise a rank above
                        // 3, for example 5, also loses the rank text's background through resource
                        // 0, while ranks 2 and 3 keep the layout's background.
                        if (rank == 1 || diff.equals("0")) {
                            diffText.setVisibility(View.GONE);
                        } else {
                            if (rank > 3) {
                                myRankText.setBackgroundResource(0);
                            }
                            diffText.setVisibility(View.VISIBLE);
                            diffText.setText(diff);
                        }
                    }

                    // Page 0 always shows the total headers and, with an empty list, a static
                    // no-team image. Other pages hide those headers and, with an empty list, show
                    // an animated image with a tip for yesterday or the month.
                    if (type == 0) {
                        if (myRankingBean.getData().getN().size() == 0) {
                            loadingLayout.setVisibility(View.VISIBLE);
                            loadingIcon.setImageResource(R.drawable.no_team);
                            tipText.setText(R.string.no_team);
                            recyclerLayout.setVisibility(View.GONE);
                        } else {
                            loadingLayout.setVisibility(View.GONE);
                            recyclerLayout.setVisibility(View.VISIBLE);
                        }
                        totalRankText.setVisibility(View.VISIBLE);
                        totalText.setVisibility(View.VISIBLE);

                    } else {
                        if (myRankingBean.getData().getN().size() == 0) {
                            // Type 1 gets the yesterday tip; any other type reaching here, which
                            // with three pages is 2, gets the month tip.
                            if (type == 1) {
                                tipText.setText(R.string.data_stati_yest);
                            } else {
                                tipText.setText(R.string.data_statis_month);
                            }
                            totalRankText.setVisibility(View.GONE);
                            totalText.setVisibility(View.GONE);
                            loadingLayout.setVisibility(View.VISIBLE);
                            recyclerLayout.setVisibility(View.GONE);
                            startLoadingAnimation();
                        } else {
                            totalRankText.setVisibility(View.GONE);
                            totalText.setVisibility(View.GONE);
                            loadingLayout.setVisibility(View.GONE);
                            recyclerLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            protected String getHttpTaskName() {
                return "获取战队信息";
            }
        });
    }

    private void startLoadingAnimation() {
        // A linear interpolator keeps the animation's rate constant through each cycle instead of
        // easing in and out.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.running_gears);
        LinearInterpolator lir = new LinearInterpolator();
        animation.setInterpolator(lir);
        loadingIcon.startAnimation(animation);
    }

    /**
     * Must run after initView, since it writes to totalRankText and rankRecycler and the load's
     * callbacks use the other views found there.
     */
    private void setupRecycler() {
        updateTitle();

        rankAdapter = new TeamRankAdapter(getContext(), page);
        rankRecycler.setAdapter(rankAdapter);
        rankRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        loadRankData(page);

        // Dims the window to 0.4 on true and restores it on false, matching the dimming used by
        // showLegPopup.
        rankAdapter.setPopupListener(new BoolCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    setWindowAlpha(0.4f);
                } else {
                    setWindowAlpha(1);
                }
            }
        });

        rankAdapter.setItemClickListener(new OnViewPositionListener() {
            @Override
            public void onItemPosition(View v, int teamId) {
            }
        });
    }

    private void bindClicks() {
        myRankLayout.setOnClickListener(this);
        legLayout.setOnClickListener(this);
    }

    /**
     * Keeps page in the arguments bundle so that onCreate can read it back, including after the
     * system recreates the fragment.
     */
    public static TeamRankFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_KEY, page);
        TeamRankFragment fragment = new TeamRankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pages 0 and 1 share the total_rank label, and page 2 appends the text from
     * DateUtils.getLastMonth().
     */
    private void updateTitle() {
        if (page == 0) {
            totalRankText.setText(R.string.total_rank);
        } else if (page == 1) {
            totalRankText.setText(R.string.total_rank);
        } else {
            totalRankText.setText("综合排行 " + DateUtils.getLastMonth());
        }
    }

    /**
     * 显示腿距信息
     */
    private void showLegPopup(LinearLayout ll_leg) {
        if (myRankingBean == null || myRankingBean.getData() == null) {
            return;
        }
        // 加载弹出框的布局
        View legLayout = LayoutInflater.from(getContext()).inflate(R.layout.popuplayout, null);
        // The local legLayout is the inflated popup content and shadows the field of the same
        // name, which is the row passed in as ll_leg.
        ImageView arrowUp = legLayout.findViewById(R.id.arrow_up);
        ImageView arrowDown = legLayout.findViewById(R.id.arrow_down);
        TextView legOrderText = legLayout.findViewById(R.id.tv_order_leg);
        TextView legInvitationText = legLayout.findViewById(R.id.tv_invite_leg);
        TextView legPercentText = legLayout.findViewById(R.id.tv_eva_percent);
        TextView legTotalText = legLayout.findViewById(R.id.tv_total_leg);
        TextView legRuleText = legLayout.findViewById(R.id.tv_leg_rule);

        // Needs a successful load first. Before data arrives, the tap on the leg row is ignored.
        TeamRankingBean.DataBean.MineBean mineBean = myRankingBean.getData().getMine();
        TeamRankingBean.DataBean.MineBean.InfoBean infoBean = mineBean.getInfo();
        String next = infoBean.getN();
        String invite = infoBean.getInv();
        String group = infoBean.getG();
        String rule = infoBean.getRule();
        String total = infoBean.getSum();

        legOrderText.setText(next);
        legInvitationText.setText(invite);
        legPercentText.setText(group);
        legTotalText.setText(total);
        legRuleText.setText(rule);

        // 创建弹出框
        PopupWindow legPopup = new PopupWindow(legLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // 弹出框消失时屏幕变亮
        legPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
        legPopup.setContentView(legLayout);
        // A non-null background together with outside touch lets a tap outside close the popup,
        // and every dismissal runs the listener above that restores full brightness.
        legPopup.setBackgroundDrawable(new BitmapDrawable());
        legPopup.setOutsideTouchable(true);
        // 计算弹出框位置
        int[] location = PopupPositioner.calculatePosition(ll_leg, legLayout);
        // 计算箭头位置
        if (PopupPositioner.isNotEnoughSpaceBelow()) {
            // 箭头向下
            arrowUp.setVisibility(View.GONE);
            arrowDown.setVisibility(View.VISIBLE);
        } else {
            arrowUp.setVisibility(View.VISIBLE);
            arrowDown.setVisibility(View.GONE);
        }
        // location holds the x and y offsets for the popup's top-start corner as computed by
        // PopupPositioner for this anchor row; the arrow shown matches that helper's space check.
        legPopup.showAtLocation(ll_leg, Gravity.START | Gravity.TOP, location[0], location[1]);
        // 获取到焦点，屏幕变暗
        setWindowAlpha(0.4f);
    }

    private void initView() {
        totalRankText = rootView.findViewById(R.id.tv_total_rank);
        totalText = rootView.findViewById(R.id.tv_total);
        tipText = rootView.findViewById(R.id.tv_tip);
        loadingIcon = rootView.findViewById(R.id.iv_loading);
        recyclerLayout = rootView.findViewById(R.id.ll_recy);
        loadingLayout = rootView.findViewById(R.id.ll_loading);
        myRankText = rootView.findViewById(R.id.tv_rank);
        legLayout = rootView.findViewById(R.id.ll_leg);
        myRankDivider = rootView.findViewById(R.id.view_line);
        diffText = rootView.findViewById(R.id.tv_diff);
        rankRecycler = rootView.findViewById(R.id.team_recy);
        myRankLayout = rootView.findViewById(R.id.ll_my_ranking);

        myHeadImage = rootView.findViewById(R.id.iv_team_my_head);
        myNameText = rootView.findViewById(R.id.tv_team_my_name);
        myLegText = rootView.findViewById(R.id.tv_team_my_leg);

        arrowIcon = rootView.findViewById(R.id.iv_arrow);

        // 昨日排行或月度排行隐藏我的排名
        if (page == 1 || page == 2) {
            // This is only the starting state; a later successful load shows the row again
            // whenever getS() is not 0.
            myRankLayout.setVisibility(View.GONE);
            myRankDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the leg row is handled, and it passes the legLayout field, the row itself, as the
        // popup's anchor; taps on myRankLayout also arrive here but match no case.
        switch (v.getId()) {
            case R.id.ll_leg:
                showLegPopup(legLayout);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created through
        // newInstance.
        page = getArguments().getInt(ARG_PAGE_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.team_fragment_page, container, false);
        initView();
        setupRecycler();
        bindClicks();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onCreateView, which already started a load, so it is skipped.
        // On each later resume, for example after returning from another screen, a reload runs
        // only if the previous load reached result handling. doLoadingWork then stays false until
        // that reload's result comes back.
        if (resumeCount == 0) {
            resumeCount++;
            return;
        }
        if (doLoadingWork) {
            loadRankData(page);
            doLoadingWork = false;
        }
    }
}
