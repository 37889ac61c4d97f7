// Stand-in for Baidu's face-verify SDK (com.baidu.idl.face.api.manager.FaceServiceCallbck): the
// result of a face verification.
package com.baidu.idl.face.api.manager;

import java.util.Map;

public interface FaceServiceCallbck {
    void onCallback(int resultCode, Map<String, Object> resultMap);

    void onCancel();
}
