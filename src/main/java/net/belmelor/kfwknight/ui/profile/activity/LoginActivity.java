/*
 * Runs the sign-in screen. The login button checks the phone and password fields and the agreement
 * box, then sends them to CourierApi. The request goes to hideLogin or to login, depending on the
 * hide-mode flag in HideLoginPrefs. On success LoginCallback saves the returned user fields to
 * preferences, signs in to chat, broadcasts a login action and opens MainActivity. onCreate reads
 * intent extras that can show an account warning, push the task to the back, or wipe stored user
 * data. Holding the find-password text for about six seconds flips the hide-mode flag, and a
 * draggable floating icon opens a customer-service sheet.
 */
package net.belmelor.kfwknight.ui.profile.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;

import java.util.Map;

import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.KeyboardUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.LoginBean;
import net.belmelor.kfwknight.chat.EasemobManager;
import net.belmelor.kfwknight.global.AppGlobals;
import net.belmelor.kfwknight.global.HideLoginPrefs;
import net.belmelor.kfwknight.ui.MainActivity;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.RoundImageView;
import net.belmelor.kfwknight.ui.base.BaseActivity;
import net.belmelor.kfwknight.ui.bind.FindPasswordFragment;
import net.belmelor.kfwknight.ui.bind.SignupFragment;
import net.belmelor.kfwknight.utils.DateUtils;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.view.ActionSheetDialog;
import net.belmelor.kfwknight.view.AgreementLayout;

public class LoginActivity extends BaseActivity implements View.OnLongClickListener {

	/**
	 * Response handler for both login endpoints; a new instance is created per request and it
	 * reaches into the activity's progressDialog field, UI and result.
	 */
	private class LoginCallback extends BaseResponseCallback<DataResponse<LoginBean>> {

		public LoginCallback() {
			super(LoginActivity.this);
		}

		@Override
		protected void onBeforeHandleResult() {
			DialogUtils.dismissSafely(progressDialog);
		}

		@Override
		protected void onHandleHeaders(Map<String, String> headers) {
			// A null header map means no cookie is stored for later requests.
			if (headers == null) {
				return;
			}

			// Matching is case-insensitive and stops at the first Set-Cookie entry, so only that
			// value reaches RequestFactory.
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				if ("Set-Cookie".equalsIgnoreCase(entry.getKey())) {
					RequestFactory.setCookie(entry.getValue());
					break;
				}
			}
		}

		@Override
		protected void onHttpStart() {
			// Stored in the activity field so onBeforeHandleResult dismisses this same dialog.
			progressDialog = DialogUtils.showProgressWithMessage(LoginActivity.this, "");
		}

		@Override
		protected void onSuccess(DataResponse<LoginBean> response, String responseString) {
			// Written before the null check, so the login time is recorded even when the response
			// carries no data.
			PrefsHelper.putString("login_time", DateUtils.getCurrentDateTime());

			LoginBean bean = response.getData();
			// With no data the callback stops here: nothing else is saved, no broadcast is sent
			// and the activity stays open.
			if (bean == null) {
				return;
			}

			// Only a flag of exactly 1 counts as true; 0 or any other value is stored as false.
			boolean isRealNameVerified = bean.getFillin_flag() == 1;
			// commit writes synchronously, so every value below is in preferences before the chat
			// login and profile sync lines run.
			SharedPreferences.Editor editor = PrefsHelper.getEditor();
			// write login info
			editor.putBoolean("fillin_flag", isRealNameVerified)
					.putInt("user_id", bean.getUser_id()) //用户ID
					.putInt("courier_status", bean.getCourier_status())
					.putInt("count", bean.getCount())
					.putInt("user_gender", bean.getGender()) //性别
					.putInt("courier_id", bean.getCourier_id()) //骑士id
					.putString("mobile", bean.getMobile()) //用户电话号码
					.putString("invite_code", bean.getInvite_code()) //邀请码
					.putString("head_portrait_url", bean.getHead_portrait_url()) //头像URL路径
					.putString("user_nickname", bean.getNickname()) //昵称
					.putString("name", bean.getName())
					.putString("", bean.getSpw())
					.putBoolean("is_captain", bean.is_captain()) //是否是队长

					.commit();

			// Example: flag 1 makes the chat display name bean.getName(); flag 0 makes it
			// bean.getNickname().
			EasemobManager.getInstance().updateDisplayName(isRealNameVerified ? bean.getName() : bean.getNickname());
			EasemobManager.getInstance().login();
			ThreadUtils.syncUserProfile();

			ToastUtils2.showMessage("");
			// send login in broadcast
			sendBroadcast(new Intent("net.belmelor.kfwknight.action.user.login"));
			// go to main interface
			goToMain();

			// MainActivity is started first, then RESULT_OK is set before finish so the caller
			// that launched this screen sees a successful login.
			setResult(RESULT_OK);
			finish();
		}

