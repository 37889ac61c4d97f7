/*
 * Handed to onSuccess on the main thread; costTime runs from add() until after parsing, across all
 * retries, and headers keep one value per name.
 */
package net.belmelor.okvolley.response;

import java.util.Map;

public class OkResponse<T> {
    public final T body;
    /** Response headers; names compare case-insensitively. */
    public final Map<String, String> headers;
    /** Milliseconds from sending the request to the parsed answer. */
    public final long costTime;

    public OkResponse(T body, Map<String, String> headers, long costTime) {
        this.body = body;
        this.headers = headers;
        this.costTime = costTime;
    }
}
