/*
 * Told only how a download started through DownService.start ended.
 */
package net.belmelor.kfwknight.global.upgrde;

public interface DownloadStateListener {
    void onComplete();

    void onError(int errCode, String msg);

    void onCancel();
}
