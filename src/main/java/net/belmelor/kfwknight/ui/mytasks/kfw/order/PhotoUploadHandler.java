/*
 * Uploads one photo file with QiniuUploader.compressAndUpload while a progress dialog is shown. It
 * reports to its UploadCallback first with the uploaded URL, or null, and then with a success
 * flag. If the upload is still running ten seconds after it starts, a warning dialog appears.
 * Choosing to keep uploading re-arms the same check for another ten seconds; choosing to save for
 * later sets savedLater, closes the progress dialog and reports failure at once. The uploading
 * flag blocks a second start and tells the delayed check whether the upload has ended. The handler
 * never calls proceedToNext itself.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw.order;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.utils.upload.QiniuUploader;
import net.belmelor.kfwknight.utils.upload.UploadCallback;

public class PhotoUploadHandler extends OrderHandler {

    /**
     * Delay in milliseconds before the first network warning and between repeated checks.
     */
    private static final int TIMEOUT_MS = 10000;

    private String picPath;
    private Context context;
    private ProgressDialog progressDialog;
    private androidx.appcompat.app.AlertDialog dialog;

    private boolean uploading;
    private UploadCallback callback;
    /**
     * Set when the user chooses to save the photo for later. A later successful upload still
     * delivers its URL through onUrlReady but skips onUploadResult(true), because failure was
     * already reported.
     */
    private boolean savedLater;

    public interface UploadCallback {
        void onUrlReady(@Nullable String url);

        void onUploadResult(boolean success);
    }

    public PhotoUploadHandler(Context context, String picPath, OrderInfo order, UploadCallback callback) {
        super(order);
        this.context = context;
        this.callback = callback;
        this.picPath = picPath;
    }

    private void dismissProgress() {
        DialogUtils.dismissSafely(progressDialog);
    }

    private void notifyCallback(boolean uploadSuccess) {
        if (callback != null) {
            callback.onUploadResult(uploadSuccess);
        }
    }

    private void showNetworkWarning(final Runnable onSaveLater) {
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check ends silently once the upload result has arrived.
                if (!uploading) {
                    return;
                }
                // The dialog is built only once; later checks just show the same dialog again.
                if (dialog != null) {
                    DialogUtils.showSafely(dialog);
                } else {
                    // re-run this check after another timeout when the user keeps uploading
                    final Runnable retryTask = this;
                    dialog = DialogUtils.showCustomDialog(context, "提示", "当前网络状况不佳，建议暂存图片！", false,
                            "继续上传", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Re-posting the same Runnable repeats the whole check, so the
                                    // warning can reappear every ten seconds until the upload
                                    // ends.
                                    ThreadUtils.postDelayed(retryTask, TIMEOUT_MS);
                                }
                            }, "暂存图片", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Mark the photo as saved for later before reporting, so a
                                    // late success does not report true after this failure.
                                    savedLater = true;
                                    dismissProgress();
                                    if (null != onSaveLater)
                                        onSaveLater.run();
                                }
                            }
                    );
                }
            }
        }, TIMEOUT_MS);
    }

    private void showProgress() {
        progressDialog = DialogUtils.showOrUpdateProgress(progressDialog, context);
    }

    @Override
    public void handle() {
        // Ignores repeated calls while an upload is running; the flag is cleared only in the
        // upload result.
        if (uploading) {
            return;
        }
        uploading = true;
        showProgress();
        QiniuUploader.compressAndUpload(picPath, true, new net.belmelor.kfwknight.utils.upload.UploadCallback() {
            @Override
            public void onResult(boolean success, String uploadedUrl) {
                // Both dialogs close on any result, and clearing uploading turns later warning
                // checks into no-ops.
                dismissProgress();
                DialogUtils.dismissSafely(dialog);

                uploading = false;

                if (success) {
                    if (null != callback) {
                        callback.onUrlReady(uploadedUrl);
                    }
                    if (!savedLater) {
                        notifyCallback(true);
                    }
                } else {
                    if (null != callback) {
                        callback.onUrlReady(null);
                    }
                    // Unlike success, failure is reported even after a save-later choice, so the
                    // callback can receive false twice.
                    notifyCallback(false);
                }
            }
        });

        // The warning timer starts after the upload is launched. Its save-later action reports to
        // the callback the same way a failed upload does.
        showNetworkWarning(new Runnable() {
            @Override
            public void run() {
                if (null != callback) {
                    callback.onUrlReady(null);
                }
                notifyCallback(false);
            }
        });

    }
}
