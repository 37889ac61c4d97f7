/*
 * Drives the courier home screen. It loads the screen's data, switches the courier's work status,
 * and keeps a background KnightService in step with that status. start() registers a broadcast
 * receiver, wires the view's refresh and list listeners, and asks for an automatic refresh.
 * refreshData() then starts six network loaders plus a guarantee refresh. Each loader raises a
 * loading flag in onHttpStart and clears it in onBeforeHandleResult, and whichever loader finishes
 * while isIdle() holds stops the spinner. The stored "courier_status" pref is the shared source of
 * truth: status switches and profile loads write it, and buttons, order pulling, location
 * reporting and the bound service are all derived from it.
 */
package net.belmelor.kfwknight.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hjq.permissions.XXPermissions;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.selveno.storage.user.KnightState;
import com.selveno.storage.user.UserCommonState;
import com.gallatec.multi.MultiData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.BonusTaskCompletedCount;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.GrabDataBean;
import net.belmelor.kfwknight.bean.KnightMessage;
import net.belmelor.kfwknight.bean.KnightProfile;
import net.belmelor.kfwknight.bean.Profile;
import net.belmelor.kfwknight.bean.RecentNews;
import net.belmelor.kfwknight.bean.StatusSwitchBean;
import net.belmelor.kfwknight.bean.WorkStateEvent;
import net.belmelor.kfwknight.global.AppConfig;
import net.belmelor.kfwknight.global.AppGlobals;
import net.belmelor.kfwknight.global.NetworkStateMonitor;
import net.belmelor.kfwknight.location.LocationManager2;
import net.renvotor.MessagePool;
import net.belmelor.kfwknight.order.OrderPuller;
import net.belmelor.kfwknight.push.manager.PushManagerHelper;
import net.belmelor.kfwknight.services.KnightBinder;
import net.belmelor.kfwknight.services.KnightService;
import net.belmelor.kfwknight.services.OnlineTimeReporter;
import net.belmelor.kfwknight.services.StatusListener;
import net.belmelor.kfwknight.ui.dialog.TemperatureDialog;
import net.belmelor.kfwknight.ui.dialog.TemperatureDialogs;
import net.belmelor.kfwknight.ui.introduce.IntroduceActivity;
import net.belmelor.kfwknight.ui.mytasks.kfw.StateHolder;
import net.belmelor.kfwknight.ui.rushorder.RushOrderFragment;
import net.belmelor.kfwknight.ui.team.TeamKnightRankActivity;
import net.belmelor.kfwknight.utils.DateUtils;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.OnlineConfig;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.utils.permission.PermissionDialogs;
import net.belmelor.kfwknight.utils.tts.BaiduTtsManager;

/**
 * 首页 Presenter:处理工作状态切换、首页数据加载以及底部按钮点击
 */
