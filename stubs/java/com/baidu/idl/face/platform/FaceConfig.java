// Stand-in for Baidu's face SDK (com.baidu.idl.face.platform.FaceConfig): the detection settings
// the liveness screens read.
package com.baidu.idl.face.platform;

public class FaceConfig {
    private final long timeDetectModule = 15000L;

    /** How long one detection may run, in milliseconds. */
    public long getTimeDetectModule() {
        return timeDetectModule;
    }
}
