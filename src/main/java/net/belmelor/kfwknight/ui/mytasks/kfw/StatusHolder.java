package net.belmelor.kfwknight.ui.mytasks.kfw;

/**
 * Simple holder for status code.
 */
public class StatusHolder {
    /**
     * Package-private field, readable only within this package.
     */
    int status;

    public StatusHolder(int status) { this.status = status; }
}
