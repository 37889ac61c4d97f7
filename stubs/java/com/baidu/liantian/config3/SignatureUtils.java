// Stand-in for an internal class of Baidu's liantian security SDK (com.baidu.liantian.config3.SignatureUtils): whether USB debugging is on.
package com.baidu.liantian.config3;

import android.content.Context;
import android.provider.Settings;

public class SignatureUtils {

    public static boolean isAdbEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }
}
