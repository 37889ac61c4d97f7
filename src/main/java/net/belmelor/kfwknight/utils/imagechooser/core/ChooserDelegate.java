/*
 * Adds no members, so any ChooserDelegate is simply a ChooseCallback.
 */
package net.belmelor.kfwknight.utils.imagechooser.core;

public interface ChooserDelegate extends ChooseCallback{
}
