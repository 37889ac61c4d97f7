/*
 * Builds the profile tab: a logged-in header with avatar, name, mobile and status labels, a
 * logged-out register and login panel, a row of entries and a three-column menu grid. It
 * implements MineView, so a MePresenter decides what to show through the setters and open*
 * navigation methods, while the fragment sends clicks as MineMenuItem values, visibility changes
 * and activity results back to the presenter. The presenter must exist before initViews calls it,
 * which is why onCreate creates one when newInstance has not. A LoginStateReceiver, registered in
 * onActivityCreated and removed in onDestroy, restarts the presenter on login broadcasts and shows
 * the logged-out panel on logout.
 */
package net.belmelor.kfwknight.ui.mine;

import android.os.Build;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.DensityUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.glider.GlideImageLoader;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.base.BaseFragment;
import net.belmelor.kfwknight.ui.knighthome.KnightHomeActivity;
import net.belmelor.kfwknight.ui.apptest.TestFragment;
import net.belmelor.kfwknight.ui.bind.CustomerProfileFragment;
import net.belmelor.kfwknight.ui.bind.SignupFragment;
import net.belmelor.kfwknight.ui.bind.WalletFragment;
import net.belmelor.kfwknight.ui.profile.activity.LoginActivity;
import net.belmelor.kfwknight.ui.profile.activity.MoreActivity;
import net.belmelor.kfwknight.ui.profile.certificate.step1.CertificateStep1Fragment;
import net.belmelor.kfwknight.utils.ClickUtils;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;

public class MainMyFragment extends BaseFragment implements MineContract.MineView {

    private ImageView avatarView;
    private TextView nicknameView;
    private TextView mobileView;
    private TextView auditStatusView;
    private TextView guaranteeStatusView;
    private TextView levelView;
    private RecyclerView menuRecyclerView;

    private LinearLayout notLoggedInLayout;
    private LinearLayout loggedInLayout;

