/*
 * Uploads an image file to Qiniu storage and reports the resulting URL through an UploadCallback.
 * compressAndUpload can first shrink the image with Luban on a background thread. uploadImage then
 * hashes the file to get its storage key, asks the server for an upload token for that key, and
 * hands the file to the shared UploadManager. A static cancelled flag links all uploads: a failed
 * upload sets it, every running upload's cancellation signal reads it, and each successful token
 * response clears it.
 */
package net.belmelor.kfwknight.utils.upload;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.List;

import net.belmelor.baselib.log.Logger;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.QiNiuToken;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.global.KfwApplication;
import net.belmelor.kfwknight.utils.HashUtils;
import net.belmelor.kfwknight.utils.LogUtils;
import net.belmelor.kfwknight.utils.ThreadUtils;

import org.json.JSONObject;

import top.zibin.luban.Luban;

public class QiniuUploader {

    // Set when an upload fails; checked by the cancellation signal of running uploads
    private static volatile boolean cancelled = false;

    private QiniuUploader() {
    }

    /**
     * The manager is created on first use, when the holder class is initialized.
     */
    private static UploadManager getUploadManager() {
        return UploaderHolder.uploadManager;
    }

    private static void uploadToQiniu(File f, String key, String token, String prefix, final UploadCallback callback) {
        getUploadManager().put(f, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (callback != null) {
                    // A null info counts as a failure; on success the URL is prefix plus key, so
                    // prefix "img/" and key "abc" give "img/abc".
                    boolean success = info != null && info.isOK();
                    if (!success) {
                        cancelled = true;
                    }
                    callback.onResult(success, success ? prefix + key : null);
                }
                // Logged even when the upload failed.
                Logger.log("url : %s", prefix + key);
            }
        }, new UploadOptions(null, null, false,
                null, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // The flag is shared by all uploads, so a single failure makes every upload still
                // in progress see itself as cancelled.
                return cancelled;
            }
        }));
    }

    public static void uploadImage(final File file, final UploadCallback callback) {
        // The file hash is the storage key, so identical content always maps to the same key and
        // URL.
        final String key = HashUtils.getFileHash(file);
        CourierApi.getQiniuToken(key, new BaseResponseCallback<DataResponse<QiNiuToken>>(KfwApplication.getContext()) {

            @Override
            protected void onSuccessButNotOk(DataResponse<QiNiuToken> model) {
                // Each failure path in this callback reports success false with a null URL.
                if (callback != null) callback.onResult(false, null);
            }

            @Override
            protected void onFailure() {
                if (callback != null) callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(DataResponse<QiNiuToken> model, String responseJson) {
                QiNiuToken data = model.getData();
                if (data == null) {
                    if (callback != null) callback.onResult(false, null);
                    return;
                }
                LogUtils.log("准备上传图片！");
                // Reset runs before put() is queued, so a flag left over from an earlier failure is
                // cleared before the new upload's worker checks it.
                QiniuUploader.cancelled = false;
                uploadToQiniu(file, key, data.getToken(), data.getPrefix(), callback);
            }

            @Override
            protected String getHttpTaskName() {
                return "获取七牛token";
            }
        });
    }

    public static void compressAndUpload(String path, boolean compress, final UploadCallback callback) {
        if (compress) {
            ThreadUtils.runOnBackground(() -> {
                try {
                    // Luban leaves files under about 300 KB uncompressed; loading one path yields
                    // one result file, which is why get(0) is used.
                    List<File> files = Luban.with(KfwApplication.getContext())
                            .ignoreBy(300)
                            .load(path)
                            .get();
                    // The token request and upload are started back on the UI thread.
                    ThreadUtils.runOnUiThread(() -> uploadImage(files.get(0), callback));
                } catch (Exception e) {
                    e.printStackTrace();
                    // On compression failure the original path is passed with success false;
                    // callback must not be null on this path.
                    ThreadUtils.runOnUiThread(() -> callback.onResult(false, path));
                }
            });

        } else {
            // Without compression the original file is uploaded unchanged.
            uploadImage(new File(path), callback);
        }
    }

    private static class UploaderHolder {
        private static UploadManager uploadManager;
        static Configuration configuration;

        static {
            // Sets a 30-second connect timeout shared by every upload through this manager.
            configuration = new Configuration.Builder()
                    .connectTimeout(30)
                    .build();
            uploadManager = new UploadManager(configuration);
        }
    }
}
