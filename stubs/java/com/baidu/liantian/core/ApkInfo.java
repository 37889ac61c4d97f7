// Stand-in for an internal class of Baidu's liantian security SDK (com.baidu.liantian.core.ApkInfo): a loaded plugin and the broadcasts it takes.
package com.baidu.liantian.core;

import com.baidu.liantian.plugin.IntentFilterEntry;

import java.util.ArrayList;
import java.util.List;

public class ApkInfo {
    public List<IntentFilterEntry> intentFilters = new ArrayList<>();
}
