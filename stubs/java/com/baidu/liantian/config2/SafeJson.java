// Stand-in for an internal class of Baidu's liantian security SDK (com.baidu.liantian.config2.SafeJson): puts a value into a JSON object, ignoring failures.
package com.baidu.liantian.config2;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeJson {

    public static void putSafely(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // left out
        }
    }
}
