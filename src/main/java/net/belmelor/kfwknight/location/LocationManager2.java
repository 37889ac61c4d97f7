/*
 * Keeps one app-wide Baidu LocationClient, configures it and fans its fixes out to registered
 * listeners. Fixes arrive in LocationReceiver, which stores the newest in lastLocation and starts
 * a repeating 10-second job; each tick saves and reports that fix through persistLocation, then
 * calls notifyListeners on the main thread, and the job stops once no newer fix has come in.
 * Listeners derived from AbstractLocationListener are dropped after one callback, so startLocating
 * gives a one-shot answer, backed by a one-second timer that hands over lastLocation if nothing
 * arrives first. The requesting, starting, stopping, restarting and mode methods call initialize
 * when client is null and return quietly if it is still null.
 */
package net.belmelor.kfwknight.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selveno.storage.user.DebugSettings;
import com.gallatec.coroutine.Dispatcher;
import com.gallatec.coroutine.handler.Job;
import com.gallatec.coroutine.handler.Scheduler;
import com.gallatec.multi.MultiData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.belmelor.kfwknight.global.AppConfig;
import net.belmelor.kfwknight.global.KfwApplication;
import net.belmelor.kfwknight.services.LocationReporter;
import net.belmelor.kfwknight.utils.LogUtils;
import net.belmelor.kfwknight.utils.OnlineConfig;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;

/**
 * 通过百度地图定位
 */

public class LocationManager2 {

    public static final int SCAN_INTERVAL_MS = 60 * 1000;
    /**
     * Used both as the client's auto-notify interval and as the period of LocationReceiver's
     * repeating job.
     */
    private static final int AUTO_NOTIFY_INTERVAL_MS = 10*1000;//数据更新频率
    /**
     * Created lazily by addListener; while it is null, notifyListeners returns without doing
     * anything.
     */
    private List<BDLocationListener> listeners;
    /**
     * Written by LocationReceiver on every raw fix, before the 10-second batching, so it can be
     * newer than what listeners last received.
     */
    private BDLocation lastLocation;
    private LocationClientOption clientOption;
    private LocationClient client;
    /**
     * The pending one-second fallback from startLocating; every notifyListeners call cancels it,
     * so a real fix and the timer do not both deliver.
     */
    Job locationJob;
    private static LocationManager2 instance;

    private LocationManager2() {

    }

