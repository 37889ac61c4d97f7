// Stand-in for an internal class of Baidu's liantian security SDK (com.baidu.liantian.storage.PreferencesHelper): the SDK's own preferences file.
package com.baidu.liantian.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public PreferencesHelper(Context context) {
        preferences = context.getSharedPreferences("liantian_prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }
}
