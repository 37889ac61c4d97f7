// Stand-in for an internal class of Baidu's liantian security SDK (com.baidu.liantian.g.DeviceInfo): network type, cell info, camera release and the signed
// request. No cell radio here (empty cell list), and the request is only built, not signed.
package com.baidu.liantian.g;

import android.content.Context;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.liantian.ac.RequestInfo;

import org.json.JSONArray;

public class DeviceInfo {

    /** 0 none, 1 wifi, 2 mobile, 3 other. */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            default:
                return 3;
        }
    }

    public static JSONArray getCellInfo(Context context) {
        return new JSONArray();
    }

    public static void releaseCamera(Camera camera) {
        if (camera != null) {
            camera.release();
        }
    }

    public static RequestInfo sendRequest(Context context, String body, String header, String extra) {
        return new RequestInfo();
    }

    public static String getErrorMessage(Throwable throwable) {
        return throwable == null ? "" : throwable.getClass().getSimpleName() + ": " + throwable.getMessage();
    }
}
