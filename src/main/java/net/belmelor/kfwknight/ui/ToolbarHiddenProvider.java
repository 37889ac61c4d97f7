/*
 * Lets an implementer report whether its toolbar should be hidden.
 */
package net.belmelor.kfwknight.ui;

public interface ToolbarHiddenProvider {
    boolean isToolbarHidden();
}
