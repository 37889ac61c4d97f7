/*
 * A custom order-information panel inflated from R.layout.order_info: the two-argument constructor
 * binds its child views, and the hosting screen fills them through the setters. setOrderDetail
 * stores the order that the chat, receipt and release click handlers later read. Releasing an
 * order runs a chain of steps: getReasonFromNet loads the reasons and caches them in reason_type;
 * showReasonDialog lets the user pick one; releaseOrder chooses a confirmation message; and
 * sendReleaseOrder calls the server. The requesting flag stops a second reason fetch while one is
 * still running. On success the panel finishes the hosting Activity; on a not-OK reply it asks
 * onRefreshCallBack to refresh.
 */
package net.belmelor.kfwknight.ui.OrderDetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.trace.api.track.DistanceRequest;
import com.baidu.trace.api.track.DistanceResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.SupplementMode;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.TransportMode;

import java.util.ArrayList;
import java.util.Map;

import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.glider.GlideImageLoader;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.OrderDetailBean;
import net.belmelor.kfwknight.bean.ReleaseReasonBean;
import net.belmelor.kfwknight.bean.SimpleResultBean;
import net.belmelor.kfwknight.chat.EasemobManager;
import net.belmelor.kfwknight.chat.data.cache.UserCache;
import net.belmelor.kfwknight.huanxin.domain.User;
import net.belmelor.kfwknight.ui.RoundImageView;
import net.belmelor.kfwknight.ui.dialog.PrivacyDialog;
import net.belmelor.kfwknight.ui.chat.activity.FdChatActivity;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.utils.TraceUtil;
import net.belmelor.kfwknight.view.VoiceProgressView;

public class OrderInfoLinearLayout extends LinearLayout implements View.OnClickListener {
    protected Context mContext;

    private View view_line;
    private TextView tv_order_info;
    private LinearLayout ll_receipt;
    private TextView textView_tips;
    private TextView tv_pick_time;
    private TextView tv_release_order;
    private LinearLayout ll_order_id;
    private TextView tv_pickup_time_left_note;
    private RoundImageView round_head;
    private TextView tv_user_name;
    private ImageView iv_chat;
    private TextView tv_service_money;
    private TextView tv_takegoods_time;
    private TextView tv_order_content;
    private TextView tv_pay_info;
    private TextView tv_order_id;
    private LinearLayout ll_user_info;
    private RelativeLayout rl_count_down_time;
    private LinearLayout ll_remark;
    private TextView tv_order_remark;
    /**
     * Set through setOnRefreshCallBack. sendReleaseOrder calls refresh() on it when the release
     * reply is not OK, so it has to be set before a release can reach that path.
     */
    private MyTasksContract onRefreshCallBack;


    /**
     * This constructor neither inflates the layout nor looks up the child views. The setters and
     * listeners rely on the two-argument constructor, which is the one used when the view is
     * inflated from XML.
     */
    public OrderInfoLinearLayout(Context context) {
        super(context);
    }

    public void setOrderId(String orderId) {
        tv_order_id.setText(orderId);
    }

    public void setOrderIdVisible(boolean 显示) {
        ll_order_id.setVisibility(显示 ? VISIBLE : GONE);
    }

    public void setOverTime(String text, int color) {
        tv_pickup_time_left_note.setText(text);
        tv_pickup_time_left_note.setTextColor(color);
    }

    /**
     * With an empty image URL it picks a local drawable: the women's head when usersex is 2, and
     * the men's head for any other value. Otherwise it loads the URL into a circle, with the men's
     * head as the placeholder.
     */
    public void setRoundHead(String swithItem, int usersex) {
        if (TextUtils.isEmpty(swithItem)) {
            if (usersex == 2) {
                GlideImageLoader.loadCircleImage(round_head, R.drawable.head_women);

            } else {
                GlideImageLoader.loadCircleImage(round_head, R.drawable.head_men);
            }
        } else {
            GlideImageLoader.loadCircleImageWithPlaceholder(round_head, swithItem, R.drawable.head_men);
        }
    }

