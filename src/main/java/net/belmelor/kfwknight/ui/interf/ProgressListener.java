/*
 * Reports progress as a current value and the maximum it can reach.
 */
package net.belmelor.kfwknight.ui.interf;

public interface ProgressListener {

    void onProgress(int progress, int max);
}
