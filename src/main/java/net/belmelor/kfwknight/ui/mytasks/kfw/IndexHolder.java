package net.belmelor.kfwknight.ui.mytasks.kfw;

/**
 * Simple holder for index.
 */
public class IndexHolder {
    /**
     * Public and mutable; no range is enforced.
     */
    public int index;

    public IndexHolder(int index) { this.index = index; }
}
