/*
 * Declares an empty class with no fields or methods.
 */
package net.belmelor.kfwknight.utils.audio;

public class AudioPlaceholder {
}
