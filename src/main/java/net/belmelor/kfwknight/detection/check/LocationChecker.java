/*
 * Checks whether GPS location is switched on. The caller's DetectionResult is emitted once while
 * checking and again with the verdict before the stream completes.
 */
package net.belmelor.kfwknight.detection.check;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import net.belmelor.kfwknight.detection.DetectionResult;
import net.belmelor.kfwknight.global.KfwApplication;

/**
 * 定位检测
 */
public class LocationChecker extends DetectionChecker {

    public LocationChecker(Activity activity) {
        super(activity);
    }

    @Override
    public Observable<DetectionResult> check(DetectionResult original) {
        return Observable.create(new ObservableOnSubscribe<DetectionResult>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<DetectionResult> e) throws Exception {
                original.type = 2;
                original.title = "定位权限";
                original.checkingText = "定位权限检测中";
                e.onNext(original);
                // Uses the application context rather than the weakly held activity, so this check
                // does not depend on the activity still being alive.
                if (isLocationEnabled(KfwApplication.getContext())) {
                    original.passed = true;
                    original.resultText = "已开启定位，定位精准，可正常接单";
                } else {
                    original.passed = false;
                    original.actionText = "去开启";
                    original.resultText = "您的定位权限未开启，将严重影响接单";
                }
                // Keeps the checking state visible for one second and blocks the subscribing
                // thread meanwhile.
                Thread.sleep(1000);
                original.status = 1;
                e.onNext(original);
                e.onComplete();
            }
        });
    }

    @Override
    public void openSettings(DetectionResult result) {

    }

    // 检查GPS定位是否开启
    public boolean isLocationEnabled(Context ctx) {
        // Only the GPS provider counts: with GPS off but network location on, this returns false.
        // It reads the provider switch, not whether a location permission is granted.
        LocationManager manager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
