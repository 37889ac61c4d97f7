/*
 * Adapts ApiUiHandler to EventReporter: both report methods forward their arguments unchanged to
 * EventReporter.reportLog. Toasts count as disabled in non-debug builds, and a request counts as
 * slow only then and only when its cost exceeds OnlineConfig's slow-connection threshold, so debug
 * builds never flag slow requests.
 */
package net.belmelor.kfwknight.api;

import androidx.annotation.Nullable;

import net.belmelor.baselib.network.callback.ApiUiHandler;
import net.belmelor.kfwknight.global.AppConfig;
import net.belmelor.kfwknight.utils.OnlineConfig;
import net.belmelor.kfwknight.utils.report.EventReporter;

public class LogReporter implements ApiUiHandler {

    @Override
    public void reportCostTime(String api, String msg, @Nullable String jsonLog) {
        EventReporter.reportLog(api, msg, jsonLog);
    }

    @Override
    public boolean isSlowRequest(long costTime) {
        return isToastDisabled() && costTime > OnlineConfig.getSlowConnTimeMillis();
    }

    @Override
    public void reportError(String api, String msg, @Nullable String jsonLog) {
        EventReporter.reportLog(api, msg, jsonLog);
    }

    @Override
    public boolean isToastDisabled() {
        return !AppConfig.isDebug();
    }
}
