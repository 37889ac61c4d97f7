/*
 * Checks whether the app may post notifications and reports the verdict through the caller's
 * DetectionResult. That object is emitted once while checking and once with the result.
 * openSettings opens the app's notification settings page and chooses the intent by Android
 * version.
 */
package net.belmelor.kfwknight.detection.check;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.NotificationUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import net.belmelor.kfwknight.detection.DetectionResult;

/**
 * 消息通知检测
 */
public class NotificationChecker extends DetectionChecker {

    public NotificationChecker(Activity activity) {
        super(activity);
    }

    @Override
    public Observable<DetectionResult> check(DetectionResult original) {
        return Observable.create(new ObservableOnSubscribe<DetectionResult>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<DetectionResult> emitter) throws Exception {
                original.type = 4;
                original.title = "通知权限";
                original.checkingText = "通知权限检测中";
                emitter.onNext(original);
                // Reads the app-wide notification switch through the utility library; the result
                // is copied straight into passed.
                boolean isNotificationEnabled = NotificationUtils.areNotificationsEnabled();
                original.passed = isNotificationEnabled;
                if (isNotificationEnabled) {
                    original.resultText = "已开启通知，可正常接单";
                } else {
                    original.resultText = "未开启通知，将无法收到推送，严重影响接单";
                    original.actionText = "去打开";
                }
                // A one-second pause between the two emissions, which blocks the subscribing
                // thread.
                Thread.sleep(1000);
                original.status = 1;
                emitter.onNext(original);
                emitter.onComplete();
            }
        });
    }

    @Override
    public void openSettings(DetectionResult result) {
        // Nothing opens if the activity has already been collected.
        if (activityRef != null && activityRef.get() != null) {
            Activity activity = activityRef.get();
            // Opens the app's own notification settings.
            Intent intent;
            // The per-app notification settings action and its package extra exist only from
            // Android 8.0. Older versions fall back to the app's details page, addressed by a
            // package URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            } else {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            }
            activity.startActivity(intent);
        }
    }
}
