// Stand-in for an internal class of Baidu's liantian security SDK (com.baidu.liantian.k.DeviceIdUtil): the device id (the Android id here).
package com.baidu.liantian.k;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdUtil {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
