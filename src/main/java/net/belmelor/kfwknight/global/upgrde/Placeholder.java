/*
 * Declares an empty class with no fields or methods.
 */
package net.belmelor.kfwknight.global.upgrde;

public class Placeholder {
}
