/*
 * Sends API calls through the shared okvolley RequestQueue. Each verb method builds a request via
 * RequestFactory, wraps the caller's BaseApiHandler in an ApiResponseCallback, lets the handler
 * override the retry policy and hands both to execute. Paths given to get, delete, patch, post and
 * put are relative to the stored host. getAbsolute takes a full URL and uses only its path to
 * label the callback. execute only queues the request, so results arrive later through the
 * callback.
 */
package net.belmelor.baselib.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;

import net.belmelor.baselib.DebugConfig;
import net.belmelor.baselib.network.callback.ApiResponseCallback;
import net.belmelor.baselib.network.callback.BaseApiHandler;
import net.belmelor.baselib.network.callback.DefaultApiHandlerProvider;
import net.belmelor.baselib.log.Logger;
import net.belmelor.okvolley.Request;
import net.belmelor.okvolley.RequestQueue;
import net.belmelor.okvolley.RetryPolicy;

public final class RequestHelper {

    private RequestHelper() {
    }

    public static <T> void execute(Request request, ApiResponseCallback<T> callback) {
        // Logs the request as built, before it is queued.
        if (DebugConfig.isDebug()) {
            Logger.info(request.toString());
            Object cookie = request.getHeaders().get(RequestFactory.COOKIE_HEADER);
            // The cookie value is a session secret, so only its presence is logged.
            Logger.info("request Cookie = " + (cookie == null ? "null" : "<hidden>"));
        }

        // Queues the request and returns at once; the outcome reaches the caller only through
        // callback.
        RequestQueue.getInstance().add(request, callback);
    }

    @NonNull
    private static <T> ApiResponseCallback<T> createListener(final String url,final BaseApiHandler<T> handler) {
        // The url passed in is the relative path, not the full URL. The handler supplies the
        // context and is also wrapped by DefaultApiHandlerProvider to receive results.
        final ApiResponseCallback<T> callback = new ApiResponseCallback<>(handler.getContext(),  url,
                new DefaultApiHandlerProvider<T>(handler));
        return callback;
    }

    public static <T> void get(final String url, final Map<String, Object> params,
                               final BaseApiHandler<T> handler) {
        final ApiResponseCallback<T> callback = createListener(url, handler);
        final Request.Builder requestBuilder = RequestFactory.createRelativeGetRequest(url)
                .setParams(params);
        // A non-null handler policy is set on the builder after createRequest's retry params. When
        // the handler returns null, the request keeps those defaults.
        final RetryPolicy retryPolicy = handler.getRetryPolicy();
        if (retryPolicy != null) {
            requestBuilder.setRetryPolicy(retryPolicy);
        }
        execute(requestBuilder.build(), callback);
    }

    public static <T> void getAbsolute(final String absUrl, final BaseApiHandler<T> handler) {
        // The callback is labelled with the path only, while the request itself still goes to the
        // full absUrl.
        final String url = extractPath(absUrl);
        final ApiResponseCallback<T> callback = createListener(url, handler);
        // Uses createGetRequest rather than createRelativeGetRequest, so the host in preferences
        // is ignored.
        final Request.Builder requestBuilder = RequestFactory.createGetRequest(absUrl);
        final RetryPolicy retryPolicy = handler.getRetryPolicy();
        if (retryPolicy != null) {
            requestBuilder.setRetryPolicy(retryPolicy);
        }
        execute(requestBuilder.build(), callback);
    }

    public static <T> void delete(final String url, final Map<String, Object> params,
                                  final BaseApiHandler<T> handler) {
        final ApiResponseCallback<T> callback = createListener(url, handler);
        // DELETE to the stored host plus url, with params attached the same way as in get.
        final Request.Builder requestBuilder = RequestFactory.createDeleteRequest(url)
                .setParams(params);
        final RetryPolicy retryPolicy = handler.getRetryPolicy();
        if (retryPolicy != null) {
            requestBuilder.setRetryPolicy(retryPolicy);
        }
        execute(requestBuilder.build(), callback);
    }

    // Returns the path of a full URL, without scheme, host and query string.
    public static String extractPath(final String url) {
        // Null or empty input gives an empty path.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        final int schemePos = url.indexOf("://");
        int pos = url.indexOf("/", schemePos + 3);
        if (pos == -1) {
            return "";
        }
        int queryPos = url.indexOf("?");
        // Continuing the example, queryPos is 36, so the path is "/v1/items"; with no "?" it runs
        // to the end of the string.
        final String path = url.substring(pos, queryPos == -1 ? url.length() : queryPos);
        // Logged on every call, not only when debugging.
        Logger.info("api : %s", path);
        return path;
    }

    public static <T> void patch(final String url, final Map<String, Object> params,
                                 final BaseApiHandler<T> handler) {
        final ApiResponseCallback<T> callback = createListener(url, handler);
        // PATCH to the stored host plus url.
        final Request.Builder requestBuilder = RequestFactory.createPatchRequest(url)
                .setParams(params);
        final RetryPolicy retryPolicy = handler.getRetryPolicy();
        if (retryPolicy != null) {
            requestBuilder.setRetryPolicy(retryPolicy);
        }
        execute(requestBuilder.build(), callback);
    }

    public static <T> void post(final String url, final Map<String, Object> params,
                                final BaseApiHandler<T> handler) {
        final ApiResponseCallback<T> callback = createListener(url, handler);
        // POST to the stored host plus url, through the same relative route as
        // createPostRequestAlt.
        final Request.Builder requestBuilder = RequestFactory.createPostRequest(url)
                .setParams(params);
        final RetryPolicy retryPolicy = handler.getRetryPolicy();
        if (retryPolicy != null) {
            requestBuilder.setRetryPolicy(retryPolicy);
        }
        execute(requestBuilder.build(), callback);
    }


    public static <T> void put(final String url, final Map<String, Object> params,
                               final BaseApiHandler<T> handler) {
        final ApiResponseCallback<T> callback = createListener(url, handler);
        // PUT to the stored host plus url; the retry and queueing steps below match the other
        // verbs.
        final Request.Builder requestBuilder = RequestFactory.createPutRequest(url)
                .setParams(params);
        final RetryPolicy retryPolicy = handler.getRetryPolicy();
        if (retryPolicy != null) {
            requestBuilder.setRetryPolicy(retryPolicy);
        }
        execute(requestBuilder.build(), callback);
    }
}
