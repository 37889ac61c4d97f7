/*
 * Answers whether the host app is in front of the user and whether the version reported by a host
 * SDK class is new enough. isAppForeground combines the screen state with isAppOnTop, which uses a
 * task-based check below Lollipop and a process-importance check from Lollipop on.
 * isVersionSupported compares getSdkVersion's reflective result against a fixed version. Both
 * answers are cached in static fields, foreground for one second and version support for the life
 * of the process, and every method catches Throwable and returns a default instead of throwing.
 */
package com.baidu.liantian.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.baidu.liantian.config.SdkFlavor;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class AppStateUtil {
    
    public static long lastCheckTime = 0;
    public static boolean cachedForeground;
    
    /**
     * Once set, isVersionSupported returns versionSupported without looking the version up again.
     */
    public static boolean versionChecked = false;
    public static boolean versionSupported = false;
    
    // Result is cached for one second
    public static boolean isAppForeground(Context context) {
        try {
            long now = System.currentTimeMillis();
            // Example: a check at 10000 ms is reused by a call at 10999, but a call at 11000
            // recomputes, since 11000 - 10000 is not below 1000; lastCheckTime starting at 0 makes
            // the first call recompute.
            if (now - lastCheckTime < 1000) return cachedForeground;
            // The screen check runs first and short-circuits, so with the screen off isAppOnTop is
            // not called.
            cachedForeground = isScreenOn2(context) && isAppOnTop(context);
            lastCheckTime = now;
        } catch (Throwable ignored) {
        }
        return cachedForeground;
    }

    public static boolean isScreenOn2(Context context) {
        try {
            // "power" is the POWER_SERVICE name; a null context or missing service lands in the
            // catch and yields false.
            PowerManager pm = (PowerManager) context.getSystemService("power");
            return pm.isScreenOn();
        } catch (Throwable ignored) {
        }
        return false;
    }
    
    public static boolean isAppOnTop(Context ctx) {
        try {
            boolean flag = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                flag = isTopTaskOwnedByApp(ctx);
            } else {
                if (ctx == null) return flag;
                 ActivityManager activityManager = (ActivityManager) ctx.getSystemService (Context.ACTIVITY_SERVICE);
                // If getRunningAppProcesses returns null, the loop throws and the outer catch
                // returns false.
                List<ActivityManager.RunningAppProcessInfo> l = activityManager.getRunningAppProcesses();
                 for (ActivityManager.RunningAppProcessInfo process:l) {
                     // Only a process at foreground importance with reason code 0 counts, and only
                     // if this app's package is among the packages it hosts.
                     if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.importanceReasonCode == 0) {
                         String[] pkgs = process.pkgList;
                         if (pkgs != null && pkgs.length != 0) {
                            if (Arrays.asList(pkgs).contains (ctx.getPackageName()) ) return true;
                         }
                     }
                 }
            }
            return flag;
        } catch (Throwable ignored) {
        }
        return false;
    }
    
    // Supported when the host SDK version is at least 3.5.5.0
    public static boolean isVersionSupported(Context appContext) {
        try {
            // The flags are static and never reset, so the version is read once per process.
            if (versionChecked) return versionSupported;
            
            String hotfixVersion = getSdkVersion(appContext);
            
            int ret = 0;
            try {
                String[] strs = hotfixVersion.split("\\.");
                String[] targets = "3.5.5.0".split("\\.");
                // Components are compared numerically left to right, stopping at the first
                // difference, with a missing component read as 0; e.g. 3.5.10 gives 1 at the third
                // part since 10 > 5, while 3.4.9 gives -1 at the second.
                for (int i = 0;(i < strs.length) || (i < targets.length);i++) {
                    int s = 0;
                    if (i < strs.length) s = Integer.parseInt(strs[i]);
                    int t = 0;
                    if (i < targets.length) t = Integer.parseInt(targets[i]);
                    if (s > t) {
                        ret = 1;
                        break;
                    }
                    if (s < t) {
                        ret = -1;
                        break;
                    }
                }
            } catch (Throwable th) {
            }
            versionChecked = true;
            versionSupported = ret >= 0;
            return versionSupported;
            
        } catch (Throwable th) {
        }
        return false;
    }
    
    public static boolean isTopTaskOwnedByApp(Context context) {
        try {
            String[] permissions = new String[] { "android.permission.GET_TASKS" };
            boolean b = true;

            for (int i = 0;i < permissions.length;i++) {
                boolean has = false;
                try {
                    // The check uses this process's own pid and uid; an exception leaves has
                    // false.
                    if (context.checkPermission ( permissions[i] , android.os.Process.myPid () , android.os.Process.myUid ())
                            != PackageManager.PERMISSION_DENIED)  has = true;
                } catch (Throwable th) {
                }
                if (!has) {
                    b = false;
                    break;
                }
            }

            // Without the permission the app is treated as being on top
            if (!b) return true;

            ActivityManager activityManager = (ActivityManager) context.getSystemService (Context.ACTIVITY_SERVICE);

                // Only the single most recent task is requested; a null list or null entry answers
                // false.
                if (activityManager.getRunningTasks (1) == null) {
                    return false;
                }
                ActivityManager.RunningTaskInfo task = (ActivityManager.RunningTaskInfo) activityManager.getRunningTasks (1).get (0);

                    if (task == null) {
                        return false;
                    }
                    ComponentName componentName = task.topActivity;
                    String currentPackageName = componentName.getPackageName ();
                // True only when that task's top activity belongs to this app's package; any
                // exception, such as an empty task list, gives false.
                if (context.getPackageName().equals (currentPackageName))
                    return true;
            
        } catch (Throwable ignored) {
        }
        return false;
    }


    public static String getSdkVersion(Context ctx) {
        try {
            String name = "";
            // Each known flavor name selects one fixed class name.
            if ("sofire".equals(SdkFlavor.flavorName))
                name = "com.baidu.sofire.ac.FH";
            else if ("techain".equals(SdkFlavor.flavorName)) name = "com.baidu.techain.ac.TH";
            else if ("puying".equals(SdkFlavor.flavorName)) name = "com.baidu.puying.ac.HH";
            else if ("xenv".equals(SdkFlavor.flavorName)) name = "com.baidu.xenv.ac.XEH";
            else if ("liantian".equals(SdkFlavor.flavorName)) name = "com.baidu.liantian.ac.LH";
            else if ("xshield".equals(SdkFlavor.flavorName)) name = "com.baidu.xshield.ac.XH";
            else if ("xsecurity".equals(SdkFlavor.flavorName)) name = "com.baidu.xsecurity.ac.XSH";
            else if ("haotian".equals(SdkFlavor.flavorName)) name = "com.baidu.haotian.ac.HTH";
            else if ("tvshield".equals(SdkFlavor.flavorName)) name = "com.baidu.tvshield.ac.TVH";
            else if ("enan".equals(SdkFlavor.flavorName)) name = "com.baidu.enan.ac.FH";
            else if ("xface".equals(SdkFlavor.flavorName)) name = "com.baidu.xface.ac.LH";
            else if ("mshield".equals(SdkFlavor.flavorName)) name = "com.baidu.mshield.ac.MH";
            Class<?> lhCls = Class.forName ( name );
            Method method = lhCls.getMethod ( "getVersion", new Class[] { Context.class } );
            if (method != null) {
                method.setAccessible (true);
                // The null receiver means getVersion is called as a static method; an empty
                // result, like any failure, falls through to the empty-string return.
                String ret = (String) method.invoke(null, ctx);
                if (!TextUtils.isEmpty(ret)) return ret;
            }
        } catch (Throwable th) {
        }
        return "";
    }
    
}
