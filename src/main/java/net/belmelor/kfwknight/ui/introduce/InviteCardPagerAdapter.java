/*
 * Builds the two cards of a swipeable invite screen, each inflated from the same layout: page 0
 * invites knights and page 1 invites users. The constructor counts visits in preferences. That
 * count decides, for every page, whether the newer rules layout with an invite button is shown, or
 * the older layout with a QR code and share buttons. Callers push reward texts, QR contents, rule
 * amounts and share texts through the setters; the first two setters force a full rebuild, while
 * click handlers read the share fields only when tapped. Each instantiateItem call runs initViews,
 * setupContent and bindClickListeners against view fields that point at the page built last.
 */
package net.belmelor.kfwknight.ui.introduce;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.GetRuleBean;
import net.belmelor.baselib.utils.DensityUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.QrCodeUtils;
import net.belmelor.kfwknight.utils.ShareHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;

public class InviteCardPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Holds only the page most recently inflated by instantiateItem; the view fields below are
     * rebound from it each time, so they refer to that page alone.
     */
    private View pageView;
    private LinearLayout inviteBackLayout;
    private LinearLayout inviteOldLayout;
    private TextView qcodeHintText;
    private TextView ruleLinkText;//查看规则链接
    private ImageView pageImage;
    private ImageView knightAwardImage;
    private LinearLayout textFrameLayout;
    private LinearLayout inviteNewLayout;
    private ImageView invitePersonImage;
    private ImageView inviteKnightImage;
    private LinearLayout weixinShareLayout;
    private TextView checkRuleText;
    String knightRewardText;
    String knightQrcode;
    String userRewardText;
    String userQrcode;
    private String shareKnightTitle;
    private String shareKnightContent;
    private String shareUserTitle;
    private String shareUserContent;
    private final String shareUrl;//统计分享
    private GetRuleBean.DataBean ruleData;
    private LinearLayout friendShareLayout;
    private ImageView qrcodeImage;
    private TextView adText;
    private TextView ruleText;
    private Button inviteNowButton;
    private int flag = 0;
    /**
     * The visit count is read before it is incremented. The first three constructions see 0, 1 and
     * 2 and get the newer layout; later ones see 3 and get the older layout with sharing.
     */
    private int enterCount;//进入推荐页次数


    public InviteCardPagerAdapter(Context context) {
        this.context = context;

        int user_id = PrefsHelper.getInt("user_id");
        int group_id = PrefsHelper.getInt("group_id");
        enterCount = PrefsHelper.getInt("enter_introduce_num", 0);
        // Stops incrementing once the stored count reaches 3, so the preference never grows past
        // 3. For example, a stored 2 is read as 2 and saved as 3, and every later visit reads 3
        // and writes nothing.
        if (enterCount < 3) {
            PrefsHelper.putInt("enter_introduce_num", enterCount + 1);
        }

        // Built once from the stored user and group ids; shareInvite appends a channel parameter
        // to it for each page.
        shareUrl = "http://www.invite-site.example/flow/view/recommend?uid=" + user_id + "&group_id=" + group_id;

    }

    @Override
    public int getCount() {
        // Fixed at two pages; every position switch below treats 0 as the knight card and 1 as the
        // user card.
        return 2;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 设置广告词和二维码并刷新页面
     *
     * @param knightRewardText 页1广告词
     * @param knightQrcode     页1二维码
     * @param userRewardText   页2广告词
     * @param userQrcode       页2二维码
     */
    public void setRewardAndQrcode(String knightRewardText, String knightQrcode, String userRewardText, String userQrcode) {
        this.knightRewardText = knightRewardText;
        this.knightQrcode = knightQrcode;
        this.userRewardText = userRewardText;
        this.userQrcode = userQrcode;
        // Rebuilds both pages, because getItemPosition returns POSITION_NONE, so setupContent
        // reruns with the new QR codes and reward texts.
        notifyDataSetChanged();

    }

    /**
     * Triggers a rebuild so setupContent can fill the rules text from these amounts; while this is
     * null, the rules text stays as inflated.
     */
    public void setRuleData(GetRuleBean.DataBean ruleData) {

        this.ruleData = ruleData;
        notifyDataSetChanged();

    }

    /**
     * No rebuild is needed here, since the share click handlers read these fields when tapped, not
     * when the page is built.
     */
    public void setShareContent(String shareKnightTitle, String shareKnightContent, String shareUserTitle, String shareUserContent) {

        this.shareKnightTitle = shareKnightTitle;
        this.shareKnightContent = shareKnightContent;
        this.shareUserTitle = shareUserTitle;
        this.shareUserContent = shareUserContent;

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Inflated with no parent and added to the container below; the page view itself is
        // returned as the pager's key object, which isViewFromObject relies on.
        pageView = View.inflate(context, R.layout.viewpager_item, null);//获取整个页面对象

        initViews(position);//获取页面控件

        // Must follow initViews, which binds the view fields that setupContent and
        // bindClickListeners write to.
        setupContent(position);//加载内容

        bindClickListeners(position);//点击事件监听

        container.addView(pageView);

        return pageView;
    }

    private void bindClickListeners(final int position) {

        // Uses the same threshold as setupContent, so handlers are attached only to the layout
        // actually shown: share and rule-link handlers for the older layout, rule text and invite
        // button handlers for the newer one.
        if (enterCount >= 3) {
            /**
             * 点击微信好友：分享
             */
            weixinShareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position == 0) {

                        // Page 0 shares the knight QR content with the knight title and text, and
                        // page 1 uses the user set. Values are read at tap time, so later setter
                        // calls take effect without a rebuild.
                        ShareHelper.shareLinkToWeixin((Activity) context, knightQrcode, shareKnightTitle, shareKnightContent);//分享
                    } else {
                        ShareHelper.shareLinkToWeixin((Activity) context, userQrcode, shareUserTitle, shareUserContent);//分享

                    }

                }
            });

            /**
             * 点击微信朋友圈：分享
             */
            friendShareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (position == 0) {

                        ShareHelper.shareLinkToCircle((Activity) context, knightQrcode, shareKnightTitle, shareKnightContent);//分享

                    } else {

                        ShareHelper.shareLinkToCircle((Activity) context, userQrcode, shareUserTitle, shareUserContent);//分享
                    }

                }
            });


            /**
             * 查看规则：打开网页链接
             */
            ruleLinkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Opens the statistics page for this card's channel rather than sharing
                    // anything.
                    shareInvite(position);
                }
            });


        } else {

            checkRuleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareInvite(position);//统计分享

                }
            });
            /**
             * 立即邀请事件
             */
            inviteNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    /**
                     * 0表示骑士
                     * 1表示用户
                     */
                    int type = position;

                    // Each value is picked at tap time, so a null is passed on if the setters have
                    // not run yet.
                    String qrcodeUrl = type == 0 ? knightQrcode : userQrcode;

                    String title = type == 0 ? shareKnightTitle : shareUserTitle;

                    String content = type == 0 ? shareKnightContent : shareUserContent;

                    // Each card passes its own reward text.
                    String rewardIntroduce = type == 0 ? knightRewardText : userRewardText;

                    // Hands the chosen card's type, QR content, share texts and reward text to a
                    // separate single-invite screen.
                    InviteSingleActivity.launch(context, type, qrcodeUrl, title, content, rewardIntroduce);
                }
            });

        }


    }

    /**
     * Looks up the views of both layouts on the current page, whichever one setupContent will
     * show, and hides the QR hint by default.
     */
    private void initViews(int position) {

        inviteBackLayout = pageView.findViewById(R.id.ll_invite_back);
        inviteOldLayout = pageView.findViewById(R.id.ll_invite_old);
        qcodeHintText = pageView.findViewById(R.id.tv_discerm_qcode);
        qcodeHintText.setVisibility(View.GONE);//默认隐藏
        ruleLinkText = pageView.findViewById(R.id.tv_invite_rule);
        TextPaint knightRulePaint = ruleLinkText.getPaint();
        // Underlines the rule link of the older layout through its text paint.
        knightRulePaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        pageImage = pageView.findViewById(R.id.iv_knight);
        knightAwardImage = pageView.findViewById(R.id.iv_invite_knight_award);
        textFrameLayout = pageView.findViewById(R.id.ll_text_frame);

        inviteNewLayout = pageView.findViewById(R.id.ll_invite_new);
        invitePersonImage = pageView.findViewById(R.id.iv_invite_person);
        inviteKnightImage = pageView.findViewById(R.id.iv_invite_knight);


        weixinShareLayout = pageView.findViewById(R.id.ll_weixin_share);
        checkRuleText = pageView.findViewById(R.id.tv_check_rule);
        friendShareLayout = pageView.findViewById(R.id.ll_friend_share);
        qrcodeImage = pageView.findViewById(R.id.ivs_qrcode);
        adText = pageView.findViewById(R.id.tv_ad);
        ruleText = pageView.findViewById(R.id.tv_rule);
        inviteNowButton = pageView.findViewById(R.id.btn_invite_now);

        //查看规则 添加下划线
        TextPaint paint = checkRuleText.getPaint();
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);

    }

    private void setupContent(int position) {
        // A new params object is made per build; each page branch sets its own margins before
        // applying it to the text frame.
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (position == 0) {
            if (enterCount < 3) {//进入不足三次时显示新版界面
                inviteBackLayout.setBackgroundResource(R.drawable.porder_banck_s);//背景
                knightAwardImage.setImageResource(R.drawable.porder_double_award);//双倍奖励

                /**
                 * 距离边框边距
                 */
                mLayoutParams.setMargins(DensityUtils.dpToPx(context, 20.0F), DensityUtils.dpToPx(context, -40.0F), DensityUtils.dpToPx(context, 20.0F), DensityUtils.dpToPx(context, 0.0F));
                textFrameLayout.setLayoutParams(mLayoutParams);
                inviteOldLayout.setVisibility(View.GONE);
                inviteNewLayout.setVisibility(View.VISIBLE);

                if (ruleData != null) {

                    // Amounts are divided by 100.0 and concatenated as doubles, so a stored 500
                    // shows as "5.0" and 250 as "2.5" in the rules text.
                    String inviteKnightAward = ruleData.getCourier_auth_amount() / 100.0 + "";
                    String everyBillAward = ruleData.getCourier_order_amount() / 100.0 + "";
                    ruleText.setText("1、每邀请1名骑士扫码注册，奖励您" + inviteKnightAward + "元" +
                            "\n2、您邀请的骑士每接1单，奖励您" + everyBillAward + "元");

                }
            } else {
                inviteOldLayout.setVisibility(View.VISIBLE);
                inviteNewLayout.setVisibility(View.GONE);
                inviteBackLayout.setBackgroundResource(R.drawable.porder_back);
                // The extra knight image is shown only on the knight card's older layout; the user
                // card hides it.
                inviteKnightImage.setVisibility(View.VISIBLE);
                adText.setVisibility(View.VISIBLE);
                pageImage.setImageResource(R.drawable.invite_knight);//图片
                // Without QR content the image keeps whatever the layout inflated; the bitmap is
                // regenerated on every rebuild.
                if (knightQrcode != null) {
                    Bitmap bitmap = QrCodeUtils.createQrCode(knightQrcode);
                    qrcodeImage.setImageBitmap(bitmap);
                }

                //骑士文本提示

                if (!TextUtils.isEmpty(knightRewardText)) {
                    adText.setText(knightRewardText.toString());//广告词
                } else {
                    // INVISIBLE rather than GONE keeps the ad line's space, so the card does not
                    // shift when no reward text has been set.
                    adText.setVisibility(View.INVISIBLE);
                }
            }
        } else if (position == 1) {
            if (enterCount < 3) {//进入不足三次时显示新版界面
                inviteBackLayout.setBackgroundResource(R.drawable.porder_banck_s);//背景
                knightAwardImage.setImageResource(R.drawable.porder_introduce_award);//推荐用户奖励

                /**
                 * 距离边框边距
                 */
                mLayoutParams.setMargins(DensityUtils.dpToPx(context, 20.0F), DensityUtils.dpToPx(context, -20.0F), DensityUtils.dpToPx(context, 20.0F), DensityUtils.dpToPx(context, 0.0F));
                textFrameLayout.setLayoutParams(mLayoutParams);

                inviteOldLayout.setVisibility(View.GONE);
                inviteNewLayout.setVisibility(View.VISIBLE);

                if (ruleData != null) {
                    // Uses the same divide-by-100 conversion as page 0, plus a third line for the
                    // merchant authentication reward.
                    String inviteUserAward = ruleData.getUser_reg_amount() / 100.0 + "";
                    String everyBillAward = ruleData.getUser_order_amount() / 100.0 + "";
                    String everyMerchartAward = ruleData.getMerchant_auth_amount() / 100.0 + "";

                    ruleText.setText("1、每邀请1名用户扫码注册，奖励您" + inviteUserAward + "元" +
                            "\n2、您邀请的用户每下1单，奖励您" + everyBillAward + "元" +
                            "\n3、用户认证商户，奖励您" + everyMerchartAward + "元");
                }


            } else {
                inviteOldLayout.setVisibility(View.VISIBLE);
                inviteNewLayout.setVisibility(View.GONE);
                inviteBackLayout.setBackgroundResource(R.drawable.porder_back);
                inviteKnightImage.setVisibility(View.GONE);
                adText.setVisibility(View.VISIBLE);
                pageImage.setImageResource(R.drawable.invite_user_ad);//图片
                if (userQrcode != null) {
                    Bitmap bitmap = QrCodeUtils.createQrCode(userQrcode);
                    qrcodeImage.setImageBitmap(bitmap);
                }

                //用户文本提示

                if (!TextUtils.isEmpty(userRewardText)) {
                    adText.setText(userRewardText.toString());//广告词
                } else {
                    adText.setVisibility(View.INVISIBLE);
                }


            }
        }


    }

    /**
     * Appends channel courier for page 0 or channel user for page 1 to the shared URL and opens
     * it; any other position opens nothing.
     */
    private void shareInvite(int position) {

        if (position == 0) {
            ThreadUtils.openWebPage(context, "", shareUrl + "&channel=courier", false);//骑手推荐骑手H5统计
        } else if (position == 1) {
            ThreadUtils.openWebPage(context, "", shareUrl + "&channel=user", false);//骑手推荐用户H5统计
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view returned by instantiateItem; since that view is the page object, the
        // cast holds.
        container.removeView((View) object);

    }

    @Override
    public int getItemPosition(Object object) {
        // Makes every notifyDataSetChanged drop and recreate both pages, which is how the setters
        // refresh visible content.
        return POSITION_NONE;
    }

}
