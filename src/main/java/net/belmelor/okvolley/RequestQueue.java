/*
 * Turns each Request into an OkHttp call and runs it asynchronously over one shared client. add()
 * calls onRequestStart on the caller's thread, then send() makes one try with a client copy that
 * carries that try's timeout; a failure with retries left calls send() again with a larger
 * timeout. The last failure, a non-2xx status or a parse error becomes a NetError; parseResponse
 * runs on OkHttp's worker thread, while onSuccess and onError are posted to the main looper.
 */
package net.belmelor.okvolley;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import net.belmelor.okvolley.response.OkResponse;
import net.belmelor.okvolley.response.ResponseCallback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends requests over OkHttp, retries per the request's RetryPolicy, parses on the worker thread
 * and hands the result to the main thread.
 */
public class RequestQueue {
    private static final RequestQueue INSTANCE = new RequestQueue();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    /**
     * Created on first use by client() or replaced by setHttpClientFactory, both under this
     * object's lock.
     */
    private OkHttpClient client;

    public static RequestQueue getInstance() {
        return INSTANCE;
    }

    /** Later requests go over the factory's client. */
    public synchronized void setHttpClientFactory(HttpClientFactory factory) {
        client = factory.createClient();
    }

    private synchronized OkHttpClient client() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    /** Returns the request's tag, for cancelAll. */
    public <T> Object add(Request request, ResponseCallback<T> callback) {
        callback.onRequestStart();
        RetryPolicy policy = request.getRetryPolicy();
        // start is taken once here and handed through every retry, so costTime covers all tries
        // and the parsing.
        send(request, callback, policy.getTimeoutMs(), policy.getMaxRetries(), System.currentTimeMillis());
        return request.getTag();
    }

    /** Drops the queued and running calls with this tag; their callbacks hear nothing more. */
    public void cancelAll(Object tag) {
        // The per-try clients built in send() come from newBuilder() and share this client's
        // dispatcher, so their calls are found here; tags are compared by identity, so pass the
        // very object add() returned.
        okhttp3.Dispatcher dispatcher = client().dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (call.request().tag() == tag) call.cancel();
        }
        for (Call call : dispatcher.runningCalls()) {
            if (call.request().tag() == tag) call.cancel();
        }
    }

    private <T> void send(final Request request, final ResponseCallback<T> callback,
                          final int timeoutMs, final int retriesLeft, final long start) {
        okhttp3.Request httpRequest;
        try {
            // A malformed URL makes the builders throw IllegalArgumentException; it is reported as
            // a NetError with status 0 and no network try is made.
            httpRequest = toHttpRequest(request);
        } catch (IllegalArgumentException e) {
            deliverError(callback, new NetError(0, e.getMessage(), e));
            return;
        }
        // A per-try copy whose three timeouts all take this try's value; with policy (5000, 2, 1f)
        // the tries get 5000, 10000 and 20000 ms.
        OkHttpClient timed = client().newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();
        timed.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call reports nothing and is not retried.
                if (call.isCanceled()) return;
                if (retriesLeft > 0) {
                    float backoff = request.getRetryPolicy().getBackoffMultiplier();
                    // Each retry carries the same tag, so cancelAll still reaches it; the int cast
                    // truncates, e.g. 1001 ms with multiplier 0.5 gives 1501 ms.
                    send(request, callback, (int) (timeoutMs + timeoutMs * backoff), retriesLeft - 1, start);
                } else {
                    deliverError(callback, new NetError(0, e.toString(), e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A response without a body is parsed as the empty string.
                    String text = response.body() == null ? "" : response.body().string();
                    if (call.isCanceled()) return;
                    // Any status outside 200 to 299 becomes an error with that status and its
                    // reason phrase; the body read above is dropped.
                    if (!response.isSuccessful()) {
                        deliverError(callback, new NetError(response.code(), response.message(), null));
                        return;
                    }
                    // Keys are case-insensitive, so "content-type" and "Content-Type" find the
                    // same header; for a repeated header response.header gives the last value.
                    Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                    for (String name : response.headers().names()) {
                        headers.put(name, response.header(name));
                    }
                    T body = callback.parseResponse(text);
                    final OkResponse<T> ok = new OkResponse<>(body, headers, System.currentTimeMillis() - start);
                    new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(ok));
                } catch (Throwable t) {
                    // A throw from reading or parsing is reported with the HTTP status, so a 200
                    // whose JSON can't be parsed arrives as NetError with statusCode 200.
                    deliverError(callback, new NetError(response.code(), t.toString(), t));
                } finally {
                    // Closed on every path, releasing the connection.
                    response.close();
                }
            }
        });
    }

    private void deliverError(final ResponseCallback<?> callback, final NetError error) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(error));
    }

    private static okhttp3.Request toHttpRequest(Request request) {
        // The Request's tag becomes the OkHttp tag that cancelAll compares against.
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().tag(request.getTag());
        for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        Map<String, Object> params = request.getParams();
        if (request.getMethod() == HttpMethod.GET) {
            // Null params are skipped and the rest become strings via String.valueOf, e.g.
            // param("page", 2) adds page=2 to the query.
            HttpUrl.Builder url = HttpUrl.get(request.getUrl()).newBuilder();
            for (Map.Entry<String, Object> p : params.entrySet()) {
                if (p.getValue() != null) url.addQueryParameter(p.getKey(), String.valueOf(p.getValue()));
            }
            return builder.url(url.build()).get().build();
        }
        return builder.url(request.getUrl()).method(request.getMethod().name(), body(request)).build();
    }

    private static RequestBody body(Request request) {
        // A JSON body wins outright: the params are not sent with it.
        if (request.getJsonBody() != null) return RequestBody.create(JSON, request.getJsonBody());
        boolean multipart = false;
        for (Object v : request.getParams().values()) {
            // One File among the params switches the whole body to multipart; the other params
            // then go as plain form-data parts.
            if (v instanceof File) multipart = true;
        }
        if (multipart) {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> p : request.getParams().entrySet()) {
                Object v = p.getValue();
                if (v instanceof File) {
                    File f = (File) v;
                    // Sent under the file's own name with the generic octet-stream type.
                    mb.addFormDataPart(p.getKey(), f.getName(), RequestBody.create(OCTET, f));
                } else if (v != null) {
                    mb.addFormDataPart(p.getKey(), String.valueOf(v));
                }
            }
            return mb.build();
        }
        // Without files it is a URL-encoded form with nulls left out; with no params an empty form
        // body is still sent.
        FormBody.Builder fb = new FormBody.Builder();
        for (Map.Entry<String, Object> p : request.getParams().entrySet()) {
            if (p.getValue() != null) fb.add(p.getKey(), String.valueOf(p.getValue()));
        }
        return fb.build();
    }
}
