/*
 * Shows the rush-order popup as a full-screen, centered, non-draggable floating layout.
 * showPopDialog picks one of two display modes from a stored preference. One mode binds the float
 * to the current activity; the other shows it at all times through the application context.
 */
package net.renvotor;

import android.app.Activity;
import android.view.Gravity;

import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.global.KfwApplication;
import net.belmelor.kfwknight.ui.rushorder.RushOrderDialogLayoutNew;
import net.belmelor.kfwknight.ui.rushorder.RushOrderParams;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.LogUtils;

/**
 * 推送弹窗管理
 */
public class PopDialogManager {
    /**
     * Volatile so that the double-checked lazy init in getInstance never hands out a partly built
     * instance.
     */
    private volatile static PopDialogManager instance;

    private PopDialogManager() {
    }

    public static PopDialogManager getInstance() {
        if (instance == null) {
            synchronized (PopDialogManager.class) {
                if (instance == null) {
                    instance = new PopDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * 显示当前页面弹窗
     */
    private void showCurrentActivityDialog(RushOrderParams param) {
        // Without a current activity the popup is silently dropped.
        Activity activity = KfwApplication.getInstance().getCurrentActivity();
        LogUtils.log("showPopInner activity：" + activity);
        if (activity == null) {
            return;
        }
        EasyFloat.with(activity)
                .setMatchParent(true, true)
                .setLayout(new RushOrderDialogLayoutNew(KfwApplication.getContext(), param))
                .setShowPattern(ShowPattern.CURRENT_ACTIVITY)
                .setDragEnable(false)
                .setGravity(Gravity.CENTER)
                .show();
    }

    /**
     * 浮窗弹出推送弹窗【全部时间都可显示】
     */
    private void showAllTimeDialog(RushOrderParams param) {
        // Built on the application context so the float is not tied to any activity.
        EasyFloat.with(KfwApplication.getContext())
                .setMatchParent(true, true)
                .setLayout(new RushOrderDialogLayoutNew(KfwApplication.getContext(), param))
                .setShowPattern(ShowPattern.ALL_TIME)
                .setDragEnable(false)
                .setGravity(Gravity.CENTER)
                .show();
    }

    /**
     * 弹出推送弹窗
     */
    public void showPopDialog(RushOrderParams param) {
        // The key is the stored mobile value joined to a string resource. Only its presence is
        // tested, so any stored value, even false, selects all-time mode.
        boolean allTimeMode = PrefsHelper.containsKey(PrefsHelper.getString("mobile") +
                KfwApplication.getContext().getString(R.string.pop_dialog_mode));

        LogUtils.log("弹窗模式：" + allTimeMode);
        if (allTimeMode) {
            showAllTimeDialog(param);
        } else {
            showCurrentActivityDialog(param);
        }
    }
}
