/*
 * Renders the home tab for HomePresenter and forwards events back to it. onCreate builds the
 * presenter and registers with EventBus, and onViewCreated starts it. Lifecycle calls, activity
 * results and clicks are passed on, with clicks translated from view ids to BottomButton values.
 * The presenter fills the figures, news, banners and status buttons through the HomeView setters,
 * and uses the wrapper methods to open pages, request permissions and manage services and
 * receivers on the host activity. The view fields are null until the no-arg initViews has run, so
 * every setter depends on that call.
 */
package net.belmelor.kfwknight.ui.home;

import android.os.Build;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.idl.face.platformbd.ui.FaceDetectEvent;
import com.gallatec.multi.MultiData;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.selveno.storage.user.UserCommonState;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.RecentNews;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.base.BaseFragment;
import net.belmelor.kfwknight.ui.bind.OrderHistoryFragment;
import net.belmelor.kfwknight.ui.home.face.FaceDetectStartActivity;
import net.belmelor.kfwknight.ui.profile.activity.LoginActivity;
import net.belmelor.kfwknight.ui.profile.certificate.step1.CertificateStep1Fragment;
import net.belmelor.kfwknight.utils.DateUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;

/**
 * The main screen's home tab: work status buttons, today's and this month's figures, messages and
 * recent news. HomePresenter drives it through HomeContract.HomeView.
 */
public class HomeFragment extends BaseFragment implements HomeContract.HomeView {

    /**
     * Only assigned through setPresenter; onCreate builds the HomePresenter with this view but
     * keeps no reference itself.
     */
    private HomeContract.HomePresenterContract presenter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Kept so autoRefresh can call it by hand, because SwipeRefreshLayout.setRefreshing(true) only
     * shows the spinner.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private ListView newsList;
    private ArrayAdapter<RecentNews> newsAdapter;
    /**
     * The adapter's backing list; it is refilled in place so the adapter always sees the current
     * items.
     */
    private final List<RecentNews> news = new ArrayList<>();
    private TextView networkBanner, authTip, rejectReason, applyEntry, guarantee;
    private TextView incomeToday, countToday, incomeMonth, countMonth, score;
    private TextView knightMessage, hotAreaMessage, bonusCount;
    private TextView dispatchButton, rushButton, stopButton;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /** Reloads the dashboard (MainActivity calls it when the tasks change). */
    public void refreshData() {
        // Null before onCreate has run, so a call that early is ignored.
        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new HomePresenter(this);
        // Registered for the whole fragment lifetime and matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Left empty: the lookups live in the no-arg initViews from HomeView, which reads rootView.
     */
    @Override
    protected void initViews(View rootView) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started only once the view exists, because the view methods the presenter calls need
        // rootView.
        presenter.start();
    }

