/*
 * Hosts a fresh RushOrderSettingFragment inside this fragment's fl_container when the view is
 * built, replacing whatever the container held through the activity's fragment manager; with no
 * attached activity nothing is added, and clicks are ignored.
 */
package net.belmelor.kfwknight.ui.bind;

import android.view.View;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.base.BaseFragment;

public class AdvancedSettingFragment2 extends BaseFragment {
    private RushOrderSettingFragment contentFragment;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_advanced_setting;
    }

    @Override
    protected void initViews(View mRootView) {
        contentFragment =RushOrderSettingFragment.newInstance();
        if (getActivity() != null) {
            getActivity().getFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, contentFragment)
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
