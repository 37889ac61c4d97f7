/*
 * Checked exception carrying only a message, thrown when a notification cannot be built.
 */
package net.renvotor;

public class PoolException extends Exception {
    public PoolException(String message) {
        super(message);
    }
}
