/*
 * Defines the view–presenter contract for the profile screen. MineView lists what the presenter
 * may ask of the screen: navigation, status labels, avatar, dialogs, toasts and broadcast receiver
 * registration. MinePresenter lists what the screen reports back: visibility and resume state,
 * menu clicks, activity results, login reloads and teardown. MainMyFragment implements MineView
 * and receives its MinePresenter through setPresenter.
 */
package net.belmelor.kfwknight.ui.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;

import net.belmelor.kfwknight.ui.base.BasePresenter;
import net.belmelor.kfwknight.ui.base.BaseView;

public interface MineContract {


    interface MineView extends BaseView<MinePresenter> {

        Context getViewContext();

        void showConfirmDialog(CharSequence title, CharSequence content, CharSequence cancelText, CharSequence confirmText, View.OnClickListener onClickListener);

        void openCustomerService(String headImgUrl, String name);

        void setAuditStatus(CharSequence text, int textColor, @DrawableRes int rightDrawable);

        void showAvatar(String screenShot, @DrawableRes int error);

        void setCourierStatusVisible(boolean visible);

        void openRegister(int requestCode);

        void showUserInfo(CharSequence username, CharSequence mobile);

        void showToast(CharSequence message);

        void openProfile();

        void setLevel(boolean visibility, CharSequence level, int leftDrawable);

        void setGuaranteeStatus(boolean visibility, CharSequence text);

        void setCourierStatus(CharSequence text, Drawable background);

        void showDefaultAvatar(@DrawableRes int error);

        void openLogin();

        void setMenuBadge(int mode);

        /**
         * initMenu rebuilds the menu grid for a mode, while setMenuBadge only changes the mode of
         * the grid already built.
         */
        void initMenu(int dispatchMode);

        void showLoggedIn(boolean loggedIn);

        void callPhone(String phone);

        void openCertification();

        void openKnightHome();

        void openMore();

        void openWallet();

        /**
         * Registering a receiver needs the host activity, so the presenter does it through the
         * view, and MainMyFragment skips the call while detached.
         */
        void registerReceiver(BroadcastReceiver receiver, IntentFilter filter);

        void unregisterReceiver(BroadcastReceiver receiver);
    }


    interface MinePresenter extends BasePresenter {

        void handleActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * MainMyFragment calls this from onDestroy and then drops its reference to the presenter.
         */
        void destroy();

        /**
         * Sent when the fragment is hidden or shown, since that does not pass through onResume or
         * onPause.
         */
        void setResumedState(boolean isResumed, boolean visibleToUser);

        void onMenuItemClick(MineMenuItem menuItem);

        void setActive(boolean active);

        void reloadUserInfo();

        void setVisibleToUser(boolean visibleToUser);
    }
}
