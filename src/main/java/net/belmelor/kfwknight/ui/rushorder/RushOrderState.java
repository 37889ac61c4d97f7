/*
 * Five rush-order states as plain enum constants with no fields.
 */
package net.belmelor.kfwknight.ui.rushorder;

public enum RushOrderState {
    FINISHED_TODAY,
    PROBLEM,
    NEW_COMER,
    REFRESH_LOCATION,
    PUNISH_RULE,
}
