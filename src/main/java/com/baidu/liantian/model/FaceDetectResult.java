/*
 * Plain holder pairing an image with its landmark coordinates and colour liveness type.
 */
package com.baidu.liantian.model;

import android.graphics.Bitmap;

import com.baidu.idl.main.facesdk.model.BDFaceSDKCommon;

public class FaceDetectResult {
    public Bitmap image;

    public float[] landmarks;

    public BDFaceSDKCommon.BDFaceFaceColorLiveType liveType;
}
