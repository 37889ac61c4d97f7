// Stand-in for an internal class of Baidu's liantian security SDK (com.baidu.liantian.plugin.IntentFilterEntry): a plugin's broadcast filter and the method that
// takes matching intents.
package com.baidu.liantian.plugin;

import android.content.IntentFilter;

public class IntentFilterEntry {
    public IntentFilter filter;
    public String className;
    public String methodName;
}