    @Override
    public void setPresenter(HomeContract.HomePresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void initViews() {
        refreshLayout = rootView.findViewById(R.id.srl_home);
        newsList = rootView.findViewById(R.id.lv_news);
        networkBanner = rootView.findViewById(R.id.tv_network_banner);
        authTip = rootView.findViewById(R.id.tv_auth_tip);
        rejectReason = rootView.findViewById(R.id.tv_reject_reason);
        applyEntry = rootView.findViewById(R.id.tv_apply);
        guarantee = rootView.findViewById(R.id.tv_guarantee);
        incomeToday = rootView.findViewById(R.id.tv_income_today);
        countToday = rootView.findViewById(R.id.tv_count_today);
        incomeMonth = rootView.findViewById(R.id.tv_income_month);
        countMonth = rootView.findViewById(R.id.tv_count_month);
        score = rootView.findViewById(R.id.tv_score);
        knightMessage = rootView.findViewById(R.id.tv_knight_message);
        hotAreaMessage = rootView.findViewById(R.id.tv_hot_area);
        bonusCount = rootView.findViewById(R.id.tv_bonus_count);
        dispatchButton = rootView.findViewById(R.id.btn_dispatch);
        rushButton = rootView.findViewById(R.id.btn_rush);
        stopButton = rootView.findViewById(R.id.btn_stop);
        // simple_list_item_1 is a single TextView, which is why getView can cast the row; read
        // items are drawn in qf_9b and unread ones in black.
        newsAdapter = new ArrayAdapter<RecentNews>(getActivity(), android.R.layout.simple_list_item_1, news) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                RecentNews item = getItem(position);
                row.setText(item.title);
                row.setTextColor(getResources().getColor(item.isRead ? R.color.qf_9b : R.color.black));
                return row;
            }
        };
        newsList.setAdapter(newsAdapter);
        // Each id here gets this fragment as its click listener; the network banner is wired
        // separately by setNetworkBanner, and tv_guarantee gets no listener.
        int[] clickable = {R.id.tv_auth_tip, R.id.tv_apply, R.id.tv_count_today, R.id.tv_new_comer,
                R.id.tv_invite, R.id.tv_punish_rule, R.id.tv_bonus_count, R.id.tv_team,
                R.id.btn_dispatch, R.id.btn_rush, R.id.btn_stop};
        for (int id : clickable) {
            rootView.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Each view id maps to exactly one BottomButton; an id not listed falls through and does
        // nothing.
        int id = v.getId();
        if (id == R.id.btn_dispatch) {
            presenter.onBottomButtonClick(BottomButton.BOTTOM_LEFT);
        } else if (id == R.id.btn_rush) {
            presenter.onBottomButtonClick(BottomButton.BOTTOM_MID);
        } else if (id == R.id.btn_stop) {
            presenter.onBottomButtonClick(BottomButton.BOTTOM_RIGHT);
        } else if (id == R.id.tv_count_today) {
            presenter.onBottomButtonClick(BottomButton.COUNT_TODAY);
        } else if (id == R.id.tv_new_comer) {
            presenter.onBottomButtonClick(BottomButton.NEW_COMER);
        } else if (id == R.id.tv_invite) {
            presenter.onBottomButtonClick(BottomButton.INVITE);
        } else if (id == R.id.tv_punish_rule) {
            presenter.onBottomButtonClick(BottomButton.PUNISH_RULE);
        } else if (id == R.id.tv_bonus_count) {
            presenter.onBottomButtonClick(BottomButton.BONUS_TASK);
        } else if (id == R.id.tv_team) {
            presenter.onBottomButtonClick(BottomButton.INTENT_TEAM);
        } else if ((id == R.id.tv_auth_tip && authTip.isClickable()) || id == R.id.tv_apply) {
            // The auth tip counts only while setAuthTip last left it clickable, whereas the apply
            // entry always counts.
            presenter.onBottomButtonClick(BottomButton.CERTIFICATE_NOTE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume is forwarded, including the first one after the view is created.
        presenter.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing or hiding a fragment doesn't call onResume, so returning to this tab reloads
            // here instead.
            presenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregistered before the presenter is destroyed, so no further face event is delivered
        // during teardown.
        EventBus.getDefault().unregister(this);
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the base handling, so results of pages started by startCertificate reach
        // the presenter.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    /** A passed face check counts for the rest of the day: switching again does not ask again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceDetected(FaceDetectEvent event) {
        // Runs on the main thread for every FaceDetectEvent and only stores today's date in the
        // shared UserCommonState.
        MultiData.DATA.get(UserCommonState.class).setFaceDetectDate(DateUtils.getTodayDate());
    }

    @Override
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshListener = listener;
        // The same listener fires on a user swipe and on autoRefresh.
        refreshLayout.setOnRefreshListener(listener);
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        newsList.setOnItemClickListener(listener);
    }

    @Override
    public void autoRefresh() {
        refreshLayout.setRefreshing(true);
        // refreshListener is null until setOnRefreshListener has run, so this call must come after
        // it.
        refreshListener.onRefresh();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void showRecentNews(List<RecentNews> recentNews) {
        // Clears and refills the shared list rather than swapping it, so an empty argument leaves
        // the list empty.
        news.clear();
        news.addAll(recentNews);
        newsAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshNewsList() {
        // Only redraws, for when items already in the list change, e.g. an isRead flag.
        newsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showKnightMessage(String message) {
        knightMessage.setText(message);
    }

    @Override
    public void showHotAreaMessage(String message) {
        hotAreaMessage.setText(message);
    }

    @Override
    public void showBonusTaskCount(int count) {
        // The count is inserted into the home_bonus_count format string.
        bonusCount.setText(bonusCount.getContext().getString(R.string.home_bonus_count, count));
    }

    @Override
    public void showGrabData(String incomeToday, String countToday, String incomeMonth, String countMonth, String score) {
        // Each string is shown as given; this method does no formatting.
        this.incomeToday.setText(incomeToday);
        this.countToday.setText(countToday);
        this.incomeMonth.setText(incomeMonth);
        this.countMonth.setText(countMonth);
        this.score.setText(score);
    }

    @Override
    public void showNetworkBanner(boolean show) {
        // GONE rather than INVISIBLE, so the banner frees its space when hidden.
        networkBanner.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNetworkBanner(String text, View.OnClickListener listener) {
        networkBanner.setText(text);
        // The listener is replaced on each call, so only the latest action runs when the banner is
        // tapped.
        networkBanner.setOnClickListener(listener);
    }

    @Override
    public void setDispatchButton(String text, boolean selected, boolean working) {
        setStatusButton(dispatchButton, text, selected, working);
    }

    @Override
    public void setRushButton(String text, boolean selected, boolean working) {
        setStatusButton(rushButton, text, selected, working);
    }

    @Override
    public void setStopButton(String text, boolean selected, boolean working) {
        setStatusButton(stopButton, text, selected, working);
    }

    /**
     * working maps to the activated state and selected to the selected state, so a state-list
     * background can style the two separately.
     */
    private void setStatusButton(TextView button, String text, boolean selected, boolean working) {
        button.setText(text);
        button.setSelected(selected);
        button.setActivated(working);
    }

    @Override
    public void setBottomButtonsEnabled(boolean enabled) {
        // Touches only the three status buttons; the other entries stay clickable.
        dispatchButton.setEnabled(enabled);
        rushButton.setEnabled(enabled);
        stopButton.setEnabled(enabled);
    }

    @Override
    public void disableDispatch() {
        dispatchButton.setEnabled(false);
    }

    @Override
    public void setAuthTip(CharSequence text, boolean clickable) {
        authTip.setText(text);
        // Read back by onClick, which ignores auth tip clicks while this is false.
        authTip.setClickable(clickable);
    }

    @Override
    public void showAuthTip(boolean show) {
        authTip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRejectReason() {
        rejectReason.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRejectReason() {
        rejectReason.setVisibility(View.GONE);
    }

    @Override
    public void showApplyEntry(boolean show) {
        applyEntry.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshGuarantee() {
        // guarantee_status is stored from the profile; 1 means the service guarantee is paid.
        guarantee.setText(PrefsHelper.getInt("guarantee_status") == 1
                ? R.string.home_guarantee_paid : R.string.home_guarantee_unpaid);
    }

    @Override
    public void showToast(String text) {
        ToastUtils2.show(text);
    }

    @Override
    public void startFaceDetect() {
        FaceDetectStartActivity.start(getActivity());
    }

    @Override
    public void requestLocationPermission() {
        // Asks for both location permissions together; the presenter runs the rush action only
        // when both are granted, and a partial or refused grant does nothing here.
        XXPermissions.with(this)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (allGranted) {
                            presenter.onRushOrderClick();
                        }
                    }
                });
    }

    @Override
    public void startCertificate(int requestCode) {
        // A user_id of 0 or below is treated as logged out: the login page opens without a request
        // code, so no result reaches the presenter.
        if (PrefsHelper.getInt("user_id") <= 0) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        Intent intent = new Intent(getActivity(), NewPageActivity.class);
        intent.putExtra("fragmentName", CertificateStep1Fragment.class.getName());
        intent.putExtra("intent_back", "实名认证");
        // Started from the fragment, so the result arrives in this fragment's onActivityResult and
        // is passed on to the presenter.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void openTodayOrders() {
        // Same extras pattern as startCertificate, but no result is wanted.
        Intent intent = new Intent(getActivity(), NewPageActivity.class);
        intent.putExtra("intent_back", "我的接单");
        intent.putExtra("fragmentName", OrderHistoryFragment.class.getName());
        startActivity(intent);
    }

    @Override
    public void openWebPage(String title, String url, boolean showTitle) {
        ThreadUtils.openWebPage(getActivity(), title, url, showTitle);
    }

    @Override
    public void openGpsSettings() {
        // Opens the system location settings; coming back is noticed through onResume, not through
        // a result.
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @Override
    public void openNetworkSettings() {
        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    @Override
    public void openSettings() {
        startActivity(new Intent(Settings.ACTION_SETTINGS));
    }

    @Override
    public void onNetworkChanged() {
        // The banner follows from the presenter's showNetworkStatus, which runs right after.
    }

    @Override
    public void onGpsChanged() {
        // As onNetworkChanged: the presenter updates the banner.
    }

    @Override
    public void startService(Class<?> service) {
        // These wrappers use getActivity(), which is null while the fragment is detached, so they
        // only work while it is attached.
        getActivity().startService(new Intent(getActivity(), service));
    }

    @Override
    public void stopService(Class<?> service) {
        getActivity().stopService(new Intent(getActivity(), service));
    }

    @Override
    public void bindService(Class<?> service, ServiceConnection connection) {
        // BIND_AUTO_CREATE starts the service if it isn't running and keeps it alive for as long
        // as the binding lasts.
        getActivity().bindService(new Intent(getActivity(), service), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void unbindService(ServiceConnection connection) {
        getActivity().unbindService(connection);
    }

    @Override
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the receiver is registered as not exported, so other apps can't send to it;
        // older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Must be given the same receiver instance that registerReceiver took.
        getActivity().unregisterReceiver(receiver);
    }
}
