/*
 * Shows team rankings as a three-page ViewPager of TeamRankFragment pages: page 0 for today, 1 for
 * yesterday and 2 for the month. A tab row sits above each page, and an icon marks the selected
 * one. onCreate reads the "page" and "yesterday_report" extras, then runs findViews, setupPager
 * and bindClickListeners in that order, because the last two call methods on the views found
 * first. Tab taps move the pager and call selectTab directly, while swipes update the icons
 * through the page change listener. Returning from the join-rules screen sends the pager back to
 * page 0.
 */
package net.belmelor.kfwknight.ui.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import net.belmelor.kfwknight.R;

public class TeamKnightRankActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backIcon;
    private TextView titleText;
    private TextView inviteRecordText;
    private ViewPager viewPager;
    private RelativeLayout todayConditionLayout;
    private RelativeLayout yesterdayConditionLayout;
    private RelativeLayout monthRankLayout;
    private ImageView todayConditionIcon;
    private ImageView yesterdayConditionIcon;
    private ImageView monthRankIcon;
    private LinearLayout awardRuleLayout;
    private LinearLayout howJoinLayout;
    private TextView totalRankText;
    private TextView teamRuleText;
    private TextView howJoinText;

    /**
     * Set from the "yesterday_report" extra and only consulted when no "page" extra is given; then
     * true opens page 1 and false opens page 0.
     */
    private boolean yesterdayReport;
    /**
     * Raw "page" extra, where "0" and "1" select those pages; when non-empty it takes priority
     * over yesterdayReport.
     */
    private String pageArg;
    private TeamRankPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_knight_rank);
        Intent intent = getIntent();
        yesterdayReport = intent.getBooleanExtra("yesterday_report", false);
        pageArg = intent.getStringExtra("page");
        findViews();
        setupPager();
        bindClickListeners();

    }

    /**
     * Picks the starting page. Each setCurrentItem is paired with selectTab because the page
     * change listener is only added later in bindClickListeners, so nothing else would update the
     * icons here. Any other non-empty value, such as "2", matches neither branch, leaving the
     * pager on its first page and the icons as the layout declares them.
     */
    private void setupPager() {
        inviteRecordText.setVisibility(View.GONE);
        titleText.setText(R.string.team_rank);
        pagerAdapter = new TeamRankPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);

        if (!TextUtils.isEmpty(pageArg)) {
            if (pageArg.equals("0")) {
                viewPager.setCurrentItem(0);
                selectTab(0);
            } else if (pageArg.equals("1")) {
                viewPager.setCurrentItem(1);
                selectTab(1);
            }
        } else {
            if (yesterdayReport) {
                viewPager.setCurrentItem(1);
                selectTab(1);
            } else {
                viewPager.setCurrentItem(0);
                selectTab(0);
            }
        }
    }

    private void bindClickListeners() {
        teamRuleText.setOnClickListener(this);
        howJoinText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        monthRankLayout.setOnClickListener(this);
        yesterdayConditionLayout.setOnClickListener(this);
        todayConditionLayout.setOnClickListener(this);

        // Tab page change
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Positions other than 0 and 1 fall to the month icon; with three pages that can
                // only be position 2.
                if (position == 0) {
                    todayConditionIcon.setVisibility(View.VISIBLE);
                    yesterdayConditionIcon.setVisibility(View.GONE);
                    monthRankIcon.setVisibility(View.GONE);
                } else if (position == 1) {
                    todayConditionIcon.setVisibility(View.GONE);
                    yesterdayConditionIcon.setVisibility(View.VISIBLE);
                    monthRankIcon.setVisibility(View.GONE);
                } else {
                    todayConditionIcon.setVisibility(View.GONE);
                    yesterdayConditionIcon.setVisibility(View.GONE);
                    monthRankIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Every id must exist in activity_team_knight_rank, since setupPager and bindClickListeners
     * call methods on these fields without null checks.
     */
    private void findViews() {
        howJoinLayout = findViewById(R.id.ll_how_join);
        awardRuleLayout = findViewById(R.id.ll_team_award_rule);
        totalRankText = findViewById(R.id.tv_total_rank);
        monthRankLayout = findViewById(R.id.rl_month_rank);
        yesterdayConditionLayout = findViewById(R.id.rl_yesterday_condition);
        todayConditionLayout = findViewById(R.id.rl_today_condition);
        howJoinText = findViewById(R.id.tv_how_join);
        teamRuleText = findViewById(R.id.tv_team_rule);
        todayConditionIcon = findViewById(R.id.iv_today_condition);
        yesterdayConditionIcon = findViewById(R.id.iv_yesterday_condition);
        monthRankIcon = findViewById(R.id.iv_month_rank);
        viewPager = findViewById(R.id.viewpager);
        backIcon = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        inviteRecordText = findViewById(R.id.tv_invite_record);
    }

    /**
     * Shows only the icon for pos and hides the other two, the same mapping as onPageSelected; a
     * pos outside 0 to 2 leaves the icons untouched.
     */
    private void selectTab(int pos) {
        if (pos == 0) {
            todayConditionIcon.setVisibility(View.VISIBLE);
            yesterdayConditionIcon.setVisibility(View.GONE);
            monthRankIcon.setVisibility(View.GONE);
        } else if (pos == 1) {
            todayConditionIcon.setVisibility(View.GONE);
            yesterdayConditionIcon.setVisibility(View.VISIBLE);
            monthRankIcon.setVisibility(View.GONE);
        } else if (pos == 2) {
            todayConditionIcon.setVisibility(View.GONE);
            yesterdayConditionIcon.setVisibility(View.GONE);
            monthRankIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 with result code 0 reads the "Page" extra, spelled with a capital P
        // unlike the "page" extra in onCreate, and applies "0" or "1" the same way setupPager
        // does.
        if (requestCode == 0) {
            if (resultCode == 0) {
                String pagePosition = data.getStringExtra("Page");
                if (pagePosition.equals("0")) {
                    viewPager.setCurrentItem(0);
                    selectTab(0);
                } else if (pagePosition.equals("1")) {
                    viewPager.setCurrentItem(1);
                    selectTab(1);
                }
            }
        } else if (requestCode == 1) {   // onResume刷新fragment
            // Request code 1 is the one onClick uses for JoinTeamRuleActivity, so any return from
            // that screen lands on page 0.
            viewPager.setCurrentItem(0);
            selectTab(0);
        }
    }


    @Override
    public void onClick(View v) {
        // Each tab row sets the pager and its icon together, the back icon finishes the activity,
        // and ids without a case fall to default and do nothing.
        switch (v.getId()) {
            case R.id.tv_how_join:
                // Started for a result with request code 1 so that onActivityResult resets the
                // pager to page 0 on return.
                startActivityForResult(new Intent(this, JoinTeamRuleActivity.class), 1);
                break;
            case R.id.rl_month_rank:
                viewPager.setCurrentItem(2);
                selectTab(2);
                break;
            case R.id.rl_yesterday_condition:
                viewPager.setCurrentItem(1);
                selectTab(1);
                break;
            case R.id.rl_today_condition:
                viewPager.setCurrentItem(0);
                selectTab(0);
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
