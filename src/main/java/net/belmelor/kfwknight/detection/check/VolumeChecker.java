/*
 * Checks that media volume is at least a third of its maximum and reports through the caller's
 * DetectionResult. That object is emitted once while checking and once with the verdict.
 * openSettings does nothing.
 */
package net.belmelor.kfwknight.detection.check;

import android.app.Activity;
import android.media.AudioManager;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.VolumeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import net.belmelor.kfwknight.detection.DetectionResult;

/**
 * 音量大小检测
 */
public class VolumeChecker extends DetectionChecker {

    public VolumeChecker(Activity activity) {
        super(activity);
    }

    @Override
    public Observable<DetectionResult> check(DetectionResult original) {
        return Observable.create(new ObservableOnSubscribe<DetectionResult>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<DetectionResult> emitter) throws Exception {
                // 音量大小检测中
                original.type = 3;
                original.title = "声音检测";
                original.checkingText = "音量大小检测中";
                emitter.onNext(original);
                int maxValue = VolumeUtils.getMaxVolume(AudioManager.STREAM_MUSIC);
                int curVolume = VolumeUtils.getVolume(AudioManager.STREAM_MUSIC);
                // Integer division sets the threshold. A maximum of 15 gives 5, so volume 4 fails
                // and 5 passes; a maximum below 3 gives 0, and every volume passes.
                if (curVolume < maxValue / 3) {
                    original.passed = false;
                    original.resultText = "您的媒体音量过小，请调整音量";
                } else {
                    original.resultText = "您的媒体音量检查正常";
                    original.passed = true;
                }
                // Blocks the subscribing thread for one second before the final emission.
                Thread.sleep(1000);
                original.status = 1;
                emitter.onNext(original);
                emitter.onComplete();
            }
        });
    }

    @Override
    public void openSettings(DetectionResult result) {
    }
}
