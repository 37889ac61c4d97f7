/*
 * Single-method hook that asks its implementer to refresh.
 */
package net.belmelor.kfwknight.ui.OrderDetail;

public interface MyTasksContract {
    void refresh();
}
