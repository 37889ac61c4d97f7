package net.belmelor.kfwknight.global.upgrde;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.LinkedList;

/**
 * Process-wide singleton that runs downloads one after another; each task that finishes, is
 * cancelled or fails starts the next pending one.
 */
public class DownloadQueue {
    @SuppressLint("StaticFieldLeak")
    static volatile DownloadQueue INSTANCE = new DownloadQueue();
    /**
     * Must be set through setContext before the first enqueue, because every download is started
     * with this context.
     */
    Context context;
    LinkedList<DownloadTask> pending = new LinkedList<>();
    boolean running;

    /**
     * Takes the oldest pending task off the list before starting it. An empty list ends the chain,
     * so the next enqueue starts at once.
     */
    private void startNext() {
        if (pending.size() <= 0) {
            running = false;
            return;
        }
        DownloadTask apkBean = pending.getFirst();
        pending.removeFirst();
        startDownload(apkBean);
    }

    public static DownloadQueue getInstance() {
        return INSTANCE;
    }

    private void startDownload(DownloadTask apkBean) {
        // All three outcomes advance the queue, so a failed or cancelled task never blocks the
        // tasks behind it. The next task starts after DownService has reset the finished one.
        DownService.start(context, apkBean, new DownloadStateListener() {
            @Override
            public void onComplete() {
                TaskExecutor.getInstance().post(() -> startNext());
            }

            @Override
            public void onCancel() {
                TaskExecutor.getInstance().post(() -> startNext());
            }

            @Override
            public void onError(int code, String message) {
                TaskExecutor.getInstance().post(() -> startNext());
            }
        });
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void enqueue(String url, String title, String fileName, String path, DownloadListener listener) {
        // Seconds since the epoch, e.g. 1700000000123 ms gives id 1700000000. Tasks enqueued
        // within the same second get the same id.
        int id = (int) (System.currentTimeMillis() / 1000);
        DownloadTask apkBean = new DownloadTask(id, url, title, fileName, path, listener);
        // With no download running the task starts immediately instead of being stored. Only tasks
        // added while another is running wait their turn.
        if (!running) {
            running = true;
            startDownload(apkBean);
        } else {
            pending.add(apkBean);
        }
    }
}
