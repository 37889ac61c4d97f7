/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package net.belmelor.kfwknight.ui.rushorder.base;

public class Placeholder {
}
