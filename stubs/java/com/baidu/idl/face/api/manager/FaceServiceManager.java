// Stand-in for Baidu's face-verify SDK (com.baidu.idl.face.api.manager.FaceServiceManager). The
// licence check stays: init fails unless the licence and key files are in the app's assets, and
// verification refuses to start without a licence. The camera and liveness engine can't run
// here: a started verification sees no face and ends as failed liveness.
package com.baidu.idl.face.api.manager;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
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
        initialized = licenseId != null && !licenseId.isEmpty()
                && hasAsset(context, licenseFileName) && hasAsset(context, keyFileName);
        if (callback != null) {
            callback.onCallback(initialized ? CODE_INIT_SUCCESS : CODE_LICENSE_ERROR,
                    initialized ? "init success" : "license files missing from assets");
        }
    }

    private static boolean hasAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return true;
        } catch (IOException e) {
            return false;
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
