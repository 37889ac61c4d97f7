// Stand-in for the face demo module (com.baidu.idl.face.platformbd.ui.net.ConsoleConfigManager):
// hands out the face console configuration (its defaults; no console file can be had).
package com.baidu.idl.face.platformbd.ui.net;

import android.content.Context;

import com.baidu.idl.face.platformbd.ui.model.ConsoleConfig;

public class ConsoleConfigManager {
    private static ConsoleConfigManager instance;
    private final ConsoleConfig config = new ConsoleConfig();

    public static synchronized ConsoleConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsoleConfigManager();
        }
        return instance;
    }

    public ConsoleConfig getConfig() {
        return config;
    }
}
