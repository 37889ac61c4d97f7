// Stand-in for Umeng analytics' MobclickAgent. The served Umeng AAR needs its native part and
// Umeng's servers; this one records the events it is given (in memory and to the log) and does
// nothing else.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    private static final List<String> events = new ArrayList<>();
    private static PageMode pageMode = PageMode.AUTO;

    private static synchronized void record(String event) {
        events.add(event);
        Log.d("MobclickAgent", event);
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

    public static synchronized List<String> getRecordedEvents() {
        return new ArrayList<>(events);
    }
}
