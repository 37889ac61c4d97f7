/*
 * Declares a presenter and view pair in which MyTasksView is typed through BaseView to
 * MyTasksPresenter. The presenter side takes visibility changes, activity results, order actions,
 * tab updates, commands and teardown. The view side exposes rendering, loading and empty states,
 * dialogs, toasts, tab badges and receiver registration. No behavior lives here, so threading and
 * call order are left to the implementations.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.File;

import net.belmelor.kfwknight.bean.Order;
import net.belmelor.kfwknight.bean.OrderListBean;
import net.belmelor.kfwknight.ui.base.BasePresenter;
import net.belmelor.kfwknight.ui.base.BaseView;
import net.belmelor.kfwknight.ui.dispatch.state.OrderStatus;
import net.belmelor.kfwknight.ui.interf.CallConfirmListener;
import net.belmelor.kfwknight.utils.permission2.PhotoChooserListener;

/**
 * Interface contract for my tasks view.
 */
public interface MyTasksContract {
    interface MyTasksPresenter extends BasePresenter {
        void onVisibilityChanged(boolean isVisibleToUser);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * Takes the same status, page, row and order arguments as
         * MyTasksAdapter.ChildItemListener.onChildItemClick, so a row click can be passed on
         * unchanged.
         */
        void onOrderAction(OrderStatus orderState, int page, int pos, Order order);

        void updateTabs(boolean init, boolean notify, boolean request);

        void setRefreshing(boolean refresh, boolean force);

        /**
         * Accepts the same CommandMessage type that the adapter passes to onChildCommand.
         */
        void handleCommand(Context context, CommandMessage command);

        void openOrderDetail(Order order, final Context ctx, int status);

        void attachContext(Context context);

        void destroy();
    }

    interface MyTasksView extends BaseView<MyTasksPresenter> {
        void renderOrders(OrderListBean.DataBean data);

        void refreshList();

        Context getContext();

        void hideLoading();

        void showOrderDetail(Order order);

        void showEmptyState();

        void dismissLoading();

        void hideProgress();

        void showPrompt(String message, CallConfirmListener listener);

        boolean isViewActive();

        void showTabBadge(int index, String title, int count);

        void setTabIndex(int index);

        void showTabFragment(net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderInfo info, int index);

        void refreshCounts();

        void installApk(File apkFile);

        void updateOrderItem(int index, Order order, boolean removeAll, int status);

        void showUpdateDialog(PhotoChooserListener listener);

        void showToast(String message);

        void showConfirmDialog(String title, CharSequence message, String content, boolean edit,
                               DialogInterface.OnDismissListener listener);

        void registerReceiver(BroadcastReceiver receiver, IntentFilter filter);

        void unregisterReceiver(BroadcastReceiver receiver);

        void onRetry();
    }
}
