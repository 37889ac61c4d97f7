/*
 * A checked exception that carries the parser's message and keeps the original runtime exception
 * as its cause.
 */
package net.belmelor.baselib.json;

/**
 * Text that could not be read as the expected JSON.
 */
public class JsonParseException extends Exception {

    public JsonParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
