/*
 * Splits the home tab into a view and a presenter. The view offers rendering calls plus thin
 * wrappers for starting pages, services and receivers on its activity, so the presenter can do
 * that work through it. The presenter receives the lifecycle and click events that the view
 * forwards. HomeFragment is the view and keeps the presenter it is handed through BaseView's
 * setPresenter.
 */
package net.belmelor.kfwknight.ui.home;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import net.belmelor.kfwknight.bean.RecentNews;
import net.belmelor.kfwknight.ui.base.BasePresenter;
import net.belmelor.kfwknight.ui.base.BaseView;

/**
 * The home tab contract: the view renders the dashboard and the status buttons and does the
 * Android calls; HomePresenter switches the work status and loads the data.
 */
public interface HomeContract {

    interface HomeView extends BaseView<HomePresenterContract> {
        FragmentActivity getActivity();

        void initViews();

        void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener);

        void setOnItemClickListener(AdapterView.OnItemClickListener listener);

        /**
         * Shows the spinner and fires the listener given to setOnRefreshListener, which must have
         * been set first.
         */
        void autoRefresh();

        void setRefreshing(boolean refreshing);

        void showRecentNews(List<RecentNews> news);

        void refreshNewsList();

        void showKnightMessage(String message);

        void showHotAreaMessage(String message);

        void showBonusTaskCount(int count);

        void showGrabData(String incomeToday, String countToday, String incomeMonth, String countMonth, String score);

        void showNetworkBanner(boolean show);

        void setNetworkBanner(String text, View.OnClickListener listener);

        /**
         * In HomeFragment, selected and working become the button's selected and activated view
         * states.
         */
        void setDispatchButton(String text, boolean selected, boolean working);

        void setRushButton(String text, boolean selected, boolean working);

        void setStopButton(String text, boolean selected, boolean working);

        void setBottomButtonsEnabled(boolean enabled);

        /**
         * Disables only the dispatch button, unlike setBottomButtonsEnabled, which covers all
         * three.
         */
        void disableDispatch();

        /**
         * HomeFragment forwards an auth tip click only while the last call set clickable to true.
         */
        void setAuthTip(CharSequence text, boolean clickable);

        void showAuthTip(boolean show);

        void showRejectReason();

        void hideRejectReason();

        void showApplyEntry(boolean show);

        void refreshGuarantee();

        void showToast(String text);

        void startFaceDetect();

        void requestLocationPermission();

        /**
         * The result comes back through the presenter's onActivityResult with this code.
         */
        void startCertificate(int requestCode);

        void openTodayOrders();

        void openWebPage(String title, String url, boolean showTitle);

        void openGpsSettings();

        void openNetworkSettings();

        void openSettings();

        /**
         * HomeFragment leaves both change hooks empty.
         */
        void onNetworkChanged();

        void onGpsChanged();

        void startActivity(Intent intent);

        void startService(Class<?> service);

        void stopService(Class<?> service);

        void bindService(Class<?> service, ServiceConnection connection);

        void unbindService(ServiceConnection connection);

        void registerReceiver(BroadcastReceiver receiver, IntentFilter filter);

        void unregisterReceiver(BroadcastReceiver receiver);
    }

    interface HomePresenterContract extends BasePresenter {
        /**
         * HomeFragment calls resume from refreshData and when the tab is unhidden, and calls
         * onResume from the fragment's own onResume.
         */
        void resume();

        void onResume();

        void onPause();

        void destroy();

        void onLogout();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onBottomButtonClick(BottomButton button);

        /**
         * HomeFragment calls this once both location permissions are granted.
         */
        void onRushOrderClick();
    }
}
