// Stand-in for an internal class of Baidu's liantian security SDK (com.baidu.liantian.plugin.PluginRegistry): the loaded plugins by package. Plugins are native
// engine packages that can't load here, so the registry stays empty.
package com.baidu.liantian.plugin;

import com.baidu.liantian.core.ApkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginRegistry {
    public static PluginRegistry instance = new PluginRegistry();
    public Map<String, ApkInfo> apkMap = new HashMap<>();

    public List<ApkInfo> getApkInfos() {
        return new ArrayList<>(apkMap.values());
    }
}
