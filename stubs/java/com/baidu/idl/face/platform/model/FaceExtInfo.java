// Stand-in for Baidu's face SDK (com.baidu.idl.face.platform.model.FaceExtInfo): the detected
// face's details, handed to the screens (which don't read them).
package com.baidu.idl.face.platform.model;

public class FaceExtInfo {
}
