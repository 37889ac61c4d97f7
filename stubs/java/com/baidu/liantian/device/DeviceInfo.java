// Stand-in for an internal class of Baidu's liantian security SDK (com.baidu.liantian.device.DeviceInfo): inputs of the native engine's checks. The engine can't
// run here: no engine parameter, no probed package hashes, and an id counts as ready once it exists.
package com.baidu.liantian.device;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class DeviceInfo {

    public static String getEngineParam(Context context) {
        return "";
    }

    public static JSONObject getPackageHashes() {
        return new JSONObject();
    }

    public static boolean isIdReady(String id) {
        return !TextUtils.isEmpty(id);
    }
}
