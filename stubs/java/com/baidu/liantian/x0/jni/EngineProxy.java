// Stand-in for an internal class of Baidu's liantian security SDK (com.baidu.liantian.x0.jni.EngineProxy): the JNI bridge to the native engine, whose library
// can't load on the JVM (isLoadSoFailed is true; calls answer nothing).
package com.baidu.liantian.x0.jni;

import android.content.Context;

public class EngineProxy {
    private static final EngineProxy instance = new EngineProxy();

    public static EngineProxy getInstance(Context context) {
        return instance;
    }

    public static boolean isLoadSoFailed() {
        return true;
    }

    public String jsxqpv(String packageName, String param) {
        return "-1";
    }

    public String ajdpb(String param) {
        return "-1";
    }

    public Object jnictl(int action, Object arg1, Object arg2, Object arg3) {
        return null;
    }
}
