/*
 * Shows team rules as pages from TeamPagerAdapter in a ViewPager, with two tab labels that select
 * pages 0 and 1. Tapping a tab moves the pager, and the page-change listener swaps the two tabs'
 * background and text colours so the selected one is highlighted. Setup registers the activity
 * with KfwApplication's finishable list, and destruction asks KfwApplication to finish all
 * activities. Back returns result code 1 with currentpage 0 before finishing.
 */
package net.belmelor.kfwknight.ui.team;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.global.KfwApplication;

public class JoinTeamRuleActivity extends AppCompatActivity implements View.OnClickListener {


    private TextView joinTeamTab;
    private TextView createTeamTab;
    private ViewPager rulePager;
    private ImageView backButton;
    private TextView titleView;
    private TextView inviteRecordView;

    private void setupPager() {
        titleView.setText(R.string.how_join_team);
        inviteRecordView.setVisibility(View.GONE);
        TeamPagerAdapter adapter = new TeamPagerAdapter(getSupportFragmentManager(), this);
        rulePager.setAdapter(adapter);

        // Registers this activity so that KfwApplication can finish it together with the others it
        // tracks.
        KfwApplication.getInstance().addToFinishable(this);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        joinTeamTab.setOnClickListener(this);
        createTeamTab.setOnClickListener(this);
        rulePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 highlights the join tab; every other position highlights the create tab.
                if (position == 0) {
                    joinTeamTab.setBackgroundColor(Color.parseColor("#25BB4D"));
                    joinTeamTab.setTextColor(Color.WHITE);
                    createTeamTab.setBackgroundColor(Color.parseColor("#333C49"));
                    createTeamTab.setTextColor(Color.parseColor("#ACB0B4"));
                } else {
                    joinTeamTab.setBackgroundColor(Color.parseColor("#333C49"));
                    joinTeamTab.setTextColor(Color.parseColor("#ACB0B4"));
                    createTeamTab.setBackgroundColor(Color.parseColor("#25BB4D"));
                    createTeamTab.setTextColor(Color.WHITE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void findViews() {
        inviteRecordView = findViewById(R.id.tv_invite_record);
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_back);
        joinTeamTab = findViewById(R.id.tv_join_team);
        createTeamTab = findViewById(R.id.tv_create_team);
        rulePager = findViewById(R.id.team_rule_viewpager);
        rulePager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                Intent intent = new Intent();
                intent.putExtra("currentpage", 0);
                // The caller receives result code 1 with extra currentpage = 0 only when leaving
                // through this button.
                setResult(1, intent);
                finish();
                break;
            case R.id.tv_join_team:
                rulePager.setCurrentItem(0);
                break;
            case R.id.tv_create_team:

                rulePager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_team_rule);
        findViews();
        setupPager();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so leaving this screen also asks KfwApplication to finish
        // every activity it tracks.
        KfwApplication.getInstance().finishAllActivities();
        super.onDestroy();
    }
}
