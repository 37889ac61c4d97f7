/*
 * Checks whether the app is exempt from battery optimization and reports the outcome in two steps.
 * check fills the caller's DetectionResult with the checking title and text and emits it. It then
 * writes the verdict into the same object, emits it again and completes. openSettings sends the
 * user to the system prompt that grants the exemption.
 */
package net.belmelor.kfwknight.detection.check;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import net.belmelor.kfwknight.detection.DetectionResult;
import net.belmelor.kfwknight.global.KfwApplication;

/**
 * 后台运行权限检测
 */
public class BatteryChecker extends DetectionChecker {

    public BatteryChecker(Activity activity) {
        super(activity);
    }

    @Override
    public Observable<DetectionResult> check(DetectionResult original) {
        return Observable.create(new ObservableOnSubscribe<DetectionResult>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<DetectionResult> emitter) throws Exception {
                // 检测中
                original.type = 5;
                original.title = "后台运行";
                original.checkingText = "后台运行权限检测中";
                emitter.onNext(original);

                // The battery-optimization API exists only from Android 6.0, so below that only
                // the result text is written.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 6.0 以上增加后台运行权限检查
                    original.passed = isIgnoringBatteryOptimization(KfwApplication.getContext());
                    if (original.passed) {
                        original.resultText = "后台运行权限已开启，可正常接单";
                        original.actionText = "重新检查";
                    } else {
                        original.resultText = "后台运行权限未开启，长时间置于后台将无法收到通知，严重影响接单";
                        original.actionText = "去开启";
                    }
                } else {
                    original.resultText = "后台运行权限已开启，可正常接单";
                }

                // Holds the in-progress state for one second before the final emission. This
                // blocks whichever thread subscribes, so subscribing on the main thread would
                // freeze the UI.
                Thread.sleep(1000);
                original.status = 1;
                emitter.onNext(original);
                emitter.onComplete();
            }
        });
    }

    @SuppressLint("BatteryLife")
    @Override
    public void openSettings(DetectionResult result) {
        // The activity is held weakly and may already have been collected; without it nothing is
        // opened.
        if (activityRef != null && activityRef.get() != null) {
            Activity activity = activityRef.get();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                // Starting an intent that no activity can handle throws, so the prompt is launched
                // only when some activity resolves it.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
            }
        }
    }

    @SuppressLint("LongLogTag")
    // 检测应用是否在电池管理白名单中
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean isIgnoringBatteryOptimization(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }
}
