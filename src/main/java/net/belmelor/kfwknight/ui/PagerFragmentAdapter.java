/*
 * Feeds a ViewPager from two parallel lists of fragments and titles that only grow. The adapter
 * captures its ViewPager in startUpdate, and from then on it resets the offscreen page limit
 * whenever a fragment is added or the lazy flag changes. It also remembers the fragment the pager
 * last made primary. Only the current page is resumed, per the behavior flag passed to the
 * superclass.
 */
package net.belmelor.kfwknight.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个似乎只是Fragment PagerAdapter的封装
 *
 */

public final class PagerFragmentAdapter<F extends Fragment> extends FragmentPagerAdapter {

    /**
     * Index i here pairs with index i in titles; both lists grow only through
     * addFragmentWithTitle.
     */
    private final List<F> fragments = new ArrayList<>();

    private final List<CharSequence> titles = new ArrayList<>();

    /**
     * Stays null until the pager first calls setPrimaryItem.
     */
    private F primaryFragment;

    /**
     * When true the offscreen limit equals the page count, so every page stays alive; when false
     * one page on each side is kept.
     */
    private boolean lazyLoad = true;

    public PagerFragmentAdapter(FragmentActivity activity) {
        this(activity.getSupportFragmentManager());
    }

    public PagerFragmentAdapter(Fragment fragment) {
        this(fragment.getChildFragmentManager());
    }

    public PagerFragmentAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Null until startUpdate runs; until then limit changes only update the flag and wait.
     */
    private ViewPager viewPager;

    private void updateOffscreenLimit() {
        if (viewPager == null) {
            return;
        }
        if (lazyLoad) {
            viewPager.setOffscreenPageLimit(getCount());
        } else {
            viewPager.setOffscreenPageLimit(1);
        }
    }

    @NonNull
    @Override
    public F getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The fragment's hashCode serves as the item id, so fragments are tagged by that value
        // rather than by position.
        return getItem(position).hashCode();
    }

    public void addFragment(F fragment) {
        addFragmentWithTitle(fragment, null);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Pages added without a title return null here.
        return titles.get(position);
    }

    public void addFragmentWithTitle(F fragment, CharSequence title) {
        fragments.add(fragment);
        titles.add(title);
        // Before a pager is attached only the lists change; startUpdate applies the limit later.
        if (viewPager == null) {
            return;
        }
        notifyDataSetChanged();
        if (lazyLoad) {
            viewPager.setOffscreenPageLimit(getCount());
        } else {
            viewPager.setOffscreenPageLimit(1);
        }
    }

    /**
     * 找到指定Fragment 的位置
     *
     * @param aClass aClass
     * @return int
     */
    public int indexOfFragment(Class<? extends Fragment> aClass) {
        if (aClass == null) {
            return -1;
        }
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            // Compares exact class names, so a subclass of aClass does not match; the first match
            // wins.
            if (aClass.getName().equals(fragment.getClass().getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Return the current primary fragment. This will normally be the same as
     * the active fragment in the list of added fragments, but when changing
     * between fragments it will be either the old fragment that is in the
     * process of being replaced or the new fragment.
     *
     * @return F
     */
    public F getPrimaryFragment() {
        return primaryFragment;
    }

    public void setLazy(boolean lazy) {
        lazyLoad = lazy;
        updateOffscreenLimit();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position,
                               @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        if (getPrimaryFragment() != object) {
            primaryFragment = (F) object;
        }
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        super.startUpdate(container);
        // The ViewPager is re-captured on every update, so the limit always follows the current
        // count.
        if (container instanceof ViewPager) {
            this.viewPager = ((ViewPager) container);
            updateOffscreenLimit();
        }
    }

}
