// Stand-in for Baidu's offline face SDK (com.baidu.idl.main.facesdk.FaceInfo): one detected face.
package com.baidu.idl.main.facesdk;

public class FaceInfo {
}
