// Stand-in for LeanCloud's AVObject: one stored row of a LeanCloud class, read by column name.
package com.avos.avoscloud;

import java.util.HashMap;
import java.util.Map;

public class AVObject {
    /**
     * Nothing ever fills this map, so getString gives null for every key here, unlike LeanCloud,
     * whose objects hold the columns they were saved or fetched with.
     */
    private final Map<String, Object> values = new HashMap<>();

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }
}
