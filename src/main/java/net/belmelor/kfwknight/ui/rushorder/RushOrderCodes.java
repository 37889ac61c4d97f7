/*
 * Shared constants for the rush-order code: seven event codes and a 5000 ms timeout.
 */
package net.belmelor.kfwknight.ui.rushorder;

public interface RushOrderCodes {
    int eventCode1164 = 1164;
    int eventCode1192 = 1192;
    int eventCode1232 = 1232;
    int eventCode1121 = 1121;
    int eventCode1223 = 1223;

    int eventCode1009 = 1009;
    int eventCode1011 = 1011;

    int timeoutMillis = 5000;
}
