// Stand-in for the Baidu walk-navigation SDK's com.baidu.mapapi.walknavi.WalkNavigateHelper (an
// engine): the engine "starts" at once; a route plan checks the distance between the points
// (30 m to 50 km, as the SDK accepts) and answers the listener on the main thread. Records the
// last plan asked for.
package com.baidu.mapapi.walknavi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.walknavi.adapter.IWEngineInitListener;
import com.baidu.mapapi.walknavi.adapter.IWRoutePlanListener;
import com.baidu.mapapi.walknavi.model.WalkRoutePlanError;
import com.baidu.mapapi.walknavi.params.WalkNaviLaunchParam;
import com.baidu.mapapi.utils.DistanceUtil;

public class WalkNavigateHelper {
    private static WalkNavigateHelper instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean engineReady;
    private WalkNaviLaunchParam lastPlan;

    public static synchronized WalkNavigateHelper getInstance() {
        if (instance == null) instance = new WalkNavigateHelper();
        return instance;
    }

    /**
     * Unlike the SDK, which loads its engine for the activity and can report a failure, this stub
     * ignores the activity and never calls engineInitFail.
     */
    public void initNaviEngine(Activity activity, IWEngineInitListener listener) {
        engineReady = true;
        if (listener != null) handler.post(listener::engineInitSuccess);
    }

    public void unInitNaviEngine() {
        engineReady = false;
    }

    public void routePlanWithParams(WalkNaviLaunchParam param, IWRoutePlanListener listener) {
        lastPlan = param;
        if (listener == null) return;
        handler.post(() -> {
            listener.onRoutePlanStart();
            double d = param == null ? -1 : DistanceUtil.getDistance(param.getStartPt(), param.getEndPt());
            if (!engineReady || d < 0) listener.onRoutePlanFail(WalkRoutePlanError.PARSE_FAIL);
            else if (d < 30) listener.onRoutePlanFail(WalkRoutePlanError.DISTANCE_LESS_THAN_30M);
            else if (d > 50000) listener.onRoutePlanFail(WalkRoutePlanError.DISTANCE_MORE_THAN_50KM);
            else listener.onRoutePlanSuccess();
        });
    }
}
