/*
 * Queues file downloads with the system DownloadManager and opens the finished file with a view
 * intent. enqueueDownload takes a file name from the URL when none is given, queues a Wi-Fi-only
 * request into the configured directory, and registers a receiver tied to the returned download
 * id. That receiver reacts to completion and notification-click broadcasts for its id, queries
 * whether the download succeeded, and if so opens the local file through openFile and unregisters
 * itself. The MIME helpers map a file extension to a type for the view intents.
 */
package net.belmelor.kfwknight.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.net.URLDecoder;

import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.global.AppConfig;
import net.belmelor.kfwknight.global.KfwApplication;

@SuppressLint("DefaultLocale")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class DownloadUtil {

    /**
     * Passes a null name, so the file name is derived from the URL.
     */
    public static long downloadUrl(String url) {
        return enqueueDownload(url, null, null);
    }

    public static long enqueueDownload(String url, String fileName, String mimeType) {
        if (TextUtils.isEmpty(fileName)) {
            // With no name given, takes the text after the last slash, URL-decodes it and
            // lowercases it: .../Report%20A.PDF becomes report a.pdf. A URL with no slash gives
            // lastIndexOf -1, so the whole URL is used.
            fileName = URLDecoder.decode(url.substring(url.lastIndexOf("/") + 1)).toLowerCase();
        }
        final String savePath = AppConfig.getDefaultFilesDir();
        Logger.debug("download file save path = " + savePath);

        // Creates the directory tree when it does not exist yet.
        final File downloadDir = new File(savePath);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }

        DownloadManager downloadManager = getDownloadManager(KfwApplication.getContext());
        DownloadManager.Request request;
        request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        // Wi-Fi only: on mobile data the request waits until a Wi-Fi connection is available.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.setTitle(fileName);
        // savePath is passed as the directory type and fileName as the sub-path of the external
        // public destination.
        request.setDestinationInExternalPublicDir(savePath, fileName);
        ToastUtils2.showToast("正在下载" + fileName);

        //Enqueue a new download and same the referenceId
        long refId = downloadManager.enqueue(request);
        // Each call registers its own receiver on the application context for both actions, so
        // several downloads mean several receivers, each filtering by its own id.
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        final DownloadCompleteReceiver downloadCompleteReceiver = new DownloadCompleteReceiver(refId);
        KfwApplication.getContext().registerReceiver(downloadCompleteReceiver, filter);

        // This is the same id the registered receiver compares against.
        return refId;
    }



    /**
     * Holds the id of one queued download and ignores broadcasts that carry any other id.
     */
    public static class DownloadCompleteReceiver extends BroadcastReceiver {

        private final long referenceId;

        public DownloadCompleteReceiver(long referenceId) {
            this.referenceId = referenceId;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            //check if the broadcast message is for our enqueued download
            String action = intent.getAction();
            // Actions other than the two handled cases pass through with no effect.
            switch (action) {
                case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                    long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    Logger.debug("receive download complete broadcast , downloaded id = " + referenceId);
                    // Unregisters only after openIfCompleted finds the download successful and
                    // opens it; otherwise the receiver stays registered, so a later notification
                    // click can try again.
                    if (referenceId == this.referenceId) {
                        if (openIfCompleted(context, referenceId)) {
                            context.getApplicationContext().unregisterReceiver(this);
                        }
                    }
                    break;
                case DownloadManager.ACTION_NOTIFICATION_CLICKED:
                    // A notification click can carry several ids. Only the first id equal to this
                    // receiver's id is handled, and then the loop stops.
                    long[] clickIds = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
                    if (clickIds != null) {
                        Logger.debug("receive download complete broadcast action = notification_clicked, ids count = " + clickIds.length);
                        for (long reference : clickIds) {
                            Logger.debug("reference = " + reference);
                            if (reference == this.referenceId) {
                                if (openIfCompleted(context, reference)) {
                                    context.getApplicationContext().unregisterReceiver(this);
                                }
                                break;
                            }
                        }
                    } else {
                        Logger.warn("receive download complete broadcast action = notification_clicked, but the ids is empty (null) ");
                    }
                    break;
            }

        }
    }

    private static DownloadManager getDownloadManager(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the shown caller starts this intent from the
     * application context, which has no activity task.
     */
    public static Intent createViewIntent(Uri fileUri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(fileUri, mimeType);
        return intent;
    }

    /**
     * 打开指定的文件
     *
     * @param file 文件
     */
    public static Intent createOpenFileIntent(File file) {
        Uri uri = Uri.fromFile(file);
        String type = getMimeType(file);
        //创建方式获取
        Intent openIntent = new Intent(Intent.ACTION_VIEW);
        //设置intent的类别属性
        openIntent.addCategory(Intent.CATEGORY_DEFAULT);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //设置intent的data和Type属性
        openIntent.setDataAndType(uri, type);
        return openIntent;
    }

    //在进行文件打开时候，不同的文件对应的intent的type也不一样
    public static String getMimeType(File file) {
        String fileName = file.getName();
        return getMimeTypeFromName(fileName);
    }

    /**
     * 根据文件名获取其MimeType
     *
     * @param fileName 文件名
     * @return MimeType
     */
    public static String getMimeTypeFromName(String fileName) {
        String type;
        String end=fileName.substring(fileName.lastIndexOf(".")+1,fileName.length()).toLowerCase();

        switch (end){
            case "apk":
                type="application/vnd.android.package-archive";
                break;
            case "mp4":
            case "3gp":
                type="video/*";
                break;
            case "pdf":
                type="application/pdf";
                break;
            case "jpg":
            case "jpeg":
            case "gif":
            case "png":
            case "bmp":
                type="image/*";
                break;
            case "wav":
            case "mp3":
            case "ogg":
            case "mid":
            case "xmf":
            case "m4a":
                type="audio/*";
                break;
            default:
                type = "*/*";
        }
        return type;
    }

    /**
     * Gets the content URI and MIME type of the finished download from DownloadManager, whereas
     * openIfCompleted opens the file by its local path.
     */
    private static void openDownloadedFile(Context context, long downloadId) {
        DownloadManager downloadManager = getDownloadManager(context);
        Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
        String mimeType = downloadManager.getMimeTypeForDownloadedFile(downloadId);
        Logger.debug("open file uri = " + uri);
        Logger.debug("open file mimeType = " + mimeType);
        Intent intent = createViewIntent(uri, mimeType);
        context.getApplicationContext().startActivity(intent);
    }

    /**
     * 通过文件名打开文件
     *
     * @param fileName 完整的文件路径名
     */
    public static void openFile(Context context, String fileName) {
        String prefix = "file://";
        if (!fileName.startsWith(prefix)) {
            fileName = prefix + fileName;
        }
        Uri uri = Uri.parse(fileName);
        String mimeType = getMimeTypeFromName(fileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Required because the activity is started from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, mimeType);
        Logger.debug("open file uri = " + uri);
        Logger.debug("open file mimeType = " + mimeType);
        context.getApplicationContext().startActivity(intent);
    }


    /**
     * Filters by both id and successful status, so a row exists only when that download finished
     * successfully. It then opens the file named in the local-filename column and returns true;
     * any other outcome returns false.
     */
    private static boolean openIfCompleted(Context context, long downloadId) {
        DownloadManager downloadManager = getDownloadManager(context);
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId).setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            if (c == null) {
                Logger.warn("query is null ");
                return false;
            } else {
                if (c.moveToFirst()) {
                    int filenameIdx = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                    String filename = c.getString(filenameIdx);
                    openFile(context, filename);
                    return true;
                }
                Logger.warn(String.format("id %s has not download completed", downloadId + ""));
                return false;
            }
        } finally {
            // Runs on every path, including the early returns, so the cursor is always closed.
            if (c != null) c.close();
        }
    }
}
