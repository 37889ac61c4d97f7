// Stand-in for an internal class of Baidu's liantian security SDK (com.baidu.liantian.media.CameraRecorder): records the camera during collection; no camera
// here, so there is nothing to stop.
package com.baidu.liantian.media;

public class CameraRecorder {
    public static boolean cameraLockFailed;

    public void stop() {
    }
}
