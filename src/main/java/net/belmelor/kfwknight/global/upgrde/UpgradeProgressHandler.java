/*
 * Connects the progress dialog to UpgradeManager: the dialog's start begins the download, a
 * timeout shows a retry message, and a successful close installs the APK and finishes the
 * activity. Download is started with isForced false, so installation always happens here after the
 * dialog closes.
 */
package net.belmelor.kfwknight.global.upgrde;

import android.app.Activity;

import java.io.File;

import net.belmelor.baselib.utils.ToastUtils2;

class UpgradeProgressHandler implements UpgradeProgressDialog.UpgradeProgressCallback{
    private final UpgradeDialogListener dialogListener;

    UpgradeProgressHandler(final UpgradeDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onStartDownload() {
        dialogListener.manager.downloadApk(dialogListener.context, false);
    }

    @Override
    public void onTimeout() {
        ToastUtils2.showMessage("下载超时，请重试");
    }

    @Override
    public void onDismiss() {
        // Rebuilds the same target path downloadApk used, from the URL, so the file written by the
        // download is the one installed.
        String fileName = AddressAdapter.toFileName(dialogListener.manager.updateInfo.url) + ".apk";
        File targetFile = ExternalFiles.getExternalFile(dialogListener.context, "apk/" + fileName);
        dialogListener.manager.installApk(dialogListener.context,targetFile);
       ((Activity) dialogListener.context).finish();
    }
}
