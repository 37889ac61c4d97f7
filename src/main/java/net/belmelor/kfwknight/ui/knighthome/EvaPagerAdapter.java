/*
 * Supplies the evaluation pages for the host screen: two EvaPageFragment pages for knights and one
 * for other users. Each page receives its position and the viewer role, from which the fragment
 * picks its query type.
 */
package net.belmelor.kfwknight.ui.knighthome;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

class EvaPagerAdapter extends FragmentPagerAdapter {

    /**
     * Titles for positions 0 and 1, used only in knight mode, where a tab strip is shown.
     */
    private String[] titles = {"发件人评价", "收件人评价"};
    private EvaPageFragment senderFragment;
    private EvaPageFragment receiverFragment;
    private Context context;
    private boolean isKnight;

    public EvaPagerAdapter(FragmentManager fm, Context context, boolean mKnight) {
        super(fm);
        this.context = context;
        this.isKnight = mKnight;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 builds the second page. The fields keep only the latest
        // instance of each page.
        if (position == 0) {
            senderFragment = EvaPageFragment.newInstance(position, isKnight);
            return senderFragment;
        } else {
            receiverFragment = EvaPageFragment.newInstance(position, isKnight);
            return receiverFragment;
        }

    }

    @Override
    public int getCount() {
        if (isKnight) {
            return 2;
        }
        return 1;
    }

    /**
     * Non-knight screens have no tab strip, so no title is returned.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (isKnight) {
            return titles[position];
        } else {
            return null;
        }
    }
}
