/*
 * Settings screen for order-grabbing options, built from the rush_order_setting XML, with every
 * checkbox stored per account. Values live in PrefsHelper under the saved mobile string followed
 * by the preference key, so each number keeps its own settings. onActivityCreated makes this
 * fragment the change listener of every top-level preference, then loads stored values through
 * refreshPreferenceStates. onPreferenceChange writes the new value and updates titles, toasts and
 * the enabled state of the pop-up mode option.
 */
package net.belmelor.kfwknight.ui.bind;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ListView;

import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.utils.PrefsHelper;

public class RushOrderSettingFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    public static final String TITLE = "抢单设置";

    /**
     * Reads each top-level checkbox's stored value and sets its checked state; for the pop-up mode
     * and button mode options it also sets the title that matches that value. Only direct children
     * of the screen are visited.
     */
    private void refreshPreferenceStates() {
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); ++i) {
            Preference preference = getPreferenceScreen().getPreference(i);
            if (preference == null) {
                continue;
            }
            String key = preference.getKey();
            String next = PrefsHelper.getString("mobile") + key;
            if (preference instanceof CheckBoxPreference) {
                // An unset value defaults to true for the auto-show-detail and vibrate keys and to
                // false for every other key.
                boolean checked = PrefsHelper.getBoolean(next, getString(R.string.auto_show_order_detail_to_grab).equals(key) || getString(R.string.vibrate).equals(key));
                ((CheckBoxPreference) preference).setChecked(checked);
                if (getResources().getString(R.string.pop_dialog_mode).equals(preference.getKey())) {
                    if (checked) {
                        preference.setTitle("新订单弹窗模式(应用外)");
                    } else {
                        preference.setTitle("新订单弹窗模式(应用内)");
                    }
                } else if (getResources().getString(R.string.rush_order_button_mode).equals(preference.getKey())) {
                    preference.setTitle(checked ? "抢单按钮设置(点击抢单)" : "抢单按钮设置(滑动抢单)");
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        int count = preferenceScreen.getPreferenceCount();
        for (int i = 0; i < count; ++i) {
            preferenceScreen.getPreference(i).setOnPreferenceChangeListener(this);
        }
        refreshPreferenceStates();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.rush_order_setting);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        try {
            // A non-boolean value raises ClassCastException, which is printed; returning true
            // still lets the preference accept the change.
            boolean auto = (boolean) newValue;
            // Builds the same mobile-plus-key name as refreshPreferenceStates; %s and string
            // concatenation both render null as "null", so the two names agree even then.
            PrefsHelper.putBoolean(String.format("%s%s", PrefsHelper.getString("mobile"), preference.getKey()), auto);
            if (getResources().getString(R.string.pop_dialog_mode).equals(preference.getKey())) {
                if (auto) {
                    preference.setTitle("新订单弹窗模式(应用外)");
                    ToastUtils2.showMessage("允许新订单弹窗在应用外弹出");
                } else {
                    preference.setTitle("新订单弹窗模式(应用内)");
                    ToastUtils2.showMessage("新订单弹窗只在应用内弹出");
                }
            } else if (getResources().getString(R.string.auto_show_order_detail_to_grab).equals(preference.getKey())) {
                // Turning auto-show off disables the pop-up mode option, and turning it on enables
                // it again.
                Preference preference1 = findPreferenceByKey(getResources().getString(R.string.pop_dialog_mode));
                if (preference1 != null) {
                    preference1.setEnabled(auto);
                    preference1.setSelectable(auto);
                }
            } else if (getResources().getString(R.string.rush_order_list_voice).equals(preference.getKey())) {
                ToastUtils2.showMessage(auto ? "新订单语音播报已打开" : "新订单语音播报已关闭");
            } else if (getResources().getString(R.string.rush_order_button_mode).equals(preference.getKey())) {
                preference.setTitle(auto ? "抢单按钮设置(点击抢单)" : "抢单按钮设置(滑动抢单)");
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            // Removes the default padding of the preference list.
            ListView lv = (ListView) view.findViewById(android.R.id.list);
            if (lv != null) {
                lv.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Searches only top-level preferences and returns null when no key matches.
     */
    private Preference findPreferenceByKey(String key) {
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); ++i) {
            Preference preference = getPreferenceScreen().getPreference(i);
            if (key.equals(preference.getKey())) {
                return preference;
            }
        }
        return null;
    }

    public static RushOrderSettingFragment newInstance() {
        return new RushOrderSettingFragment();
    }
}
