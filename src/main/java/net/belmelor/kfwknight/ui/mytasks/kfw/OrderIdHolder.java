package net.belmelor.kfwknight.ui.mytasks.kfw;

/**
 * Simple wrapper to hold an order id.
 */
public class OrderIdHolder {
    /**
     * Public and mutable; the holder does no checks.
     */
    public String orderId;

    public OrderIdHolder(String orderId) { this.orderId = orderId; }
}
