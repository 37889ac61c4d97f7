/*
 * Builds and shows Android dialogs of several kinds: one- and two-button message dialogs built
 * from one shared warning layout, custom-layout dialogs, bottom sheets, list and number pickers, a
 * year/month picker, date pickers and progress dialogs. Most convenience methods only fix texts or
 * flags and pass through to buildButtonDialog, showCustomDialog or showDialog. The AlertDialog
 * builders return null when the context is null or is an Activity that is finishing, so callers
 * must check the result before using it. Picker results reach the caller only through listener
 * callbacks. dismissSafely and showSafely check the dialog's state first and swallow any
 * exception.
 */
package net.belmelor.kfwknight.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Calendar;
import java.util.List;

import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.DensityUtils;
import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.interf.MonthPickListener;
import net.belmelor.kfwknight.ui.interf.PickerListener;
import net.belmelor.kfwknight.view.MyNumberPicker;
import net.belmelor.kfwknight.view.MyProgressDialog;

/**
 * Dialog工具类
 */
public class DialogUtils {


    /**
     * These ids belong to the two buttons of the shared warning layout, so a View handed to a sure
     * or cancel listener can be matched against them.
     */
    public static final int sureButtonId = R.id.tv_dialog_sure;
    public static final int cancelButtonId = R.id.tv_dialog_cancel;

    /**
     * Only static members exist, so the class is never instantiated.
     */
    private DialogUtils() {
    }


    /**
     * Passing null as the dialog makes showProgressDialogFull create a new one with the default
     * wait text. The cancel listener can only fire by the back key when canCancel is true. Returns
     * null if creating or showing throws.
     */
    public static ProgressDialog showProgress(Context context, boolean canCancel, DialogInterface.OnCancelListener cancelListener) {
        return showProgressDialogFull(null, context, "请稍后...", canCancel, cancelListener);
    }

    /**
     * 自定义两个按钮的dialog
     *
     * @param context        context
     * @param title          dialog 标题
     * @param message        dialog 内容
     * @param cancleable     是否可以点击返回取消
     * @param cancelBtnText  左边按钮文字
     * @param cancelListener 左边按钮的事件
     * @param sureBtnText    右边按钮的文字
     * @param sureListener   右边按钮的事件
     * @return dialog
     */
    public static AlertDialog showTwoButtonDialog(Context context, CharSequence title, CharSequence message, boolean cancleable,
                                               CharSequence cancelBtnText, View.OnClickListener cancelListener, CharSequence sureBtnText, View.OnClickListener sureListener) {
        // Uses a fixed side spacing of 20 dp and sets no tag on the sure button. Both buttons
        // dismiss the dialog after running their listener.
        return buildButtonDialog(context, title, message, cancleable, cancelBtnText, cancelListener, sureBtnText, sureListener, null, 20);
    }

    /**
     * 显示警告提示dialog
     *
     * @param context 上下文
     * @param title   标题
     * @param message 内容
     * @return 返回创建的对话框
     */
    public static AlertDialog showAckDialog(Context context, CharSequence title, CharSequence message) {
        // One button with a fixed label that only closes the dialog. The back key may cancel it.
        return showWarningDialog(context, title, message, "我知道了", true);
    }


