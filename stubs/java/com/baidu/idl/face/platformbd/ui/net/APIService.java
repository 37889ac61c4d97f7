// Stand-in for the face demo module (com.baidu.idl.face.platformbd.ui.net.APIService), the client
// of Baidu's face cloud, which can't be reached here. Tokens are issued locally: an access token
// for a non-empty AK/SK pair, and a verify token only once there is an access token.
package com.baidu.idl.face.platformbd.ui.net;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.idl.face.platformbd.ui.exception.FaceException;
import com.baidu.idl.face.platformbd.ui.model.AccessToken;
import com.baidu.idl.face.platformbd.ui.model.VerifyToken;

import java.util.UUID;

public class APIService {
    public static final int ERROR_AKSK = 110;
    public static final int ERROR_NO_TOKEN = 111;

    private static APIService instance;
    private String accessToken;
    private String verifyToken;

    public static synchronized APIService getInstance() {
        if (instance == null) {
            instance = new APIService();
        }
        return instance;
    }

    public void init() {
        accessToken = null;
        verifyToken = null;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, String ak, String sk) {
        if (TextUtils.isEmpty(ak) || TextUtils.isEmpty(sk)) {
            listener.onError(new FaceException(ERROR_AKSK, "ak/sk missing"));
            return;
        }
        // Any non-empty AK/SK pair succeeds here and gets a random UUID with no network call,
        // whereas the demo's client asks Baidu's cloud OAuth service for the token.
        accessToken = UUID.randomUUID().toString();
        listener.onResult(new AccessToken(accessToken));
    }

    public void initVerifyToken(Context context, OnResultListener<VerifyToken> listener, String source) {
        if (accessToken == null) {
            listener.onError(new FaceException(ERROR_NO_TOKEN, "no access token"));
            return;
        }
        // The verify token is also a local UUID here, while the demo's client requests it from the
        // face cloud.
        verifyToken = UUID.randomUUID().toString();
        listener.onResult(new VerifyToken(verifyToken));
    }

    public String getVerifyToken() {
        return verifyToken;
    }
}
