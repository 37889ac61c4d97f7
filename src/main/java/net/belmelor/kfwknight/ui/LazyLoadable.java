/*
 * Contract for any object that reports whether it loads lazily.
 */
package net.belmelor.kfwknight.ui;

public interface LazyLoadable {
    boolean isLazy();
}
