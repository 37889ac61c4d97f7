// Stand-in for an internal class of Baidu's liantian security SDK (com.baidu.liantian.j.CameraSession): the state of one camera (SurfaceView) collection run.
package com.baidu.liantian.j;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.baidu.liantian.media.CameraRecorder;

import org.json.JSONArray;
import org.json.JSONObject;

public class CameraSession implements SurfaceHolder.Callback {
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
    public SurfaceHolder surfaceHolder;
    public CameraRecorder stoppable;

    public static void setReady(CameraSession session, boolean ready) {
        session.ready = ready;
    }

    public static void setFinished(CameraSession session, boolean finished) {
        session.finished = finished;
    }

    public static void setRunning(CameraSession session, boolean running) {
        session.running = running;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
