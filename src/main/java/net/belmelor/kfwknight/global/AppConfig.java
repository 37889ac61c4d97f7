/*
 * Static helpers over the application context: the debug flag is read and written through
 * PrefsHelper, network and GPS checks ask the system services on every call, and the folder
 * helpers build paths under the internal files, external downloads and cache folders, making
 * internal folders on demand. Everything goes through KfwApplication.getContext(), so these
 * methods need the application object to exist first.
 */
package net.belmelor.kfwknight.global;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

import net.belmelor.kfwknight.utils.PrefsHelper;

import java.io.File;

/**
 * App-wide settings and environment checks: the stored debug switch, network and GPS state, and
 * the folders the app writes its files to.
 */
public class AppConfig {
    /** Stored switch for the developer mode; it chooses the test host at launch. */
    public static final String DEBUG_KEY = "app_debug_mode";

    private AppConfig() {
    }

    public static boolean isDebug() {
        // Defaults to false, so a device that never stored the key runs in normal mode.
        return PrefsHelper.getBoolean(DEBUG_KEY, false);
    }

    public static void setDebug(boolean debug) {
        PrefsHelper.putBoolean(DEBUG_KEY, debug);
    }

    public static String getVersionName() {
        return KfwApplication.getPackageInfo().versionName;
    }

    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) KfwApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service yields null, which the callers below treat as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = getActiveNetwork();
        // True only when the active network is connected and of type TYPE_WIFI; a connected mobile
        // network returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isGpsEnabled() {
        LocationManager lm = (LocationManager) KfwApplication.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network-based location being on does not make this true.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * @param showTip whether to tell the user when there is no network
     * @return whether a network is connected
     */
    public static boolean checkNetwork(Activity activity, boolean showTip) {
        boolean connected = isNetworkConnected();
        // The toast is skipped for a null or finishing activity, which could no longer show it;
        // the connection result is returned either way.
        if (!connected && showTip && activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, "当前网络不可用,请检查网络设置", Toast.LENGTH_SHORT).show();
        }
        return connected;
    }

    /** The app's private files folder. */
    public static String getAppFilesDir() {
        return KfwApplication.getContext().getFilesDir().getAbsolutePath();
    }

    /** Creates (if needed) the named folder under the app's files folder and returns its path. */
    public static String ensureFolder(String name) {
        File dir = new File(getAppFilesDir(), name);
        // Parent folders are made as needed and an existing folder is left as is;
        // ensureFolder("advert") gives the path filesDir/advert.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Where downloads (e.g. upgrade packages) are saved. */
    public static String getDefaultFilesDir() {
        File dir = KfwApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable, so downloads then
        // go to a download folder in internal storage.
        return dir != null ? dir.getAbsolutePath() : ensureFolder("download");
    }

    /** Folder of the cached launch adverts; clearing the cache deletes it. */
    public static String getAdvertDir() {
        return ensureFolder("advert");
    }

    /** Path of a cached advert file. */
    public static String getFilePath(String fileName) {
        // The advert folder is ensured on each call before the path is built; the file itself is
        // not created.
        return new File(getAdvertDir(), fileName).getAbsolutePath();
    }

    /** Path of a file in the app's cache folder. */
    public static String getCacheFilePath(String fileName) {
        return new File(KfwApplication.getContext().getCacheDir(), fileName).getAbsolutePath();
    }
}
