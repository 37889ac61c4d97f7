/*
 * Request events; ApiResponseCallback sends them only while isEnabled is true.
 */
package net.belmelor.baselib.network.callback;

public interface RequestTracker {
    void onRequestStart(Object tag, String api);

    void onResponseParsing(Object tag);

    boolean isEnabled();

    void onRequestFailed();
}
