package com.baidu.liantian.collector;

import java.util.HashMap;

public class CollectorState {

    // ADB state: 1 enabled, 0 disabled, -1 not collected
    public static int collectStatus = -1;

    static {
        // The map is created and dropped at once, so this block keeps no state.
        new HashMap<>(50);
    }
}
