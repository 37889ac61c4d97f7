/*
 * Tears down a LiantianState in a fixed order: it clears the running flag, stops and releases the
 * camera, detaches the surface texture listener, stops the stoppable and ends the preview thread.
 * Each resource field is set to null once released, so a second run skips those steps. Failures
 * are swallowed.
 */
package com.baidu.liantian.j;

import com.baidu.liantian.g.DeviceInfo;
import com.baidu.liantian.media.CameraRecorder;

public class ReleaseTextureTask implements Runnable {

    public final LiantianState session;

    public ReleaseTextureTask(LiantianState session) {
        this.session = session;
    }

    @Override
    public void run() {
        try {
            LiantianState.setRunning(session, false);

            if (this.session.camera != null) {
                try {
                    // The camera is relocked only when the session uses camera locking and
                    // CameraRecorder reports cameraLockFailed. A failure here is ignored so the
                    // preview is still stopped.
                    if (this.session.cameraLockEnabled && CameraRecorder.cameraLockFailed) {
                        try {
                            this.session.camera.lock();
                        } catch (Throwable tb) {
                            int unused = com.baidu.liantian.h.ErrorCodes.defaultCode;
                        }
                    }

                    this.session.camera.setErrorCallback(null);
                    this.session.camera.setPreviewCallback(null);
                    this.session.camera.stopPreview();
                } catch (Throwable tb) {
                    int unused = com.baidu.liantian.h.ErrorCodes.defaultCode;
                } finally {
                    DeviceInfo.releaseCamera(this.session.camera);
                    this.session.camera = null;
                }
            }

            if (this.session.textureView != null) {
                this.session.textureView.setSurfaceTextureListener(null);
            }

            if (this.session.stoppable != null) {
                this.session.stoppable.stop();
                this.session.stoppable = null;
            }

            if (this.session.previewThread != null) {
                // The thread's running flag is cleared before the interrupt, and the field is
                // nulled afterwards so this session no longer reaches the thread.
                LiantianState.PreviewThread.setRunning(this.session.previewThread, false);
                this.session.previewThread.interrupt();
                this.session.previewThread = null;
            }
        } catch (Throwable tb) {
            int unused = com.baidu.liantian.h.ErrorCodes.defaultCode;
        }
    }

}
