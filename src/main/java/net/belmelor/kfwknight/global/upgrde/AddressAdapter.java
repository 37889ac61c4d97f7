package net.belmelor.kfwknight.global.upgrde;

import android.content.Context;
import android.content.pm.PackageInfo;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.global.KfwApplication;
import net.belmelor.kfwknight.utils.HashUtils;

/**
 * App-package helpers of the upgrade: the apk's file name, the version inside a downloaded apk,
 * the download's title and this app's package name.
 */
public class AddressAdapter {
    private AddressAdapter() {
    }

    /** A file name (without extension) unique to the download URL. */
    public static String toFileName(String url) {
        return HashUtils.md5(url);
    }

    /** Version code of the apk file, or "" when it can't be read. */
    public static String readApkVersion(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /** Title the upgrade download is shown under. */
    public static String getDownloadKey() {
        return KfwApplication.getContext().getString(R.string.app_name);
    }

    public static String getPackageName() {
        return KfwApplication.getContext().getPackageName();
    }
}
