// Stand-in for Umeng analytics' MobclickAgent. The served Umeng AAR needs its native part and
// Umeng's servers; this one records the events it is given to the log and does nothing else.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    private static PageMode pageMode = PageMode.AUTO;

    private static void record(String event) {
        Log.i("MobclickAgent", event);
    }

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record(eventId + " " + map);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        record(eventId + " " + map);
    }

    public static void onResume(Context context) {
        record("resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getName());
    }

    public static void onKillProcess(Context context) {
        record("kill_process");
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}
