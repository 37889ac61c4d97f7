/*
 * Hosts the evaluation screen in two modes chosen by the isKnight intent extra. Knights see a
 * titled tab strip with two evaluation pages. Other users see a single page plus a knight info
 * block with order count, grade and a blacklist mark. onCreate finds the mode-specific views,
 * starts the header request, attaches the pager, and then binds listeners. The header request
 * shows a progress dialog and, on success, copies the profile fields and binds them to the views
 * found earlier.
 */
package net.belmelor.kfwknight.ui.knighthome;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import net.belmelor.glider.GlideImageLoader;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.EvaInfoBean;
import net.belmelor.kfwknight.ui.RoundImageView;
import net.belmelor.kfwknight.utils.DialogUtils;

public class KnightHomeActivity extends AppCompatActivity implements View.OnClickListener {

    private RoundImageView avatarView;
    private RatingBar ratingBar;
    private LinearLayout tabContainerLayout;
    private EvaPagerAdapter pagerAdapter;
    private boolean isKnight;
    private View knightView;
    private String avatarUrl;
    private ImageView backButton;
    private TextView titleText;
    private TextView nameText;
    private TextView inviteRecordText;
    private TextView gradeText;
    private TextView scoreText;
    private LinearLayout userKnightHomeLayout;
    private LinearLayout knightInfoLayout;
    private TextView alreadyBlacklistText;
    private TextView orderNumText;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private View blackUserView;
    /**
     * Created anew in onHttpStart and dismissed in onBeforeHandleResult, so the dismiss relies on
     * the start hook having run for the same request.
     */
    private ProgressDialog loadingDialog;
    private int starHeight;
    private String knightName;
    private String jobNumber;
    private float score;
    private boolean isBlack;
    private int serviceTimes;
    private int level;

    private void loadEvaInfo() {
        CourierApi.getCourierComments(new BaseResponseCallback<DataResponse<EvaInfoBean>>(this) {
            @Override
            protected void onSuccess(DataResponse<EvaInfoBean> model, String responseJson) {
                EvaInfoBean infoBean = model.getData();
                // A null payload leaves the header views at their layout defaults.
                if (infoBean != null) {
                    knightName = infoBean.getData().getName();
                    avatarUrl = infoBean.getData().getAvator();
                    jobNumber = infoBean.getData().getJob_number();
                    level = infoBean.getData().getLevel();
                    score = infoBean.getData().getScore();
                    isBlack = infoBean.getData().isIs_black();
                    serviceTimes = infoBean.getData().getService_times();
                    // Binding runs only after every field is copied, because bindHeaderData reads
                    // these fields rather than infoBean.
                    bindHeaderData();
                }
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
                loadingDialog = DialogUtils.showProgressWithMessage(KnightHomeActivity.this, "加载中...");
                loadingDialog.show();
            }

            @Override
            protected String getHttpTaskName() {
                return "获取骑士评价信息";
            }
        });
    }


    private void setupViewPager() {
        // The request is sent before the adapter is set. Its callback touches only header views,
        // which initViews has already found.
        loadEvaInfo();
        pagerAdapter = new EvaPagerAdapter(getSupportFragmentManager(), this, isKnight);
        viewPager.setAdapter(pagerAdapter);
        // tabLayout is looked up only in knight mode, so setupWithViewPager is called only in this
        // branch.
        if (isKnight) {
            inviteRecordText.setVisibility(View.GONE);
            titleText.setText("服务评价");
            tabLayout.setupWithViewPager(viewPager);
        } else {
            titleText.setText("骑士评价");
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        // The invite-record view is hidden in knight mode, so it gets a listener only for other
        // users.
        if (!isKnight) {
            inviteRecordText.setOnClickListener(this);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Switching pages re-expands the app bar with animation, so each page starts with
                // the header visible.
                appBarLayout.setExpanded(true, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * The rating bar takes the star bitmap's height when decoding succeeds. Otherwise starHeight
     * stays 0 and the layout height is left unchanged.
     */
    private void adjustRatingBarHeight() {
        try {
            Bitmap starBit = BitmapFactory.decodeResource(getResources(), R.drawable.star_border_show);
            starHeight = starBit.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (starHeight != 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ratingBar.getLayoutParams();
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.height = starHeight;
            ratingBar.setLayoutParams(params);
        }
    }


    private void initViews() {
        //如果是普通用户需要进入骑士评价页面
        if (!isKnight) {
            // These fields are assigned only for non-knight viewers and stay null for knights;
            // bindHeaderData guards their use with the same check.
            blackUserView = findViewById(R.id.view_black_user);
            userKnightHomeLayout = findViewById(R.id.ll_user_knight_home);
            knightInfoLayout = findViewById(R.id.ll_knight_info);
            alreadyBlacklistText = findViewById(R.id.tv_already_blacklist);
            gradeText = findViewById(R.id.tv_knight_grade);
            orderNumText = findViewById(R.id.tv_order_num);

            userKnightHomeLayout.setVisibility(View.VISIBLE);
            knightInfoLayout.setVisibility(View.VISIBLE);
            blackUserView.setVisibility(View.VISIBLE);
        } else {
            //如果是骑士进入到服务评价页面
            knightView = findViewById(R.id.view_knight);
            tabContainerLayout = findViewById(R.id.ll_tablayoyut);
            tabLayout = findViewById(R.id.tablayout);
            tabContainerLayout.setVisibility(View.VISIBLE);
            knightView.setVisibility(View.VISIBLE);
        }
        // The views below are used in both modes.
        appBarLayout = findViewById(R.id.appbar_layout);
        coordinatorLayout = findViewById(R.id.coodinator_layout);
        viewPager = findViewById(R.id.viewpager);

        avatarView = findViewById(R.id.ri_head);
        nameText = findViewById(R.id.tv_knight_name);
        ratingBar = findViewById(R.id.rc_rate);
        scoreText = findViewById(R.id.tv_grade);
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        inviteRecordText = findViewById(R.id.tv_invite_record);

        // Runs last because it needs ratingBar, which is found just above.
        adjustRatingBarHeight();
    }

    private void bindHeaderData() {
        GlideImageLoader.loadCircleImageWithPlaceholder(avatarView, avatarUrl, R.drawable.head);
        // For example, name A and job number 007 show as "A 007".
        nameText.setText(knightName + " " + jobNumber);
        // Appending an empty string prints the float form, so 4.5 shows as 4.5 and 5 as 5.0. The
        // same value drives the stars.
        scoreText.setText(score + "");
        ratingBar.setRating(score);
        if (!isKnight) {
            if (isBlack) {
                // The blacklist text is only ever made visible here, so when isBlack is false it
                // keeps its layout default.
                alreadyBlacklistText.setVisibility(View.VISIBLE);
            }
            orderNumText.setText(serviceTimes + "");
            gradeText.setText(level + "");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://点击返回按钮
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knight_home);
        //获取发送方式，是否需要进入的用户端
        Intent intent = getIntent();
        // A missing extra defaults to knight mode.
        isKnight = intent.getBooleanExtra("isKnight", true);
        // initViews must come first, because setupViewPager and bindListeners use the views it
        // finds, and so does the header request's callback.
        initViews();
        setupViewPager();
        bindListeners();
    }
}
