/*
 * Carries one int state value, set at construction and publicly writable afterwards.
 */
package net.belmelor.kfwknight.bean;

public class WorkStateEvent {

    public WorkStateEvent(int state) {
        this.state = state;
    }

    public int state;
}
