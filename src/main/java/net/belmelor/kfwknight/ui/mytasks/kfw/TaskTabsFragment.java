/*
 * Hosts five order-list pages in a ViewPager with a MagicIndicator tab strip that carries a count
 * badge on each tab. initNavigator builds the pages and title views and records each badge view by
 * tab index. EventBus events then drive the screen: a cancel notice shows a dialog that refreshes
 * every page, a counts event updates the badges, and an index event switches pages. Subscription
 * starts in initViews and ends in onDestroyView.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.hjq.shape.view.ShapeTextView;
import com.zalsara.lbase.orm.Log;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.PagerFragmentAdapter;
import net.belmelor.kfwknight.ui.base.BaseFragment;
import net.belmelor.kfwknight.ui.dispatch.state.OrderStatus;
import net.belmelor.kfwknight.utils.DebouncedClickListener;
import net.belmelor.kfwknight.view.OrderCancelDialog;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

public class TaskTabsFragment extends BaseFragment {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    public static final int TAB_COUNT = 3;
    private final ArrayList<TabInfo> tabs = new ArrayList<>();
    private final List<ShapeTextView> badgeViews = new ArrayList<>();
    @SuppressLint("StaticFieldLeak")
    private static TaskTabsFragment instance;

    public static TaskTabsFragment newInstance() {
        if (instance == null) {
            instance = new TaskTabsFragment();
        }
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_tasks;
    }

    private void initNavigator() {
        // Clearing first means a rebuilt view does not keep pages from an earlier build.
        tabs.clear();
        tabs.add(new TabInfo("", OrderListFragment.newInstance(1, OrderStatus.FETCH)));
        tabs.add(new TabInfo("", OrderListFragment.newInstance(2, OrderStatus.DELIVERY)));
        tabs.add(new TabInfo("", OrderListFragment.newInstance(4, OrderStatus.DONE)));
        tabs.add(new TabInfo("", OrderListFragment.newInstance(0, OrderStatus.ARREAR)));
        tabs.add(new TabInfo("", OrderListFragment.newInstance(7, OrderStatus.CANCEL)));
        PagerFragmentAdapter adapter = new PagerFragmentAdapter(this);
        for (TabInfo tab : tabs) {
            adapter.addFragmentWithTitle(tab.fragment, tab.title);
        }

        CommonNavigator navigator = new CommonNavigator(getActivity());
        // Adjust mode spreads the titles evenly across the width instead of letting them scroll.
        navigator.setAdjustMode(true);//true：tab平分屏幕宽度；false：完整显示所有tab
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(context.getResources().getColor(R.color.qf_green));
                indicator.setMode(1);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setPadding(UIUtil.dip2px(context, 4), 0, UIUtil.dip2px(context, 4), 0);
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.qf_green));
                simplePagerTitleView.setText(tabs.get(index).title);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                simplePagerTitleView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);

                TextView badgeView = (ShapeTextView) LayoutInflater.from(context).inflate(R.layout.simple_count_badge_layout, null);
                // The badge for a tab index replaces an earlier one at that index, so rebuilt
                // title views do not grow the list. onOrderCountChanged addresses badges by this
                // same index.
                if (index < badgeViews.size()) {
                    badgeViews.set(index, (ShapeTextView) badgeView);
                } else {
                    badgeViews.add((ShapeTextView) badgeView);
                }
                badgeView.setVisibility(View.GONE);
                // The negative offsets push the badge past the title's top-right corner.
                // setClipChildren(false) on the title container keeps that overflow visible.
                badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -UIUtil.dip2px(context, 6)));
                badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, -UIUtil.dip2px(context, 6)));
                badgePagerTitleView.setBadgeView(badgeView);
                // Keeps the badge showing when its tab is selected; only a zero count in
                // onOrderCountChanged hides it.
                badgePagerTitleView.setAutoCancelBadge(false);

                return badgePagerTitleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        navigator.getTitleContainer().setClipChildren(false);
        viewPager.setAdapter(adapter);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void refreshTabs() {
        Log.e("", "");
        for (TabInfo tab : tabs) {
            ((OrderListFragment)tab.fragment).onRefresh();
        }
    }


    @Override
    protected void initViews(View rootView) {
        // Paired with the unregister call in onDestroyView; the @Subscribe methods below receive
        // events only between the two.
        EventBus.getDefault().register(this);
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        initNavigator();
    }

    @Override
    public void onClick(View v) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderCancelled(MessageDetailWrapper wrapper) {
        // Events with no wrapper or no message are ignored. When the dialog's callback runs, every
        // page reloads.
        if (wrapper == null || wrapper.message == null) {
            return;
        }
        Log.e("","弹出订单取消弹窗");
        new OrderCancelDialog(getActivity(), R.style.dialog, wrapper.message.notify_title, wrapper.message.notify_content, () -> {
            refreshTabs();
        }).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderCountChanged(OrderCounts orderCounts) {
        if (orderCounts == null) return;

        // Counts are listed in tab order, so the counts object's fields map to tabs by position.
        // For example, a deliverCount of 3 shows "3" on the third badge, and a count of 0 hides
        // its badge.
        List<Integer> counts = new ArrayList<>();
        counts.add(orderCounts.waitCount);
        counts.add(orderCounts.junkCount);
        counts.add(orderCounts.deliverCount);
        counts.add(orderCounts.unusedCount);
        counts.add(orderCounts.cancelCount);

        // The loop covers only the badges created so far, so counts for title views not yet built
        // are skipped.
        for (int i = 0; i < badgeViews.size(); i++) {
            ShapeTextView badgeView = badgeViews.get(i);
            if (counts.get(i) == 0) {
                badgeView.setVisibility(View.GONE);
            } else {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText(String.valueOf(counts.get(i)));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchTab(IndexHolder indexHolder) {
        // Ignored until initViews has found the pager.
        if (viewPager != null) {
            viewPager.setCurrentItem(indexHolder.index);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void setCurrentTab(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }
}
