/*
 * Shows the rider's orders in a five-tab ViewPager backed by MyTasksAdapter and acts as the view
 * half of a presenter contract. The presenter pushes data and dialogs in through the overridden
 * view methods, and the lifecycle callbacks push visibility and login state back out. Camera use
 * goes through CameraPermissionHelper to openCamera, which builds a PhotoChooser. Its results,
 * like those of the order-detail screens started for a result, return through onActivityResult,
 * which forwards them to both the chooser and the presenter.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw;

import android.os.Build;
import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.Order;
import net.belmelor.kfwknight.bean.OrderListBean;
import net.belmelor.kfwknight.ui.MainActivity;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.base.BaseFragment;
import net.belmelor.kfwknight.ui.orderinfo.OrderInfoFragment;
import net.belmelor.kfwknight.ui.dispatch.state.OrderStatus;
import net.belmelor.kfwknight.ui.interf.CallConfirmListener;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderInfo;
import net.belmelor.kfwknight.ui.profile.activity.LoginActivity;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.utils.permission.PermissionDialogs;
import net.belmelor.kfwknight.utils.permission2.PhotoChooser;
import net.belmelor.kfwknight.utils.permission2.PhotoChooserListener;
import net.belmelor.kfwknight.utils.permission2.TakeType;
import net.belmelor.kfwknight.utils.tts.BaiduTtsManager;
import net.belmelor.kfwknight.view.CornerMarkView;
import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.glider.GlideImageLoader;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MyTasksFragment extends BaseFragment implements MyTasksContract.MyTasksView, MyTasksAdapter.ChildItemListener {

    public static final int TAB_COUNT = 3;
    private static final int ORDER_TAB_COUNT = 5;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyTasksAdapter adapter;
    private MyTasksContract.MyTasksPresenter presenter;
    private FrameLayout loadingLayout;
    private ImageView loadingImage;
    private ProgressDialog progressDialog;
    private PhotoChooser permissionRequest;
    private AlertDialog dialog;
    private ImageView qrCodeImage;

    private OrderListBean.DataBean orderData = null;
    /**
     * Shared instance handed out by getInstance; it outlives any single activity that shows it.
     */
    private static MyTasksFragment instance = null;

    public MyTasksFragment() {
    }

    /**
     * Each tab gets a CornerMarkView as its custom view so refreshOrderCountRedPoint can later set
     * a count on it. The view is marked selected only when the tab layout reports no child views
     * yet.
     */
    private TabLayout.Tab createTab(TabLayout tabs, String tabText) {
        TabLayout.Tab tab = tabs.newTab();

        CornerMarkView cornerMarkView = new CornerMarkView(getActivity());
        cornerMarkView.setMainText(tabText);
        cornerMarkView.setSelected(tabs.getChildCount() == 0);
        tab.setCustomView(cornerMarkView);

        return tab;
    }

    private void startLoginActivity() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    private boolean isLoggedIn() {
        // A stored user_id of 0 or below, for example the default for a missing key, counts as
        // logged out.
        int user_id = PrefsHelper.getInt("user_id");
        return user_id > 0;
    }

    public static MyTasksFragment getInstance() {
        // The presenter is constructed only on first use, so later calls return the same fragment
        // and keep its existing presenter.
        if (instance == null) {
            instance = new MyTasksFragment();
            new MyTasksPresenterImpl(instance);
        }
        return instance;
    }

    //刷新角标
    private void refreshOrderCountRedPoint() {
        // The activity-level task count is reset to 0 before the per-tab counts are drawn.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setTaskCount(0);
        }
        // Badge updates happen only when exactly five tabs exist, matching initViews. With no
        // adapter each tab shows 0; otherwise tab i shows adapter.getPageItemCount(i).
        if (tabLayout != null && tabLayout.getTabCount() == ORDER_TAB_COUNT) {
            for (int i = 0; i < ORDER_TAB_COUNT; i++) {
                int pageItemCount = adapter == null ? 0 : adapter.getPageItemCount(i);
                // The cast relies on createTab having set a CornerMarkView on every tab.
                CornerMarkView tmpCustomView = (CornerMarkView) (tabLayout.getTabAt(i).getCustomView());
                tmpCustomView.setCornerTextWithNumber(pageItemCount);
            }
        } else {
            Logger.error("refreshOrderCountRedPoint failed");
        }
    }

    //订单操作
    @Override
    public void onChildItemClick(OrderStatus orderStatus, int tagNum, int pos, Order childItem) {
        // Each click on an order row is handed to the presenter unchanged.
        presenter.onOrderAction(orderStatus, tagNum, pos, childItem);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils2.showMessage(msg);
    }

    @Override
    protected void initViews(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        loadingLayout = (FrameLayout) view.findViewById(R.id.fl_loading);
        loadingImage = (ImageView) view.findViewById(R.id.iv_loading);

        // Five tabs are added here, which is the count refreshOrderCountRedPoint checks for.
        tabLayout.addTab(createTab(tabLayout, ""));
        tabLayout.addTab(createTab(tabLayout, ""));
        tabLayout.addTab(createTab(tabLayout, ""));
        tabLayout.addTab(createTab(tabLayout, ""));
        tabLayout.addTab(createTab(tabLayout, ""));
        //设置其为无数据
        adapter = new MyTasksAdapter(getActivity(), null);
        adapter.setChildItemListener(MyTasksFragment.this);
        viewPager.setAdapter(adapter);

        // This listener and the tab listener added at the end keep the pager and the tab strip in
        // step in both directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        //增加viewpager 滑动的时候 处理语音播报。
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting page 4, the fifth page, cancels any pending speech for every order in
                // the cancel list. For example, with two cancelled orders, two utterance ids are
                // cancelled. Nothing happens before renderOrders has stored data.
                if (position == 4 && orderData != null) {
                    if (orderData.getCancel().size() > 0) {
                        for (int i = 0; i < orderData.getCancel().size(); i++) {
                            BaiduTtsManager.getInstance().cancel(BaiduTtsManager.toUtteranceId(orderData.getCancel().get(i).getOrder_id()));
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    public void updateOrderItem(int getType, Order order, boolean fromDetail, int requestCode) {
        // The request code comes back through onActivityResult, which forwards it to the
        // presenter.
        Intent intent = ThreadUtils.buildOrderDetailIntent(getActivity(), getType, order.getGet_type(), order.getOrder_id(), order.getShip_id(), fromDetail);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void showUpdateDialog(PhotoChooserListener mAppLaunchChecker) {
        // Only starts the camera permission flow; the listener is kept until the camera is
        // actually opened.
        CameraPermissionHelper.requestCamera(this, mAppLaunchChecker);
    }

    @Override
    public void showConfirmDialog(String title, CharSequence message, String ok, boolean isShowCancel, DialogInterface.OnDismissListener listener) {
        AlertDialog dialog = DialogUtils.showWarningDialog(getActivity(), title, message, ok, isShowCancel);
        // The dismiss listener is attached only when a dialog was created and a listener was
        // passed in.
        if (dialog != null && listener != null) {
            DialogUtils.setDismissListener(dialog, listener);
        }
    }

    @Override
    public void hideProgress() {
        loadingLayout.setVisibility(View.GONE);
        // The cast assumes the loading image's background is an AnimationDrawable, which onRetry
        // starts and this stops.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getBackground();
        animationDrawable.stop();
    }

    @Override
    public void showEmptyState() {
        adapter.notifyDataSetChanged();
    }

    /**
     * CameraPermissionHelper calls this when permission is denied and no rationale would be shown.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void onCameraPermissionDenied() {
        PermissionDialogs.showNeverAskAgainDialog(getActivity());
    }

    @Override
    public void setPresenter(MyTasksContract.MyTasksPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * CameraPermissionHelper calls this when permission is denied while a rationale would still be
     * shown, and also when a pending request is cancelled.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onCameraPermissionNeverAskAgain() {
        PermissionDialogs.showDeniedMessage(getActivity());
    }

    /**
     * The request passed in is the helper's pending request; proceeding from the dialog asks for
     * the permission again.
     */
    @OnShowRationale(Manifest.permission.CAMERA)
    void showCameraRationale(final PermissionRequest request) {
        PermissionDialogs.showCameraRationaleDialog(getActivity(), request);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void openCamera(PhotoChooserListener mAppLaunchChecker) {
        // The chooser is kept in a field so onActivityResult can hand it the camera result; each
        // call replaces the previous chooser.
        permissionRequest = new PhotoChooser.PhotoChooserBuilder(this)
                .setTakeType(TakeType.CAMERA)
                .setFolderName("kk_orders")
                .setListener(mAppLaunchChecker)
                .build();
    }

    @Override
    public void showTabFragment(OrderInfo orderInfo, int requestCode) {
        // OrderInfoFragment is opened inside NewPageActivity by class name, with the order and
        // ship ids as extras; its result comes back through onActivityResult.
        Intent intent = new Intent(getActivity(), NewPageActivity.class);
        intent.putExtra("intent_back", "");
        intent.putExtra("fragmentName", OrderInfoFragment.class.getName());
        intent.putExtra("key_order_id", orderInfo.getOrderIdCompat());
        intent.putExtra("key_ship_id", orderInfo.getShipIdCompat());
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void renderOrders(OrderListBean.DataBean data) {
        // The data is kept for the page-4 speech cancelling, given to the adapter, and then used
        // to redraw the tab counts.
        orderData = data;
        adapter.setData(data);
        refreshOrderCountRedPoint();
    }

    @Override
    public void dismissLoading() {
        /**
         * 当选中的 tab 是当前这个tab时，自己去拉取一下数据
         */
        if (!this.isHidden()) {
            presenter.attachContext(getActivity());
        }
    }

    @Override
    public void installApk(File apkFile) {
        // qrCodeImage is assigned only in showOrderDetail, so this depends on that dialog having
        // been shown first.
        GlideImageLoader.loadUrlImage(qrCodeImage, "file://" + apkFile);
    }

    @Override
    public void showPrompt(String text, CallConfirmListener onCallPhoneListener) {
        ThreadUtils.callPhone(getActivity(), text, onCallPhoneListener);
    }

    @Override
    public boolean isViewActive() {
        // When logged out, this starts the login screen and shows a toast as a side effect before
        // returning false.
        if (isLoggedIn()) {
            return true;
        }
        startLoginActivity();
        ToastUtils2.showMessage("");
        return false;
    }

    @Override
    public void refreshList() {
        // Closes the order-detail dialog created in showOrderDetail.
        DialogUtils.dismissSafely(dialog);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is started only after the activity exists, because the view methods it
        // calls use getActivity.
        presenter.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("requestCode = %d , resultCode = %d ,data = " + data, requestCode, resultCode);
        // The chooser sees every result first, but only if openCamera has run; the presenter then
        // always sees the same result.
        if (permissionRequest != null) {
            permissionRequest.onActivityResult(requestCode, resultCode, data);
        }
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // When this fragment is built without getInstance, for example by its public constructor,
        // a presenter is created here before the base onCreate runs.
        if (presenter == null) {
            new MyTasksPresenterImpl(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        boolean resumed = isResumed();
        // The presenter gets whether the fragment is resumed, now visible, and logged in, and
        // decides what to refresh.
        presenter.updateTabs(resumed, !hidden, isLoggedIn());
    }

    @Override
    public void onPause() {
        super.onPause();
        // On pause the presenter is told whether the fragment is shown, that is, not hidden.
        presenter.onVisibilityChanged(!this.isHidden());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding here is what completes the flow started by
        // CameraPermissionHelper.requestCamera.
        CameraPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.setRefreshing(!this.isHidden(), isLoggedIn());
    }

    @Override
    public void setTabIndex(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void registerReceiver(BroadcastReceiver mOrderStateReceiver, IntentFilter receiverFilter) {
        // From Android 13 on, a receiver registered at runtime must state its export flag;
        // RECEIVER_NOT_EXPORTED keeps it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mOrderStateReceiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mOrderStateReceiver, receiverFilter);
        }
    }

    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public void showTabBadge(int status, String order_id, int gid) {
        ThreadUtils.startShipProcess(getActivity(), status, order_id, gid);
    }

    @Override
    public void hideLoading() {
        DialogUtils.dismissSafely(progressDialog);
    }

    @Override
    public void refreshCounts() {
        // Reuses the current progress dialog when there is one; hideLoading dismisses it.
        progressDialog = DialogUtils.showOrUpdateProgress(progressDialog, getActivity());
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver mOrderStateReceiver) {
        // Must be given the same receiver passed to registerReceiver, since both go through the
        // activity.
        getActivity().unregisterReceiver(mOrderStateReceiver);
    }

    @Override
    public void onChildCommand(CommandMessage order) {
        presenter.handleCommand(getActivity(), order);
    }

    @Override
    public void onRetry() {
        loadingLayout.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getBackground();
        animationDrawable.start();
    }

    @Override
    public void showOrderDetail(final Order order) {
        View view = View.inflate(getActivity(), R.layout.dialog_money_agency, null);
        TextView tvMoney = view.findViewById(R.id.tv_money);
        TextView tvNote = view.findViewById(R.id.tv_note);
        qrCodeImage = view.findViewById(R.id.iv_qrcode);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        // The price is divided by 100 before formatting; for example, an order_price of 1250
        // becomes 12.5.
        tvMoney.setText("" + ThreadUtils.formatPrice(order.getOrder_price() / 100.0F));

        tvNote.setText(String.format("", order.getCustomer_name()));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.iv_close) {
                    refreshList();
                }
            }
        });
        // The dialog is kept in a field so that refreshList, called from the close button, can
        // dismiss it.
        dialog = DialogUtils.showContentDialog(getActivity(), view);
        //计算二维码的宽高
        qrCodeImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on first layout, so the width is read once, after it
                // is measured and no longer 0. The presenter then builds the detail image at that
                // width.
                qrCodeImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = qrCodeImage.getWidth();
                presenter.openOrderDetail(order, getActivity(), width);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_tasks;
    }

    @Override
    public void onClick(View v) {

    }
}