		@Override
		protected String getHttpTaskName() {
			return "";
		}

	}

	/**
	 * Request code passed with the sign-up page and matched again in onActivityResult.
	 */
	public final static int REQUEST_CODE_REGISTER = 100;
	/** 环信必须登录 **/
	public final static String EXTRA_IS_HX_MANDATORY = "key_is_hx_mandatory";
	/** 后台运行 **/
	public final static String EXTRA_IS_BACKGROUND = "key_is_background";
	/** 登录错误 **/
	public final static String EXTRA_LOGIN_ERROR = "login.error";

	private EditText etTel;
	private EditText etPwd;
	private TextView tvFindPsd;
	private ImageView ivEye;

	/**
	 * Shared handler from AppGlobals rather than one owned by this activity, so posted runnables
	 * must be removed in onDestroy.
	 */
	private final Handler handler = AppGlobals.getHandler();
	private ProgressDialog progressDialog;

	/**
	 * Non-null only while a long-press check is in progress; the runnable clears it when the check
	 * ends.
	 */
	private Runnable longPressRunnable;
	/**
	 * Number of one-second ticks the find-password text has stayed pressed.
	 */
	private int pressCount;
	private AgreementLayout agreementLayout;

	private boolean clearInputs(View v) {
		this.etTel.setText("");
		this.etPwd.setText("123456");
		return false;
	}

	private void dialHotline(int which) {
		ThreadUtils.call(getActivity(), "");
	}

	@Override
	protected void initViews() {

		etTel = (EditText) this.findViewById(R.id.et_tel);
		etPwd = (EditText) this.findViewById(R.id.et_pwd);
		etTel.setText(PrefsHelper.getString("mobile"));
		etTel.setSelection(etTel.length());
		this.ivEye = (ImageView) this.findViewById(R.id.iv_eye);

		// This exact combined value is what the eye toggle in onClick compares against, so the two
		// must stay identical.
		this.etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		this.ivEye.setImageResource(R.drawable.eye_close);
		this.ivEye.setOnClickListener(this);

		this.findViewById(R.id.back).setOnClickListener(this);
		this.findViewById(R.id.btn_reg).setOnClickListener(this);
		this.findViewById(R.id.btn_login).setOnClickListener(this);

	}

	private boolean isHideMode() {
		return HideLoginPrefs.isHideLogin();
	}

	/**
	 * Both endpoints take the same arguments and share one callback class, so success handling
	 * does not depend on the mode.
	 */
	private void loginWithPassword(String tel, String pwd) {
		if (isHideMode()) {
			CourierApi.hideLogin(tel, pwd, new LoginCallback());
		} else {
			CourierApi.login(tel, pwd, new LoginCallback());
		}
	}

	private void onServiceIconClick(View v) {
		showServiceSheet();
	}

	private void openOnlineChat(int index) {
		ThreadUtils.openCustomerService(getActivity());
	}

	private void goToMain() {
		startActivity(new Intent(this, MainActivity.class));
	}

	/**
	 * Only RESULT_OK from the sign-up page leads to the main screen and closes this one; other
	 * codes or results leave the login screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			if (requestCode == LoginActivity.REQUEST_CODE_REGISTER) {
				setResult(RESULT_OK);
				goToMain();
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			return;

		// Checks run in order: empty phone, empty password, password shorter than 6 (for example
		// "12345" is rejected), then an unchecked agreement, which returns without any message.
		case R.id.btn_login:
			KeyboardUtils.hideKeyboardForView(v);
			String tel = etTel.getText().toString();
			if (TextUtils.isEmpty(tel)) {
				ToastUtils2.showToast("手机号不能为空");
				return;
			}

			String pwd = etPwd.getText().toString();
			if (TextUtils.isEmpty(pwd)) {
				ToastUtils2.showToast("密码不能为空");
				return;
			}

			if (pwd.length() < 6) {
				ToastUtils2.showToast("");
				return;
			}

			if (!agreementLayout.isChecked()) {
				return;
			}

			loginWithPassword(tel, pwd);

			break;

		case R.id.btn_reg:
			Intent regIntent = new Intent(LoginActivity.this, NewPageActivity.class);
			regIntent.putExtra("intent_back", "");
			regIntent.putExtra("fragmentName", SignupFragment.class.getName());
			// Started for a result so onActivityResult can react when sign-up ends with RESULT_OK.
			startActivityForResult(regIntent, REQUEST_CODE_REGISTER);
			break;

		case R.id.iv_eye:
			int inputType = etPwd.getInputType();
			Logger.log("inputType = " + inputType);
			// Any input type other than these two values matches neither branch, and the icon then
			// does nothing.
			if (inputType == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
				// The visible variant is set without TYPE_CLASS_TEXT, and the else-if below
				// compares against that same bare value.
				etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				// Resetting the input type can move the cursor, so it is placed back at the end of
				// the text.
				etPwd.setSelection(etPwd.getText().length());
				ivEye.setImageResource(R.drawable.eye_open);
			} else if (inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
				etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				etPwd.setSelection(etPwd.getText().length());
				ivEye.setImageResource(R.drawable.eye_close);

			}
			break;

		case R.id.tv_findpsd:
			Intent findIntent = new Intent(LoginActivity.this, NewPageActivity.class);
			findIntent.putExtra("intent_back", "");
			findIntent.putExtra("fragmentName", FindPasswordFragment.class.getName());
			// Passes the phone number currently typed so the find-password page receives it.
			findIntent.putExtra("key_phone_number", etTel.getText().toString());
			startActivity(findIntent);

			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both extras default to false when the launching intent does not supply them.
		final boolean mandatoryLogin = getIntent().getBooleanExtra(EXTRA_IS_HX_MANDATORY, false);
		final boolean loginInBackground = getIntent().getBooleanExtra(EXTRA_IS_BACKGROUND, false);

		setContentView(R.layout.activity_login);

		// agreementLayout must be set before any click reaches the login case, which dereferences
		// it.
		tvFindPsd = (TextView) findViewById(R.id.tv_findpsd);
		agreementLayout = (AgreementLayout) this.findViewById(R.id.layout_agreement);
		tvFindPsd.setOnClickListener(this);
		tvFindPsd.setOnLongClickListener(this);

		initViews();

		// check mandatory login
		if (mandatoryLogin) {
			DialogUtils.showWarningDialog(this, "", "你的账号在其他设备登陆，如非本人操作，则你的密码可能已泄露，请修改密码。", "", false);
		}

		// check background login
		if (loginInBackground) {
			// send activity task to back
			moveTaskToBack(true);
			Logger.log("start login activity back ground.");
		}

		// check login error
		final boolean hasError = getIntent().getBooleanExtra(EXTRA_LOGIN_ERROR, false);
		// A login-error launch removes the stored user info and signs out of chat before the user
		// tries again.
		if (hasError) {
			Logger.log("login error is true, clean login data.");
			PrefsHelper.removeUserInfo();
			EasemobManager.getInstance().logout();
		}

		this.showFloatingService();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending press check so it cannot run against this activity after it is
		// destroyed.
		if (longPressRunnable != null) {
			handler.removeCallbacks(longPressRunnable);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.tv_findpsd:
			// Each new long click restarts the count from zero.
			pressCount = 0;
			startLongPressCheck();
			break;
		default:
			return false;
		}
		// Returning true consumes the long click for the find-password text; other views return
		// false.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While hide mode is on, a hint appears 500 ms after each resume, and tapping it turns
		// hide mode off through toggleHideMode.
		if (isHideMode()) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					ThreadUtils.showPopupHint(tvFindPsd, "当前为隐身模式", 6000, "", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							toggleHideMode();
						};
					});

				}
			}, 500);
		}
	}

	private void setHideLoginMode(boolean enabled) {
		HideLoginPrefs.setHideLogin(enabled);
	}

	private void showFloatingService() {
		RoundImageView imageView = new RoundImageView(this);
		Glide.with(this).load("https://images.example/kefu.png").into(imageView);
		// Fixed 50dp by 50dp icon, converted to pixels for the layout params.
		imageView.setLayoutParams(new ViewGroup.LayoutParams(SizeUtils.dp2px(50), SizeUtils.dp2px(50)));
		imageView.setOnClickListener(v -> onServiceIconClick(v));
		// EasyFloat shows the icon only over this activity, lets it be dragged, and starts it at
		// the right edge, vertically centred.
		EasyFloat.with(this).setLayout(imageView).setShowPattern(ShowPattern.CURRENT_ACTIVITY)
				.setSidePattern(SidePattern.RESULT_RIGHT).setDragEnable(true).setGravity(Gravity.END | Gravity.CENTER).show();
	}

	private void showServiceSheet() {
		// The sheet can be dismissed with back but not by touching outside it.
		ActionSheetDialog dialog = new ActionSheetDialog(getActivity()).builder().setCancelable(true)
				.setCanceledOnTouchOutside(false);
		ActionSheetDialog.SheetItemColor itemColor = ActionSheetDialog.SheetItemColor.Blue;
		// The first item dials the hotline and the second opens online chat; the index each lambda
		// receives is not used by either handler.
		dialog
				.addSheetItem("", itemColor, index -> dialHotline(index))
				.addSheetItem("", itemColor, index -> openOnlineChat(index)).show();
	}

	// counts how long the find-password text stays pressed; after six seconds the hide mode is toggled
	private void startLongPressCheck() {
		// Trace: the first run happens at once with pressCount 0. Each run that finds the text
		// still pressed adds one and reposts after 1000 ms. After six such ticks (about six
		// seconds) the run sees 6 and toggles the mode, while an early release resets the count.
		if (longPressRunnable == null) {
			longPressRunnable = new Runnable() {

				@Override
				public void run() {
					if (pressCount == 6) {
						pressCount = 0;
						// Clearing the field lets the next long press build a fresh runnable.
						handler.removeCallbacks(longPressRunnable);
						longPressRunnable = null;
						toggleHideMode();
					} else if (tvFindPsd.isPressed()) {
						pressCount++;
						handler.postDelayed(this, 1000);
					} else {
						pressCount = 0;
						handler.removeCallbacks(longPressRunnable);
						longPressRunnable = null;
					}
				}
			};
		}
		handler.post(longPressRunnable);
	}

	private void toggleHideMode() {
		// The mode is read before flipping, so the hint names the newly active mode, and tapping
		// the hint flips it straight back.
		boolean hiddenMode = isHideMode();
		setHideLoginMode(!hiddenMode);
		ThreadUtils.showPopupHint(tvFindPsd, hiddenMode ? "已切换到正常模式" : "已切换到隐身模式", 6000, "", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleHideMode();
			};
		});
	}

	@Override
	public boolean isSwipeBackEnabled() {
		// Swipe-to-go-back is turned off for this screen.
		return false;
	}
}
