/*
 * Supplies the tracker, handlers ApiResponseCallback fetches once when constructed.
 */
package net.belmelor.baselib.network.callback;

public interface ApiHandlerProvider<T> {

    RequestTracker getTracker();

    ApiHandler<T> getApiHandler();

    ApiUiHandler getUiHandler();
}
