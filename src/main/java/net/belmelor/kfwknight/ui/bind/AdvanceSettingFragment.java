/*
 * Shows the advanced settings screen as checkbox preferences in one of two modes, courier (0) or
 * merchant (1), picked from the fragment argument. onCreate reads the mode and inflates the
 * matching XML. onActivityCreated makes the fragment the change listener of each top-level
 * preference. It then fills the checkboxes either from local storage or, for merchants, from the
 * server's config. Each checkbox value is stored locally under the stored "mobile" string followed
 * by the preference key, so settings are kept apart per account. saveMerchantConfig sends two
 * flags to the server and closes the activity once the update succeeds.
 */
package net.belmelor.kfwknight.ui.bind;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ListView;

import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.MerchantConfigBean;
import net.belmelor.kfwknight.bean.SimpleResultBean;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;

public class AdvanceSettingFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

	/**
	 * Argument key under which newInstance stores the mode; onCreate reads it back.
	 */
	private static final String SPECIAL_KEY = "special";
	public static final int TYPE_COURIER = 0;
	public static final int TYPE_MERCHANT = 1;

	/**
	 * Set once in onCreate, and TYPE_COURIER when the fragment has no arguments.
	 */
	private int type;
  /**
   * Stays null until a server response carries data; hasChanges reports no changes while it is
   * null.
   */
  private MerchantConfigBean.MerchantConfig merchantConfig;
  /**
   * A wait dialog opens in onHttpStart and is dismissed before the result is handled or on
   * failure.
   */
  private void loadMerchantConfig(){
  	CourierApi.getMerchantConfig(new BaseResponseCallback<MerchantConfigBean>(getActivity()){
  		private ProgressDialog progressDialog;

  		@Override
  		protected void onSuccess(MerchantConfigBean response, String rawJsonResponse) {
        merchantConfig = response.getData();
  			// Without data the checkboxes keep their XML defaults and nothing is written locally.
  			if(merchantConfig == null) return;
  			applyMerchantConfig(merchantConfig);

  		}

  		@Override
  		protected void onBeforeHandleResult() {
  			DialogUtils.dismissSafely(progressDialog);
  		}

  		@Override
  		protected void onFailure() {
        DialogUtils.dismissSafely(progressDialog);
  		}

  		@Override
  		protected String getHttpTaskName() {
  			return "";
  		}

			@Override
			protected void onHttpStart() {
        progressDialog = DialogUtils.showWaitDialog(AdvanceSettingFragment.this.getActivity());
			}
		});
  }
	private boolean isMerchant() {
		return type == TYPE_MERCHANT;
	}

	/**
	 * Any value other than TYPE_MERCHANT behaves as courier, because isMerchant compares only
	 * against 1.
	 */
	public static AdvanceSettingFragment newInstance(int special){
		AdvanceSettingFragment fragment = new AdvanceSettingFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(SPECIAL_KEY, special);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Visits only top-level preferences; if the stored mobile is "abc" and the key is "k", the
	 * state is read from "abck".
	 */
	private void loadPreferenceStates() {
		for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
			Preference preference = getPreferenceScreen().getPreference(i);
			if (preference == null) {
				continue;
			}
			String key = preference.getKey();
			String prefKey = PrefsHelper.getString("mobile") + key;
			if (preference instanceof CheckBoxPreference) {
				// A never-stored value defaults to checked only for these two keys; every other
				// checkbox defaults to unchecked.
				boolean defaultValue = getString(R.string.auto_show_order_detail_to_grab).equals(key) || getString(R.string.vibrate).equals(key);
        CheckBoxPreference checkboxPreference = (CheckBoxPreference) preference;
				checkboxPreference.setChecked(PrefsHelper.getBoolean(prefKey, defaultValue));
			}
		}
	}
	/**
	 * Handles just the two merchant keys and skips the rest through continue, so the cast below
	 * only meets those preferences. A flag of 1 checks the box and any other value clears it. The
	 * result is also written locally so later reads match the server.
	 */
	private void applyMerchantConfig(MerchantConfigBean.MerchantConfig merchantConfig) {
		for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
			Preference preference = getPreferenceScreen().getPreference(i);
			if (preference == null) {
				continue;
			}
			boolean checked = false;
			if(getString(R.string.use_online_agency_money).equals(preference.getKey())){
				checked = merchantConfig.getDs_flag() == 1;
			}else if(getString(R.string.not_show_finish_code_dialog).equals(preference.getKey())){
        checked = merchantConfig.getFcode_flag() == 1;
			}else{
				continue;
			}
			CheckBoxPreference checkboxPreference = (CheckBoxPreference) preference;
			checkboxPreference.setChecked(checked);
			String prefKey = PrefsHelper.getString("mobile") + preference.getKey();
			PrefsHelper.putBoolean(prefKey, checked);
		}
	}

	/**
	 * A key present in local prefs counts as 1 and an absent key as 0. fcode_flag is compared only
	 * when ds_flag already matches.
	 */
	public boolean hasChanges(){
		if(isMerchant() && merchantConfig != null){
		  int ds_flag = PrefsHelper.containsKey(getString(R.string.use_online_agency_money)) ? 1 : 0;
		  if(merchantConfig.getDs_flag() != ds_flag){
		  	return true;
			}else {
				int fcode_flag = PrefsHelper.containsKey(getString(R.string.not_show_finish_code_dialog)) ? 1 : 0;
				return merchantConfig.getFcode_flag() != fcode_flag;
			}
		}
		return false;
	}

	/**
	 * Flags are derived the same way as in hasChanges; a successful update finishes the host
	 * activity.
	 */
	public void saveMerchantConfig() {
		final int ds_flag = PrefsHelper.containsKey(getString(R.string.use_online_agency_money)) ? 1 : 0;
		final int fcode_flag = PrefsHelper.containsKey(getString(R.string.not_show_finish_code_dialog)) ? 1 : 0;
    CourierApi.updateMerchantConfig(ds_flag, fcode_flag, new BaseResponseCallback<SimpleResultBean>(getActivity()){
    	private ProgressDialog progressDialog;

    	@Override
    	protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {
        ToastUtils2.showMessage("");

        AdvanceSettingFragment.this.getActivity().finish();
    	}

    	@Override
    	protected void onBeforeHandleResult() {
        DialogUtils.dismissSafely(progressDialog);
    	}

    	@Override
    	protected void onFailure() {
        DialogUtils.dismissSafely(progressDialog);
    	}

    	@Override
    	protected String getHttpTaskName() {
    		return "";
    	}

			@Override
			protected void onHttpStart() {
				progressDialog = DialogUtils.showProgressWithMessage(AdvanceSettingFragment.this.getActivity(), "正在修改设置...");
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setChecked does not go through the change listener, so filling states afterwards does
		// not write values back.
		PreferenceScreen preferenceScreen = getPreferenceScreen();
		int preferenceCount = preferenceScreen.getPreferenceCount();
		for (int i = 0; i < preferenceCount; i++) {
			preferenceScreen.getPreference(i).setOnPreferenceChangeListener(this);
		}
		if (isMerchant()) {
			loadMerchantConfig();
		} else {
			loadPreferenceStates();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		type = arguments == null ? TYPE_COURIER : arguments.getInt(SPECIAL_KEY);
		// Must run before onActivityCreated, which reads the inflated screen.
		addPreferencesFromResource(isMerchant() ? R.xml.advance_setting_merchant : R.xml.advance_setting_courier);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		try {
			String prefKey = PrefsHelper.getString("mobile") + preference.getKey();
			Boolean boolValue = (Boolean) newValue;
			PrefsHelper.putBoolean(prefKey, boolValue);
		} catch (ClassCastException ex) {
            ex.printStackTrace();
		}
		return true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (view != null) {
			ListView listView = (ListView) view.findViewById(android.R.id.list);
			if (listView != null) {
				// Clears the list's built-in padding so rows reach the edges.
				listView.setPadding(0, 0, 0, 0);
			}

		}
	}

}
