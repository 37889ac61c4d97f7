/*
 * Receives a picked month and year as two ints, month first.
 */
package net.belmelor.kfwknight.ui.interf;

public interface MonthPickListener {

    void onIntPair(int month, int year);
}
