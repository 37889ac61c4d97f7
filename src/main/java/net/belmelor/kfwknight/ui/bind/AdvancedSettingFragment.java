/*
 * Hosts the advanced settings content fragment and catches attempts to leave the screen. initViews
 * builds the content fragment from the hosting intent's key_special int, using 0 when it is
 * absent, and puts it into fl_container through the activity's fragment manager. The title-bar
 * back view and the hardware back key both call saveMerchantConfig on it whenever hasChanges
 * reports unsaved edits.
 */
package net.belmelor.kfwknight.ui.bind;

import android.view.KeyEvent;
import android.view.View;

import net.belmelor.baselib.log.Logger;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.BaseResponse;
import net.belmelor.kfwknight.ui.base.BaseDataFragment;

public class AdvancedSettingFragment extends BaseDataFragment {

    public static final String TITLE = "高级设置";
    public static final String EXTRA_SPECIAL = "key_special";
    private AdvanceSettingFragment contentFragment;

    /**
     * Stays false until initViews has created the content fragment, so handleBack is only reached
     * with a non-null contentFragment.
     */
    private boolean canHandleBack() {
        return contentFragment != null && contentFragment.hasChanges();
    }

    private void handleBack() {
        contentFragment.saveMerchantConfig();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_advanced_setting;
    }

    @Override
    protected void initViews(View rootView) {
        contentFragment = AdvanceSettingFragment.newInstance(getActivity().getIntent().getIntExtra(EXTRA_SPECIAL, 0));
        getActivity().getFragmentManager().beginTransaction().replace(R.id.fl_container, contentFragment).commit();
    }

    @Override
    protected Class getResponseClass() {
        return null;
    }

    @Override
    protected void onSaveSuccess(BaseResponse response, String rawJsonResponse) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // With no unsaved changes this tap does nothing here.
                if (canHandleBack()) {
                    handleBack();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.d("pressed back.");
        }
        // With unsaved changes the key is consumed by returning true, so super.onKeyDown never
        // sees it; otherwise the base class handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && canHandleBack()) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
