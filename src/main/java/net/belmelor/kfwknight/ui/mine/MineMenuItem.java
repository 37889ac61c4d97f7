/*
 * Actions MainMyFragment passes to the presenter's onMenuItemClick.
 */
package net.belmelor.kfwknight.ui.mine;

public enum MineMenuItem {
        USER_INFO, LOGIN, REGISTER, KNIGHT_HOME, WALLET, PHONE_SERVICE, CUSTOMER_SERVICE, MORE
}
