package net.belmelor.kfwknight.ui.mytasks.kfw;

/**
 * Callback for returning string results.
 */
public interface ResultCallback {
    /**
     * Receives the result as a JSON string.
     */
    void onResult(String json);
}
