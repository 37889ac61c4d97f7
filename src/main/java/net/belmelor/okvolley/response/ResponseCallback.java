/*
 * Each request gets one onRequestStart, then at most one of onSuccess or onError; a throw from
 * parseResponse arrives as onError.
 */
package net.belmelor.okvolley.response;

import net.belmelor.okvolley.NetError;

/**
 * onRequestStart runs on the thread that queues the request, parseResponse on a worker thread,
 * onSuccess and onError on the main thread.
 */
public interface ResponseCallback<T> {
    void onRequestStart();

    T parseResponse(String response) throws Throwable;

    void onSuccess(OkResponse<T> response);

    void onError(NetError error);
}
