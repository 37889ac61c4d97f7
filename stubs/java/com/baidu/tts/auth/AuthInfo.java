// Stand-in for the Baidu TTS SDK's com.baidu.tts.auth.AuthInfo: result of a licence check.
package com.baidu.tts.auth;

import com.baidu.tts.aop.tts.TtsError;

public class AuthInfo {
    private final boolean onlineSuccess;
    private final boolean offlineSuccess;
    private final TtsError offlineError;

    public AuthInfo(boolean onlineSuccess, boolean offlineSuccess, TtsError offlineError) {
        this.onlineSuccess = onlineSuccess;
        this.offlineSuccess = offlineSuccess;
        this.offlineError = offlineError;
    }

    public boolean isOnlineSuccess() { return onlineSuccess; }
    public boolean isOfflineSuccess() { return offlineSuccess; }
    public TtsError getOfflineTtsError() { return offlineError; }
}
