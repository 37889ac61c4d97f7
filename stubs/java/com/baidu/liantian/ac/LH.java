// Stand-in for Baidu's liantian security SDK entry (com.baidu.liantian.ac.LH). Its engine is a
// native library that can't load on the JVM: calls into it (linvokeSync) get no answer (null),
// which the callers treat as a failed fetch. The sound switch is kept.
package com.baidu.liantian.ac;

public class LH {
    private static volatile boolean soundEnable = true;

    public static void setSoundEnable(boolean enable) {
        soundEnable = enable;
    }

    public static Object linvokeSync(int key, String method) {
        return null;
    }

    public static Object linvokeSync(int key, String method, Class<?>[] paramTypes, Object... params) {
        return null;
    }
}
