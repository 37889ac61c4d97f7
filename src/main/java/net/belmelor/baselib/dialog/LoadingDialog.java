/*
 * Shows a progress dialog with a message as a fragment. Static helpers create the fragment, set
 * its message and cancelability, and show it under a fixed tag. They return the fragment so the
 * caller can later pass it to dismissDialog.
 */
package net.belmelor.baselib.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import net.belmelor.baselib.R;

public class LoadingDialog extends DialogFragment {

    private static final String TAG = "WhirlDialog";

    private CharSequence message;

    /**
     * Accepts null so callers can dismiss a dialog that may never have been shown.
     */
    public static void dismissDialog(LoadingDialog progressAlert) {
        if (progressAlert != null) {
            progressAlert.dismiss();
        }
    }

    public static LoadingDialog showIn(FragmentActivity activity) {
        return showIn(activity, false);
    }

    public static LoadingDialog showIn(FragmentActivity activity, boolean cancelable) {
        // Uses a fixed Chinese wait message as the default text.
        return showWithMessage(activity, "请稍后...", cancelable);
    }

    public static LoadingDialog showWithMessage(FragmentActivity activity, CharSequence message, boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog();
        // The message is stored before show so onCreateDialog, which runs later, can read it.
        dialog.message = message;
        dialog.setCancelable(cancelable);
        dialog.show(activity.getSupportFragmentManager(), TAG);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.qf_dialog);
        dialog.setTitle(null);
        dialog.setMessage(message);
        dialog.setIndeterminate(false);//进度条是否是不明确的
        dialog.setCancelable(false);//不能点返回键
        dialog.setOnCancelListener(null);
        return dialog;

    }



}
