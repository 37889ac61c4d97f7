/*
 * Integer codes 0 through 4 and 6, repeated with the same values in the nested ShortcutCodes
 * interface.
 */
package net.belmelor.kfwknight.ui.mine;

public interface MenuCodes {
    int ZERO = 0;
    int ONE = 1;
    int TWO = 2;
    int THREE = 3;
    int FOUR = 4;
    int SIX = 6;

    interface ShortcutCodes {
        int ZERO = 0;
        int ONE = 1;
        int TWO = 2;
        int THREE = 3;
        int FOUR = 4;
        int SIX = 6;
    }
}
