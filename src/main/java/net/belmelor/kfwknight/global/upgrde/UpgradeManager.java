/*
 * Checks the server for a newer app version, shows the matching prompt, downloads the APK and
 * starts the system installer. checkAppUpdate fills updateInfo, compares its version with the
 * installed versionCode and picks behaviour from updateInfo.mode: no prompt, a forced dialog, a
 * once-a-day optional dialog, or an always-shown optional dialog. The dialog's listener, the
 * progress dialog and UpgradeProgressHandler then call back into downloadApk, installApk and
 * showUpdateRequiredDialog, all reading the shared updateInfo. Every path that ends without an
 * upgrade calls upgradeCallback.onUpgradeDismissed so the caller can continue. On Android 8.0 and
 * later installing may first detour through the unknown-sources settings screen, after which the
 * host must call onInstallResult.
 */
package net.belmelor.kfwknight.global.upgrde;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.File;

import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.CheckAppUpdateBean;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.global.KfwApplication;
import net.belmelor.kfwknight.utils.MarketUtils;
import net.belmelor.kfwknight.utils.DateUtils;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;

public class UpgradeManager {
    private UpgradeHandleListener upgradeHandleListener;

    /**
     * Request code for the unknown-sources settings screen; the host activity's result handling
     * should call onInstallResult when it sees this code.
     */
    public static final int REQUEST_UNKNOWN_SOURCES = 101;
    /**
     * Last APK passed to installApk; installApkViaProvider and onInstallResult install from this
     * field, not from a parameter.
     */
    private  File apkFile;
    /**
     * Set to true by UpgradeDialog.onDismiss and never reset here.
     */
    public static boolean dialogDismissed;
    String updateDesc;
    Context context;
    String updateTitle;

    AlertDialog alertDialog;
    UpgradeCallback upgradeCallback;
    /**
     * Latest server reply, set by checkAppUpdate; download and install steps read url, version and
     * mode from it, so they must run after a successful check.
     */
    CheckAppUpdateBean updateInfo;

    public void setUpgradeHandleListener(@NonNull UpgradeHandleListener upgradeHandleListener) {
        this.upgradeHandleListener = upgradeHandleListener;
    }

    /**
     * 下载apk
     */
    final boolean downloadApk(Context context, boolean isForced) {
        // Returns true only when an APK with the expected version is already on disk; an enqueued
        // download returns false and reports later through the progress dialog.
        try {
            // The file name comes from the URL, so the same URL always maps to the same cached
            // file, which lets a finished download be reused.
            String fileName = AddressAdapter.toFileName(updateInfo.url) + ".apk";
            File targetFile = ExternalFiles.getExternalFile(context, "apk/" + fileName);
            if (targetFile == null) {
                notifyProgressFailed(context);
                return false;
            }

            //检查是否已存在下载文件，并读取版本号
            if (targetFile.exists()
                    && AddressAdapter.readApkVersion(context, targetFile.getAbsolutePath()).equals("" + updateInfo.version)) {
                // The version read from the APK is compared as a string with updateInfo.version,
                // e.g. "57" against 57 gives "57".
                if (isForced)
                    installApk(context, targetFile);
                notifyProgressFinished(context);
                return true;
            }
            // Any older or partial file is removed so the download writes a fresh copy.
            targetFile.delete();//删除文件，进入下载流程
           String folder = targetFile.getPath();
            // DownloadQueue takes the folder and the file name separately, e.g. ".../apk/abc.apk"
            // gives the folder ".../apk".
            String dir = folder.substring(0,folder.lastIndexOf("/"));

            DownloadQueue.getInstance().enqueue(
                    updateInfo.url,
                    AddressAdapter.getDownloadKey(),
                    fileName,
                   dir,
                    new DownloadListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onComplete(File file) {
                            //下载完成后安装
                            if (isForced)
                                installApk(context, file);
                            // Marking the progress dialog finished lets its own timer close it;
                            // its dismissal then triggers installation through
                            // UpgradeProgressHandler.
                            notifyProgressFinished(context);
                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                            notifyProgressFailed(context);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }
            );

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while preparing the download is reported as a failed download, which
            // closes the progress dialog.
            notifyProgressFailed(context);
        }
        return false;
    }

