// Stand-in for Baidu's face UI module (com.baidu.idl.face.platform.ui.FaceSDKResSettings): hands
// the UI's sound and tip resources to the detection engine, which doesn't run here.
package com.baidu.idl.face.platform.ui;

public class FaceSDKResSettings {

    public static void initializeResId() {
    }
}
