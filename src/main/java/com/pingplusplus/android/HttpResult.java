/*
 * Bundles the outcome of a network call into public mutable fields set by the constructor: the
 * HTTP status code, the response body and an optional callback for asynchronous delivery.
 */
package com.pingplusplus.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

import kotlin.jvm.JvmField;

/**
 * 访问网络的结果
 */
public final class HttpResult {
    /** HTTP 响应码 */
    @JvmField
    public int code;
    /** HTTP 响应的 body */
    @JvmField
    @NonNull
    public String body;

    /** 异步请求后的回调 */
    @JvmField
    @Nullable
    public HttpResultCallback callback;

    public HttpResult(
            int code, @NonNull String responseBody,
            @Nullable Map<String, ? extends List<String>> headers,
            @Nullable HttpResultCallback callback) {
        this.code = code;
        this.body = responseBody;
        this.callback = callback;
    }
}
