/*
 * Pairs a caller-supplied ApiHandler with whatever tracker and UI handler AppContext returns when
 * each getter is called; ApiResponseCallback calls them once.
 */
package net.belmelor.baselib.network.callback;

import net.belmelor.baselib.AppContext;

public class DefaultApiHandlerProvider<T> implements ApiHandlerProvider<T> {

    private ApiHandler<T> apiHandler;

    public DefaultApiHandlerProvider(ApiHandler<T> apiHandlerCall) {
        this.apiHandler = apiHandlerCall;
    }

    @Override
    public RequestTracker getTracker() {
        return AppContext.getTracker();
    }

    @Override
    public ApiHandler<T> getApiHandler() {
        return apiHandler;
    }

    @Override
    public ApiUiHandler getUiHandler() {
        return AppContext.getUiHandler();
    }
}
