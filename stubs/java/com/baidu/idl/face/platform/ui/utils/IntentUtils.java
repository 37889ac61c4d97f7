// Stand-in for Baidu's face UI module (com.baidu.idl.face.platform.ui.utils.IntentUtils): keeps
// the open liveness screens by name.
package com.baidu.idl.face.platform.ui.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class IntentUtils {
    private static final Map<String, Activity> destroyActivities = new HashMap<>();

    public static void addDestroyActivity(Activity activity, String name) {
        destroyActivities.put(name, activity);
    }

    public static void removeDestroyActivity(String name) {
        destroyActivities.remove(name);
    }
}
