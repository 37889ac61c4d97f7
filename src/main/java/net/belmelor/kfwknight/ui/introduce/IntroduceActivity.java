/*
 * Shows the invite screen as a two-page pager, with knight on page 0 and user on page 1. Two
 * bottom tabs change icon and colour to match the selected page. onCreate reads the start page and
 * a stored entry count, builds the views, attaches the page listener, then starts the requests.
 * The QR-code request fills the adapter with share text, reward and links. The rule request, sent
 * only while the entry count is below 3, hands rule data to the same adapter.
 */
package net.belmelor.kfwknight.ui.introduce;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.GetQrcodeBean;
import net.belmelor.kfwknight.bean.GetRuleBean;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;

public class IntroduceActivity extends FragmentActivity implements View.OnClickListener {
	//骑士拉新底部文字
	private TextView knightText;
	//骑士拉新底部图标
	private ImageView knightIcon;
	//用户拉新底部文字
	private TextView userText;
	//用户拉新底部图标
	private ImageView userIcon;
	//点击骑士拉新进入的标示，值为0，点击用户拉新进入，值为1
	private int index;
	private ViewPager viewPager;
	/**
	 * Shared target of both network callbacks; it is created in initViews, so requests must start
	 * after that.
	 */
	private InviteCardPagerAdapter pagerAdapter;
	//统计进入的次数.默认是0，如果大于等于3不再请求规则
	private int enterCount;
	//等待弹框
	private ProgressDialog progressDialog;

	//初始化view
	private void initViews() {
		//返回
		findViewById(R.id.iv_back).setOnClickListener(this);
		//邀请记录
		findViewById(R.id.tv_invite_record).setOnClickListener(this);
		//邀请骑士拉新
		findViewById(R.id.rl_invite_knight).setOnClickListener(this);
		//邀请用户拉新
		findViewById(R.id.rl_invite_user).setOnClickListener(this);
		knightText = (TextView) findViewById(R.id.tv_invite_knight);
		knightIcon = (ImageView) findViewById(R.id.iv_invite_knight);
		userText = (TextView) findViewById(R.id.tv_invite_user);
		userIcon = (ImageView) findViewById(R.id.iv_invite_user);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pagerAdapter = new InviteCardPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		// The page listener is not attached yet, so the starting tab style is set by hand below;
		// any index other than 0 styles the user tab.
		viewPager.setCurrentItem(index);
		if (index == 0) {
			knightIcon.setVisibility(View.VISIBLE);
			userIcon.setVisibility(View.GONE);
			knightText.setTextColor(getResources().getColor(R.color.invite));
			userText.setTextColor(getResources().getColor(R.color.white));
		} else {
			knightIcon.setVisibility(View.GONE);
			userIcon.setVisibility(View.VISIBLE);
			knightText.setTextColor(getResources().getColor(R.color.white));
			userText.setTextColor(getResources().getColor(R.color.invite));
		}
	}

	//请求邀请二维码、分享文案和收益额度
	private void requestQrcode() {
		CourierApi.getInviteQrcode(PrefsHelper.getInt("user_id"), new BaseResponseCallback<DataResponse<GetQrcodeBean>>(this) {
			@Override
			protected String getHttpTaskName() {
				return "获取邀请二维码";
			}

			@Override
			protected void onHttpStart() {
				super.onHttpStart();
				// The dialog is created here and dismissed in onBeforeHandleResult, so that
				// dismissal depends on this start hook having run first.
				progressDialog = DialogUtils.showProgressWithMessage(IntroduceActivity.this, "加载中...");

			}

			@Override
			protected void onBeforeHandleResult() {
				super.onBeforeHandleResult();
				progressDialog.dismiss();
			}

			@Override
			protected void onSuccess(DataResponse<GetQrcodeBean> model, String modelStr) {
				GetQrcodeBean languageBean = model.getData();
				// Missing outer or inner data leaves the adapter untouched, so the pages keep
				// whatever they showed before.
				if (languageBean == null || languageBean.getData() == null) {
					return;
				}
				GetQrcodeBean.DataBean data = languageBean.getData();
				if (data != null && pagerAdapter != null) {
					//设置分享文案
					pagerAdapter.setShareContent(data.getInviteCourierTitle(), data.getInviteCourierContent(),
							data.getInviteUserTitle(), data.getInviteUserContent());
					//设置连接，收益
					pagerAdapter.setRewardAndQrcode(data.getReward(), data.getInviteCourierUrl(), data.getReward(),
							data.getInviteUserUrl());
				}
			}

			@Override
			protected void onFailure() {
				super.onFailure();
			}
		});
	}

	//请求骑士拉新规则
	private void requestRule() {
		CourierApi.getInviteConfig(new BaseResponseCallback<DataResponse<GetRuleBean>>(this) {
			@Override
			protected String getHttpTaskName() {
				return "获取骑士拉新规则";
			}

			@Override
			protected void onHttpStart() {
				super.onHttpStart();

			}

			@Override
			protected void onBeforeHandleResult() {
				super.onBeforeHandleResult();
			}

			@Override
			protected void onSuccess(DataResponse<GetRuleBean> model, String modelStr) {
				GetRuleBean languageBean = model.getData();
				if (languageBean != null) {
					GetRuleBean.DataBean bean = languageBean.getData();
					// Only the inner data object goes to the adapter; the outer bean is just
					// unwrapped here.
					pagerAdapter.setRuleData(bean);
				}
			}

			@Override
			protected void onFailure() {
				super.onFailure();
			}
		});
	}


	private void loadData() {
		requestQrcode();
		// Example: a stored count of 2 still requests the rule, while 3 or more skips it and only
		// the QR-code request goes out.
		if (enterCount < 3) {
			requestRule();
		}
	}

	//监听页面滑动
	private void setupPageListener() {
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Positions other than 0 and 1 leave the tab styling unchanged.
				if (position == 0) {
					knightText.setTextColor(getResources().getColor(R.color.invite));
					userText.setTextColor(getResources().getColor(R.color.white));
					knightIcon.setVisibility(View.VISIBLE);
					userIcon.setVisibility(View.GONE);
				} else if (position == 1) {
					knightIcon.setVisibility(View.GONE);
					userIcon.setVisibility(View.VISIBLE);
					knightText.setTextColor(getResources().getColor(R.color.white));
					userText.setTextColor(getResources().getColor(R.color.invite));
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_invite_record:
				startActivity(new Intent(this, InviteRecordActivity.class));
				break;
			case R.id.rl_invite_knight:
				// When the page changes, onPageSelected restyles the tabs, so the click handler
				// needs no styling of its own.
				viewPager.setCurrentItem(0);
				break;
			case R.id.rl_invite_user:
				viewPager.setCurrentItem(1);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduce);
		// A missing extra opens the knight page; the stored entry count reads as 0 when it was
		// never saved.
		index = getIntent().getIntExtra("index", 0);
		enterCount = PrefsHelper.getInt("enter_introduce_num", 0);
		// Order matters: initViews creates the pager and adapter that the page listener and the
		// request callbacks use.
		initViews();
		setupPageListener();
		loadData();
	}
}
