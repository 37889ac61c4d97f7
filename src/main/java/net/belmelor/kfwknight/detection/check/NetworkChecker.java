/*
 * Checks network connectivity with two utility-library probes and reports through the caller's
 * DetectionResult. That object is emitted once while checking and once with the verdict.
 * openSettings opens the wireless settings screen.
 */
package net.belmelor.kfwknight.detection.check;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import net.belmelor.kfwknight.detection.DetectionResult;

/**
 * 网络检测
 */
public class NetworkChecker extends DetectionChecker {

    public NetworkChecker(Activity activity) {
        super(activity);
    }

    @Override
    public Observable<DetectionResult> check(DetectionResult original) {
        return Observable.<DetectionResult>create(emitter -> {
            // 网络信号检查中
            original.type = 1;
            original.title = "网络信号";
            original.checkingText = "网络信号检测中";
            emitter.onNext(original);
            // Both probes must report true to pass; if either one fails, the network is marked as
            // down.
            boolean isConnected = NetworkUtils.isConnected();
            boolean hasConnected = NetworkUtils.isAvailable();
            if (isConnected && hasConnected) {
                original.resultText = "您的网络连接正常，可正常接单";
                original.passed = true;
            } else {
                original.resultText = "网络没有连接，请确认网络是否开启";
                original.actionText = "去检查";
                original.passed = false;
            }
            // Unlike the other checks there is no one-second pause here, so the verdict follows
            // the checking emission at once.
            original.status = 1;
            emitter.onNext(original);
            emitter.onComplete();
        }).onErrorReturn(new Function<Throwable, DetectionResult>() {
            @Override
            public DetectionResult apply(@NonNull Throwable throwable) throws Exception {
                return original;
            }
        });

    }

    @Override
    public void openSettings(DetectionResult result) {
        if (activityRef != null && activityRef.get() != null) {
            Activity activity = activityRef.get();
            Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
            activity.startActivity(intent);
        }
    }
}
