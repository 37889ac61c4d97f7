/*
 * Single-method callback that reports one boolean outcome to its caller.
 */
package net.belmelor.kfwknight.global;

/** A yes/no answer, e.g. a popup opening (true) or closing (false). */
public interface BoolCallback {
    void onResult(boolean success);
}
