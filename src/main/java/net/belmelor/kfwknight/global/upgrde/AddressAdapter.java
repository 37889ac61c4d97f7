package net.belmelor.kfwknight.global.upgrde;

import android.content.Context;
import android.content.pm.PackageInfo;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.global.KfwApplication;
import net.belmelor.kfwknight.utils.HashUtils;

/**
 * Names and package facts the upgrade download uses.
 */
public class AddressAdapter {

    /** A stable file name for a download url. */
    public static String toFileName(String url) {
        return HashUtils.md5(url);
    }

    /** The version code of a downloaded apk, or "" when the file is not a readable package. */
    public static String readApkVersion(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /** The title the download notification shows. */
    public static String getDownloadKey() {
        return KfwApplication.getContext().getString(R.string.app_name);
    }

    public static String getPackageName() {
        return KfwApplication.getContext().getPackageName();
    }
}
