/*
 * Plain holder pairing face extra-info entries with a status value.
 */
package com.baidu.liantian.model;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.FaceExtInfo;

public class FaceStatusResult {
    public FaceExtInfo[] faceInfos;

    public FaceStatusNewEnum status;
}
