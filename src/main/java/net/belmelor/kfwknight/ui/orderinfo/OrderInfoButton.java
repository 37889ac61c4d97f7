/*
 * Names the buttons whose clicks the order-info screen passes to its presenter.
 */
package net.belmelor.kfwknight.ui.orderinfo;

public enum OrderInfoButton {
    SUBMIT, CHOSEN_ADDR
}
