// Stand-in for the Baidu Location SDK's com.baidu.location.LocationClient (a device: no GPS here).
// The device position is the JVM system property "baidu.location" = "latitude,longitude" (bd09ll),
// read at every fix, so a try or test places the courier with
// System.setProperty("baidu.location", "39.9155,116.4661"). Without it a fix has locType 62 (no
// position) and coordinates 4.9E-324, as the SDK reports when it cannot locate.
// Fixes go to the registered listeners on the main thread: one on start(), one per
// requestLocation(), then every scanSpan ms (when >= 1000) while started, or, in auto-notify mode,
// every interval when the position moved at least the given distance. When the option asks for an
// address, it comes from the nearest entry (within 2 km) of the stand-in place list.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.StubPlaces;
import com.baidu.mapapi.utils.DistanceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final List<BDAbstractLocationListener> abstractListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private BDLocation lastSent;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            BDLocation fix = makeFix();
            if (option.scanSpan >= 1000 || lastSent == null
                    || DistanceUtil.getDistance(new LatLng(lastSent.getLatitude(), lastSent.getLongitude()),
                    new LatLng(fix.getLatitude(), fix.getLongitude())) >= option.autoNotifyDistance) {
                deliver(fix);
            }
            schedule();
        }
    };

    /**
     * The context is ignored here, while the SDK uses it to bind its location service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !abstractListeners.contains(listener)) abstractListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(() -> deliver(makeFix()));
        schedule();
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    /** 0 = a fix is on its way; 1 = the client is not started. */
    public int requestLocation() {
        if (!started) return 1;
        handler.post(() -> deliver(makeFix()));
        return 0;
    }

    private void schedule() {
        handler.removeCallbacks(tick);
        int period = option.scanSpan >= 1000 ? option.scanSpan : option.autoNotifyInterval;
        if (started && period >= 1000) handler.postDelayed(tick, period);
    }

    private void deliver(BDLocation fix) {
        if (!started) return;
        lastSent = fix;
        for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(fix);
        for (BDAbstractLocationListener l : new ArrayList<>(abstractListeners)) l.onReceiveLocation(fix);
    }

    private BDLocation makeFix() {
        BDLocation fix = new BDLocation();
        fix.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        String setting = System.getProperty("baidu.location");
        String[] parts = setting == null ? new String[0] : setting.split(",");
        if (parts.length != 2) {
            fix.setLocType(62);
            return fix;
        }
        // Coordinates are used as the property gives them, whatever coorType the option names,
        // while the SDK converts each fix into that coordinate type.
        fix.setLatitude(Double.parseDouble(parts[0].trim()));
        fix.setLongitude(Double.parseDouble(parts[1].trim()));
        fix.setLocType(61);
        // The radius is always 10 m here, while the SDK reports the estimated accuracy of each
        // fix.
        fix.setRadius(10f);
        if (option.needAddress) {
            StubPlaces.Place place = StubPlaces.nearest(new LatLng(fix.getLatitude(), fix.getLongitude()), 2000);
            if (place != null) {
                fix.setAddrStr(place.address());
                fix.setCity(place.city);
                fix.setDistrict(place.district);
            }
        }
        return fix;
    }
}
