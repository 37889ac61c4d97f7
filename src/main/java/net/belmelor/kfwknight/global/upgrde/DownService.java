/*
 * Runs a file download as an Android service with a progress notification that carries a cancel
 * button. start packs a DownloadTask into Intent extras and keeps its listeners in static fields.
 * onStartCommand hands the download to HttpDownloader, tagged with the task id, then creates the
 * channel, shows a 0% notification and registers the cancel receiver. Download callbacks update
 * the notification and report to both listeners; on success, failure or cancel the notification is
 * removed and shared state is reset.
 */
package net.belmelor.kfwknight.global.upgrde;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import net.belmelor.kfwknight.R;

public class DownService extends Service {

    final String actionName = "intent_action";
    final String tagKey = "NOTIFICATION_TAG";
    final String channelKey = "NOTIFICATION_CHANNEL";
    static String extraUrl = "DOWNLOAD_URL";
    static String extraPath = "DOWNLOAD_PATH";
    static String extraTitle = "DOWNLOAD_TITLE";
    static String extraFileName = "DOWNLOAD_FILE_NAME";
    static String extraIdx = "DOWNLOAD_IDX";
    /**
     * Static, so only the listeners from the most recent start call are held; a second start
     * replaces them for any download still running.
     */
    private static DownloadListener downloadListener;
    private static DownloadStateListener stateListener;
    NotificationManager notificationManager;
    private DownloadStateReceiver stateReceiver;
    /**
     * Percentages already shown for the current download, so the notification is rebuilt at most
     * once per distinct value; reset empties it.
     */
    Set<Integer> shownProgress = new HashSet<>();

    String channelName = "channelName";

    /**
     * The body runs once per service instance, because a non-null notificationManager returns
     * early.
     */
    private void createChannel() {
        if (notificationManager != null ) return;

        notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelKey, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);

            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setSound(null, null);
            channel.setVibrationPattern(null);


            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * All three callbacks run on OkHttp's worker threads, not the main thread, so listeners must
     * not touch views directly.
     */
    private void startDownload(Context context, String url, String path, String fileName, int idx, String title) {
        if (downloadListener != null) {
            downloadListener.onStart();
        }

        // The tag is the id as a string. DownloadStateReceiver must build the same string so that
        // cancelAll finds this call.
        HttpDownloader.getInstance().download(url, path,fileName, String.valueOf(idx), new HttpDownloader.DownloadCallback() {
            @Override
            public void onFailure(Exception e) {
                // A cancelled call also ends here, but reset has already nulled the listeners by
                // then, so only the notification is removed.
                if (downloadListener != null) {
                    // Both listeners get code 0 and a fixed message; the exception itself is not
                    // passed on.
                    downloadListener.onError(0, "download fail");
                }
                if (stateListener != null) {
                    stateListener.onError(0, "download fail");
                }
                if (notificationManager != null)
                    notificationManager.cancel(idx);
                reset();
            }

            @Override
            public void onProgress(int progress, int loadSize, int totalSize) {
                if (downloadListener != null) {
                    downloadListener.onProgress(progress);
                }

                // Called for every buffer read; showProgressNotification drops repeats of a
                // percentage already shown.
                showProgressNotification(context, title, idx, loadSize, totalSize, progress);
            }

            @Override
            public void onSuccess(File result) {
                if (notificationManager != null)
                    notificationManager.cancel(idx);

                if (downloadListener != null) {
                    downloadListener.onComplete(result);
                }
                if (stateListener != null) {
                    stateListener.onComplete();
                }

                reset();
            }
        });


    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The listeners are taken from the task now, so setters called on the task afterwards do not
     * reach this download. When called on the main thread, the static listeners are set before
     * onStartCommand runs, because that callback is delivered later on the same thread.
     */
    public static void start(Context context, DownloadTask bean, DownloadStateListener stateListener) {
        Intent intent = new Intent(context, DownService.class);
        intent.putExtra(extraUrl, bean.getUrl());
        intent.putExtra(extraPath, bean.getPath());
        intent.putExtra(extraTitle, bean.getTitle());
        intent.putExtra(extraFileName, bean.getFileName());
        intent.putExtra(extraIdx, bean.getId());

        context.startService(intent);

        downloadListener = bean.getListener();
        DownService.stateListener = stateListener;
    }

    /**
     * Detaches the current listeners so later callbacks for this download are not delivered, and
     * clears the percentages so the next download starts from 0.
     */
    private void reset() {
        downloadListener = null;
        stateListener = null;
        shownProgress.clear();
    }

    private void showProgressNotification(Context context, String title, int idx, int loadSize, int totalSize, int progress) {
        try {// 更新通知
            // Example: percentages arriving as 0, 0, 1, 1, 2 post notifications for 0, 1 and 2
            // only. The 0% notification from onStartCommand has already recorded 0.
            if (shownProgress.contains(progress)) return;
            shownProgress.add(progress);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelKey);
            RemoteViews view = new RemoteViews(
                    AddressAdapter.getPackageName(), R.layout.download_nofity_view);
            view.setTextViewText(R.id.tv_download_title, title);
            // Sizes are whole megabytes truncated by HttpDownloader, so 5.7 MB of 12.3 MB reads
            // "5M/12M".
            view.setTextViewText(
                    R.id.tv_download_progress, loadSize + "M/" + totalSize + "M");
            view.setTextViewText(
                    R.id.tv_download_state, "正在下载");

            view.setProgressBar(R.id.down_loading_progress_bar, 100, progress, false);

            builder.setAutoCancel(false);
            builder.setSmallIcon(R.mipmap.icon);
            builder.setTicker("");
            builder.setContentTitle("");
            builder.setOngoing(true);
            builder.setOnlyAlertOnce(true);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);

            builder.setVisibility(1);
            builder.setCategory("service");
            builder.setAutoCancel(true);

            Intent intent = new Intent(actionName);
            intent.putExtra(tagKey, idx);

            // Every download uses request code 1 and an intent with the same action, so all of
            // them share one PendingIntent. FLAG_UPDATE_CURRENT replaces its extras, so the cancel
            // button targets the id from the latest notification built.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            view.setOnClickPendingIntent(R.id.tv_download_cancel, pendingIntent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(channelKey);
            }

