/*
 * Callback that receives a possibly null HttpResult once an asynchronous request finishes.
 */
package com.pingplusplus.android;

import androidx.annotation.Nullable;

/**
 * 网络访问结果的回调
 */
public interface HttpResultCallback {
    void onResult(@Nullable HttpResult httpResult);
}
