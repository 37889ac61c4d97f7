/*
 * Reads the version name of the running package from the package manager.
 */
package net.belmelor.baselib;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * baselib's view of the installed app.
 */
public final class AppConfig {

    private AppConfig() {
    }

    /**
     * versionName of the running package, "" when it can't be read.
     */
    public static String getVersionName() {
        Context context = AppContext.getContext();
        // Any failure lands in the catch and yields "" instead of throwing, including a null
        // context from AppContext.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