    public void setUserName(String userName) {
        tv_user_name.setText(TextUtils.isEmpty(userName) ? "" : userName);
    }

    @SuppressLint("")
    public void setServiceMoney(double money) {
        // Double division followed by string concatenation, so 1250 shows as "12.5" and 1200 shows
        // as "12.0".
        tv_service_money.setText(money / 100 + "");
    }

    @SuppressLint("")
    public void setGoodsTime(String goods_time, OrderDetailBean.DataBean mOrderDetail, int orderStep) {

        // Live values are computed only for tracked orders at step 2 or 3. Every other case shows
        // the goods_time text that was passed in.
        if (mOrderDetail.getIs_track() == 1 && (orderStep == 2 || orderStep == 3)) {
            long startTime = ThreadUtils.parseTimeMillis(mOrderDetail.getFetch_time());

            if (orderStep == 2) {

                // Step 2 shows whole minutes between now and the fetch time. abs() makes a past
                // fetch time show as positive too. For example, a fetch time 330000 ms ahead gives
                // 330 s, which shows as 5.
                long millisToFetch = startTime - System.currentTimeMillis();

                long secondsToFetch = Math.abs(millisToFetch / 1000);
                long minutesToFetch = secondsToFetch / 60;
                tv_takegoods_time.setText(minutesToFetch + "");

            } else {

                long service_id = mOrderDetail.getService_id();
                String entity_name = mOrderDetail.getEntity_name();

                // Step 3 asks the trace service for the distance travelled along the entity's
                // track, from the fetch time until now.
                DistanceRequest distanceRequest = new DistanceRequest(2, service_id, entity_name);

                // The request takes both ends in seconds, so both millisecond values are divided
                // by 1000.
                long startTimes = startTime / 1000;
                long endTimes = System.currentTimeMillis() / 1000;
                distanceRequest.setStartTime(startTimes);
                distanceRequest.setEndTime(endTimes);
                //设置返回纠偏后的轨迹
                distanceRequest.setProcessed(true);
                ProcessOption processOption = new ProcessOption();
                //设置需要去噪
                processOption.setNeedDenoise(true);
                //设置需要绑路
                processOption.setNeedMapMatch(true);
                //设置交通方式为驾车
                processOption.setTransportMode(TransportMode.driving);
                distanceRequest.setProcessOption(processOption);
                //设置补充轨迹点的方式为驾车
                distanceRequest.setSupplementMode(SupplementMode.driving);
                OnTrackListener mOnTrackListener = new OnTrackListener() {
                    @Override
                    public void onDistanceCallback(DistanceResponse response) {
                        // Runs when the trace query answers. The text is then overwritten
                        // asynchronously, after setGoodsTime has returned.
                        double distance = response.getDistance();
                        // The reported distance is divided by 1000, so 2500 shows as "2.5".
                        tv_takegoods_time.setText(distance / 1000 + "");
                    }
                };
                TraceUtil.createTraceClient(service_id, entity_name).queryDistance(distanceRequest, mOnTrackListener);
            }

        } else {
            tv_takegoods_time.setText(goods_time);
        }
    }

    public void setOrderContent(String humanReadableName) {
        tv_order_content.setText(humanReadableName);
    }

    public void setPayInfo(String payInfo) {

        tv_pay_info.setText(payInfo);
    }

