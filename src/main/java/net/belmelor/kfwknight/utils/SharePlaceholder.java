/*
 * Declares an interface with no members, so implementing it requires no methods.
 */
package net.belmelor.kfwknight.utils;

public interface SharePlaceholder {
}
