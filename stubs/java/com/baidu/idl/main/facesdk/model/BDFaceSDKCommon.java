// Stand-in for Baidu's offline face SDK (com.baidu.idl.main.facesdk.model.BDFaceSDKCommon): its
// common enums.
package com.baidu.idl.main.facesdk.model;

public class BDFaceSDKCommon {

    public enum BDFaceFaceColorLiveType {
        BDFACE_FACE_COLOR_LIVE_TYPE_RED,
        BDFACE_FACE_COLOR_LIVE_TYPE_GREEN,
        BDFACE_FACE_COLOR_LIVE_TYPE_BLUE
    }
}
