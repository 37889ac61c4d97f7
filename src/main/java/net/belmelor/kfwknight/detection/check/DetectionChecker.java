/*
 * Base for the device checks: check fills and emits a DetectionResult, and openSettings opens the
 * related settings screen.
 */
package net.belmelor.kfwknight.detection.check;

import android.app.Activity;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;

import net.belmelor.kfwknight.detection.DetectionResult;

/**
 * 检测操作基类
 */
public abstract class DetectionChecker {
    /**
     * Weak, so a checker never keeps its activity alive; subclasses must null-check get().
     */
    protected WeakReference<Activity> activityRef;

    public DetectionChecker(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public abstract Observable<DetectionResult> check(DetectionResult result);

    public abstract void openSettings(DetectionResult result);
}