    public void setIsHelpMeBuy() {
        tv_order_info.setVisibility(VISIBLE);
    }


    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            //与客户聊天
            case R.id.iv_chat:
                // Chat does nothing until setOrderDetail has stored an order.
                if (this.orderDetail != null) {
                    String customer_id = this.orderDetail.getCustomer_id();
                    User user = UserCache.getUser(customer_id);
                    // A cached user whose nick still equals the customer id gets the name shown on
                    // screen and, if there is one, the order's customer picture. It is then pushed
                    // to EasemobManager, so the chat shows a readable name.
                    if (customer_id.equals(user.getNick())) {
                        user.setNick(tv_user_name.getText().toString());
                        if (!TextUtils.isEmpty(this.orderDetail.getCustomer_pic())) {
                            user.setAvatar(this.orderDetail.getCustomer_pic());
                        }
                        // 更新用户信息
                        EasemobManager.getInstance().updateUser(user);

                    }
                    // Opens the chat screen for this customer, passing chatType 1 and the customer
                    // id as userId.
                    Intent intent = new Intent(mContext, FdChatActivity.class);
                    intent.putExtra("chatType", 1);
                    intent.putExtra("userId", customer_id);
                    mContext.startActivity(intent);
                }

                break;
            case R.id.tv_release_order:
                getReasonFromNet();
                break;
            case R.id.ll_receipt:
                // Previews the order picture as a one-image list starting at index 0. The view's
                // Context has to be an Activity for this cast.
                ArrayList<String> imgSrcs=new ArrayList<>();
                imgSrcs.add(orderDetail.getOrder_pic());
                ThreadUtils.openImagePreview((Activity) getContext(),imgSrcs,0);
                break;
        }
    }


    private void initListener() {

        iv_chat.setOnClickListener(this);
        tv_release_order.setOnClickListener(this);
        tv_release_order.setOnClickListener(this);
        ll_receipt.setOnClickListener(this);
    }

    private void initView() {

        view_line=findViewById(R.id.view_line);
        tv_order_info=(TextView)findViewById(R.id.tv_order_info);
        ll_receipt=(LinearLayout)findViewById(R.id.ll_receipt);
        textView_tips=(TextView)findViewById(R.id.textView_tips);
        tv_pick_time=(TextView)findViewById(R.id.tv_pick_time);
        tv_release_order=(TextView)findViewById(R.id.tv_release_order);
        ll_order_id=(LinearLayout)findViewById(R.id.ll_order_id);
        tv_pickup_time_left_note=(TextView)findViewById(R.id.tv_pickup_time_left_note);
        round_head=(RoundImageView)findViewById(R.id.round_head);
        tv_user_name=(TextView)findViewById(R.id.tv_user_name);
        iv_chat=(ImageView)findViewById(R.id.iv_chat);
        tv_service_money=(TextView)findViewById(R.id.tv_service_money);
        tv_takegoods_time=(TextView)findViewById(R.id.tv_takegoods_time);
        tv_order_content=(TextView)findViewById(R.id.tv_order_content);
        tv_pay_info=(TextView)findViewById(R.id.tv_pay_info);
        tv_order_id=(TextView)findViewById(R.id.tv_order_id);
        ll_user_info=(LinearLayout)findViewById(R.id.ll_user_info);
        rl_count_down_time=(RelativeLayout)findViewById(R.id.rl_count_down_time);
        ll_remark=(LinearLayout)findViewById(R.id.ll_remark);
        tv_order_remark = findViewById(R.id.tv_order_remark);
        voiceView=findViewById(R.id.voice_view);
        ll_voice_order=findViewById(R.id.ll_voice_order);
    }

    /**
     * Inflating into this must come before initView so that findViewById can find the children.
     * initView must in turn run before initListener, which attaches listeners to the bound views.
     */
    public OrderInfoLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.order_info, this);

        mContext = context;

        initView();
        initListener();
    }

    @SuppressLint("")
    public void setOrderDetail(OrderDetailBean.DataBean mOrderDetail) {

        // The order is stored before the null check, so passing null clears the order that the
        // click handlers use.
        this.orderDetail = mOrderDetail;
        if (mOrderDetail == null) {
            return;
        }

        // A contact value of 0 hides the chat icon and 1 shows it. Any other value leaves the
        // icon's visibility as it was.
        if (mOrderDetail.getContact() == 0) {
            iv_chat.setVisibility(GONE);
        } else if (orderDetail.getContact() == 1) {
            iv_chat.setVisibility(VISIBLE);
        }

        // Each time field is written only when its value is non-empty. An empty value leaves
        // whatever text the layout or an earlier call set.
        if(!TextUtils.isEmpty(orderDetail.getUserOrderedTime())){
            TextView time = findViewById(R.id.tv_place_order_time);
            time.setText("" + orderDetail.getUserOrderedTime() + "");
        }
        if(!TextUtils.isEmpty((orderDetail.getUserExpectTime()))){
            TextView time = (TextView) findViewById(R.id.tv_expect_time);
            time.setText("" + orderDetail.getUserExpectTime() + "");
        }


    }


    public void setIsReceipt(boolean isReceipt) {
        if (isReceipt) {
            ll_receipt.setVisibility(VISIBLE);

        } else {
            ll_receipt.setVisibility(GONE);

        }
    }

    public void setIsTips(boolean tip) {

        if (tip) {
            tv_service_money.setTextColor(Color.parseColor(""));
            textView_tips.setBackgroundResource(R.drawable.tip_back);
            textView_tips.setText("");
            textView_tips.setTextColor(Color.parseColor(""));
        }

    }

    //抢单时隐藏用户信息和倒计时
    public void setRobView(){
        ll_user_info.setVisibility(GONE);
        rl_count_down_time.setVisibility(GONE);
    }

    public void setPickTime(String timeType){
        tv_pick_time.setText(timeType);
        if (timeType.equals("")) {

            tv_pick_time.setBackgroundResource(R.drawable.appoint_order);
            tv_pick_time.setTextColor(Color.parseColor(""));
        }
    }

    /**
     * Read by onClick and by the release flow, and written only by setOrderDetail.
     */
    private OrderDetailBean.DataBean orderDetail;
    /**
     * Cache of release reasons, keyed by the key that is sent to the server. It is filled by the
     * first successful fetch.
     */
    Map<String, String> reason_type;
    /**
     * True while a reason fetch is in flight. getReasonFromNet ignores clicks during that time.
     */
    boolean requesting = false;
    private VoiceProgressView voiceView;
    private View ll_voice_order;

    private void getReasonFromNet() {
        if (requesting) {
            return;
        }
        // A cached, non-empty map skips the network. A fetched empty map is cached too, but it
        // fails this check, so the next click fetches again.
        if (reason_type != null && !reason_type.isEmpty()) {
            showReasonDialog(reason_type);
            return;
        }
        requesting = true;
        CourierApi.getReleaseReasons(new BaseResponseCallback<DataResponse<ReleaseReasonBean>>(getContext()) {

            @Override
            public void onFailure() {
                super.onFailure();
                // The flag is cleared on failure as well, or the release button would never fetch
                // again.
                requesting = false;
            }

            @Override
            protected void onSuccess(DataResponse<ReleaseReasonBean> model, String responseJson) {
                requesting = false;
                if (model == null || model.getData() == null) {
                    return;
                }
                ReleaseReasonBean data = model.getData();
                if (data != null) {
                    // Caches the reasons and opens the dialog in one step. When the reply carries
                    // no data, nothing is cached and no dialog appears.
                    showReasonDialog(reason_type = data.reason_type);
                }
            }
        });
    }

    private void showReasonDialog(Map<String, String> reason) {
        // The dialog reports the chosen entry as (key, value). releaseOrder takes the display text
        // first and the key second, hence the swapped order.
        PrivacyDialog.create(getContext()).setReasons(reason).setOnReasonSelected((key, value) -> {
            releaseOrder(value, key);
        }).show();
    }

    /**
     * Builds one of three confirmation dialogs. Every confirm button leads to sendReleaseOrder
     * with the same key and reason.
     */
    private void releaseOrder(String reason, String key) {
        if (orderDetail == null) {
            return;
        }
        int mr = orderDetail.getMr();
        int cr = orderDetail.getCr();
        // Key "4" takes this branch only when getMr() is positive. With getMr() at 0 it falls
        // through to the getCr() check.
        if ("4".equals(key) && mr > 0) {
            String msg = "" + reason + "";
            DialogUtils.showCustomTwoButtonDialog(mContext, "您正在操作释放订单", msg, "", v -> {
                sendReleaseOrder(key, reason);
            }, "", null);
        } else if (cr > 0) {
            // The free-release text starts with getRe_time(). startIndex marks its end, so only
            // that opening sentence is coloured red.
            String timeLeft = orderDetail.getRe_time() + "前可免费释放";
            int startIndex = timeLeft.length();
            String msg = timeLeft + "" + cr + "";
            SpannableString style = SpannableString.valueOf(msg + "");
            style.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.qf_red)), 0, startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            DialogUtils.showCustomTwoButtonDialog(mContext, "您正在操作释放订单", style, "", v -> {
                sendReleaseOrder(key, reason);
            }, "", null);
        } else {
            // Used when getCr() is not positive. The message states the getCr_money() amount that
            // will be taken from the wallet.
            String s = "" + reason + "\n\n本次释放需要付费" + orderDetail.getCr_money() + "元，直接从您的钱包扣除";
            DialogUtils.showCustomTwoButtonDialog(mContext, "您正在操作释放订单", s, "", v -> sendReleaseOrder(key, reason), "", null);
        }
    }

    private void sendReleaseOrder(String key, String reasonText) {
        // Sends the shipment id from the stored order, together with the chosen key and reason
        // text.
        CourierApi.releaseOrder(orderDetail.getShip_id(), key, reasonText, new BaseResponseCallback<SimpleResultBean>(mContext) {
            @Override
            protected String getHttpTaskName() {
                return "";
            }

            @Override
            protected void onSuccess(SimpleResultBean model, String responseJson) {
                if (model == null)
                    ToastUtils2.showMessage("");
                else if ("0000".equals(model.getRespcd())) {
                    ToastUtils2.showMessage("");
                    ((Activity) mContext).finish();
                } else {
                    ToastUtils2.showMessage(model.getRespmsg());
                }
            }

            @Override
            protected void onSuccessButNotOk(SimpleResultBean model) {
                // Refreshes the host before showing the server's message.
                onRefreshCallBack.refresh();
                ToastUtils2.showToast(model.getRespmsg());
            }
        });
    }

    public void setRemark(String remark) {

        // An empty remark leaves the remark row and the divider line in their current state, so
        // neither is hidden here.
        if (TextUtils.isEmpty(remark)) {
            return;
        }
        ll_remark.setVisibility(VISIBLE);
        view_line.setVisibility(VISIBLE);
        tv_order_remark.setText(remark);
    }


    /**
     * Hides the countdown row every time it is called; it never makes it visible.
     */
    public void setCountTimeVisible() {
        rl_count_down_time.setVisibility(GONE);
    }
    public void setShowRelease(boolean isShow){
        if (isShow){
            tv_release_order.setVisibility(VISIBLE);
        }else {
            // INVISIBLE keeps the button's space in the layout, so the rows around it do not
            // shift.
            tv_release_order.setVisibility(INVISIBLE);
        }
    }


    public void setOnRefreshCallBack(MyTasksContract callback) {
        this.onRefreshCallBack = callback;
    }


    public void setVoiceUrl(String voice_url) {

        if (!TextUtils.isEmpty(voice_url)) {
            ll_voice_order.setVisibility(VISIBLE);
            // A non-empty URL shows the voice row and hands the URL to the player view. An empty
            // URL hides the row.
            voiceView.setPlaySource( voice_url);

        } else {
            ll_voice_order.setVisibility(GONE);
        }
    }

}
