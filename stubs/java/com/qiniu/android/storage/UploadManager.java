// Stand-in for the Qiniu upload SDK's UploadManager. Qiniu's cloud can't be reached here: an
// upload copies the file's bytes under its key into the configured local folder, off the calling
// thread, and reports to the UpCompletionHandler on the main thread: success with the key and
// {"key"}, or failure for a missing file or a cancelled upload.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class UploadManager {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "qiniu-upload");
        t.setDaemon(true);
        return t;
    });

    private final Configuration configuration;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * The token is never checked here, whereas Qiniu rejects an upload whose upload token is
     * missing or invalid. The params, mime type and crc flag in options are never read either.
     */
    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler handler, final UploadOptions options) {
        EXECUTOR.execute(() -> {
            ResponseInfo info;
            JSONObject response = null;
            if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                info = new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user");
            } else if (file == null || !file.isFile()) {
                info = new ResponseInfo(ResponseInfo.FileError, "no such file: " + file);
            } else if (key == null || key.isEmpty() || key.contains("..")) {
                info = new ResponseInfo(400, "invalid key: " + key);
            } else {
                try {
                    File target = new File(configuration.storeDir, key);
                    File parent = target.getParentFile();
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("cannot create " + parent);
                    }
                    Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    // Progress is reported only once, at 1.0, after the whole copy, whereas Qiniu
                    // reports progress repeatedly as the data is sent.
                    if (options != null && options.progressHandler != null) {
                        options.progressHandler.progress(key, 1.0);
                    }
                    response = new JSONObject().put("key", key);
                    info = new ResponseInfo(200, null);
                } catch (IOException | JSONException e) {
                    info = new ResponseInfo(ResponseInfo.FileError, e.toString());
                }
            }
            final ResponseInfo result = info;
            final JSONObject body = response;
            mainHandler.post(() -> handler.complete(key, result, body));
        });
    }
}
