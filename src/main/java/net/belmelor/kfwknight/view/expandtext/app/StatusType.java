/*
 * Two states an expandable item can hold: expanded or contracted.
 */
package net.belmelor.kfwknight.view.expandtext.app;

public enum StatusType{
    STATUS_EXPAND,
    STATUS_CONTRACT,
}
