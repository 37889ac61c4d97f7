/*
 * Callback interface through which an implementer receives an array of FaceInfo objects.
 */
package com.baidu.liantian.callback;

import com.baidu.idl.main.facesdk.FaceInfo;

public interface FaceInfoCallback {
    void onFaceInfo(FaceInfo[] faceInfoArr);
}
