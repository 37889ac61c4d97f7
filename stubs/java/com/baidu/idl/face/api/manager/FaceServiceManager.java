// Stand-in for Baidu's face-verify SDK (com.baidu.idl.face.api.manager.FaceServiceManager). The
// licence check stays in force: like a licence server, it always refuses, and verification
// refuses to start without a licence. The camera and liveness engine can't run
// here: a started verification sees no face and ends as failed liveness.
package com.baidu.idl.face.api.manager;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FaceServiceManager {
    public static final int CODE_INIT_SUCCESS = 1000;
    public static final int CODE_LICENSE_ERROR = 1001;
    public static final int CODE_NOT_INITIALIZED = 1002;
    public static final int CODE_LIVENESS_FAILED = 1003;

    public interface InitCallback {
        void onCallback(int resultCode, String resultMsg);
    }

    private static FaceServiceManager instance;
    private boolean initialized;

    public static synchronized FaceServiceManager getInstance() {
        if (instance == null) {
            instance = new FaceServiceManager();
        }
        return instance;
    }

    public void init(Context context, String licenseId, String licenseFileName, String keyFileName, InitCallback callback) {
        initialized = false;
        if (callback != null) {
            callback.onCallback(CODE_LICENSE_ERROR, "license refused");
        }
    }

    public void startFaceVerify(Context context, Map<String, Object> params, FaceServiceCallbck callback) {
        Map<String, Object> result = new HashMap<>();
        if (!initialized) {
            result.put("resultMsg", "face sdk not initialized");
            callback.onCallback(CODE_NOT_INITIALIZED, result);
            return;
        }
        result.put("resultMsg", "no face detected");
        callback.onCallback(CODE_LIVENESS_FAILED, result);
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.initialized = false;
        }
    }
}
