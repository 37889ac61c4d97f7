// Stand-in for the face demo module's event (com.baidu.idl.face.platformbd.ui.FaceDetectEvent):
// posted when a face verification passed, with its verify token.
package com.baidu.idl.face.platformbd.ui;

public class FaceDetectEvent {
    private final String verifyToken;

    public FaceDetectEvent(String verifyToken) {
        this.verifyToken = verifyToken;
    }

    public String getVerifyToken() {
        return verifyToken;
    }
}
