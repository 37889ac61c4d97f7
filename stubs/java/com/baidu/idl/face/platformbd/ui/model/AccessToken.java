// Stand-in for the face demo module (com.baidu.idl.face.platformbd.ui.model.AccessToken): the face
// cloud's access token.
package com.baidu.idl.face.platformbd.ui.model;

public class AccessToken {
    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