            builder.setContent(view);

            Notification notification = builder.build();
            // The download starts before createChannel runs. Progress that arrives before then
            // still records its percentage but posts nothing, because the manager is still null.
            if (notificationManager != null)
                notificationManager.notify(idx, notification);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void registerStateReceiver() {
        if (stateReceiver != null) return;
        try {
            stateReceiver = new DownloadStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(actionName);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Android 13, a receiver registered at runtime must state whether it is
                // exported; this one is registered as not exported.
                registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(stateReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (stateReceiver != null)
            unregisterReceiver(stateReceiver);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @SuppressLint("UnspecifiedImmutableFlag")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted sticky service can be handed a null intent, and an intent without a URL
        // starts nothing.
        if (intent != null) {
            String url = intent.getStringExtra(extraUrl);
            String path = intent.getStringExtra(extraPath);
            String title = intent.getStringExtra(extraTitle);
            String fileName = intent.getStringExtra(extraFileName);
            // A missing id defaults to 0, and cancelNotification ignores 0.
            int idx = intent.getIntExtra(extraIdx, 0);

            if (url != null) {
                startDownload(this, url, path, fileName, idx, title);

                createChannel();
                showProgressNotification(this, title, idx, 0, 0, 0);

                registerStateReceiver();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Handles the cancel button's broadcast. It cancels the tagged HTTP call, reports onCancel to
     * both listeners, resets shared state and removes the notification 100 ms later.
     */
    public class DownloadStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;

            if (action.equals(actionName)) {
                int tag = 0;
                try {
                    tag = intent.getIntExtra(tagKey, 0);

                    // Builds the same string as String.valueOf(idx) in startDownload, so the tags
                    // match.
                    HttpDownloader.getInstance().cancelAll(tag + "");

                    if (downloadListener != null) {
                        downloadListener.onCancel();
                    }

                    if (stateListener != null) {
                        stateListener.onCancel();
                    }

                    reset();

                    int finalTag = tag;
                    // Needs TaskExecutor.init to have run. Otherwise handler is null, the
                    // exception lands in the catch below and the notification stays.
                    TaskExecutor.getInstance().handler.postDelayed(() -> {
                        cancelNotification(finalTag);
                    }, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void cancelNotification(int tag) {
            // Ids of 0 or below are never cancelled here, although onSuccess and onFailure cancel
            // any id.
            if (tag > 0) {
                if (notificationManager != null) {
                    notificationManager.cancel(tag);
                }
            }
        }
    }
}
