/*
 * Reacts to the upgrade dialog's buttons for UpgradeManager. Closing a forced upgrade finishes the
 * host activity; closing an optional one reports the flow as done. Upgrading either falls back to
 * the app-market prompt when the server gave no download URL, or opens the progress dialog, whose
 * handler starts the download.
 */
package net.belmelor.kfwknight.global.upgrde;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

class UpgradeDialogListener implements UpgradeDialog.UpgradeDialogClickListener {
    final UpgradeManager manager;
    /**
     * The activity that showed the dialog; activity-only steps are skipped when it is not a
     * FragmentActivity.
     */
    final Context context;

    UpgradeDialogListener(final UpgradeManager manager, final Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onCloseClicked(boolean isForce) {
        // A forced upgrade cannot be skipped, so closing leaves the activity instead of letting
        // the caller continue.
        if (isForce) {
            if (context instanceof FragmentActivity) {
                ((FragmentActivity) context).finish();
            }
        } else {
            if (manager.upgradeCallback != null) {
                manager.upgradeCallback.onUpgradeDismissed();
            }
        }
    }

    @Override
    public void onUpgradeClicked(boolean isForce) {
        // An empty or null URL means there is nothing to download, so the user is sent to the
        // market dialog instead.
        if (TextUtils.isEmpty(manager.updateInfo.url)) {
            manager.showUpdateRequiredDialog(context, manager.updateInfo.mode);
            return;
        }
        if (context instanceof FragmentActivity) {
            UpgradeProgressDialog progressDialog = UpgradeProgressDialog.newInstance(false);
            progressDialog.show(((FragmentActivity) context).getSupportFragmentManager(), UpgradeProgressDialog.progressTag);
            // show() only schedules the fragment transaction, so this listener is set before the
            // dialog's onStart calls onStartDownload.
            progressDialog.setProgressListener(new UpgradeProgressHandler(this));
        }
    }
}
