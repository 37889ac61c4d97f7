/*
 * HomeFragment.onClick maps each clickable view to one constant; the auth tip and the apply entry
 * both map to CERTIFICATE_NOTE.
 */
package net.belmelor.kfwknight.ui.home;

/**
 * The home tab's buttons, handed to HomePresenter.onBottomButtonClick: the three status buttons
 * at the bottom (dispatch, rush, stop) and the entries above them.
 */
public enum BottomButton {
    BOTTOM_LEFT,
    BOTTOM_MID,
    BOTTOM_RIGHT,
    COUNT_TODAY,
    NEW_COMER,
    INVITE,
    PUNISH_RULE,
    BONUS_TASK,
    INTENT_TEAM,
    CERTIFICATE_NOTE
}
