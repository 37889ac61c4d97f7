// Stand-in for Baidu's face SDK (com.baidu.idl.face.platform.FaceSDKManager). The detection engine
// is native and can't run here; this only holds the detection settings.
package com.baidu.idl.face.platform;

public class FaceSDKManager {
    private static final FaceSDKManager instance = new FaceSDKManager();
    private final FaceConfig faceConfig = new FaceConfig();

    public static FaceSDKManager getInstance() {
        return instance;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }
}
