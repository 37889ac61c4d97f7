/*
 * Not a BaseResponse subclass. It holds the grab result's status string and the courier's task
 * count, which reads 0 when absent.
 */
package net.belmelor.kfwknight.bean;

/**
 * Outcome of a grab: status "ok" when the order is the courier's, else the reason; count is the
 * courier's task count after it.
 */
public class GrabOrderData {
    private String status;
    private int count;

    public String getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }
}
