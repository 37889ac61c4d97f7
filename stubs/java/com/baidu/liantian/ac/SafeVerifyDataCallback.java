// Stand-in for an internal class of Baidu's liantian security SDK (com.baidu.liantian.ac.SafeVerifyDataCallback): the outcome of a safe-verify data request.
package com.baidu.liantian.ac;

public interface SafeVerifyDataCallback {
    void onEnd(int code, RequestInfo requestInfo, String message);
}
