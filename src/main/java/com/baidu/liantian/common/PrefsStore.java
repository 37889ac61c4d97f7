/*
 * Wraps one multi-process SharedPreferences file: reads two string values, writes one, and lets
 * callers listen for changes.
 */
package com.baidu.liantian.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class PrefsStore {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public PrefsStore(Context ctx) {
        try {
            prefs = ctx.getSharedPreferences("leroadliantiancfg_st", Context.MODE_MULTI_PROCESS);
            editor = prefs.edit();
        } catch (Throwable th) {
            th.getMessage();
            ErrorCodes.reset ();
        }    
    }
    
    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (prefs!=null) prefs.registerOnSharedPreferenceChangeListener(listener);    
    }
    
    public String getToken() {
        // Returns an empty string when the key is absent.
        return prefs.getString("xytk", "");
    }

    public String getUserId() {
        return prefs.getString("xyus", "");
    }

    public void saveToken(String token) {
        editor.putString("xytk_m", token);
        // apply writes in the background and exists from API 9; older versions fall back to the
        // blocking commit.
        if (Build.VERSION.SDK_INT>=9)
            editor.apply();
        else
            editor.commit();
    }    
    
}
