package net.belmelor.kfwknight.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.selveno.storage.StorageManager;
import com.zalsara.lbase.orm.LiteOrm;
import com.zalsara.lbase.orm.application.LApplication;
import com.zalsara.lbase.orm.db.DataBase;

import net.belmelor.baselib.AppContext;
import net.belmelor.kfwknight.global.upgrde.DownloadQueue;
import net.belmelor.kfwknight.global.upgrde.TaskExecutor;
import net.belmelor.kfwknight.ui.impl.ActivityLifecycleTracker;
import net.belmelor.kfwknight.utils.AnalyticsHelper;
import net.belmelor.kfwknight.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The application: holds the app context, the list of live activities and the database, and
 * starts what the rest of the app relies on.
 */
public class KfwApplication extends Application implements LApplication {

    private static KfwApplication instance;
    private static boolean sdksInitialized;

    private final LinkedList<Activity> activities = new LinkedList<>();
    /** Activities of one flow (e.g. joining a team) that are closed together at its end. */
    private final List<Activity> finishables = new ArrayList<>();
    private DataBase db;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.init(this);
        AppContext.setDebug(AppConfig.isDebug());
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        TaskExecutor.getInstance().init();
        DownloadQueue.getInstance().setContext(this);
        StorageManager.init(this);
        // SDKs start only once the user accepted the privacy terms (LaunchActivity/PrivacyActivity).
        if (PrefsHelper.containsKey(PrefKeys.isShowPrivocy102)) {
            initSdks();
        }
    }

    public static KfwApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * Starts the third-party SDKs; called after privacy consent, at most once per process.
     */
    public static synchronized void initSdks() {
        if (sdksInitialized) {
            return;
        }
        sdksInitialized = true;
        AnalyticsHelper.initAnalytics(instance);
    }

    public static PackageInfo getPackageInfo() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            PackageInfo info = new PackageInfo();
            info.packageName = instance.getPackageName();
            info.versionName = "";
            return info;
        }
    }

    public static int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    @Override
    public synchronized DataBase db() {
        if (db == null) {
            db = LiteOrm.via(this);
        }
        return db;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
        finishables.remove(activity);
    }

    /**
     * The most recently created activity that is still alive, or null.
     */
    public Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.getLast();
    }

    public void addToFinishable(Activity activity) {
        if (!finishables.contains(activity)) {
            finishables.add(activity);
        }
    }

    /**
     * Finishes the activities registered with {@link #addToFinishable(Activity)}.
     */
    public void finishAllActivities() {
        for (Activity activity : new ArrayList<>(finishables)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        finishables.clear();
    }

    /**
     * Finishes every open activity.
     */
    public void exitApp() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
        finishables.clear();
    }
}