    private void showUpgradeDialog(Context context, String title, String desc) {
        // Only mode 1 makes the dialog forced; modes 2 and 3 show the same dialog with a working
        // close button.
        showUpgradeFragment(context, title, desc, updateInfo.mode == 1, new UpgradeDialogListener(this,context));
    }
    public void checkAppUpdate(final Context context, final boolean isManual) {
        // Later steps show fragments and finish the activity, so a plain Context is ignored and no
        // callback fires at all.
        if (!(context instanceof FragmentActivity)) {
            return;
        }

        CourierApi.checkUpdate(new BaseResponseCallback<DataResponse<CheckAppUpdateBean>>(context) {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.O)
            protected void onSuccess(DataResponse<CheckAppUpdateBean> checkAppUpdateBeanDataResponse, String jsonStr) {
                if (checkAppUpdateBeanDataResponse != null && checkAppUpdateBeanDataResponse.getData() != null) {
                    updateInfo = checkAppUpdateBeanDataResponse.getData();
                    // A version of 0 is treated as no release; otherwise an update exists only
                    // when the installed versionCode is lower, e.g. installed 57 and server 58
                    // shows a prompt.
                    if (updateInfo.version == 0
                            || KfwApplication.getPackageInfo().versionCode >= updateInfo.version) {
                        if (isManual) {
                            showAlreadyLatest();
                        }
                        if (upgradeCallback != null) {
                            upgradeCallback.onUpgradeDismissed();
                        }
                    } else {
                        // Mode 0 hides the new release: a manual check still reports the app as up
                        // to date.
                        if (updateInfo.mode == 0) {
                            if (isManual) {
                                showAlreadyLatest();
                            }
                            if (upgradeCallback != null) {
                                upgradeCallback.onUpgradeDismissed();
                            }
                        } else if (updateInfo.mode == 1) {
                            showUpgradeDialog(this.context,"有新版本",TextUtils.isEmpty(updateInfo.desc)?"修复一些已知问题":updateInfo.desc);
                        } else if (updateInfo.mode == 2) {

                            // Stored under "UPDATE" is the last day the prompt appeared; automatic
                            // checks show mode 2 at most once per day, while manual checks always
                            // show it and refresh that date.
                            boolean isDialogShow = DateUtils.isToday(PrefsHelper.getString("UPDATE"));
                            if (!isManual) {
                                if(!isDialogShow){
                                    showUpgradeDialog(this.context,"有新版本",TextUtils.isEmpty(updateInfo.desc)?"修复一些已知问题":updateInfo.desc);
                                    PrefsHelper.putString("UPDATE",DateUtils.getTodayDate());
                                }else{
                                    if (upgradeCallback != null) {
                                        upgradeCallback.onUpgradeDismissed();
                                    }
                                }

                            }else{
                                showUpgradeDialog(this.context,"有新版本",TextUtils.isEmpty(updateInfo.desc)?"修复一些已知问题":updateInfo.desc);
                                PrefsHelper.putString("UPDATE",DateUtils.getTodayDate());
                            }
                        } else if (updateInfo.mode == 3) {
                            // Mode 3 shows the optional dialog on every check, automatic or
                            // manual.
                            showUpgradeDialog(this.context,"有新版本",TextUtils.isEmpty(updateInfo.desc)?"修复一些已知问题":updateInfo.desc);
                            PrefsHelper.putString("UPDATE",DateUtils.getTodayDate());
                        }
                    }
                } else {
                    // A reply without data, like a failed request or an empty model below, is
                    // reported to a manual check as already up to date.
                    if (isManual) {
                        showAlreadyLatest();
                    }
                    if (upgradeCallback != null) {
                        upgradeCallback.onUpgradeDismissed();
                    }
                }
            }

            @Override
            protected void onSuccessButNotOk(DataResponse<CheckAppUpdateBean> checkAppUpdateBeanDataResponse) {
                if (isManual) {
                    showAlreadyLatest();
                }
                if (upgradeCallback != null) {
                    upgradeCallback.onUpgradeDismissed();
                }
            }

            @Override
            protected void onFailure() {
                if (isManual) {
                    showAlreadyLatest();
                }
                if (upgradeCallback != null) {
                    upgradeCallback.onUpgradeDismissed();
                }
            }

            @Override
            protected void onModelDataEmpty() {
                if (isManual) {
                    showAlreadyLatest();
                }
                if (upgradeCallback != null) {
                    upgradeCallback.onUpgradeDismissed();
                }
            }

            @Override
            protected String getHttpTaskName() {
                return "检查app更新 - checkAppUpdate";
            }

            private void showAlreadyLatest() {
                ToastUtils2.showMessage("已是最新版本");
            }
        });
    }
    public void setUpgradeCallback(UpgradeCallback upgradeCallback) {
        this.upgradeCallback = upgradeCallback;
    }

    final void installApk(Context context, File file) {
        Intent installApkIntent = new Intent();
        // Stored first because the Android 8.0 branches install from the apkFile field, either now
        // or from onInstallResult after the settings screen.
        setApkFile(file);
        installApkIntent.setAction(Intent.ACTION_VIEW);
        installApkIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        installApkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int currentapiVersion = Build.VERSION.SDK_INT;

        // Before Android 7.0 a plain file URI is passed to the installer; from 7.0 the file is
        // shared through the app's FileProvider authority, package name plus ".fileprovider".
        if (currentapiVersion < Build.VERSION_CODES.N) {// 7.0以下
            context.startActivity(installApkIntent);
        } else if (currentapiVersion < Build.VERSION_CODES.O) {// 7.0至8.0
            // 参数2 清单文件中provider节点里面的authorities : 当前项目包名.fileprovider
            // 参数3 共享的文件，即apk包的file类
            installApkIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installApkIntent.setDataAndType(FileProvider.getUriForFile(context, AddressAdapter.getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive");
            context.startActivity(installApkIntent);
        } else if (!canRequestInstall(context)) { //判断是否允许安装未知来源
            openUnknownSourcesSettings(context);
        } else {                //  8.0及以上
            this.installApkViaProvider(context);
        }
    }

    public File getApkFile() {
        return apkFile;
    }

    public void setApkFile(File apkFile) {
        this.apkFile = apkFile;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private boolean canRequestInstall(Context context) {
        // A null context counts as not allowed.
        if (context == null) return false;
        return context.getPackageManager().canRequestPackageInstalls();
    }

    /**
     * The "later" button of the market dialog: mode 1 finishes the activity, other modes close the
     * dialog and let the caller continue.
     */
    private void handleDialogButton(int mode, Context context, View v) {
        if (mode == 1) {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        } else {
            // alertDialog is the one built by the latest showUpdateRequiredDialog call.
            alertDialog.dismiss();
            if (upgradeCallback != null) {
                upgradeCallback.onUpgradeDismissed();
            }
        }
    }

    /**
     * Used when the server gave no download URL: the user can defer or open the app market through
     * MarketUtils.
     */
    final void showUpdateRequiredDialog(Context context, int mode) {
        alertDialog = DialogUtils.createAutoDismissDialog(
                context,
                "重要提示",
                "您的应用不是最新版，需要更新，是否前往应用市场更新？",
                false,
                "下次再说",
                v -> {
                    handleDialogButton(mode, context, v);
                },
                "去更新",
                v -> {
                    MarketUtils.getInstance().rateApp(context);
                },
                false
        );
    }

    private void showUpgradeFragment(Context context, String title, String desc, boolean isForce, UpgradeDialog.UpgradeDialogClickListener clickListener) {
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            // Showing a fragment on a finishing activity or after its state is saved makes the
            // commit throw, so in those cases nothing is shown and no callback fires.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                UpgradeDialog upgradeDialog = UpgradeDialog.newInstance(title, desc, isForce, false);
                upgradeDialog.setClickListener(clickListener);
                FragmentManager fm = activity.getSupportFragmentManager();
                if (!fm.isStateSaved()) {
                    Log.e("我的消息", "显示升级弹窗");
                    upgradeDialog.show(fm, UpgradeDialog.tagName);
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openUnknownSourcesSettings(Context context) {
        if (context == null) return;
        Intent packageInstallIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        packageInstallIntent.setData(Uri.parse("package:" + AddressAdapter.getPackageName()));
        // 注意这个是8.0新API
        packageInstallIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ((Activity) context).startActivityForResult(packageInstallIntent, REQUEST_UNKNOWN_SOURCES);
    }


    /**
     * markDownloadFailed closes the progress dialog at once, which shows the timeout message to
     * the user.
     */
    private void notifyProgressFailed(Context context) {
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            FragmentManager fm = activity.getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag(UpgradeProgressDialog.progressTag);
            if (fragment instanceof UpgradeProgressDialog) {
                ((UpgradeProgressDialog) fragment).markDownloadFailed();
            }
        }
    }

    /**
     * Only sets a flag; the progress dialog closes itself on its next animation end or timer tick.
     */
    private void notifyProgressFinished(Context context) {
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            FragmentManager fm = activity.getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag(UpgradeProgressDialog.progressTag);
            if (fragment instanceof UpgradeProgressDialog) {

                ((UpgradeProgressDialog) fragment).markDownloadFinished();
            }
        }
    }

    /*
     * 通过FileProvider安装apk
     */
    public void installApkViaProvider(Context context) {
        // Any failure to start the installer is printed and swallowed, so the user sees nothing.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(FileProvider.getUriForFile(context, AddressAdapter.getPackageName() + ".fileprovider", apkFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface UpgradeHandleListener {
        void onRetry();

        void onTimeout();
    }

    public interface UpgradeCallback {
        /**
         * Fired whenever the update flow ends without an installation starting here, so the caller
         * can carry on.
         */
        void onUpgradeDismissed();
    }

    /** Back from the unknown-sources settings (REQUEST_UNKNOWN_SOURCES): installs the downloaded apk once allowed. */
    public void onInstallResult(Context context) {
        // apkFile is null until installApk has run, so returning from settings before any download
        // does nothing.
        if (apkFile != null && canRequestInstall(context)) {
            installApkViaProvider(context);
        }
    }
}
