/*
 * Tears down a CameraSession in order. It clears the running flag, detaches the camera callbacks,
 * stops the preview and releases the camera, then removes the session as a SurfaceHolder callback
 * and stops its stoppable. Errors are swallowed so teardown goes on.
 */
package com.baidu.liantian.j;

import com.baidu.liantian.g.DeviceInfo;

public class ReleaseCameraTask implements Runnable {

    public final CameraSession session;

    public ReleaseCameraTask(CameraSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        try {
            CameraSession.setRunning(session, false);

            if (this.session.camera != null) {
                try {
                    this.session.camera.setErrorCallback(null);
                    this.session.camera.setPreviewCallback(null);
                    this.session.camera.stopPreview();
                } catch (Throwable tb) {
                    int unused = com.baidu.liantian.h.ErrorCodes.defaultCode;
                } finally {

                    // Sits in finally so the camera is released and the field cleared even if
                    // stopping the preview throws. A second run then skips this block.
                    DeviceInfo.releaseCamera(this.session.camera);
                    this.session.camera = null;
                }
            }

            if (this.session.surfaceHolder != null) {
                this.session.surfaceHolder.removeCallback(this.session);
            }
            if (this.session.stoppable != null) {
                this.session.stoppable.stop();
                this.session.stoppable = null;
            }
        } catch (Throwable tb) {
        int unused = com.baidu.liantian.h.ErrorCodes.defaultCode;
        }
    }

}
