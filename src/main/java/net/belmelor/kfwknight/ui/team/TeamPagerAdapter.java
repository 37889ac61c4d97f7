/*
 * Supplies the two team rule pages to a pager. Position 0 builds a TeamRuleFragment of type 0 and
 * position 1 one of type 1. Each getItem call replaces the stored reference for that page.
 */
package net.belmelor.kfwknight.ui.team;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TeamPagerAdapter extends FragmentPagerAdapter {


    private Context context;
    private TeamRuleFragment firstFragment;
    private TeamRuleFragment secondFragment;

    public TeamPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (position == 0) {
            firstFragment = TeamRuleFragment.newInstance(position);
            fragment = firstFragment;

        } else {
            secondFragment = TeamRuleFragment.newInstance(position);
            fragment = secondFragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Limits positions to 0 and 1, so newInstance only ever receives those page types.
        return 2;
    }
}
