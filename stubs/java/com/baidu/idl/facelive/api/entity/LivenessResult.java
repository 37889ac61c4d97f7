// Stand-in for Baidu's face liveness API (com.baidu.idl.facelive.api.entity.LivenessResult): the
// outcome of one liveness run.
package com.baidu.idl.facelive.api.entity;

public class LivenessResult {
    private final int resultCode;
    private final String resultMsg;

    public LivenessResult(int resultCode, String resultMsg) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
