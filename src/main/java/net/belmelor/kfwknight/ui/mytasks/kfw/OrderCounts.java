/*
 * Five public, mutable int counters grouped as one value and set positionally by the constructor.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw;

/**
 * Container for order counts.
 */
public class OrderCounts {
    public int cancelCount;
    public int waitCount;
    public int deliverCount;
    public int junkCount;
    public int unusedCount;

    /**
     * Arguments are taken in the order cancel, wait, deliver, junk, unused; all are ints, so
     * swapped arguments still compile.
     */
    public OrderCounts(int ccnt, int wcnt, int dcnt, int jcnt, int ucnt) {
        cancelCount = ccnt;
        waitCount = wcnt;
        deliverCount = dcnt;
        junkCount = jcnt;
        unusedCount = ucnt;
    }
}
