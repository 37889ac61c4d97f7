/*
 * Same startup as for camera sessions, but on a LiantianState. It gathers network type, cell info
 * and fetched data, then, when LiantianConfig.enabled is set and the session is not yet
 * initialized, calls LH.linvokeSync(1, "uim") under session.lock and marks it ready.
 */
package com.baidu.liantian.j;

import com.baidu.liantian.ac.LH;
import com.baidu.liantian.g.DeviceInfo;

public class TextureBootstrapTask implements Runnable {


    public final LiantianState session;

    public TextureBootstrapTask(LiantianState session) {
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
                        LiantianState.setReady(session, true);
                    }
                }
            }
        } catch (Throwable tb) {
            int unused = com.baidu.liantian.h.ErrorCodes.defaultCode;
        } finally {
            // Sits in finally, so waiters on finishLock are woken even when a step above throws.
            synchronized (this.session.finishLock) {
                LiantianState.setFinished(this.session, true);
                this.session.finishLock.notifyAll();
            }
        }
    }
}
