/*
 * Shows a single invite page: knight when the position extra is 0 and user when it is 1. The page
 * has a QR code, a rules link, two share buttons and a link to the records screen. launch packs
 * the extras that onCreate reads back. initViews then binds the views, updateView fills them and
 * builds the rules base link, and bindClicks wires the handlers that use those fields.
 */
package net.belmelor.kfwknight.ui.introduce;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.QrCodeUtils;
import net.belmelor.kfwknight.utils.ShareHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;

/** 邀请骑士以及邀请用户单独展示页面
 *
 */
public class InviteSingleActivity extends AppCompatActivity implements View.OnClickListener {

	//分享的实体布局
	private LinearLayout screenLayout;
	//分享提示
	private TextView qrcodeHint;
	private ImageView backIcon;
	//邀请记录
	private TextView recordLink;
	//查看活动规则
	private TextView ruleText;
	//type=0 背景图标
	private ImageView knightInviteImage;
	private TextView adText;
	//背景图
	private ImageView knightImage;
	//微信好友
	private LinearLayout weixinShareLayout;
	//微信朋友圈
	private LinearLayout friendShareLayout;
	//二维码
	private ImageView qrcodeImage;
	
	/**
	 * 0 selects the knight page and 1 the user page; any other value skips the per-page styling in
	 * updateView.
	 */
	private int sharePosition;
	//活动二维码的链接
	private String qrCodeUrl;
	//链接的题目
	private String shareTitle;
	//链接的简介
	private String shareContent;
	//邀请活动的规则
	private String inviteUrl;
	
	/**
	 * Reward text shown only on the user page; when empty or null the text is hidden.
	 */
	private String rewardUser;
	

	//更新UI
	private void updateView() {
		// The base rules link carries the stored user and group ids; onClick appends the channel,
		// so this must run before any click.
		inviteUrl = "http://www.company.example/flow/view/recommend?" + "uid=" + PrefsHelper.getInt("user_id") + "&group_id=" + PrefsHelper.getInt("group_id");
		switch (sharePosition) {
			case 0: //邀请骑士
				knightInviteImage.setVisibility(View.VISIBLE);
				adText.setVisibility(View.GONE);
				knightImage.setImageResource(R.drawable.invite_knight);
				break;
			case 1://邀请用户
				knightInviteImage.setVisibility(View.GONE);
				adText.setVisibility(View.VISIBLE);
				knightImage.setImageResource(R.drawable.invite_user_ad);				
				if (!TextUtils.isEmpty(rewardUser)) {
					adText.setText(rewardUser);
				} else {
					// INVISIBLE rather than GONE keeps the text's space in the layout when there
					// is no reward.
					adText.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				break;
		}
		//生成分享出去的二维码
		if (qrCodeUrl != null) {			
			// Without a link no QR bitmap is set, and the image keeps its layout default.
			qrcodeImage.setImageBitmap(QrCodeUtils.createQrCode(qrCodeUrl));
		}
	}
	
	private void bindClicks(){
		//查看活动规则
		ruleText.setOnClickListener(this);
		//微信好友
		weixinShareLayout.setOnClickListener(this);
		//微信朋友圈
		friendShareLayout.setOnClickListener(this);
		//邀请记录
		recordLink.setOnClickListener(this);
		//返回
		backIcon.setOnClickListener(this);
	}

	private void initViews(){
		screenLayout = (LinearLayout) findViewById(R.id.ll_screen_view);
		qrcodeHint = (TextView) findViewById(R.id.tv_discerm_qcode);
		backIcon = (ImageView) findViewById(R.id.iv_back);
		recordLink = (TextView) findViewById(R.id.tv_invite_record);
		ruleText = (TextView) findViewById(R.id.tv_invite_rule);
		//设置下划线
		ruleText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		adText = (TextView) findViewById(R.id.tv_ad);
		knightInviteImage = (ImageView) findViewById(R.id.iv_invite_knight);
		knightImage = (ImageView) findViewById(R.id.iv_knight);
		qrcodeImage = (ImageView) findViewById(R.id.ivs_qrcode);
		weixinShareLayout = (LinearLayout) findViewById(R.id.ll_weixin_share);
		friendShareLayout = (LinearLayout) findViewById(R.id.ll_friend_share);
		// The QR hint stays hidden on this screen.
		qrcodeHint.setVisibility(View.GONE);
	}

	
	/**
	 * The extra keys here must match those read in onCreate; the reward goes under rwdUser.
	 */
	public static void launch(Context context,int position,String qCodeUrl,String shareTitle,String shareContent,String rewardUser) {
		Intent intent = new Intent(context, InviteSingleActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("qCodeUrl", qCodeUrl);
		intent.putExtra("shareTitle", shareTitle);
		intent.putExtra("shareContent", shareContent);
		intent.putExtra("rwdUser", rewardUser);
		context.startActivity(intent);
	}

	//点击事件
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_invite_rule) {
			//活动规则链接
			String url = String.format(inviteUrl + "&channel=%s", sharePosition == 0 ? "courier" : "user");
			ThreadUtils.openWebPage(this, "", url, false);			
		}else if (v.getId() == R.id.ll_weixin_share) {
			// Both share targets send the QR link together with the title and summary taken from
			// the extras.
			ShareHelper.shareLinkToWeixin(this, qrCodeUrl,shareTitle, shareContent);
		}else if (v.getId() == R.id.ll_friend_share) {
			ShareHelper.shareLinkToCircle(this, qrCodeUrl,  shareTitle, shareContent);
		}else if (v.getId() == R.id.tv_invite_record) {
			InviteRecordActivity.start(this);
		}else if (v.getId() == R.id.iv_back) {
			this.finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_knight);
        //获取type值，0为邀请骑士
		Intent intent = getIntent();
		// Without an intent the fields keep their defaults: position 0 and null strings.
		if (intent!=null) {
			sharePosition = intent.getIntExtra("position",0);
			//活动的链接
			qrCodeUrl = intent.getStringExtra("qCodeUrl");
			shareTitle = intent.getStringExtra("shareTitle");
			shareContent = intent.getStringExtra("shareContent");
			rewardUser = intent.getStringExtra("rwdUser");
		}
		
		initViews();
		updateView();
		bindClicks();		
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the share layout's cached drawing; screenLayout is assigned in initViews during
		// onCreate.
		screenLayout.destroyDrawingCache();
	}
	
	
	
}
