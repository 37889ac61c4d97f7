/*
 * Single-method callback that receives a boolean, toOn, when a switch changes state.
 */
package net.belmelor.kfwknight.ui.bind;

/**
 * 开关状态变化回调
 */
public interface ToggleListener {
    void onToggle(boolean toOn);
}
