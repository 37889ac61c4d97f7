/*
 * Routes one Intent, as a Runnable, to plugin code chosen by its from_plugin_package extra. With
 * no extra it walks each ApkInfo in PluginRegistry.instance and reflectively calls the handler of
 * every matching intent filter. With the host's own package, or a package found in the registry's
 * apkMap, it passes the intent to LiantianReceiver.handleIntent with a different class loader.
 * Every failure is swallowed, so run never throws to its executor.
 */
package com.baidu.liantian.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.liantian.LiantianReceiver;
import com.baidu.liantian.core.ApkInfo;
import com.baidu.liantian.plugin.IntentFilterEntry;
import com.baidu.liantian.plugin.PluginRegistry;

import java.lang.reflect.Method;
import java.util.List;

public class PluginIntentDispatcher implements Runnable {
    public final Intent intent;
    public final Context context;


    public PluginIntentDispatcher(Intent intent, Context context) {
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            String targetPkg = intent.getStringExtra ("from_plugin_package");
            if (TextUtils.isEmpty(targetPkg)) {
                // No target plugin: deliver to every plugin whose filter matches
                PluginRegistry registry = PluginRegistry.instance;
                if (registry == null) return;
                List<ApkInfo> list = registry.getApkInfos ();
                if (list == null) return;
                for (int i=0;i<list.size ();i++) {
                    ApkInfo plg = list.get (i);
                    if (plg.intentFilters == null) continue;
                    // The try wraps one plugin's filter loop, so a failing handler skips that
                    // plugin's remaining filters but the next plugin still runs.
                    try {
                        for (int j=0;j<plg.intentFilters.size ();j++) {
                            IntentFilterEntry entry=plg.intentFilters.get (j);
                            // IntentFilter.match returns a negative code on mismatch, so >= 0
                            // means action, type, scheme, data and categories all fit; "PIF" is
                            // only the log tag.
                            if ( entry.filter.match (intent.getAction (), intent.getType (), intent.getScheme (), intent.getData (), intent.getCategories (), "PIF" ) >= 0) {
                                // The handler class is loaded through LiantianReceiver's class
                                // loader and built with its no-argument constructor, then
                                // entry.methodName(Context, Intent) is called with the application
                                // context.
                                Class<?> cls = LiantianReceiver.class.getClassLoader().loadClass ( entry.className );
                                Object instance = cls.newInstance ();
                                Method method = cls.getDeclaredMethod ( entry.methodName,
                                        new Class[]{ Context.class, Intent.class } );
                                method.invoke ( instance, new Object[]{ context.getApplicationContext (), intent } );
                            }
                        }
                    } catch (Throwable th) {
                        int code = ErrorCodes.DEFAULT;
                    }
                }

            } else if ( context.getPackageName ().equals(targetPkg) ) {
                LiantianReceiver.handleIntent ( context.getClassLoader (), intent, context );
            } else {
                PluginRegistry registry = PluginRegistry.instance;
                if (registry == null) return;
                ApkInfo plg;
                try {
                    plg = registry.apkMap.get (targetPkg);
                } catch (Throwable th) {
                    int code = ErrorCodes.DEFAULT;
                    plg = null;
                }
                // A package that is not in apkMap drops the intent silently.
                if (plg == null) return;
                LiantianReceiver.handleIntent ( LiantianReceiver.class.getClassLoader (), intent, context );
            }
        } catch (Throwable th2) {
            int code = ErrorCodes.DEFAULT;
        }

    }
}
