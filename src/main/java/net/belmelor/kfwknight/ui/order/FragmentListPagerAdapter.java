/*
 * Builds a fragment pager adapter from fragments collected in order through a Builder, so the page
 * at position n is the n-th fragment added. The constructor is private, so instances come only
 * from build().
 */
package net.belmelor.kfwknight.ui.order;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    public static final class Builder {
        private FragmentManager fragmentManager;
        private final List<Fragment> fragments = new ArrayList<Fragment>();

        public Builder(FragmentManager fm) {
            this.fragmentManager = fm;
        }

        public Builder addFragment(Fragment fm) {
            fragments.add(fm);
            return this;
        }

        /**
         * The builder's own list is passed in without a copy, so fragments added to this builder
         * after build() also appear in the adapter.
         */
        public FragmentListPagerAdapter build() {
            return new FragmentListPagerAdapter(fragmentManager, fragments);
        }
    }

    /**
     * The constructor replaces this initial empty list with the builder's list.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    private FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }
}
