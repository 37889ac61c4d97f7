/*
 * Downloads URLs to files through one shared OkHttpClient. download enqueues an asynchronous
 * request tagged with a caller string and streams the body to path/fileName. It reports
 * percentages, megabytes and the outcome to a DownloadCallback on OkHttp's worker threads.
 * cancelAll cancels every queued or running call that carries a given tag.
 */
package net.belmelor.kfwknight.global.upgrde;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpDownloader {
    final private OkHttpClient client = new OkHttpClient();

    private static HttpDownloader instance;

    public static HttpDownloader getInstance() {
        if (instance == null)
            instance = new HttpDownloader();

        return instance;
    }

    public void cancelAll(String tag) {
        // The dispatcher keeps queued and running calls in separate lists, so both must be checked
        // to catch a call at any stage.
        for (Call call : client.dispatcher().queuedCalls()) {
            // Whether the call is still queued or already reading, cancelling it ends in the
            // caller's onFailure.
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public interface DownloadCallback {
        void onFailure(Exception e);

        /**
         * @param loadSize   MB
         * @param totalSize  MB
         */
        void onProgress(int percentage, int loadSize, int totalSize);

        void onSuccess(File file);
    }

    public void download(final String url, final String path,final String fileName, String tag, final DownloadCallback callback) {

        Request request = new Request.Builder().url(url)
                .tag(tag)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;

                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File file = new File(dir, fileName);

                try {
                    is = response.body().byteStream();
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response.code());
                    }
                    // Is -1 when the server sends no length. totalSize is then 0 and the
                    // percentages come out negative.
                    long sumLen = response.body().contentLength();
                    long sum = 0;

                    // Whole megabytes, truncated: 12.3 MB gives 12.
                    int totalSize = (int) (sumLen / (1024 * 1024));
                    int loadSize;
                    int progress;
                    // Opened without append, so an existing file with the same name is
                    // overwritten.
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;

                        loadSize = (int) (sum / (1024 * 1024));
                        // Example: with sumLen 10,485,760 and sum 2,621,440, loadSize is 2 and
                        // progress is 25. This is reported after every read of up to 2048 bytes.
                        progress = (int) (sum * 1.0f / sumLen * 100f);
                        callback.onProgress(progress, loadSize, totalSize);
                    }
                    fos.flush();

                    // This runs inside the try, so an exception thrown by onProgress or onSuccess
                    // itself is also passed to onFailure.
                    callback.onSuccess(file);

                } catch (Exception e) {
                    callback.onFailure(e);
                } finally {
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
