// Stand-in for an internal class of Baidu's liantian security SDK (com.baidu.liantian.j.LiantianState): the state of one camera (TextureView) collection run.
package com.baidu.liantian.j;

import android.content.Context;
import android.hardware.Camera;
import android.view.TextureView;

import com.baidu.liantian.media.CameraRecorder;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiantianState {

    /** The thread that feeds preview frames; it runs while its flag is set. */
    public static class PreviewThread extends Thread {
        public volatile boolean running;

        public static void setRunning(PreviewThread thread, boolean running) {
            thread.running = running;
        }
    }

    public Context context;
    public int networkType;
    public JSONArray cellInfo;
    public JSONObject fetchedData;
    public int fetchType;
    public final Object lock = new Object();
    public final Object finishLock = new Object();
    public boolean initialized;
    public boolean ready;
    public boolean finished;
    public boolean running;
    public Camera camera;
    public boolean cameraLockEnabled;
    public TextureView textureView;
    public CameraRecorder stoppable;
    public PreviewThread previewThread;

    public static void setReady(LiantianState state, boolean ready) {
        state.ready = ready;
    }

    public static void setFinished(LiantianState state, boolean finished) {
        state.finished = finished;
    }

    public static void setRunning(LiantianState state, boolean running) {
        state.running = running;
    }
}
