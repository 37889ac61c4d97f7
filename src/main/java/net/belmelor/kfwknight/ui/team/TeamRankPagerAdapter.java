/*
 * Supplies the three TeamRankFragment pages of the team ranking pager, passing each position as
 * the fragment's page.
 */
package net.belmelor.kfwknight.ui.team;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TeamRankPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private TeamRankFragment page0Fragment, page1Fragment, page2Fragment;

    public TeamRankPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment and replaces the stored reference for its slot; position
        // 2 and any higher position go to the third slot.
        if (position == 0) {
            page0Fragment = TeamRankFragment.newInstance(position);
            return page0Fragment;
        } else if (position == 1) {
            page1Fragment = TeamRankFragment.newInstance(position);
            return page1Fragment;
        } else {
            page2Fragment = TeamRankFragment.newInstance(position);
            return page2Fragment;
        }
    }

    /**
     * Leaving this empty skips FragmentPagerAdapter's detach, so pages scrolled out of range keep
     * their views and loaded data.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 不销毁已创建的页面
    }

    @Override
    public int getCount() {
        return 3;
    }
}
