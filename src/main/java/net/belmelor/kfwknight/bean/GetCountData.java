/*
 * A single int. A missing count reads as 0, the int default.
 */
package net.belmelor.kfwknight.bean;

/**
 * The courier's count of unfinished tasks.
 */
public class GetCountData {
    private int count;

    public int getCount() {
        return count;
    }
}