class HomePresenter implements HomeContract.HomePresenterContract, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Sentinel for lastCourierStatus and assignSwitch until server data arrives. While
     * assignSwitch is still UNSET, showDispatchRule takes its "not available in your city" branch,
     * and updateStatusButtons does not disable dispatch, because it only reacts to 0.
     */
    private static final int UNSET = -1;

    /**
     * Passed to startCertificate; onActivityResult matches this code to reload the profile once
     * certification returns RESULT_OK.
     */
    private static final int REQUEST_CODE_CERTIFICATE = 256;

    private HomeContract.HomeView view;

    /**
     * 最新动态
     */
    private List<RecentNews> recentNews;

    /**
     * true 表示尚未通过认证(未认证或审核中)
     */
    private boolean isCertified;

    /**
     * messageLoading is raised by both loadKnightMessage and loadRecentNews; together with the
     * other four flags it feeds isIdle().
     */
    private boolean  messageLoading;
    private boolean  hotAreaLoading;
    private boolean  bonusLoading;
    private boolean  grabDataLoading;
    private boolean  profileLoading;
    /**
     * Wall-clock milliseconds of the last refresh that actually sent requests. It starts at 0, so
     * the first refresh is always a real one.
     */
    private long     lastRefreshTime;
    /**
     * Set just before the setStatus request goes out and cleared in its onBeforeHandleResult;
     * while it is true, further switch requests only show a toast.
     */
    private boolean  switchingStatus;
    private GeoCoder geoCoder;

    /**
     * Used only to post the delayed spinner stop for a throttled refresh.
     */
    private Handler handler = AppGlobals.getHandler();
    /**
     * Last courier status taken from a profile response, kept alongside the pref.
     */
    private int     lastCourierStatus = UNSET;
    /**
     * Assign switch from the grab-data response: 1 lets the dispatch dialog offer system dispatch,
     * and 0 disables the dispatch button after each button update.
     */
    private int               assignSwitch = UNSET;
    /**
     * Created once by registerReceiver; destroy() unregisters it only when it is non-null.
     */
    private BroadcastReceiver networkReceiver;

    //service
    private boolean                  serviceBound;
    /**
     * Binder from KnightService. It stays null until onServiceConnected runs and again after a
     * disconnect, so every use checks for null first.
     */
    private KnightBinder             serviceBinder;
    /**
     * Kept so unbindKnightService can unbind the same connection object that was bound.
     */
    private ServiceConnection        knightServiceConnection;
    /**
     * Listener added to the binder on connect; removed in unbindKnightService before unbinding.
     */
    private net.belmelor.kfwknight.services.StatusListener statusListener;

    /**
     * Only links presenter and view; nothing loads until start() is called.
     */
    public HomePresenter(HomeContract.HomeView view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * Fetches the banner message. A non-ok response clears it with null, while an ok response with
     * no data leaves the previous text on screen.
     */
    private void loadKnightMessage() {
        CourierApi.getKnightMessage(
                new BaseResponseCallback<DataResponse<KnightMessage>>(view.getActivity()) {

                    @Override
                    protected void onSuccessButNotOk(DataResponse<KnightMessage> response) {
                        super.onSuccessButNotOk(response);
                        view.showKnightMessage(null);
                    }

                    @Override
                    protected String getHttpTaskName() {
                        return "骑士消息";
                    }

                    @Override
                    protected void onBeforeHandleResult() {
                        // The flag must be cleared before isIdle() is checked, otherwise this
                        // request would still count as running and the spinner would never stop.
                        messageLoading = false;
                        if (isIdle()) {
                            view.setRefreshing(false);
                        }
                    }

                    @Override
                    protected void onHttpStart() {
                        messageLoading = true;
                    }

                    @Override
                    protected void onSuccess(DataResponse<KnightMessage> model, String responseJson) {
                        KnightMessage data = model.getData();
                        if (data != null) {
                            String msssage = data.getMsssage();
                            view.showKnightMessage(msssage);
                        }
                    }
                }
        );
    }

    /**
     * Fetches the news list into the single recentNews list, which is cleared and refilled in
     * place rather than replaced, so a view holding the same list sees the new contents.
     */
    private void loadRecentNews() {
        CourierApi.getRecentNews(
                new BaseResponseCallback<DataResponse<List<RecentNews>>>(view.getActivity()) {
                    @Override
                    protected void onSuccessButNotOk(DataResponse<List<RecentNews>> response) {
                        super.onSuccessButNotOk(response);
                        if (recentNews == null) {
                            recentNews = new ArrayList<>();
                        } else {
                            recentNews.clear();
                        }
                        // With an empty list, refreshReadFlags keeps nothing. If read ids are
                        // stored, the stored set is overwritten with an empty one.
                        refreshReadFlags(recentNews);
                        view.showRecentNews(recentNews);
                    }

                    @Override
                    protected String getHttpTaskName() {
                        return "最新动态 - courier/notice";
                    }

                    @Override
                    protected void onBeforeHandleResult() {
                        messageLoading = false;
                        if (isIdle()) {
                            view.setRefreshing(false);
                        }
                    }

                    @Override
                    protected void onHttpStart() {
                        messageLoading = true;
                    }

                    @Override
                    protected void onSuccess(DataResponse<List<RecentNews>> model, String responseJson) {
                        List<RecentNews> data = model.getData();
                        // A null payload returns without touching the list, unlike the non-ok path
                        // above, which empties it.
                        if (data == null) {
                            return;
                        }

                        if (recentNews == null) {
                            recentNews = new ArrayList<>();
                        } else {
                            recentNews.clear();
                        }
                        recentNews.addAll(data);
                        refreshReadFlags(recentNews);
                        view.showRecentNews(recentNews);
                    }
                }
        );
    }

    /**
     * Fetches the completed count of bonus tasks. Only a successful response with data updates the
     * view.
     */
    private void loadBonusTaskCount() {
        CourierApi.getBonusTaskCompletedCount(
                new BaseResponseCallback<DataResponse<BonusTaskCompletedCount>>(view.getActivity()) {

                    @Override
                    protected String getHttpTaskName() {
                        return "福利任务完成数";
                    }

                    @Override
                    protected void onBeforeHandleResult() {
                        bonusLoading = false;
                        if (isIdle()) {
                            view.setRefreshing(false);
                        }
                    }

                    @Override
                    protected void onHttpStart() {
                        bonusLoading = true;
                    }

                    @Override
                    protected void onSuccess(DataResponse<BonusTaskCompletedCount> model, String responseJson) {
                        BonusTaskCompletedCount data = model.getData();
                        if (data != null) {
                            final int completed_counts = data.getCompleted_counts();
                            view.showBonusTaskCount(completed_counts);
                        }
                    }
                }
        );

    }


    /**
     * Picks at most one banner message by priority: no connection first, then GPS off, then the
     * NetworkStateMonitor state. The first match wins, and no message hides the banner. A message
     * without its own click action falls back to opening network settings.
     */
    private void showNetworkStatus() {
        boolean showBannar = false;
        String error = null;
        View.OnClickListener listener = null;

        Activity activity = view.getActivity();
        // Re-checks connectivity before the AppConfig flags are read, so the flags below reflect
        // the current state.
        AppConfig.checkNetwork(activity, false);

        boolean notConnected = !AppConfig.isNetworkConnected();
        // GPS counts as off only when it is disabled and either Wi-Fi is not connected or the
        // online Wi-Fi GPS mode is enabled. For example, GPS off with Wi-Fi on and that mode off
        // gives false, so no GPS banner appears.
        boolean gpsDisable = !AppConfig.isGpsEnabled() && (!AppConfig.isWifiConnected() || OnlineConfig.isWifiGpsModeEnabled());

        if (notConnected) {
            error = "当前网络不可用,请检查网络设置";
        } else if (gpsDisable) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGpsSettings();
                }
            };
            error = "GPS已关闭,请检查GPS设置";
        } else {
            // Monitor states not listed here leave error null, so the banner is hidden.
            switch (NetworkStateMonitor.getState()) {

                case CONN_SLOW:
                    error = "当前网络慢,请检查网络设置";
                    break;
                case HOST_SLOW:
                    error = "当前服务慢,请检查网络设置";
                    break;
                case HOST_FAILED:
                    // Only the server-failure case offers customer service; the other messages
                    // click through to settings.
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callCustomerService();
                        }
                    };
                    error = "当前连接服务器失败，服务暂不可用。点击联系客服";
                    break;
            }
        }

        showBannar = error != null;
        view.showNetworkBanner(showBannar);
        if (!showBannar) {
            return;
        }

        if (listener == null) {
            // 默认显示的网络为设置的情况
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNetworkSettings();
                }
            };
        }
        view.setNetworkBanner(error, listener);
    }

    /**
     * 更新已读状态
     */
    private void refreshReadFlags(List<RecentNews> recentNews) {
        // Sets isRead on each item from the stored set, then shrinks the stored set to the keys
        // present in this list. For example, stored {"5","9"} and list ids 5 and 7 mark 5 read and
        // 7 unread, and store {"5"}.
        Set<String> s = PrefsHelper.getStringSet("read_recent_news_ids");
        // With no stored ids it returns early, leaving each item's isRead as it came from the
        // response.
        if (s == null || s.size() == 0) {
            return;
        }

        String key;
        Set<String> newSet = new HashSet<>();
        for (RecentNews item : recentNews) {
            key = buildNewsKey(item);
            if (s.contains(key)) {
                item.isRead = true;
                newSet.add(key);
            } else {
                item.isRead = false;
            }
        }

        //更新新的set
        PrefsHelper.putStringSet("read_recent_news_ids", newSet);
    }

    @NonNull
    private String buildNewsKey(RecentNews news) {
        String key = "";
        if (news.notice_id == -1) {
            //自己生成的news_id
            key = key + PrefsHelper.getInt("user_id");
            key = key + news.notice_id + "_" + ThreadUtils.getCurrentDay();
        } else {
            key += news.notice_id;
        }
        return key;
    }

    /**
     * 更新按钮显示
     */
    private void updateStatusButtons() {
        //根据服务器状态与本地状态,更新一次UI,不会影响服务端与本地状态
        boolean isDistributeOrder = false;
        // Recomputes the three bottom buttons from the stored status only; no request is sent and
        // no pref is written.
        int status = PrefsHelper.getInt("courier_status");
        // Status 6 is shown as dispatching and status 2 as rushing; stop comes from
        // ThreadUtils.isStopStatus.
        if (status == 6) {
            isDistributeOrder = true;
        }

        //更新UI
        boolean isRushOrder = false;
        if (status == 2) {
            isRushOrder = true;
        }

        boolean isStopOrder = false;
        isStopOrder = isStatusActive(status);

        //更新底部显示
        view.setDispatchButton(isDistributeOrder ? "派单中" : "派单", isDistributeOrder, isDistributeOrder);
        view.setRushButton(isRushOrder ? "抢单中" : "抢单", isRushOrder, isRushOrder);
        view.setStopButton(isStopOrder ? "已停工" : "停工", isStopOrder, false);
        // All buttons are re-enabled first, so the assignSwitch check below has to run after this
        // line for dispatch to stay disabled.
        view.setBottomButtonsEnabled(true);

        if (assignSwitch == 0) {
            view.disableDispatch();
        }

        //在线时间统计
        if (isGrabbingStatus(status)) {
            //其它情况不算在线时间
            OnlineTimeReporter.getInstance().startReporting();
        }
    }

    /**
     * 热点地区消息
     */
    private void loadHotAreaMessage() {
        // Same flag pattern as the knight message, but it feeds the hot-area line, and a non-ok
        // response clears it with null.
        CourierApi.getHotAreaMessage(
                new BaseResponseCallback<DataResponse<KnightMessage>>(view.getActivity()) {

                    @Override
                    protected void onSuccessButNotOk(DataResponse<KnightMessage> response) {
                        super.onSuccessButNotOk(response);
                        view.showHotAreaMessage(null);
                    }

                    @Override
                    protected String getHttpTaskName() {
                        return "热点地区消息";
                    }

                    @Override
                    protected void onBeforeHandleResult() {
                        hotAreaLoading = false;
                        if (isIdle()) {
                            view.setRefreshing(false);
                        }
                    }

                    @Override
                    protected void onHttpStart() {
                        hotAreaLoading = true;
                    }

                    @Override
                    protected void onSuccess(DataResponse<KnightMessage> model, String responseJson) {
                        KnightMessage data = model.getData();
                        if (data != null) {
                            String msssage = data.getMsssage();
                            view.showHotAreaMessage(msssage);
                        }
                    }
                }
        );
    }

    /**
     * 订单摘要
     */
    private void loadGrabData() {

        // Unlike the other loaders, the response is a GrabDataBean with the income figures nested
        // one level deeper. Missing outer or inner data leaves both the view and assignSwitch
        // unchanged.
        CourierApi.getGrabData(
                new BaseResponseCallback<GrabDataBean>(view.getActivity()) {
                    @Override
                    protected String getHttpTaskName() {
                        return "grabData - " + "抢单页面数据";
                    }

                    @Override
                    protected void onSuccess(GrabDataBean response, String responseJson) {
                        GrabDataBean.DataEntity data = response.getData();
                        if (data == null || data.getData() == null) {
                            return;
                        }

                        GrabDataBean.IncomeInfo incomeInfo = data.getData();
                        float income_today = incomeInfo.getIncome_today();
                        //今日收入
                        String today = ThreadUtils.formatMoney(income_today);
                        //今日订单
                        String day = "" + incomeInfo.getCount_today();
                        //本月收入
                        String month = ThreadUtils.formatMoney(incomeInfo.getIncome_month());
                        //本月订单
                        String monthOrder = "" + incomeInfo.getCount_month();

                        view.showGrabData(today, day, month, monthOrder, incomeInfo.getCourier_score());
                        // assignSwitch is updated only here, and is also copied to KnightService's
                        // static field so the service sees the same value.
                        assignSwitch = incomeInfo.getAssign_switch();
                        KnightService.autoDispatchStatus = assignSwitch;

                        // 更新通知条的数据
                        if (serviceBinder != null) {
                            // Today's income is pushed to the service only if it is already bound;
                            // otherwise the notification keeps its old figure until the next load.
                            serviceBinder.updateTodayIncome(income_today);
                        }
                    }

                    @Override
                    protected void onBeforeHandleResult() {
                        grabDataLoading = false;
                        if (isIdle()) {
                            view.setRefreshing(false);
                        }
                    }

                    @Override
                    protected void onHttpStart() {
                        grabDataLoading = true;
                    }
                }
        );
    }

    /**
     * 认证页面返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are ignored. Only the certification request code reloads the profile,
        // which refreshes the certification tip.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CERTIFICATE:
                loadKnightProfile();
                break;
        }
    }

    @Override
    public void destroy() {
        // The receiver is unregistered before the service is unbound. unbindKnightService returns
        // at once if nothing is bound.
        if (networkReceiver != null) {
            view.unregisterReceiver(networkReceiver);
        }
        unbindKnightService();
    }

    @Override
    public void onLogout() {
        // Acts only if user_id is no longer positive: it shows the login tip and reloads news,
        // which re-applies read flags for the logged-out state.
        if (!isLoggedIn()) {
            showAuthStatus(null);
            loadRecentNews();
        }
    }


    /**
     * 切换状态
     */
    public void switchCourierStatus(final int status) {
        // Only one status request may be in flight; later calls are dropped with a toast instead
        // of being queued.
        if (switchingStatus) {
            view.showToast("正在切换中...");
            return;
        }

        // The message pool is cleared for status 3 before the login check, so it happens even when
        // logged out.
        if (status == 3) {
            MessagePool.getInstance().clear();
        }
        if (!isLoggedIn()) {
            //没登录不让切换状态,登录本身就是切换
            return;
        }

        // Status 2 and 6 require a face check dated today. The stored date is tested with
        // contains, not equality, and a missing check opens face detection and returns without
        // sending anything.
        if (status == 2 || status == 6) {
            //人脸检测
            String faceDetectDate = MultiData.DATA.get(UserCommonState.class).getFaceDetectDate();
            String todayDate = DateUtils.getTodayDate();
            if (faceDetectDate == null || !faceDetectDate.contains(todayDate)) {
                view.startFaceDetect();
                return;
            }
        }
        // Raised only after every early return, so a rejected call never leaves the guard stuck.
        switchingStatus = true;
        CourierApi.setStatus(
                status,
                new BaseResponseCallback<StatusSwitchBean>(view.getActivity()) {
                    @Override
                    protected boolean ignoreTips() {
                        return true;
                    }

                    @Override
                    protected String getHttpTaskName() {
                        return "切换工作状态 - setStatus";
                    }

                    @Override
                    protected void onBeforeHandleResult() {
                        switchingStatus = false;
                    }

                    @Override
                    protected void onSuccess(StatusSwitchBean model, String responseJson) {
                        StatusSwitchBean.DataEntity data = model.getData();
                        if (data == null) {
                            return;
                        }

                        //切换后的状态
                        int curr_status = data.getCurrent_status();
                        //更新状态
                        PrefsHelper.putInt("courier_status", curr_status);
                        updateStatusButtons();
                        //更新骑士状态
                        PrefsHelper.putInt("knight_status", !isStatusActive(curr_status) ? 1 : 0);
                        //更新GPS上报状态
                        if (isGrabbingStatus(curr_status)) {
                            startLocationReporting();
                            updateLocationTracking();
                            OnlineTimeReporter.getInstance().startReporting();
                        } else {
                            OnlineTimeReporter.getInstance().stopReporting();
                            stopLocationReporting();
                        }

                        //同步服务中的状态
                        syncServiceStatus();

                        //消息提示
                        String respmsg = model.getRespmsg();
                        // The WorkStateEvent is posted only when the server sends no message; a
                        // server message is shown in a dialog instead.
                        if (TextUtils.isEmpty(respmsg)) {
                            ToastUtils2.show("切换状态成功");
                            EventBus.getDefault().post(new WorkStateEvent(curr_status));
                        } else {
                            DialogUtils.showConfirmDialog(view.getActivity(), "提示", respmsg, null);
                        }
                    }

                    @Override
                    protected void onSuccessButNotOk(StatusSwitchBean response) {
                        // Neither error path changes the stored status, so syncing makes the
                        // service notification show the status from before the attempt.
                        String resperr = response.getResperr();
                        if (!TextUtils.isEmpty(resperr)) {
                            DialogUtils.showConfirmDialog(view.getActivity(), "提示", resperr, null);
                        }
                        syncServiceStatus();
                    }

                    @Override
                    protected void onFailure() {
                        syncServiceStatus();
                    }
                }
        );
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (recentNews == null) {
            return;
        }

        // Positions outside 0..size-1, such as a header or footer row, are ignored.
        if (position < 0 || position > (recentNews.size() - 1)) {
            return;
        }

        RecentNews news = recentNews.get(position);
        // The item is marked read before the list is redrawn, so the redraw already shows it as
        // read.
        markNewsRead(news);
        this.view.refreshNewsList();
        this.view.openWebPage("返回", news.url, true);
    }

    /**
     * 标记已读
     */
    private void markNewsRead(RecentNews news) {
        // Adds the key to the stored set. If the key is already stored it returns without touching
        // news.isRead, which refreshReadFlags will have set when it ran over this list.
        String key = buildNewsKey(news);
        Set<String> s = PrefsHelper.getStringSet("read_recent_news_ids");
        Set<String> newSet;
        if (s == null) {
            newSet = new HashSet<>();
        } else if (s.contains(key)) {
            return;
        } else {
            //原set
            newSet = s;
        }

        newSet.add(key);
        PrefsHelper.putStringSet("read_recent_news_ids", newSet);
        news.isRead = true;
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * 刷新首页数据,距上次刷新不足1.5秒时只做假加载
     */
    private void refreshData() {
        // The banner is updated even when logged out; only the data loads need a login.
        showNetworkStatus();
        if (!isLoggedIn()) {
            view.setRefreshing(false);
            return;
        }
        // A second refresh within 1500 ms of the last real one sends nothing and just stops the
        // spinner after 1000 ms. For example, a refresh at 10 000 ms followed by one at 11 000 ms
        // gives a difference of 1000, so the second is throttled.
        if (System.currentTimeMillis() - lastRefreshTime < 1500L) {
            Logger.i("fake loading ...");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setRefreshing(false);
                }
            }, 1000L);
        } else {
            // While any loader is still running it returns and leaves the spinner on; the last
            // loader to finish stops it through isIdle().
            if (!isIdle()) {
                return;
            }
            // Stamped only when requests really start, so throttled refreshes do not extend the
            // window.
            lastRefreshTime = System.currentTimeMillis();
            loadRecentNews();
            loadGrabData();
            loadKnightProfile();
            loadKnightGuarantee();
            loadKnightMessage();
            loadHotAreaMessage();
            loadBonusTaskCount();
        }
    }



    /*************************Knight Service 部分****************************/

    public void subscribeStatusListener() {
        // Status changes coming from RushOrderFragment become switch requests only when they
        // differ from the stored status, so echoes of the stored status are not sent back to the
        // server.
        RushOrderFragment.getInstance().setCourierStatusListener(new net.belmelor.kfwknight.services.StatusListener() {
            @Override
            public void onStatusChanged(int oldStatus, int newStatus) {
                if (newStatus != PrefsHelper.getInt("courier_status")) {
                    switchCourierStatus(newStatus);
                }
            }
        });
    }

    /**
     * Binds at most once. Nothing happens while app notifications are disabled, and the service is
     * both started and bound.
     */
    private void bindKnightService() {
        if (serviceBound) return;
        Activity context = view.getActivity();

        // 检查是否有开启推送的权限
        if (!PushManagerHelper.getInstance().isNotificationEnabled(context)) {
            return;
        }

        knightServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The binder arrives asynchronously, some time after bindService returns.
                serviceBinder = (KnightBinder) iBinder;

                // The stored status is pushed to the service before the listener is attached.
                serviceBinder.updateCourierStatus(PrefsHelper.getInt("courier_status"));
                statusListener = new net.belmelor.kfwknight.services.StatusListener() {
                    @Override
                    public void onStatusChanged(int oldStatus, int newStatus) {
                        // Same filter as the fragment listener: only a status that differs from
                        // the stored one triggers a switch.
                        if (newStatus != PrefsHelper.getInt("courier_status")) {
                            switchCourierStatus(newStatus);
                        }
                    }
                };
                serviceBinder.addStatusListener(statusListener);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Only the binder reference is dropped; serviceBound stays true, so no rebind is
                // attempted here.
                serviceBinder = null;
            }
        };
        view.startService(KnightService.class);
        view.bindService(KnightService.class,knightServiceConnection);
        // Set right after the bind call rather than on connect, so serviceBinder may still be null
        // while this is true.
        serviceBound = true;
    }

    /**
     * Undoes bindKnightService in reverse: the listener is removed while the binder is still
     * usable, then the connection is unbound and the service is stopped.
     */
    private void unbindKnightService() {
        if (!serviceBound) return;

        if (serviceBinder != null && statusListener != null) {
            serviceBinder.removeStatusListener(statusListener);
            statusListener = null;
        }

        if (knightServiceConnection != null) {
            view.unbindService(knightServiceConnection);
        }
        view.stopService(KnightService.class);
        serviceBound = false;
    }

    /**
     * 同步服务里面的状态(通知栏)
     */
    private void syncServiceStatus() {
        // Copies the stored status into the service, for example for its notification. It does
        // nothing while unbound.
        if (serviceBinder != null) {
            serviceBinder.updateCourierStatus(PrefsHelper.getInt("courier_status"));
        }
    }

    /**
     * Location reporting is controlled only through the service, so these calls do nothing until
     * the binder is connected.
     */
    private void startLocationReporting() {
        if (serviceBinder != null) {
            serviceBinder.setLocationReporting(true);
        }
    }

    private void stopLocationReporting() {
        if (serviceBinder != null) {
            serviceBinder.setLocationReporting(false);
        }
    }

    /**
     * Tries the GPS settings screen and falls back to the general settings screen if that throws;
     * a second failure is only printed.
     */
    private void openGpsSettings() {
        try {
            view.openGpsSettings();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                view.openSettings();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openNetworkSettings() {
        try {
            view.openNetworkSettings();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                view.openSettings();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The binding is re-evaluated each time the screen returns, since the service may have been
     * enabled or disabled in the meantime.
     */
    @Override
    public void onResume() {
        //更新Service绑定状态
        updateServiceBinding();
    }

    @Override
    public void onPause() {

    }

    /**
     * Refreshes only for a logged-in user. refreshData's throttle still applies, so a resume soon
     * after a refresh only runs the fake loading.
     */
    @Override
    public void resume() {
        if (isLoggedIn()) {
            refreshData();
        }
    }

    /**
     * The status listener and the receiver are set up before the views are initialised. The
     * refresh listener is attached before autoRefresh, and order pulling is started or stopped
     * from the stored status.
     */
    @Override
    public void start() {
        subscribeStatusListener();
        registerReceiver();
        view.initViews();

        view.setOnRefreshListener(this);
        view.autoRefresh(); //自动刷新

        view.setOnItemClickListener(this);

        updateLocationTracking();
    }

    private void updateServiceBinding() {
        // ThreadUtils.isKnightServiceEnabled decides between binding and unbinding; both calls are
        // idempotent through serviceBound.
        if (ThreadUtils.isKnightServiceEnabled()) {
            bindKnightService();
        } else {
            unbindKnightService();
        }
    }

    /**
     * When logged out, or when the reject reason is null, it shows the login tip and nothing else.
     */
    private void showAuthStatus(CharSequence reasonReject) {
        if (!isLoggedIn() || reasonReject == null) {
            view.setAuthTip("登录", true);
            view.hideRejectReason();
            view.showAuthTip(true);
            return;
        }

        int status = PrefsHelper.getInt("courier_status");

        // isCertified is true for status 0 or 1. Any other status shows the apply entry and stores
        // normal_knight as true.
        isCertified = status == 0 || status == 1;
        view.showAuthTip(isCertified);
        if (!isCertified) {
            //申请资格
            view.showApplyEntry(true);
            PrefsHelper.putBoolean("normal_knight", true);
            return;
        }

        view.showApplyEntry(false);
        // The reject text is used only for status 0 with a non-empty reason. For example, status 0
        // with "" gives the certify-first text, and status 1 gives the under-review text.
        boolean status_reject = status == 0 && !TextUtils.isEmpty(reasonReject);
        String text;
        if (status_reject) {
            //认证驳回
            text = String.format("%s", reasonReject);
        } else if (status != 1) {
            //未认证
            text = "认证后才能抢单";
        } else {
            //审核中
            text = "我们已经收到您的认证申请，请等待审核";
        }

        // The second argument is true for every status except 1.
        view.setAuthTip(text, status != 1);
        if (status_reject) {
            view.showRejectReason();
        } else {
            view.hideRejectReason();
        }
    }

    /**
     * 今天还没弹过体温检测框时弹框,关闭后再切换到指定状态
     */
    private boolean checkTemperaturePopup(final int status) {
        // Returns true when the popup was already shown today. Otherwise it shows the dialog and
        // returns false, and either dialog button then re-runs switchCourierStatus with the same
        // status.
        if (TextUtils.equals(MultiData.DATA.get(KnightState.class).getTemperaturePopDate(), DateUtils.getTodayDate())) {
            return true;
        }
        TemperatureDialog dialog = TemperatureDialogs.create(view.getActivity());
        dialog.setCallback(new TemperatureDialog.Callback() {
            @Override
            public void onConfirm() {
                switchCourierStatus(status);
            }

            @Override
            public void onCancel() {
                switchCourierStatus(status);
            }
        });
        dialog.show();
        return false;
    }


    /**********************************************************/

    private void loadKnightProfile() {
        // The only loader that refuses to start a second request while its own is still running.
        if (profileLoading) {
            return;
        }

        CourierApi.getProfile(
                new BaseResponseCallback<DataResponse<Profile>>(view.getActivity()) {

                    @Override
                    protected String getHttpTaskName() {
                        return "获取骑士状态信息 - profile";
                    }

                    @Override
                    protected void onBeforeHandleResult() {
                        profileLoading = false;
                        if (isIdle()) {
                            view.setRefreshing(false);
                        }
                    }

                    @Override
                    protected void onHttpStart() {
                        profileLoading = true;
                    }

                    @Override
                    protected void onSuccess(DataResponse<Profile> model, String responseJson) {
                        if (model.getData() == null || model.getData().getKnightProfile() == null) {
                            return;
                        }

                        KnightProfile knightProfile = model.getData().getKnightProfile();

                        int courier_status = knightProfile.getCourier_status();
                        // All profile fields are written in one editor and applied together, so
                        // later reads of courier_status see the new value.
                        PrefsHelper.getEditor().putInt("courier_status", courier_status)
                                .putInt("audit_status", knightProfile.getAudit_status())
                                .putInt("guarantee_status", knightProfile.getGuarantee_status())
                                .putInt("train_status", knightProfile.getTrain_status())
                                .putString("authname", knightProfile.getAuthname())
                                .putInt("courier_level", knightProfile.getLevel())
                                .putString("name", knightProfile.getName())
                                .putInt("group_id", knightProfile.getGroup_id())

                                .apply();

                        //开始上报位置
                        if (isGrabbingStatus(courier_status)) {
                            startLocationReporting();
                            updateLocationTracking();
                        } else {
                            stopLocationReporting();
                        }
                        // knight_status is derived the same way as in switchCourierStatus: 1 when
                        // not stopped, 0 when stopped.
                        lastCourierStatus = courier_status;
                        //同步骑士状态
                        PrefsHelper.putInt("knight_status", !isStatusActive(lastCourierStatus) ? 1 : 0);

                        //更新左右中按钮状态
                        updateStatusButtons();

                        //更新显示
                        showAuthStatus(knightProfile.getReason_reject());
                        // Buttons and the auth tip are updated from the prefs written above, then
                        // the new status is posted on the EventBus as a StateHolder.
                        EventBus.getDefault().post(new StateHolder(courier_status));
                    }
                }
        );
    }

    private boolean isLoggedIn() {
        // A positive user_id in prefs is the only login test used in this class.
        return PrefsHelper.getInt("user_id") > 0;
    }

    /**
     * 是否为停工状态
     */
    private boolean isStatusActive(int courier_status) {
        // Returns ThreadUtils.isStopStatus, so true means a stop status.
        return ThreadUtils.isStopStatus(courier_status);
    }

    /**
     * True only when all five loading flags are clear. loadKnightGuarantee has no flag and never
     * delays this.
     */
    private boolean isIdle() {
        return !profileLoading
                && !grabDataLoading
                && !messageLoading
                && !hotAreaLoading
                && !bonusLoading;
    }

    private void showDispatchRule() {
        // Only assignSwitch 1 offers dispatch; 0 and UNSET both show the not-available dialog.
        if (assignSwitch == 1) {
            //派单提示
            String notice = "系统派单模式下，系统将自动为您抢单，您也可以继续手动抢单。为了多接单多挣钱，请尽快开启系统派单吧。";
            String sb = notice + "\n" +
                    "派单规则 >";

            // The clickable, coloured span runs from notice.length() to the end, covering the 7
            // characters "\n" + "派单规则" + " >". For a notice of length N, that is [N, N+7).
            int length = sb.length();
            SpannableString spanText = SpannableString.valueOf(sb);
            spanText.setSpan(new ClickableSpan() {
                                 @Override
                                 public void onClick(View widget) {
                                     view.openWebPage("派单规则", RequestFactory.buildUrl("/flow/view/dispatch"), false);
                                 }
                             }, notice.length(), length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spanText.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.qf_green)), notice.length(), length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            DialogUtils.showConfirmDialog(view.getActivity(), "派单", spanText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //开启派单模式
                    switchCourierStatus(6);
                    LocationManager2.getInstance().startIfStopped();
                }
            });
        } else {
            DialogUtils.showConfirmDialog(view.getActivity(), "提示", "您所在的城市暂未开通自动派单功能，请联系当地咨询", null);
        }
    }

    private boolean isGrabbingStatus(int courier_status) {
        return ThreadUtils.isWorkingStatus(courier_status);
    }

    private void onDispatchClick() {
        showDispatchRule();
    }

    private void callCustomerService() {
        // Confirming places a call to the number shown in the message.
        DialogUtils.showDialogWithTexts(view.getActivity(), "联系客服",
                "检测到当前服务不可用，是否拨打客服电话？\n客服电话： 13000000000",
                "取消", "现在拨打", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThreadUtils.call(view.getActivity(), "13000000000");
                    }
                });
    }

    private void showStopWorkDialog() {
        // "再抢一单" has no listener and only closes the dialog. "狠心停工" requests status 3 and stops
        // speech playback.
        DialogUtils.showCustomDialog(view.getActivity(), "停工",
                "亲，一大波订单正在赶来，再抢一单？",
                true, "再抢一单", null,
                "狠心停工", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchCourierStatus(3);
                        BaiduTtsManager.getInstance().stop();
                    }
                });
    }

    private void onStopWorkClick() {
        showStopWorkDialog();
    }

    /**
     * 停工时停止拉取订单,否则开始拉取
     */
    private void updateLocationTracking() {
        // Stop statuses stop OrderPuller; every other status, including uncertified ones, starts
        // it.
        int status = PrefsHelper.getInt("courier_status");
        if (isStatusActive(status)) {
            OrderPuller.stop();
        } else {
            OrderPuller.start();
        }
    }


    private void registerReceiver() {
        // Registered only once; covers a location-checker start action, connectivity changes,
        // provider changes, and user logout and login actions.
        if (networkReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("net.belmelor.kfwknight.action.location.checker.start");
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
            intentFilter.addAction("net.belmelor.kfwknight.action.user.logout");
            intentFilter.addAction("net.belmelor.kfwknight.action.user.login");
            networkReceiver = new HomeNetworkReceiver();
            view.registerReceiver(networkReceiver, intentFilter);
        }
    }

    /*****************点击事件********************************************/

    private void openNewComerHandbook() {
        // Opens the handbook page with an empty title.
        view.openWebPage("", RequestFactory.buildUrl("/flow/view/handbook"), false);
    }

    private void openIntroducePage() {
        Intent intent = new Intent(view.getActivity(), IntroduceActivity.class);
        view.startActivity(intent);
    }

    private void openBonusPage() {
        String cookie = RequestFactory.getCookie();
        cookie = cookie.replace("QFUSERSESSION=", "").replace("; path=/", "");
        ThreadUtils.openWebPage(view.getActivity(), "活动奖励",
                RequestFactory.buildUrl("/activity/?cookie=" + cookie + "&courier_id=" + CourierApi.getCourierId()), true);
    }

    private void openPunishRule() {
        view.openWebPage("", RequestFactory.getHost() + "/flow/view/punish_rule", false);
    }

    /**
     * Routes each bottom or shortcut button. The three work buttons go through dialogs or
     * permission checks rather than switching directly.
     */
    @Override
    public void onBottomButtonClick(BottomButton position) {
        switch (position) {
            case BOTTOM_LEFT:
                onDispatchClick();
                break;
            case BOTTOM_MID:
                //这里要进行权限检测
                onRushOrderClick();

                break;
            case BOTTOM_RIGHT:
                onStopWorkClick();
                break;
            case COUNT_TODAY:
                view.openTodayOrders();
                break;
            case NEW_COMER:
                openNewComerHandbook();
                break;
            case INVITE:
                openIntroducePage();
                break;
            case PUNISH_RULE:
                openPunishRule();
                break;
            case BONUS_TASK:
                openBonusPage();
                break;
            case INTENT_TEAM:
                Intent intent = new Intent(view.getActivity(), TeamKnightRankActivity.class);
                view.startActivity(intent);
                break;
            case CERTIFICATE_NOTE:
                // The result comes back through onActivityResult with this request code.
                view.startCertificate(REQUEST_CODE_CERTIFICATE);
                break;
        }
    }

    @Override
    public void onRushOrderClick() {
        Activity fragmentActivity = view.getActivity();
        // Both coarse and fine location must be granted. Only then is location started and status
        // 2 requested; otherwise a rationale dialog is shown.
        if (XXPermissions.isGranted(fragmentActivity, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            //开启定位模式
            LocationManager2.getInstance().startIfStopped();
            //切换抢单模式
            switchCourierStatus(2);
        } else {
            // 需要申请权限
            PermissionDialogs.showRationaleDialog(
                    fragmentActivity,
                    "我们需要请求您的位置信息，以便为您提供更精确的服务(如订单提醒)，是否现在设置相关权限？",
                    new permissions.dispatcher.PermissionRequest() {
                        @Override
                        public void proceed() {
                            // Proceeding hands the permission request to the view; cancelling does
                            // nothing, so the status stays unchanged.
                            view.requestLocationPermission();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
        }
    }

    private void loadKnightGuarantee() {
        // Only asks the view to refresh; no loading flag is set, so it never affects isIdle().
        view.refreshGuarantee();
    }

    private class HomeNetworkReceiver extends BroadcastReceiver {
        /**
         * Network and provider changes first notify the view and then redraw the banner. A
         * connectivity change is also recorded by LocationManager2.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "net.belmelor.kfwknight.action.user.logout":
                    onLogout();
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION: //网络状态变化
                    view.onNetworkChanged();
                    showNetworkStatus();
                    //只记录网络改变的点
                    LocationManager2.getInstance().recordNetworkChange();
                    break;
                case LocationManager.PROVIDERS_CHANGED_ACTION: //gps状态变化
                    view.onGpsChanged();
                    showNetworkStatus();
                    break;
                case "net.belmelor.kfwknight.action.location.checker.start":
                    // Turns on location reporting through the binder, so it does nothing while the
                    // service is unbound.
                    startLocationReporting();
                    break;
            }
        }
    }

}
