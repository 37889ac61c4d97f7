package net.belmelor.kfwknight.ui.mytasks.kfw;

/**
 * Simple holder for a state value.
 */
public class StateHolder {
    /**
     * Public and mutable; no range is enforced.
     */
    public int state;

    public StateHolder(int state) { this.state = state; }
}
