/*
 * Runs one verification on a background thread. It gathers network type and cell info, records a
 * start time, and fetches fdrd data using the fetch type from DeviceFingerprint. When data comes
 * back, it builds and sends the request through SafeVerifyDataManager and passes the code, info
 * and message to the callback.
 */
package com.baidu.liantian.j;

import android.content.Context;

import com.baidu.liantian.ac.SafeVerifyDataCallback;
import com.baidu.liantian.g.DeviceInfo;
import com.baidu.liantian.k.DeviceFingerprint;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VerifyDataTask implements Runnable {

    public final Context context;
    public final SafeVerifyDataCallback callback;

    public VerifyDataTask(Context context, SafeVerifyDataCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        SafeVerifyDataManager manager = com.baidu.liantian.j.SafeVerifyDataManager.getInstance(this.context);
        SafeVerifyDataCallback safeVerifyDataCallback = this.callback;
        try {
            int ns = DeviceInfo.getNetworkType(manager.context);
            JSONArray cellWithStrength = DeviceInfo.getCellInfo(manager.context);
            long startTime = System.currentTimeMillis();
            JSONObject faceMap;
            faceMap = manager.fetchData(DeviceFingerprint.getInstance(manager.context).getFetchType());
            if (faceMap != null) {
                SafeVerifyDataManager.VerifyResult  result = manager.buildVerifyResult(startTime, ns, cellWithStrength, faceMap);
                safeVerifyDataCallback.onEnd(result.code, result.info, result.message);
            } else {
                // Code -107 with null info reports that no fdrd data was available.
                safeVerifyDataCallback.onEnd(-107, null, "");
            }
        } catch (Throwable tb) {
            // Any exception, including one thrown by the callback, is swallowed here, so the
            // callback may receive no onEnd call.
            int unused = com.baidu.liantian.h.ErrorCodes.defaultCode;
        }
    }

}
