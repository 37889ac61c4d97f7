// Stand-in for the Baidu bike-navigation SDK's com.baidu.mapapi.bikenavi.BikeNavigateHelper (an
// engine): the engine "starts" at once; a route plan checks the distance between the points
// (30 m to 50 km, as the SDK accepts) and answers the listener on the main thread. Records the
// last plan asked for.
package com.baidu.mapapi.bikenavi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.bikenavi.adapter.IBEngineInitListener;
import com.baidu.mapapi.bikenavi.adapter.IBRoutePlanListener;
import com.baidu.mapapi.bikenavi.model.BikeRoutePlanError;
import com.baidu.mapapi.bikenavi.params.BikeNaviLaunchParam;
import com.baidu.mapapi.utils.DistanceUtil;

public class BikeNavigateHelper {
    private static BikeNavigateHelper instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean engineReady;
    private BikeNaviLaunchParam lastPlan;

    public static synchronized BikeNavigateHelper getInstance() {
        if (instance == null) instance = new BikeNavigateHelper();
        return instance;
    }

    /**
     * Init always succeeds here and engineInitFail is never called, while the SDK reports a failed
     * engine load through it.
     */
    public void initNaviEngine(Activity activity, IBEngineInitListener listener) {
        engineReady = true;
        if (listener != null) handler.post(listener::engineInitSuccess);
    }

    public void unInitNaviEngine() {
        engineReady = false;
    }

    public void routePlanWithParams(BikeNaviLaunchParam param, IBRoutePlanListener listener) {
        lastPlan = param;
        if (listener == null) return;
        handler.post(() -> {
            listener.onRoutePlanStart();
            double d = param == null ? -1 : DistanceUtil.getDistance(param.getStartPt(), param.getEndPt());
            if (!engineReady || d < 0) listener.onRoutePlanFail(BikeRoutePlanError.PARSE_FAIL);
            else if (d < 30) listener.onRoutePlanFail(BikeRoutePlanError.DISTANCE_LESS_THAN_30M);
            else if (d > 50000) listener.onRoutePlanFail(BikeRoutePlanError.DISTANCE_MORE_THAN_50KM);
            else listener.onRoutePlanSuccess();
        });
    }
}
