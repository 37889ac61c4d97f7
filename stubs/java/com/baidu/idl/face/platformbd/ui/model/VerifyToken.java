// Stand-in for the face demo module (com.baidu.idl.face.platformbd.ui.model.VerifyToken): the
// token of one face verification.
package com.baidu.idl.face.platformbd.ui.model;

public class VerifyToken {
    private final String verifyToken;

    public VerifyToken(String verifyToken) {
        this.verifyToken = verifyToken;
    }

    public String getVerifyToken() {
        return verifyToken;
    }
}
