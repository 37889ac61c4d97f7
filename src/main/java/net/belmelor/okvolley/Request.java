/*
 * Holds one call's settings, fixed once built: the builder collects url, method, headers, params,
 * JSON body, retry policy and tag, and build() copies its maps so later builder calls don't reach
 * an already built request. RequestQueue reads the getters to build the OkHttp request and to
 * drive the retries.
 */
package net.belmelor.okvolley;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP call: GET sends its params in the query string, the other methods as a form body
 * (multipart when a param is a File), or the JSON body when one is set.
 */
public class Request {
    private final String url;
    private final HttpMethod method;
    private final Map<String, String> headers;
    private final Map<String, Object> params;
    private final String jsonBody;
    private final RetryPolicy retryPolicy;
    private final Object tag;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        // LinkedHashMap keeps insertion order, so headers and params go out in the order the
        // builder added them; the copy lets the same builder build again with more params without
        // changing this request.
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(builder.headers));
        this.params = Collections.unmodifiableMap(new LinkedHashMap<>(builder.params));
        this.jsonBody = builder.jsonBody;
        this.retryPolicy = builder.retryPolicy;
        // Falling back to the request itself gives each untagged request a key of its own, so
        // cancelAll(request.getTag()) cancels just that one.
        this.tag = builder.tag != null ? builder.tag : this;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    /** The key for RequestQueue.cancelAll: the one given to the builder, else the request. */
    public Object getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return method + " " + url + " " + params;
    }

    public static class Builder {
        private final String url;
        private HttpMethod method = HttpMethod.GET;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Map<String, Object> params = new LinkedHashMap<>();
        private String jsonBody;
        /**
         * Default of 5000 ms per try with no retries: one failure goes straight to onError, and
         * the multiplier only matters once retries are set.
         */
        private RetryPolicy retryPolicy = new RetryPolicy(5000, 0, 1f);
        private Object tag;

        public Builder(String url) {
            this.url = url;
        }

        public Builder header(String name, String value) {
            // A null value is sent as an empty header value; the same name again replaces the
            // earlier value.
            headers.put(name, value == null ? "" : value);
            return this;
        }

        /** A null value is left out of the request. */
        public Builder param(String key, Object value) {
            // The same key again replaces the value but keeps its first position in the order.
            params.put(key, value);
            return this;
        }

        public Builder setParams(Map<String, Object> map) {
            // A null map is ignored; its entries replace params with the same keys.
            if (map != null) params.putAll(map);
            return this;
        }

        public Builder setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder jsonBody(String json) {
            // For any method but GET this is the whole body and the params are not sent; a GET
            // never sends it.
            this.jsonBody = json;
            return this;
        }

        public Builder setRetryParams(int timeoutMs, int maxRetries, float backoffMultiplier) {
            return setRetryPolicy(new RetryPolicy(timeoutMs, maxRetries, backoffMultiplier));
        }

        public Builder setRetryPolicy(RetryPolicy policy) {
            this.retryPolicy = policy;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
