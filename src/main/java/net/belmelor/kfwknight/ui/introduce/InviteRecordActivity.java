/*
 * Shows invite records in a tabbed pager and lets the user pick a date. That date filters the
 * current tab and fills the title-bar date text. onCreate builds the tabs and adapter first, then
 * the date range, then the click listeners. The listeners need the views from initTabs, and the
 * picker, built on the first tap, needs the range. After a pick, the date string is kept in
 * selectedDate and sent with the current tab index to the adapter on that pick and on every later
 * page change.
 */
package net.belmelor.kfwknight.ui.introduce;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Calendar;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.utils.DateUtils;
import net.belmelor.kfwknight.utils.LogUtils;
import net.belmelor.kfwknight.view.pickerview.view.TimePickerView;

/**
 * 邀请记录
 */
@SuppressLint("NonConstantResourceId")
public class InviteRecordActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView recordText;
    private ImageView backButton;
    private Calendar startDate;
    private Calendar endDate;
    /**
     * Null until the first pick; while null, page changes send no update and the header keeps the
     * current-month label.
     */
    private String selectedDate;
    /**
     * Last selected page index, starting at 0; sent with each date update.
     */
    private int tabPosition;
    private TimePickerView timePicker;
    private InvitePagerAdapter pagerAdapter;

    //设置日期
    private void updateDateText(String currentDate) {
        //截取选择时间的日
        String curDate = currentDate.substring(8, 10);
        //截取选择时间的月
        String curMonth = currentDate.substring(5, 7);
        //截取选择时间的年
        String curYear = currentDate.substring(0, 4);
        // The date string needs at least 10 characters: year at 0 to 3, month at 5 to 6, day slot
        // at 8 to 9. preYear keeps the first 7 characters, the year and month part.
        String preYear = currentDate.substring(0, 7);
        String currentMonth = DateUtils.getCurrentYearMonth().substring(5, 7);
        String currentYear = DateUtils.getCurrentYearMonth().substring(0, 4);
        // Three outcomes: the all label in the day slot with this year and month shows the
        // current-month label; the all label with any other month or year shows the year-month
        // prefix; anything else shows the first 10 characters.
        LogUtils.log("月份是" + curMonth);
        //选择的是本月
        if (curDate.equals(getString(R.string.all)) && curMonth.equals(currentMonth) && curYear.equals(currentYear)) {
            recordText.setText(R.string.current_month);  //本月
        } else if (curDate.equals(getString(R.string.all)) && (!(curMonth.equals(currentMonth)) || !(curYear.equals(currentYear)))) {
            recordText.setText(preYear);
        } else {
            String date = currentDate.substring(0, 10);
            recordText.setText(date);
        }
    }

    //初始化时间
    private void initDates() {
        // Calendar months are zero-based, so month 0 in the start value is January. The end keeps
        // this year and month and moves the day to the month's last day, capping the range at the
        // end of this month.
        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();
        //起始时间
        startDate.set(2015, 0, 1);
        //截止时间
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), DateUtils.getDaysInCurrentMonth());
    }

    private void bindListeners() {
        // Uses backButton and recordText, which initTabs assigns, so this must run after it.
        backButton.setOnClickListener(this);
        recordText.setOnClickListener(this);
    }

    //页面点击
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.iv_back:
                finish();
                break;
            //选择时间
            case R.id.tv_invite_record:
                //如果为空创建一个新的
                if (timePicker == null) {
                    //时间选择器

                    timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener2() {
                        @Override
                        public void onTimeSelect(String date, View v) {
                            // Stores the pick for later page changes, asks the adapter to reload
                            // the visible tab with it, then refreshes the header text.
                            selectedDate = date;
                            //根据当前的时间取刷新
                            pagerAdapter.updateDate(date, tabPosition);
                            //更新显示的日期
                            updateDateText(date);
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false}).setOutSideCancelable(false)
                            .setCancelColor(Color.parseColor("#494949")).setSubmitColor(Color.parseColor("#4eb97b")).isCenterLabel(false)
                            .setExtraText(getString(R.string.all), 3)
                            //设置时间标识默认是某一年某一月某一日
                            .setLabel("年", "月", "日", "", "", "")
                            .setRangDate(startDate, endDate).build();
                    //默认选中当前时间
                    timePicker.setDates(Calendar.getInstance());
                }
                // The picker is built on the first tap and reused afterwards; the current date is
                // preselected only when it is built.
                timePicker.show();
                break;
            default:
                break;
        }
    }

    //tab页设置
    private void initTabs() {
        //tab
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        // Takes the tab strip as TabLayout's first child and draws a vertical divider between the
        // tabs.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.layout_divider_vertical));
        //viewPage
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        //滑动监听，切换viewPage，获取当前的时间戳
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recorded before any reload, so a later pick in the picker also targets this tab.
                tabPosition = position;
                //时间戳为空，默认本月，选择时间后，用selectedDate值去请求
                if(selectedDate != null){
                    pagerAdapter.updateDate(selectedDate, tabPosition);
                }

            }
        });

        TextView title = (TextView) findViewById(R.id.tv_title);
        // The adapter is bound before setupWithViewPager, so the tabs are filled from it.
        pagerAdapter = new InvitePagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        backButton = (ImageView) findViewById(R.id.iv_back);
        recordText = (TextView) findViewById(R.id.tv_invite_record);
        //默认是本月
        recordText.setText(R.string.current_month);
        title.setText(R.string.invite_record);
        tabLayout.setupWithViewPager(viewPager);
        //选项卡固定宽度显示
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

    }

    /**
     * Plain launch with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, InviteRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_record);
        initTabs();
        initDates();
        bindListeners();
    }
}
