/*
 * Gathers a CameraSession's network type, cell info and fetched data off the calling thread. When
 * LiantianConfig.enabled is set and the session is not yet initialized, it calls LH.linvokeSync(1,
 * "uim") under session.lock and marks the session ready.
 */
package com.baidu.liantian.j;

import com.baidu.liantian.ac.LH;
import com.baidu.liantian.g.DeviceInfo;

public class BootstrapTask implements Runnable {


    public final CameraSession session;

    public BootstrapTask(CameraSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        try {
            this.session.networkType = DeviceInfo.getNetworkType(session.context);
            this.session.cellInfo = DeviceInfo.getCellInfo(session.context);
            this.session.fetchedData = SafeVerifyDataManager.getInstance(session.context).fetchData(this.session.fetchType);

            if (LiantianConfig.enabled) {
                synchronized (this.session.lock) {
                    // "uim" is invoked only once per session
                    if (!this.session.initialized) {
                        LH.linvokeSync(1, "uim");
                        CameraSession.setReady(session, true);
                    }
                }
            }
        } catch (Throwable tb) {
            int unused = com.baidu.liantian.h.ErrorCodes.defaultCode;
        } finally {
            // Runs even after a failure above, so every thread waiting on finishLock is woken and
            // sees the finished flag instead of waiting on.
            synchronized (this.session.finishLock) {
                CameraSession.setFinished(this.session, true);
                this.session.finishLock.notifyAll();
            }
        }
    }
}
