/*
 * Pager for an insurance product with three pages: page 0 is a web page at url, page 1 is a web
 * page at url_process, and page 2 is the insurance history list. The fragments are created in the
 * constructor and handed out by position. notifyDataSetChanged also asks the third page to refresh
 * its records, and getPageTitle gives each position a fixed title.
 */
package net.belmelor.kfwknight.ui.order;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import net.belmelor.kfwknight.ui.SimpleWebFragment;
import net.belmelor.kfwknight.ui.helper.WebPageController;
import net.belmelor.kfwknight.ui.bind.InsuranceHistoryFragment;

public class ProductPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held so initFragments can remove the fragments the adapter already had through a
     * transaction.
     */
    private final FragmentManager fragmentManager;

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public ProductPagerAdapter(FragmentManager fm,String url,String url_process) {
        super(fm);
        this.fragmentManager = fm;
        initFragments(url,url_process);
    }

    private void initFragments(String url,String url_process) {
        // When fragments are already held, they are removed from the manager in one committed
        // transaction and the list is cleared before the new pages are built.
        if(fragments.size() > 0) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                transaction.remove(fragment);
            }
            transaction.commit();
            fragments.clear();
        }
        // Both web pages are set up the same way, differing only in URL, and both have
        // setNotOverrideTitle(true).
        WebPageController webPageController = new WebPageController("",url, false);
        webPageController.setNotOverrideTitle(true);
        SimpleWebFragment fragmentFromWeb = SimpleWebFragment.newInstance(webPageController);

        WebPageController webPageController2 = new WebPageController("",url_process, false);
        webPageController2.setNotOverrideTitle(true);
        SimpleWebFragment fragmentFromWeb2 = SimpleWebFragment.newInstance(webPageController2);

        InsuranceHistoryFragment insuranceHistoryFragment = new InsuranceHistoryFragment();
        // The order of these adds fixes each page's position, which getPageTitle and
        // notifyDataSetChanged rely on, the history fragment being at index 2.
        fragments.add(fragmentFromWeb);
        fragments.add(fragmentFromWeb2);
        fragments.add(insuranceHistoryFragment);

    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Refreshes only when exactly three pages exist and the third is the history fragment. The
        // superclass update runs first.
        if(fragments != null && getCount() == 3) { //保障记录刷新
            Fragment fragment3 = this.getItem(2);
            if(fragment3 instanceof InsuranceHistoryFragment) {
                ((InsuranceHistoryFragment) fragment3).refresh();
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "保障说明";
        }
        if (position == 1) {
            return "出险流程";
        }
        if (position == 2) {
            return "保障记录";
        }
        // Any position past 2 gets an empty title.
        return "";
    }
}
