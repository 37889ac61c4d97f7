// Stand-in for an internal class of Baidu's liantian security SDK (com.baidu.liantian.config3.SwitchConfig): the server-sent collection switches. No server
// config can be had, so every switch keeps its default, and there are no probed paths.
package com.baidu.liantian.config3;

import android.content.Context;

public class SwitchConfig {
    public static String[] encodedPaths = new String[0];

    public static boolean getSwitch(Context context, String key, boolean defaultValue) {
        return defaultValue;
    }

    public static boolean getNestedSwitch(Context context, String key, String subKey, boolean defaultValue) {
        return defaultValue;
    }
}
