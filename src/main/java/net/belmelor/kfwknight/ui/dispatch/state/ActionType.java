/*
 * Lists four action kinds as plain constants without behaviour.
 */
package net.belmelor.kfwknight.ui.dispatch.state;

/**
 * 动作类型
 */
public enum ActionType {
    CALL,
    AGENCY,
    SUBMIT,
    COMPLETION
}