    /**
     * Null until initMenuItems builds it, which is why onResume and setMenuBadge check it first;
     * initMenu replaces it on each call.
     */
    private MeMenuAdapter menuAdapter;
    /**
     * Non-null means a registration was attempted; onDestroy unregisters it and sets it back to
     * null.
     */
    private LoginStateReceiver loginReceiver;
    /**
     * Set only through setPresenter; the lifecycle callbacks and click handling call it without
     * null checks, so it must be set from onCreate until onDestroy clears it.
     */
    private MineContract.MinePresenter presenter;
    /**
     * A single shared instance kept in a static field until the fragment is destroyed.
     */
    private static  MainMyFragment instance;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after the views are created, so initMenuItems can attach the menu adapter to
        // menuRecyclerView from initViews.
        super.onActivityCreated(savedInstanceState);
        registerLoginReceiver();
        initMenuItems();
    }

    private TextView courierStatusView;

    /**
     * Labels for the menu grid; initMenuItems clears it before adding, so repeated calls never
     * duplicate entries.
     */
    private final List<String> menuItems = new ArrayList<>();

    /**
     * Returns the cached fragment, creating it together with a MePresenter on first use; the
     * MePresenter reference is not kept here, so the presenter field is only filled if that
     * constructor passes itself to setPresenter.
     */
    public static MainMyFragment newInstance() {
        if (instance==null){
            instance = new MainMyFragment();
            new MePresenter(instance);
        }
        return instance;
    }

    @Override
    protected void initViews(View root) {
        menuRecyclerView = root.findViewById(R.id.recycleview);

        notLoggedInLayout = root.findViewById(R.id.ll_not_logined_container);
        loggedInLayout = root.findViewById(R.id.rl_logined_container);

        avatarView = root.findViewById(R.id.imgAvatar);
        nicknameView = root.findViewById(R.id.tv_nickname);
        mobileView = root.findViewById(R.id.tv_mobile);
        auditStatusView = root.findViewById(R.id.tv_audit_status);
        guaranteeStatusView = root.findViewById(R.id.tv_guarantee_status);
        courierStatusView = root.findViewById(R.id.tv_courier_status);

        levelView = root.findViewById(R.id.tv_courier_level);

        //未登录状态下onclick
        root.findViewById(R.id.tv_reg).setOnClickListener(this);
        root.findViewById(R.id.tv_login).setOnClickListener(this);
        //已登录状态下onclick
        root.findViewById(R.id.rl_logined_user_info).setOnClickListener(this);
        root.findViewById(R.id.tv_my_wallet).setOnClickListener(this);
        root.findViewById(R.id.tv_service_evaluate).setOnClickListener(this);
        root.findViewById(R.id.tv_my_phone_service).setOnClickListener(this);
        root.findViewById(R.id.tv_my_custom_service).setOnClickListener(this);
        root.findViewById(R.id.tv_my_more).setOnClickListener(this);
        root.findViewById(R.id.tv_app_test).setOnClickListener(this);//测试按钮

        //横向linerlayout中平均分的宽度
        setSquareLayout((int) ((DensityUtils.getScreenWidth(getActivity()) - DensityUtils.dp2px(getActivity(), 1.5f)) / 4.0f), root.findViewById(R.id.ll_others_container));
        // A positive stored user_id counts as logged in, and only then is the presenter started;
        // otherwise only the register and login panel is shown.
        if (PrefsHelper.getInt("user_id") > 0) {
            showLoggedInView();
            presenter.start();
        } else {
            showLoggedOutView();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_my_special;
    }


    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment can still be resumed, so the presenter is marked active only when the
        // fragment is also not hidden.
        presenter.setActive(!isHidden());
        if (menuAdapter != null) {
            menuAdapter.refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // On pause the presenter is told whether the fragment was visible, taken from the hidden
        // flag.
        presenter.setVisibleToUser(!isHidden());
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding or showing a fragment does not trigger onResume or onPause, so the resumed flag
        // and the new visibility are both reported here.
        presenter.setResumedState(isResumed(), !hidden);
    }



    /**
     * Applies full width and the given height only when the parent is a LinearLayout, since the
     * params type has to match the parent. initViews passes a quarter of the screen width minus
     * 1.5 dp: on a 1080 px screen where 1.5 dp is 4 px, (1080 - 4) / 4.0 = 269 px.
     */
    private void setSquareLayout(int height, View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            view.setLayoutParams(params);
        }
    }


    @Override
    public void showLoggedIn(boolean loggedIn) {
        // Has the same effect as showLoggedInView or showLoggedOutView, but the presenter can call
        // it through MineView.
        loggedInLayout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        notLoggedInLayout.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
    }


    @Override
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Registering needs the host activity, so nothing happens while the fragment is detached.
        if (getActivity() != null)
            getActivity().registerReceiver(receiver, filter);
    }


    @Override
    public void setMenuBadge(int dispatchMode) {
        // Only changes the mode of an existing adapter; a mode sent before initMenuItems runs is
        // dropped.
        if (menuAdapter != null) {
            menuAdapter.setDispatchMode(dispatchMode);
        }
    }


    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (getActivity() != null)
            getActivity().unregisterReceiver(receiver);
    }


    @Override
    public void openLogin() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }


    @Override
    public void setPresenter(MineContract.MinePresenter presenter) {
        // This is the only assignment of presenter apart from onDestroy clearing it.
        this.presenter = presenter;
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    /**
     * 退出登录状态
     */
    private void showLoggedOutView() {
        notLoggedInLayout.setVisibility(View.VISIBLE);
        loggedInLayout.setVisibility(View.GONE);
    }


    /**
     * 进入登录状态
     */
    private void showLoggedInView() {
        notLoggedInLayout.setVisibility(View.GONE);
        loggedInLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void openKnightHome() {
        Intent intent = new Intent(getActivity(), KnightHomeActivity.class);
        intent.putExtra("isKnight", true);
        startActivity(intent);
    }


    @Override
    public void openRegister(int requestCode) {
        // Started for a result, so the outcome comes back through onActivityResult to
        // presenter.handleActivityResult with the same requestCode.
        Intent intent = new Intent(getActivity(), NewPageActivity.class);
        intent.putExtra("intent_back", "注册");
        intent.putExtra("fragmentName", SignupFragment.class.getName());
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void openProfile() {
        Intent intent = new Intent(getActivity(), NewPageActivity.class);
        intent.putExtra("intent_back", "个人信息");
        intent.putExtra("fragmentName", CustomerProfileFragment.class.getName());
        startActivity(intent);
    }

    @Override
    public void openWallet() {
        Intent intent = new Intent(getActivity(), NewPageActivity.class);
        intent.putExtra("intent_back", "我的钱包");
        intent.putExtra("fragmentName", WalletFragment.class.getName());
        startActivity(intent);
    }


    @Override
    public void openCertification() {
        Intent intent = new Intent(getActivity(), NewPageActivity.class);
        intent.putExtra("fragmentName", CertificateStep1Fragment.class.getName());
        intent.putExtra("intent_back", "实名认证");
        startActivity(intent);
    }


    @Override
    public void openMore() {
        startActivity(new Intent(getActivity(), MoreActivity.class));
    }


    @Override
    public void openCustomerService(String id, String name) {
        ThreadUtils.openCustomerService(getActivity());
    }


    @Override
    public void callPhone(String phone) {
        ThreadUtils.call(getActivity(), phone);
    }


    @Override
    public void showToast(CharSequence text) {
        ToastUtils2.showMessage(text);
    }


    @Override
    public void showConfirmDialog(CharSequence title, CharSequence content, CharSequence leftBtn, CharSequence rightBtn, View.OnClickListener rightBtnListener) {
        // The left button is given no listener; only rightBtnListener is attached.
        DialogUtils.showCustomDialog(getActivity(), title, content, true, leftBtn, null, rightBtn, rightBtnListener);
    }


    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils.isClickAllowed() rejects are dropped before anything is sent.
        if (ClickUtils.isClickAllowed()) {
            switch (v.getId()) {
                case R.id.tv_reg: // 注册
                    presenter.onMenuItemClick(MineMenuItem.REGISTER);
                    break;
                case R.id.tv_login: // 登录
                    presenter.onMenuItemClick(MineMenuItem.LOGIN);
                    break;
                case R.id.rl_logined_user_info: // 个人信息
                    presenter.onMenuItemClick(MineMenuItem.USER_INFO);
                    break;
                case R.id.tv_my_wallet: // 我的钱包
                    presenter.onMenuItemClick(MineMenuItem.WALLET);
                    break;

                // The evaluate entry sends KNIGHT_HOME rather than a menu item of its own.
                case R.id.tv_service_evaluate:
                    presenter.onMenuItemClick(MineMenuItem.KNIGHT_HOME);
                    break;


                case R.id.tv_my_phone_service: //电话服务
                    presenter.onMenuItemClick(MineMenuItem.PHONE_SERVICE);
                    break;
                case R.id.tv_my_custom_service: //在线客服
                    presenter.onMenuItemClick(MineMenuItem.CUSTOMER_SERVICE);

                    break;
                case R.id.tv_my_more: //更多
                    presenter.onMenuItemClick(MineMenuItem.MORE);

                    break;


                // The test entry opens its page directly instead of going through the presenter.
                case R.id.tv_app_test:
                    openTestPage();
                    break;
            }
        }
    }


    /**
     * Refills the three labels and builds the adapter with mode 0; after that the presenter can
     * rebuild the grid with initMenu or change only the mode with setMenuBadge.
     */
    private void initMenuItems(){
        if (menuItems.size()>0){
            menuItems.clear();
        }
        menuItems.add("我的接单");
        menuItems.add("我要投保");
        menuItems.add("高级设置");
        initMenu(0);
    }


    private void registerLoginReceiver() {
        // The null check stops a second registration if onActivityCreated runs again for this
        // fragment.
        if (loginReceiver == null) {
            loginReceiver = new LoginStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("net.belmelor.kfwknight.action.user.login");
            intentFilter.addAction("net.belmelor.kfwknight.action.user.logout");

            // From API 33 (TIRAMISU) the receiver is registered with RECEIVER_NOT_EXPORTED, so
            // other apps cannot send these login and logout actions to it.
            if (getActivity() != null)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    getActivity().registerReceiver(loginReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    getActivity().registerReceiver(loginReceiver, intentFilter);
                }
        }
    }

    private void openTestPage() {
        Intent intent = new Intent(getActivity(), NewPageActivity.class);
        intent.putExtra("fragmentName", TestFragment.class.getName());
        intent.putExtra("intent_back", "APP测试");
        startActivity(intent);
    }

    @Override
    public void showAvatar(String avatar, @DrawableRes int defaultImg) {
        GlideImageLoader.loadCircleImageWithPlaceholder(avatarView, avatar, defaultImg);
    }

    @Override
    public void setCourierStatusVisible(boolean visible) {
        courierStatusView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAuditStatus(CharSequence status, int color, @DrawableRes int drawable) {
        auditStatusView.setText(status);
        auditStatusView.setTextColor(color);
        // The status drawable is placed to the left of the text and the other three sides are
        // cleared.
        auditStatusView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
    }


    @Override
    public void setCourierStatus(CharSequence status, Drawable background) {
        courierStatusView.setBackgroundDrawable(background);
        courierStatusView.setText(status);
    }

    @Override
    public void showDefaultAvatar(@DrawableRes int defaultImg) {
        GlideImageLoader.loadResourceImage(avatarView, defaultImg);
    }


    @Override
    public void setLevel(boolean visibility, CharSequence level, int drawable) {

        levelView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        // A hidden level returns before the text is touched, so the previous text and icon stay on
        // the gone view.
        if (!visibility) {
            return;
        }
        levelView.setText(level);
        levelView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);

    }

    @Override
    public void setGuaranteeStatus(boolean visibility, CharSequence gouranteeStatus) {
        guaranteeStatusView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        // Unlike setLevel, the text is set even when the label is hidden.
        guaranteeStatusView.setText(gouranteeStatus);
    }


    @Override
    public void initMenu(int mode) {
        // A new adapter is built on every call from the current menuItems and the given mode,
        // replacing the previous one.
        menuAdapter = new MeMenuAdapter(getActivity(), R.layout.item_recy_me, menuItems, mode);
        menuRecyclerView.setAdapter(menuAdapter);
        menuRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run before super.onCreate so the presenter exists before any lifecycle callback
        // uses it; newInstance may already have set one.
        if (presenter == null){
            new MePresenter(this);
        }
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, including the one from openRegister, goes to the presenter, which tells
        // them apart by requestCode.
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showUserInfo(CharSequence name, CharSequence mobile) {
        nicknameView.setText(name);
        mobileView.setText(mobile);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginReceiver != null) {
            getActivity().unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        // The presenter is destroyed before the field is cleared; any later callback that calls
        // presenter would then fail.
        presenter.destroy();
        presenter = null;
        // The static cache is cleared only while it still points at this fragment, so a newer
        // instance from newInstance is kept.
        if (instance == this) {
            instance = null;
        }
    }


    /**
     * A login broadcast reloads the user info and restarts the presenter, while a logout only
     * switches the layouts here without telling the presenter.
     */
    private class LoginStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("MainMyFragment receive broadcast :" + intent.getAction());
            switch (intent.getAction()) {
                case "net.belmelor.kfwknight.action.user.login":
                    presenter.reloadUserInfo();
                    presenter.start();
                    break;
                case "net.belmelor.kfwknight.action.user.logout":
                    showLoggedOutView();
                    break;
            }
        }
    }

}
