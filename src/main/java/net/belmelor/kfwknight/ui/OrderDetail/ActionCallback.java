/*
 * Single-method callback with no arguments and no result.
 */
package net.belmelor.kfwknight.ui.OrderDetail;

public interface ActionCallback {
    void execute();
}
