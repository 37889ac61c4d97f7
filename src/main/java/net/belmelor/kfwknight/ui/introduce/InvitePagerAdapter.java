/*
 * Supplies the two record tabs: knight records at position 0 and user records at position 1, each
 * an InviteRecordFragment given its position, with titles from the titles array. It keeps
 * references to both fragments so updateDate can forward a chosen date to the right one.
 */
package net.belmelor.kfwknight.ui.introduce;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class InvitePagerAdapter extends FragmentPagerAdapter {

    private InviteRecordFragment knightFragment;
    private InviteRecordFragment userFragment;
    final int pageCount = 2;
    private String[] titles = new String[]{"骑士", "用户"};
    private Context context;

    public InvitePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Called only when the fragment manager holds no fragment for this position; reused
        // fragments skip this, which is why instantiateItem also records them.
        if (position == 0) {
            knightFragment = InviteRecordFragment.newInstance(position);
            return knightFragment;
        } else {
            userFragment = InviteRecordFragment.newInstance(position);
            return userFragment;
        }

    }


    /**
     * Requires instantiateItem to have already run for this position, otherwise the stored fragment is null.
     */
    public void updateDate(String date, int position) {

        if (position == 0) {
            knightFragment.filterByDate(date, position);
        } else {
            userFragment.filterByDate(date, position);
        }

    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The parent returns either a new fragment from getItem or an existing one, and both cases
        // refresh the stored reference.
        InviteRecordFragment fragment = (InviteRecordFragment) super.instantiateItem(container, position);
        if (position == 0) {
            knightFragment = fragment;
        } else {
            userFragment = fragment;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
