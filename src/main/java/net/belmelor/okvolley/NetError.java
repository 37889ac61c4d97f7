/*
 * Reaches onError on the main thread. Besides requests with no response, statusCode carries
 * non-2xx statuses, and also the status of a successful response whose parsing failed.
 */
package net.belmelor.okvolley;

/**
 * A request that got no usable answer: statusCode is the HTTP status, or 0 when no response came
 * (connection refused, timeout, unknown host).
 */
public class NetError extends Exception {
    public final int statusCode;

    public NetError(int statusCode, String message, Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "NetError{statusCode=" + statusCode + ", message=" + getMessage() + "}";
    }
}