    /**
     * The check is repeated inside the lock; initialize is itself synchronized and returns early
     * once instance is set, so only one manager is ever built.
     */
    public static LocationManager2 getInstance() {
        if (null == instance) {
            synchronized (LocationManager2.class) {
                if (null == instance) {
                    initialize(KfwApplication.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public static synchronized void initialize(Context context) {
        if (instance != null) {
            LogUtils.log("location client has initialized already.");
            return;
        }
        instance = new LocationManager2();
        // instance is assigned before this block, so an exception here is printed and swallowed,
        // leaving a manager whose client may be null.
        try {
            instance.client = new LocationClient(context);
            instance.client.registerLocationListener(new LocationReceiver(instance));
            instance.clientOption = new LocationClientOption();
            instance.clientOption.setOpenGps(true);
            instance.clientOption.setIsNeedAddress(true);
            instance.clientOption.setCoorType("bd09ll");
            instance.clientOption.setOpenAutoNotifyMode(AUTO_NOTIFY_INTERVAL_MS, 10, 2);
            // Also pushes the finished option set to the client through applyClientOption.
            instance.applyLocationMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回上次定位的位置
     */
    private void deliverLastLocation() {
        notifyListeners(lastLocation);
    }

    /**
     * 位置变化时通知所有的监听者
     */
    private synchronized void notifyListeners(final BDLocation location) {

        // Any delivery, real or from the timer, makes the startLocating fallback unnecessary.
        if(locationJob!=null){
            locationJob.cancel();
        }

        if (listeners == null) {
            return;
        }

        // A copy: a listener may remove itself (or ask for a new fix) while it is called.
        Iterator<BDLocationListener> iterator = new ArrayList<>(listeners).iterator();
        while (iterator.hasNext()) {
            BDLocationListener listener = iterator.next();
            if (listener == null)
                continue;

            listener.onReceiveLocation(location);

            // One-shot listeners are removed from the live list while the loop walks the copy;
            // other listeners stay registered.
            if (listener instanceof AbstractLocationListener) {
                listeners.remove(listener);
            }
        }
    }

    private void applyClientOption() {
        if (client == null)
            initialize(KfwApplication.getContext());
        if (client == null)
            return;

        client.setLocOption(clientOption);
    }

    /**
     * 将获得到的经纬度保存到客户端
     */
    public static boolean persistLocation(BDLocation location) {
        if (location == null)
            return false;

        final float latitude;
        final float longitude;

        // The double goes through its string form into a float, so coordinates keep only float
        // precision.
        latitude = Float.parseFloat(location.getLatitude() + "");
        longitude = Float.parseFloat(location.getLongitude() + "");

        // A product of zero marks the fix as unusable: latitude 0.0 with longitude 116.4 gives 0
        // and takes the else branch.
        if (latitude * longitude != 0) {
            String city = location.getCity();
            String district = location.getDistrict();
            LogUtils.log("main location listener received city = " + city + ", district = " + district);

            final float finalLatitude = latitude;
            final float finalLongitude = longitude;

            // City and district are stored under two key pairs; getLocationInfo reads back "city",
            // "district" and "location_address".
            PrefsHelper.getEditor()
                    .putFloat("lat", finalLatitude)
                    .putFloat("lng", finalLongitude)
                    .putString("city", city)
                    .putString("district", district)
                    .putString("location_city", city)
                    .putString("location_district", district)
                    .putString("location_address", location.getAddrStr())
                    .apply();

            // When a non-zero "st" value is stored, the report time is the current time plus that
            // value; otherwise it is the plain current time.
            long startime = PrefsHelper.getLong("st");
            if (startime != 0) {
                long sureMills = System.currentTimeMillis() + PrefsHelper.getLong("st");
                LogUtils.d("更新经纬度 -------- ："+"st = "+startime+" sureMills = "+ sureMills);
                LocationReporter.reportLocation(location, sureMills);
            } else {
                LogUtils.d("更新经纬度 -------- ："+"location = "+location.getLatitude()+","+location.getLongitude());
                LocationReporter.reportLocation(location, System.currentTimeMillis());
            }

            return true;
        } else {
            // An unusable fix is still reported with the same timestamp rule, but false makes
            // updateLocation ask for a new fix.
            if (PrefsHelper.getLong("st") != 0){
                LocationReporter.reportLocation(location, System.currentTimeMillis() + PrefsHelper.getLong("st"));
            }else {
                LocationReporter.reportLocation(location, System.currentTimeMillis());
            }
            LogUtils.d("更新上次的经纬度 ："+"latitude = "+latitude+", longitude = "+longitude);
            return false;
        }
    }

    /**
     * Duplicates are skipped by equals, so registering the same listener twice still gives one
     * callback per delivery.
     */
    public void addListener(BDLocationListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
            this.listeners.add(listener);
        } else {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }

    }

    public BDLocation getLastLocation() {
        return lastLocation;
    }

    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    public void removeListener(BDLocationListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 立即请求一次定位
     */
    public void requestLocationNow() {
        if (client == null)
            initialize(KfwApplication.getContext());
        if (client == null)
            return;

        startIfStopped();

        int state = client.requestLocation();
        // On a result of 6 the listeners get the cached lastLocation at once instead of waiting
        // for a callback.
        if (state == 6) {
            notifyListeners(lastLocation);
        }
        LogUtils.log("requestLocationNow-------------------------requestLocationNow--------------------- state = "+state);
    }

    public void applyLocationMode() {
        if (client == null)
            initialize(KfwApplication.getContext());
        if (client == null)
            return;

        LocationClientOption.LocationMode mode;

        // Battery_Saving only when Wi-Fi is connected and the online Wi-Fi GPS switch is off;
        // every other case uses Hight_Accuracy.
        if (AppConfig.isWifiConnected() && !OnlineConfig.isWifiGpsModeEnabled()) {
            mode = LocationClientOption.LocationMode.Battery_Saving;
        } else {
            mode = LocationClientOption.LocationMode.Hight_Accuracy;
        }

        this.clientOption.setLocationMode(mode);
        applyClientOption();
    }

    /**
     * restart the location client.
     */
    public void restartClient() {
        if (client == null)
            initialize(KfwApplication.getContext());
        if (client == null)
            return;

        // A running client is stopped before start so the restart always happens.
        if (client.isStarted()) {
            client.stop();
            client.start();
        } else {
            client.start();
        }
    }

    public void startLocating(AbstractLocationListener listener) {
        // Scheduled before the listener is added and the request made, so the listener gets
        // lastLocation after one second even if no fix arrives.
        locationJob= Scheduler.delay(Dispatcher.MAIN,  () -> {deliverLastLocation();}, 1000);
        addListener(listener);
        requestLocationNow();
    }

    public void setScanSpan(int locationScanSpan) {
        // Options are resent to the client only when the span actually changes.
        if (clientOption.getScanSpan() != locationScanSpan) { //更换配置
            clientOption.setScanSpan(locationScanSpan);
            applyClientOption();
        }
    }
    /**
     * 开启定位
     */
    public void startIfStopped() {
        if (client == null) {
            initialize(KfwApplication.getContext());
        }
        if (client == null) {
            return;
        }
        LogUtils.log("startLocIfStopped-------------------------startLocIfStopped---------------------");
        if (client != null && !client.isStarted()) { //如果定位还没有开启则开启
            client.start();
            LogUtils.log("开启定位成功");
        }
    }

    /**
     * 停止定位
     */
    public void stopIfStarted() {
        if (client == null) {
            initialize(KfwApplication.getContext());
        }
        if (client == null) {
            return;
        }
        LogUtils.log("stopLocIfStarted-------------------------stopLocIfStarted---------------------");
        if (client.isStarted()) {
            LogUtils.log("停止定位成功");
            client.stop();
        }
    }

    /**
     * 网络变化时按新网络重设定位模式，并记下此刻的位置
     */
    public void recordNetworkChange() {
        // The mode is set first so the immediate request already uses it.
        applyLocationMode();
        requestLocationNow();
    }

    /**
     * Receives every raw fix from the client and batches them: at most one repeating job exists,
     * and each tick processes only the newest fix.
     */
    private static class LocationReceiver implements BDLocationListener {
        private LocationManager2 manager;
        BDLocation location;
        Job debounceJob;

        LocationReceiver(LocationManager2 manager) {
            this.manager = manager;
        }

        private void runDebounced() {
            // No new fix since the last tick (same object as the one processed before), so the
            // repeating job ends and the next raw fix starts a new one.
            if (location == manager.lastLocation) {
                debounceJob.cancel();

                debounceJob = null;
                return;
            }
            updateLocation();

        }

        private void notifyManager() {
            manager.notifyListeners(location);
        }

        private void updateLocation() {
            if(manager==null){
                return;
            }
            // Takes the newest raw fix; remembering it here is what lets runDebounced detect that
            // nothing changed.
            location = manager.lastLocation;
            // Debug coordinates are written into the fix object itself, which is also
            // manager.lastLocation, and only when both are non-zero.
            if(MultiData.DATA.get(DebugSettings.class).getDebugLat() != 0 && MultiData.DATA.get(DebugSettings.class).getDebugLng() != 0) {
                double debugLatitude = MultiData.DATA.get(DebugSettings.class).getDebugLat();
                double debugLongitude = MultiData.DATA.get(DebugSettings.class).getDebugLng();
                if(location != null){
                    location.setLatitude(debugLatitude);
                    location.setLongitude(debugLongitude);
                }
            }
            // An unusable fix is not delivered; a fresh request is made instead.
            if (!persistLocation(location)) {
                // 如果定位无效，则重新定位
                manager.requestLocationNow();
                return;
            }
            ThreadUtils.runOnMainThread(() -> {
                notifyManager();
            });
        }


        @Override
        public void onReceiveLocation(final BDLocation location) {
            if (AppConfig.isDebug()) {
                String time = location.getTime();
                LogUtils.log("百度定位时间是：" + time);
                LogUtils.log("经度：" + location.getLatitude() + "纬度：" + location.getLongitude());
                LogUtils.log("定位类型：" + location.getLocType());
            }

            // Stored even while a job is running, so the next tick picks up this newer fix.
            manager.lastLocation = location;
            if (debounceJob != null) {
                return;
            }
            // The first tick runs one interval later, so listeners hear about a fix after up to 10
            // seconds.
            debounceJob = Scheduler.repeat(Dispatcher.IO, () -> {
                runDebounced();
            }, AUTO_NOTIFY_INTERVAL_MS);

        }
    }

    /**
     * 当前位置信息：本次运行的最近一次定位；还没有定位时取上次保存到客户端的位置和城市
     */
    public BDLocation getLocationInfo() {
        if (lastLocation != null) {
            return lastLocation;
        }
        // With no fix this run, a new BDLocation is filled from the last saved preferences.
        BDLocation saved = new BDLocation();
        saved.setLatitude(PrefsHelper.getFloat("lat"));
        saved.setLongitude(PrefsHelper.getFloat("lng"));
        saved.setCity(PrefsHelper.getString("city"));
        saved.setDistrict(PrefsHelper.getString("district"));
        saved.setAddrStr(PrefsHelper.getString("location_address"));
        return saved;
    }
}
