// Stand-in for Baidu's face liveness API (com.baidu.idl.facelive.api.manager.FaceCallbackManager):
// holds the callback that hears the liveness screens' events.
package com.baidu.idl.facelive.api.manager;

import com.baidu.idl.facelive.api.entity.LivenessStatus;

public class FaceCallbackManager {

    public interface LivenessCallback {
        void onLivenessStatus(LivenessStatus status);
    }

    private static final FaceCallbackManager instance = new FaceCallbackManager();
    public LivenessCallback mLivenessCallback;

    public static FaceCallbackManager getInstance() {
        return instance;
    }
}
