/*
 * Records microphone audio as mono AMR-NB at 8000 Hz into a file under external storage. The
 * constructor fixes the path through buildPath. start() checks that the card is mounted, creates
 * the parent directory, then configures, prepares and starts the one MediaRecorder. stop() ends
 * and releases that recorder, so each instance records only once; getMaxAmplitude can be polled
 * while recording.
 */
package net.belmelor.kfwknight.utils.audio;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import net.belmelor.baselib.log.Logger;

/**
 * 采集音频的类
 */

public class AudioCapture {
    /**
     * Sample rate in Hz passed to setAudioSamplingRate; 8000 Hz is the rate AMR-NB encodes at.
     */
    private static int SAMPLE_RATE = 8000;
    final MediaRecorder recorder = new MediaRecorder();
    final String filePath;

    public AudioCapture(String fileName) {
        filePath = buildPath(fileName);
    }

    /**
     * For example, "note" becomes "/note", gains ".amr" because it has no dot, and ends as the
     * external storage path plus "/my/note.amr". "a/b.wav" keeps its extension and becomes the
     * storage path plus "/my/a/b.wav".
     */
    private String buildPath(String fileName) {
        if (!fileName.startsWith("/")) {
            fileName = "/" + fileName;
        }

        if (!fileName.contains(".")) {
            fileName += ".amr";
        }

        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/my" + fileName;
    }

    public double getMaxAmplitude() {
        if (recorder != null) {
            return recorder.getMaxAmplitude();
        }
        return 0;
    }

    public String getPath() {
        Logger.log("getPath====" + filePath);
        return filePath;
    }

    public void start() throws IOException {
        String state = android.os.Environment.getExternalStorageState();
        if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            throw new IOException("SD Card is not mounted,It is  " + state + ".");
        }
        // 检查目录
        File directory = new File(filePath).getParentFile();
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Path to file could not be created");
        }
        // 设置MediaRecorder的音频源 音源：麦克风
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // 设置录制音频输出的格式
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        // 设置MediaRecorder录制音频的编码
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);// 设置录制的音频通道数 单声道为1
        recorder.setAudioSamplingRate(SAMPLE_RATE);// 设置音频采样率，单位：HZ
        recorder.setOutputFile(filePath);
        recorder.prepare();
        recorder.start();
    }

    public void stop() throws IOException {
        recorder.stop();
        recorder.release();
    }
}
