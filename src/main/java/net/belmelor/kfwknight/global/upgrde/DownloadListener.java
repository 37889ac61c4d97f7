/*
 * Receives one download's events from DownService: onStart, then onProgress percentages, then
 * onComplete, onError or onCancel.
 */
package net.belmelor.kfwknight.global.upgrde;

import java.io.File;

public interface DownloadListener {
    void onStart();

    void onProgress(int progress);

    /**
     * @param result download file
     */
    void onComplete(File result);

    void onError(int errCode, String msg);

    void onCancel();
}