    /**
     * 警告dialog
     */
    public static AlertDialog showWarningDialog(Context context, CharSequence title, CharSequence message, CharSequence btn,
                                             boolean cancleable) {

        // Returns before inflating anything, so a null context yields a null dialog rather than an
        // exception.
        if (context == null) {
            Logger.log("the context to create dialog is null");
            return null;
        }
        // Same layout as the two-button dialogs. Hiding the cancel button and the centre divider
        // leaves the sure button alone on the bottom row.
        View warningView = View.inflate(context, R.layout.qf_dialog_warning, null);
        TextView titleView = warningView.findViewById(R.id.tv_dialog_title);
        TextView msgView = warningView.findViewById(R.id.tv_dialog_msg);
        titleView.setText(title);
        msgView.setText(message);
        View cancelView = warningView.findViewById(R.id.tv_dialog_cancel);
        cancelView.setVisibility(View.GONE);
        View viewLine = warningView.findViewById(R.id.view_bottom_center_line);
        viewLine.setVisibility(View.GONE);
        TextView sureView = warningView.findViewById(R.id.tv_dialog_sure);
        sureView.setText(btn);
        // The transparent window background set below lets the layout's own background show
        // through, and the window is centred.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.alert_dialog).setView(warningView)
                .setCancelable(cancleable).create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
            window.setGravity(Gravity.CENTER);
        }
        // The only button just closes the dialog; no callback is offered.
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissSafely(dialog);
            }
        });
        // Checked after building but before show(). A dialog for a finishing Activity is dropped
        // and null is returned. A non-Activity context skips this check.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                Logger.log("the activity to show the dialog is finished , will not show it.");
                return null;
            }
        }
        dialog.show();
        return dialog;
    }

    /**
     * Same construction as showWarningDialog, except that a click on the sure button also reaches
     * clickListener.
     */
    public static AlertDialog showWarningDialogWithListener(Context context, CharSequence title, CharSequence message, CharSequence btn,
                                                         boolean cancleable, final View.OnClickListener clickListener) {

        if (context == null) {
            Logger.log("the context to create dialog is null");
            return null;
        }

        View warningView = View.inflate(context, R.layout.qf_dialog_warning, null);
        TextView titleView = warningView.findViewById(R.id.tv_dialog_title);
        TextView msgView = warningView.findViewById(R.id.tv_dialog_msg);
        titleView.setText(title);
        msgView.setText(message);
        View cancelView = warningView.findViewById(R.id.tv_dialog_cancel);
        cancelView.setVisibility(View.GONE);
        View viewLine = warningView.findViewById(R.id.view_bottom_center_line);
        viewLine.setVisibility(View.GONE);
        TextView sureView = warningView.findViewById(R.id.tv_dialog_sure);
        sureView.setText(btn);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.alert_dialog).setView(warningView)
                .setCancelable(cancleable).create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
            window.setGravity(Gravity.CENTER);
        }
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before clickListener runs, so the listener already sees
                // it closed. This order is the reverse of buildButtonDialog.
                DialogUtils.dismissSafely(dialog);
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                Logger.log("the activity to show the dialog is finished , will not show it.");
                return null;
            }
        }
        dialog.show();
        return dialog;
    }

    /**
     * 显示消息dialog
     */
    public static AlertDialog showMessageDialog(Context context, CharSequence message, View.OnClickListener sureListener) {
        // Goes through showConfirmDialog with a fixed title. The cancel button has no listener and
        // only closes the dialog.
        return showConfirmDialog(context, "提示", message, sureListener);
    }

    /**
     * 显示消息dialog
     */
    public static AlertDialog showMessageDialogWithTag(Context context, CharSequence message, View.OnClickListener
            sureListener, Object sureTag) {
        // The tag is stored on the sure button, which is the View handed to sureListener. The
        // listener can therefore read sureTag back with v.getTag().
        return buildButtonDialog(context, "提示", message, true, "取消", null, "确定", sureListener, sureTag, 20);
    }


    /**
     * 自定义标题和提示消息的确定对话框
     *
     * @param sureListener 点击确定事件
     * @return 返回创建的对话框
     */
    public static AlertDialog showConfirmDialog(Context context, CharSequence title, CharSequence message, View.OnClickListener sureListener) {
        // Cancelable by the back key. The cancel button carries no listener and just closes the
        // dialog.
        return showCustomDialog(context, title, message, true, "取消", null, "确定", sureListener);
    }

    /**
     * 自定义标题和提示消息的取消确定对话框
     *
     * @return 返回创建的对话框
     */
    public static AlertDialog showConfirmWithCancel(Context context, CharSequence title, CharSequence message,
                                                 View.OnClickListener sureListener, View.OnClickListener cancleListener) {
        // Both listeners run before the dialog is dismissed; either may be null.
        return showCustomDialog(context, title, message, true, "取消", cancleListener, "确定", sureListener);
    }


    /**
     * 带按钮文字的对话框
     */
    public static AlertDialog showDialogWithButtons(Context context, CharSequence message,
                                                 CharSequence cancle, CharSequence sure, View.OnClickListener sureListener) {
        // The title is fixed and the button labels come from the caller. Only the sure button
        // reports a click.
        return showCustomDialog(context, "提示", message, true, cancle, null, sure, sureListener);
    }


    /**
     * 提供自定义按钮的对话框
     */
    public static AlertDialog showCustomTwoButtonDialog(Context context, CharSequence title, CharSequence message,
                                                     CharSequence cancel, View.OnClickListener cancleListener, CharSequence sure,
                                                     View.OnClickListener sureListener) {
        return showCustomDialog(context, title, message, true, cancel, cancleListener, sure, sureListener);
    }


    /**
     * 自定义提示标题和提示消息的对话框
     *
     * @return 返回创建的对话框
     */
    public static AlertDialog showDialogWithTexts(Context context, CharSequence title, CharSequence message,
                                               CharSequence cancelText, CharSequence sureText, View.OnClickListener onOKListener) {
        return showCustomDialog(context, title, message, true, cancelText, null, sureText, onOKListener);
    }

    /**
     * Show a customized dialog with a title, a hint,two button.
     *
     * @param context        context
     * @param title          dialog的标题
     * @param message        dialog的提示消息
     * @param cancelable     是否可以取消
     * @param cancelBtnText  取消按钮文字
     * @param cancelListener 取消按钮事件
     * @param sureBtnText    确定按钮文字
     * @param sureListener   确定按钮事件
     * @return dialog
     */
    public static AlertDialog showCustomDialog(Context context, CharSequence title,
                                            CharSequence message, boolean cancelable, CharSequence cancelBtnText, View.OnClickListener cancelListener,
                                            CharSequence sureBtnText, View.OnClickListener sureListener) {
        // Thin pass-through with a 20 dp side spacing and no tag. Like every buildButtonDialog
        // caller, it may return null.
        return buildButtonDialog(context, title, message, cancelable, cancelBtnText, cancelListener, sureBtnText, sureListener, null, 20);
    }


    /**
     * Show a customized dialog with a title, a hint and two button.
     *
     * @param cancelable     是否可以取消
     * @param cancelBtnText  取消按钮文字
     * @param cancelListener 取消按钮事件
     * @param sureBtnText    确定按钮文字
     * @param sureListener   确定按钮事件
     */
    public static AlertDialog buildButtonDialog(final Context context, CharSequence title,
                                             CharSequence message, boolean cancelable, CharSequence cancelBtnText, final View.OnClickListener cancelListener,
                                             CharSequence sureBtnText, final View.OnClickListener sureListener, Object sureTag, int marginLRDP) {

        // A null context only logs and returns null; callers have to handle a missing dialog.
        if (context == null) {
            Logger.log("the context to create dialog is null");
            return null;
        }

        // The dialog is created without content. The inflated view is attached further down
        // through setView with side spacing, which must happen before show().
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.alert_dialog)
                .setCancelable(cancelable)
                .create();
        // 消息提示不能取消
        dialog.setCanceledOnTouchOutside(false);
        View warningView = View.inflate(context, R.layout.qf_dialog_warning, null);
        TextView titleView = warningView.findViewById(R.id.tv_dialog_title);
        titleView.setText(title);
        TextView msgView = warningView.findViewById(R.id.tv_dialog_msg);
        msgView.setText(message);
        // 支持内容中link或href,配合Textview的android:autoLink="all"可以使用
        if (message instanceof Spannable) {
            msgView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Unlike the warning variants, both buttons stay visible and both texts come from the
        // caller.
        TextView cancelBtn = warningView.findViewById(R.id.tv_dialog_cancel);
        cancelBtn.setText(cancelBtnText);
        // The caller's listener runs first and the dialog is dismissed afterwards, so the listener
        // still sees it showing. Either listener may be null.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                DialogUtils.dismissSafely(dialog);
            }
        });
        TextView sureBtn = warningView.findViewById(R.id.tv_dialog_sure);
        sureBtn.setText(sureBtnText);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureListener != null) {
                    sureListener.onClick(v);
                }
                DialogUtils.dismissSafely(dialog);
            }
        });
        // The tag is written only when one is given, so a null sureTag leaves the button's tag
        // untouched.
        if (sureTag != null) {
            sureBtn.setTag(sureTag);
        }

        // marginLRDP is converted to pixels with DensityUtils.dp2px and passed to setView as left
        // and right spacing; top and bottom spacing are 0.
        int marginLRPx = DensityUtils.dp2px(context, marginLRDP);
        dialog.setView(warningView, marginLRPx, 0, marginLRPx, 0);
        Window window = dialog.getWindow();
        //设置背景为透明，就可以看到圆角背景
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        }
        // Built but never shown when the Activity is finishing; null is returned instead.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                Logger.log("the activity to show the dialog is finished , will not show it.");
                return null;
            }
        }
        dialog.show();
        return dialog;
    }

    /**
     * 创建自动关闭dialog
     *
     * @param dismissAble    是否点击后自动dismiss
     */
    public static AlertDialog createAutoDismissDialog(Context context, CharSequence title,
                                                   CharSequence message, boolean cancelable, CharSequence cancelText, final View.OnClickListener
                                                           cancelListener, CharSequence sureText, final View.OnClickListener sureListener, final boolean dismissAble) {
        // Same construction as buildButtonDialog with a fixed 20 dp spacing and no tag. The
        // difference is dismissAble: when false, button clicks only run the listeners and the
        // dialog stays open until the caller closes it.
        if (context == null) {
            Logger.log("the context to create dialog is null");
            return null;
        }

        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.alert_dialog)
                .setCancelable(cancelable)
                .create();
        // 消息提示不能取消
        dialog.setCanceledOnTouchOutside(false);
        View warningView = View.inflate(context, R.layout.qf_dialog_warning, null);
        TextView titleView = warningView.findViewById(R.id.tv_dialog_title);
        titleView.setText(title);
        TextView msgView = warningView.findViewById(R.id.tv_dialog_msg);
        msgView.setText(message);
        // 支持内容中link或href,配合Textview的android:autoLink="all"可以使用
        if (message instanceof Spannable) {
            msgView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        TextView cancelBtn = warningView.findViewById(R.id.tv_dialog_cancel);
        cancelBtn.setText(cancelText);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                // With dismissAble false the listener is responsible for closing the dialog, for
                // example through dismissSafely. The back key still cancels it when cancelable is
                // true.
                if (dismissAble) {
                    DialogUtils.dismissSafely(dialog);
                }
            }
        });
        TextView sureBtn = warningView.findViewById(R.id.tv_dialog_sure);
        sureBtn.setText(sureText);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureListener != null) {
                    sureListener.onClick(v);
                }
                if (dismissAble) {
                    DialogUtils.dismissSafely(dialog);
                }
            }
        });


        // The float overload of dp2px is used here, while buildButtonDialog passes an int dp
        // value.
        int marginLRPx = DensityUtils.dp2px(context, 20f);
        dialog.setView(warningView, marginLRPx, 0, marginLRPx, 0);
        Window window = dialog.getWindow();
        //设置背景为透明，就可以看到圆角背景
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                Logger.log("the activity to show the dialog is finished , will not show it.");
                return null;
            }
        }
        dialog.show();
        return dialog;

    }

    /**
     * 安全地关闭正在展示的dialog
     *
     * @param dialog dialog
     */
    public static void dismissSafely(Dialog dialog) {
        // A null dialog is a no-op, so callers can pass a dialog that a builder returned as null.
        if (dialog == null) {
            return;
        }
        // dismiss() is called only when the dialog has a window and is showing, so a second call
        // does nothing. Any exception thrown meanwhile is printed and swallowed, and the caller
        // never sees a failure.
        try {
            Window window = dialog.getWindow();
            if ((window != null) && (dialog.isShowing())) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 在所属Activity未结束时关闭DialogFragment
     *
     * @param dialog DialogFragment
     */
    public static void dismissFragment(DialogFragment dialog) {
        // Does nothing when the fragment is not attached to an Activity or its Activity is
        // finishing.
        if (dialog != null && dialog.getActivity() != null
                && !dialog.getActivity().isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * Returns the app's progress_dialog style on API 21 and later, otherwise the platform holo
     * light theme constant. The result is passed both to setProgressStyle and as the
     * DatePickerDialog theme.
     */
    private static int getProgressStyle() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? R.style.progress_dialog
                : ProgressDialog.THEME_HOLO_LIGHT;
    }

    /**
     * Null-safe. It replaces any dismiss listener set earlier on the dialog.
     */
    public static void setDismissListener(Dialog dialog, DialogInterface.OnDismissListener dismissListener) {
        if (dialog != null) {
            dialog.setOnDismissListener(dismissListener);
        }
    }

    /**
     * Skips a null dialog or one already showing, so repeated calls do not stack. Exceptions from
     * show() are printed and swallowed. Unlike the builders, it does not check whether the
     * Activity is finishing.
     */
    public static void showSafely(Dialog dialog) {
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelable, pinned to the bottom, animated with AnimBottom, and with zero spacing on all
     * sides.
     */
    public static AlertDialog showBottomAnimDialog(Context context, View layout) {
        return showDialog(context, layout, true, Gravity.BOTTOM, R.style.AnimBottom, 0, 0, 0, 0);
    }

    /**
     * 底部弹出的dailog,使用Material设计风格
     *
     * @param context context
     * @param layout  展示的layout
     * @return dialog
     */
    public static Dialog createBottomSheet(Context context, View layout) {
        // The sheet is shown right away through showSafely, so the returned dialog may not be
        // showing if show() threw.
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(layout);
        showSafely(dialog);
        return dialog;
    }

    /**
     * 显示底部列表
     */
    public static Dialog showListDialog(Context context, CharSequence title, final List<String> values, final PickerListener pickerListener) {
        // The adapter shows values in list order, so an item's position is also its index into
        // values.
        View layout = View.inflate(context, R.layout.dialog_list, null);
        TextView titleView = layout.findViewById(R.id.tv_title);
        ListView listView = layout.findViewById(R.id.lv_item_list);
        titleView.setText(title);
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.adapter_dialog_text, values));
        // The sheet is already shown here. The item listener is attached afterwards, in the same
        // call, before any tap can be handled.
        final Dialog dialog = createBottomSheet(context, layout);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sheet closes first, then the listener receives the position and the matching
                // string.
                dismissSafely(dialog);
                if (pickerListener != null) {
                    pickerListener.onItemPicked(position, values.get(position));
                }
            }
        });
        return dialog;
    }


    public static AlertDialog showPaymentDialog(Context context, View.OnClickListener clickListener) {
        // Not cancelable by the back key, so the user has to pick a button. Only the completed
        // button has a listener; the other just closes the dialog.
        return showCustomDialog(context, "支付确定", "我们检测到您取消了支付，但是不太确定，请选择操作", false, "支付未完成", null, "支付已完成", clickListener);
    }

    public static AlertDialog showContentDialog(Context context, View content) {
        // Centred and not cancelable by the back key, so the content view or the caller must close
        // it.
        return showCenteredDialog(context, content, false);
    }

    /**
     * 居中展示的dialog
     */
    public static AlertDialog showCenteredDialog(Context context, View layout, boolean canceleable) {
        // Cancelable as requested, with 15 dp left and right spacing, no vertical spacing and no
        // animation style, because 0 skips setWindowAnimations.
        return showDialog(context, layout, canceleable, Gravity.CENTER, 0, 15, 0, 15, 0);
    }

    /**
     * 自定义布局的dailog
     */
    public static AlertDialog showDialog(Context context, View layout, boolean canceleable, int gravity, @StyleRes
            int resId, int leftPaddingDp, int topPaddingDp, int rightPaddingDp, int bottomPaddingDp) {
        if (context == null) {
            Logger.log("the context to create dialog is null");
            return null;
        }
        // Uses the default theme, not alert_dialog, and sets no transparent background, unlike the
        // button dialogs.
        AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(canceleable).create();
        dialog.setView(layout, DensityUtils.dp2px(context, leftPaddingDp), DensityUtils.dp2px(context, topPaddingDp),
                DensityUtils.dp2px(context, rightPaddingDp), DensityUtils.dp2px(context, bottomPaddingDp));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(gravity);
            // A resId of 0 keeps the window's default animations.
            if (resId != 0) {
                window.setWindowAnimations(resId);
            }
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                Logger.log("the activity to show the dialog is finished , will not show it.");
                return null;
            }
        }

        dialog.show();
        return dialog;
    }

    /**
     * 显示时间选择器
     */
    public static void showDatePicker(Context context, int year, int month, int day, DatePickerDialog.OnDateSetListener
            listener) {
        // A minTime of 0 means no minimum date is set.
        showDatePickerWithMin(context, 0, year, month, day, listener);
    }

    /**
     * 显示时间选择器
     */
    public static void showDatePickerWithMin(Context context, long minTime, int year, int month, int day, final DatePickerDialog.OnDateSetListener
            listener) {
        // 传递保护
        if (year <= 0) {
            // A non-positive year replaces year, month and day all together with today's date. The
            // month is 0-based, as Calendar returns it.
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        // Keeps the Calendar 0–11 month range. Out-of-range values fall back to January, for
        // example month 12 becomes 0. A day outside 1–31 becomes 1.
        if (month < 0 || month > 11) {
            month = 0;
        }
        if (day < 1 || day > 31) {
            day = 1;
        }
        // getProgressStyle doubles as the dialog theme, so API levels below 21 get the holo light
        // theme.
        DatePickerDialog dialog = new DatePickerDialog(context, getProgressStyle(), listener, year, month, day);
        dialog.setCanceledOnTouchOutside(true);
        // A minTime of 1000 ms or less, including the 0 passed by the other date helpers, leaves
        // the picker without a lower bound. Otherwise the minimum is set one second earlier, e.g.
        // 1,700,000,000,000 becomes 1,699,999,999,000.
        if (minTime > 1000) {
            dialog.getDatePicker().setMinDate(minTime - 1000);
        }
        // Shown through showSafely and not returned, so the caller cannot dismiss it and learns
        // the choice only through listener.
        DialogUtils.showSafely(dialog);
    }

    /**
     * 显示带最小日期的日期选择器
     */
    public static void showDatePickerMin(Context context, long minTime, final DatePickerDialog.OnDateSetListener listener) {
        // A year of 0 makes showDatePickerWithMin start the picker on today's date.
        showDatePickerWithMin(context, minTime, 0, 0, 0, listener);
    }

    /**
     * 显示日期选择器
     */
    public static void showSimpleDatePicker(Context context, final DatePickerDialog.OnDateSetListener listener) {
        showDatePickerMin(context, 0, listener);
    }

    /**
     * Neither the back key nor an outside touch closes this dialog; the caller must keep the
     * returned Dialog and dismiss it. FLAG_FORCE_NOT_FULLSCREEN keeps the status bar visible.
     * show() is called directly, with no finishing check and no exception handling.
     */
    public static Dialog showFullscreenDialog(Context context, View layout) {
        Dialog dialog = new Dialog(context, R.style.FullscreenDialog);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        dialog.show();
        return dialog;
    }

    /**
     * 显示数值数据选择器
     */
    public static void showItemPicker(Context context, List<String> num, int selectIndex, PickerListener pickerViewListener) {
        // The list is copied into an array, so a null list throws a NullPointerException at
        // num.size().
        showItemPickerWithIndex(context, num.toArray(new String[num.size()]), selectIndex, pickerViewListener);
    }

    /**
     * 显示数值数据选择器
     */
    public static void showItemPickerWithIndex(Context context, final String[] numsStr, int selectIndex, final PickerListener
            PickerListener) {
        showNumberPicker(context, numsStr, selectIndex, PickerListener, null);
    }


    /**
     * The picker's integer value doubles as the index into itemData, because the values run from 0
     * to itemData.length - 1 and itemData supplies the labels.
     */
    public static void showNumberPicker(Context context, final String[] itemData, int selectIndex, final PickerListener PickerListener, final View.OnClickListener cancelListener) {
        View numberPickerView = View.inflate(context, R.layout.dialog_item_picker, null);
        final MyNumberPicker numberPicker = numberPickerView.findViewById(R.id.number_picker);
        numberPicker.setDividerColorAndHeight(ResourceUtils.getColor(R.color.qf_green), DensityUtils.dp2px(context, 0.5f));
        numberPicker.setDisplayedValues(itemData);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(itemData.length - 1);
        //设置默认选择值
        if (selectIndex < 0) {
            selectIndex = 0;
        } else if (selectIndex >= itemData.length) {
            selectIndex = itemData.length - 1;
        }
        numberPicker.setValue(selectIndex);

        // The dialog may be null when the context is null or the Activity is finishing.
        // dismissSafely then does nothing, and the buttons still dispatch.
        final AlertDialog dialog = DialogUtils.showBottomAnimDialog(context, numberPickerView);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both buttons. It always closes the dialog first and then
                // branches on the clicked view's id.
                DialogUtils.dismissSafely(dialog);
                if (v.getId() == R.id.tv_submit) {
                    if (PickerListener != null) {
                        int index = numberPicker.getValue();
                        // Reads the label from itemData at the picker's current value, so the
                        // index and the string passed on always match.
                        String select = itemData[index];
                        PickerListener.onItemPicked(index, select);
                    }
                } else if (v.getId() == R.id.tv_cancel) {
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                }
            }
        };
        numberPickerView.findViewById(R.id.tv_cancel).setOnClickListener(listener);
        numberPickerView.findViewById(R.id.tv_submit).setOnClickListener(listener);
    }

    //设置默认的年份起始年限
    private static final int START_YEAR = 2015;

    /**
     * The year column runs from the start year up to the year of maxTime. The month column always
     * shows 1 to 12, and the choice is returned through listener.onIntPair.
     */
    public static void showMonthPicker(Context context, long maxTime, int selectYear, int selectMonth,
                                       final MonthPickListener listener) {

        View view = View.inflate(context, R.layout.dialog_month_picker, null);
        TextView cancelView = view.findViewById(R.id.tv_cancel);
        TextView submitView = view.findViewById(R.id.tv_submit);
        final MyNumberPicker yearPicker = view.findViewById(R.id.number_picker_year);
        final MyNumberPicker monthPicker = view.findViewById(R.id.number_picker_month);

        int backColor = ResourceUtils.getColor(R.color.qf_green);
        int dividerHeight = DensityUtils.dp2px(context, 0.5f);
        yearPicker.setDividerColorAndHeight(backColor, dividerHeight);
        monthPicker.setDividerColorAndHeight(backColor, dividerHeight);

        Calendar calendar = Calendar.getInstance();
        //默认当前时间
        if (selectYear <= 0) {
            selectYear = calendar.get(Calendar.YEAR);
            selectMonth = calendar.get(Calendar.MONTH);
        }
        if (selectMonth < 0) {
            selectMonth = 0;
        }

        // The same Calendar is reused. It must be moved to maxTime only after today's year and
        // month have been read above.
        calendar.setTimeInMillis(maxTime);
        int maxYear = calendar.get(Calendar.YEAR);

        //默认选择值
        final String[] yearStr;
        int selectYearIndex = 0;
        // Bounds are inclusive, e.g. a maxTime in 2024 gives the years 2015 to 2024, ten entries.
        // A maxTime before 2015 gives a single year. A selectYear outside the range leaves the
        // earliest year selected.
        int minYear = Math.min(START_YEAR, maxYear);
        int yearRange = maxYear - minYear + 1;
        yearStr = new String[yearRange];
        for (int i = 0; i < yearRange; i++) {
            String year = String.valueOf(minYear + i);
            yearStr[i] = year;
            if (minYear + i == selectYear) {
                selectYearIndex = i;
            }
        }
        yearPicker.setDisplayedValues(yearStr);
        yearPicker.setMinValue(0);
        yearPicker.setMaxValue(yearStr.length - 1);
        yearPicker.setValue(selectYearIndex);

        // Labels run "1" to "12" while index i is the 0-based month. A selectMonth above 11
        // matches nothing and falls back to index 0, January.
        final String[] monthStr = new String[12];
        int selectMonthIndex = 0;
        for (int i = 0; i < 12; i++) {
            String month = "" + (i + 1);
            monthStr[i] = month;
            if (i == selectMonth) {
                selectMonthIndex = i;
            }
        }
        monthPicker.setDisplayedValues(monthStr);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(monthStr.length - 1);
        monthPicker.setValue(selectMonthIndex);

        // Centred and cancelable. The cancel button reaches the shared listener only to close the
        // dialog.
        final AlertDialog dialog = showCenteredDialog(context, view, true);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely(dialog);
                if (v.getId() == R.id.tv_submit) {
                    if (listener != null) {
                        int yearIndex = yearPicker.getValue();
                        int monthIndex = monthPicker.getValue();
                        // The month goes out 0-based and first, the year second, e.g. label "3" in
                        // 2023 gives (2, 2023). The year is parsed back from its label.
                        listener.onIntPair(monthIndex, Integer.valueOf(yearStr[yearIndex]));
                    }
                }
            }
        };

        cancelView.setOnClickListener(clickListener);
        submitView.setOnClickListener(clickListener);
    }


    /**
     * 展示或更新等待弹框
     * 返回在真正显示时弹框对象,
     * 如果返回对象为空,说明创建或显示时出现了异常
     *
     * @param dialog 等待弹框
     * @return ProgressDialog
     */
    public static ProgressDialog showOrUpdateProgress(ProgressDialog dialog, Context context) {
        // Pass the dialog returned by an earlier call to update its message in place instead of
        // opening a second one.
        return showProgressDialog(dialog, context, "请稍后...");
    }

    /**
     * 展示或更新等待提示
     *
     * @param dialog  等待弹框
     * @param msgShow 等待提示文字
     * @return 返回在真正显示时弹框对象
     */
    public static ProgressDialog showProgressDialog(ProgressDialog dialog, final Context context,
                                                       String msgShow) {
        // An existing dialog only gets its message replaced and is shown again if hidden; its
        // other settings are left as they were. A null dialog leads to a new one that no back key
        // or outside touch can close. Any exception returns null.
        try {
            if (dialog != null) {
                dialog.setMessage(msgShow);
                showSafely(dialog);
                return dialog;
            } else {
                // MyProgressDialog supplies the instance, which is fully configured here before
                // show().
                ProgressDialog pd = MyProgressDialog.createProgressDialog(context);
                pd.setTitle(null);
                pd.setMessage(msgShow);
                pd.setCanceledOnTouchOutside(false);
                pd.setIndeterminate(false);
                pd.setCancelable(false);
                pd.setProgressStyle(getProgressStyle());
                pd.setOnCancelListener(null);
                pd.show();
                return pd;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 展示或更新等待提示
     *
     * @param dialog  等待弹框
     * @param msgShow 等待提示文字
     * @return 返回在真正显示时弹框对象
     */
    public static ProgressDialog showProgressDialogFull(ProgressDialog dialog, final Context context,
                                                             String msgShow, boolean canCanel, DialogInterface.OnCancelListener cancelListener) {
        // Same flow as showProgressDialog, but a new dialog takes its cancelability and cancel
        // listener from the caller. An existing dialog keeps its earlier cancel settings.
        try {
            if (dialog != null) {
                dialog.setMessage(msgShow);
                showSafely(dialog);
                return dialog;
            } else {
                ProgressDialog pd = MyProgressDialog.createProgressDialog(context);
                pd.setTitle(null);
                pd.setMessage(msgShow);
                pd.setCanceledOnTouchOutside(false);
                pd.setIndeterminate(false);
                pd.setCancelable(canCanel);
                pd.setProgressStyle(getProgressStyle());
                pd.setOnCancelListener(cancelListener);
                pd.show();
                return pd;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 显示等待框
     *
     * @return ProgressDialog
     */
    public static ProgressDialog showWaitDialog(Context context) {
        // Always creates a new dialog that cannot be cancelled; the caller has to dismiss it, for
        // example through dismissSafely.
        return showProgressWithMessage(context, "请稍后...");
    }

    /**
     * 显示等待框
     *
     * @param msgShow 提示信息
     * @return ProgressDialog
     */
    public static ProgressDialog showProgressWithMessage(Context context, String msgShow) {
        // A null dialog argument forces a new dialog, so repeated calls open separate dialogs
        // unless the caller reuses the result.
        return showProgressDialog(null, context, msgShow);
    }
}
