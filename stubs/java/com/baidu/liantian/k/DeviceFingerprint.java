// Stand-in for an internal class of Baidu's liantian security SDK (com.baidu.liantian.k.DeviceFingerprint): which kind of data fetch the device gets.
package com.baidu.liantian.k;

import android.content.Context;

public class DeviceFingerprint {
    private static DeviceFingerprint instance;

    public static synchronized DeviceFingerprint getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceFingerprint();
        }
        return instance;
    }

    public int getFetchType() {
        return 0;
    }
}
