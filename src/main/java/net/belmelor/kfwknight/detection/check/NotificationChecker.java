package net.belmelor.kfwknight.detection.check;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.n0;

import g.a.b0;
import g.a.d0;
import g.a.e0;

import net.belmelor.kfwknight.detection.DetectionResult;

/**
 * 消息通知检测
 */
public class NotificationChecker extends DetectionChecker {

    public NotificationChecker(Activity activity) {
        super(activity);
    }

    @Override
    public b0<DetectionResult> check(DetectionResult original) {
        return b0.s1(new e0<DetectionResult>() {
            @Override
            public void a(@NonNull d0<DetectionResult> emitter) throws Exception {
                original.type = 4;
                original.title = "通知权限";
                original.checkingText = "通知权限检测中";
                emitter.f(original);
                boolean isNotificationEnabled = n0.a();
                original.passed = isNotificationEnabled;
                if (isNotificationEnabled) {
                    original.resultText = "已开启通知，可正常接单";
                } else {
                    original.resultText = "未开启通知，将无法收到推送，严重影响接单";
                    original.actionText = "去打开";
                }
                Thread.sleep(1000);
                original.status = 1;
                emitter.f(original);
                emitter.a();
            }
        });
    }

    @Override
    public void openSettings(DetectionResult result) {
        if (activityRef != null && activityRef.get() != null) {
            Activity activity = activityRef.get();
            // Opens the notification listener settings, not the app's own notification settings.
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            activity.startActivity(intent);
        }
    }
}
