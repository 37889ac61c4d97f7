/*
 * Wraps a MediaRecorder that records the microphone to AMR-NB, where RecorderWrapper owns one
 * recorder and a flag showing whether prepare succeeded. The intended order is setFileName to
 * store a path, then restart(). restart() drops any current wrapper, builds a fresh one, prepares
 * it with that path and starts it. stop() ends recording and frees the recorder.
 */
package net.belmelor.kfwknight.utils.audio;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * 录音类
 */
public class AudioRecorder {
    private RecorderWrapper recorder = null;
    private String outputPath = null;

    private class RecorderWrapper {
        private MediaRecorder mediaRecorder = new MediaRecorder();
        /**
         * Set only when setOutputFile and prepare both succeed; start and stop skip the recorder
         * calls while it is false, so a failed prepare never reaches start().
         */
        private boolean recording = false;

        public RecorderWrapper() {
            // MediaRecorder needs the audio source set before the output format, and the format
            // set before the encoder.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        }

        public int getAmplitude() {
            return mediaRecorder.getMaxAmplitude();
        }

        public void release() {
            mediaRecorder.release();
        }

        //path 中包含有路径及文件名
        public void prepare(String path) {
            try {
                mediaRecorder.setOutputFile(path);
                mediaRecorder.prepare();
                this.recording = true;
            } catch (IOException e) {
                this.recording = false;
            } catch (IllegalArgumentException e) {
                this.recording = false;
            }
        }

        public void start() {
            if (recording) {
                mediaRecorder.start();
            }
        }

        public void stop() {
            if (recording) {
                mediaRecorder.stop();
            }
            mediaRecorder.release();
        }
    }

    public AudioRecorder() {
        recorder = new RecorderWrapper();
    }

    public void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    public int getAmplitude() {
        return recorder.getAmplitude();
    }


    //设置输出文件名称
    public void setFileName(String fileName) {
        outputPath = fileName;
    }

    /**
     * Despite its name, this prepares the current wrapper with the given full path instead of
     * storing it; restart() reads the value kept by setFileName.
     */
    public void setOutputPath(String path) {
        if (recorder != null) {
            recorder.prepare(path);
        }
    }

    public void restart() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }

        recorder = new RecorderWrapper();
        setOutputPath(outputPath);
        recorder.start();
    }

    public void stop() {
        if (recorder != null) {
            recorder.stop();
        }
    }
}
