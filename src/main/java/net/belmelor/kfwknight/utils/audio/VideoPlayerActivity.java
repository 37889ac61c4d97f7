/*
 * Plays one video full screen in a VideoView, taking the source from the launching Intent's "file"
 * extra and starting playback at the end of onCreate. A BufferThread polls the buffer percentage
 * every 100 ms and posts to bufferHandler, which shows the figure on the UI thread and hides the
 * buffering layout at 99 or more. controlsHandler runs a popup control bar: toggleController shows
 * it and schedules an auto-hide, and progress messages re-post themselves while it shows and the
 * video plays. Completion, dialog cancel, back-key release and onPause all finish the activity.
 */
package net.belmelor.kfwknight.utils.audio;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Formatter;

import net.belmelor.kfwknight.R;

public class VideoPlayerActivity extends Activity implements OnClickListener {
    private static final int MSG_HIDE_CONTROLS = 100;
    private static final int MSG_UPDATE_PROGRESS = 200;
    private VideoView videoView = null;
    private String videoPath = null;
    /**
     * Playback position in ms saved by onPause; -1 means none, so startPlayback only seeks when
     * this is not -1.
     */
    private int seekPosition = -1;

    private int bufferPercent = 0;
    /**
     * Stop flag shared by BufferThread and the UI thread; set by completion, cancel, onDestroy, or
     * by the thread itself once buffering reaches 99.
     */
    private boolean finished = false;
    private Context context = null;
    private TextView bufferText = null;
    private LinearLayout bufferLayout = null;
    private boolean noError = true;

    private PopupWindow controlsPopup = null;
    private boolean controlsShowing = false; // 控制条是否显示
    /**
     * Delay in ms before scheduleHide's message hides the control bar.
     */
    private long controlsTimeout = 3000;
    /**
     * Set in onCreate when the path is empty; only then does onTouchEvent toggle the controls.
     */
    private boolean pathEmpty = false;

    private ProgressBar progressBar = null;
    private TextView durationText = null;
    private TextView positionText = null;
    private ImageButton pauseButton = null;

    private StringBuilder formatBuilder;
    private Formatter formatter;

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            toggleController();

            // Returning false leaves the event unconsumed, so the view still handles it after the
            // toggle.
            return false;
        }
    };

    private OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View arg0, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                toggleController();
            }

            return false;
        }
    };

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private Handler controlsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_HIDE_CONTROLS:
                toggleController();
                break;
            case MSG_UPDATE_PROGRESS:
                int pos = updateProgress();
                if (controlsShowing && videoView.isPlaying()) {
                    // Aligns the next update to the next whole second, e.g. pos 4300 gives a 700
                    // ms delay and an update at 5000; the loop stops itself once the bar is hidden
                    // or playback pauses.
                    sendMessageDelayed(obtainMessage(MSG_UPDATE_PROGRESS), 1000 - (pos % 1000));
                }
                break;
            default:

                break;
            }
        }
    };

    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface arg0) {
            finished = true;
            VideoPlayerActivity.this.finish();
        }
    };

    private Handler bufferHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (bufferText != null) {
                bufferText.setText("" + bufferPercent);
                bufferText.invalidate();
            }

            // Same 99 threshold at which BufferThread stops, so the layout is hidden by the last
            // message the thread sends.
            if (bufferPercent >= 99) {
                bufferLayout.setVisibility(View.GONE);
            }
        }
    };

    private class BufferThread extends Thread {
        public void run() {
            while (!finished) {
                // onDestroy and the back-key path null videoView, which ends this loop.
                if (videoView == null) {
                    finished = true;
                    return;
                }

                int tempPercet = videoView.getBufferPercentage();
                // Posts only when the value changes, so the UI thread gets at most one message per
                // change instead of one per poll.
                if (tempPercet != bufferPercent) {
                    bufferPercent = tempPercet;

                    Message msg = bufferHandler.obtainMessage();
                    bufferHandler.sendMessage(msg);
                }

                if (bufferPercent >= 99) {
                    finished = true;
                    break;
                }

                SystemClock.sleep(100);
            }
        }
    }

    /**
     * Starts before seeking so a saved position resumes playback; any exception is swallowed and
     * playback simply does not start.
     */
    private void startPlayback() {
        if (videoPath == null) {
            return;
        }

        try {
            if (seekPosition == -1) {
                videoView.start();
            } else {
                videoView.start();
                videoView.seekTo(seekPosition);
            }
        } catch (Exception e) {
        }
    }

    private void initController() {
    }

    private void scheduleHide() {
        Message msg = controlsHandler.obtainMessage(MSG_HIDE_CONTROLS);
        // Removing any pending hide first makes each call restart the full timeout instead of
        // stacking hide messages.
        controlsHandler.removeMessages(MSG_HIDE_CONTROLS);
        controlsHandler.sendMessageDelayed(msg, controlsTimeout);
    }

    private int updateProgress() {
        if (videoView == null) {
            return 0;
        }

        int pos = videoView.getCurrentPosition();
        int duration = videoView.getDuration();

        if (progressBar != null) {
            if (duration > 0) {
                // Scales to 0..1000, e.g. 30000 of 120000 ms gives 250; the long multiply keeps
                // pos * 1000 from overflowing int, and durations of 0 or below are skipped to
                // avoid dividing by zero.
                progressBar.setProgress((int) (pos * 1000L / duration));
            }

            int percent = videoView.getBufferPercentage();
            // Buffer percent 0..100 times 10 puts it on the same 0..1000 scale as the main
            // progress.
            progressBar.setSecondaryProgress(percent * 10);
        }

        if (durationText != null) {
            durationText.setText(formatTime(duration));
        }

        if (positionText != null) {
            positionText.setText(formatTime(pos));
        }

        return pos;
    }

    /**
     * Hides the bar when showing, otherwise refreshes progress, shows it at the bottom of the
     * window and schedules the hide; if showing throws, controlsShowing stays false.
     */
    private synchronized void toggleController() {
        if (controlsPopup == null) {
            initController();
        }

        if (controlsShowing) {
            controlsHandler.removeMessages(MSG_HIDE_CONTROLS);
            controlsPopup.dismiss();
            controlsShowing = false;
        } else {
            try {
                updateProgress();
                controlsPopup.setFocusable(true);
                controlsPopup.setTouchable(true);
                controlsPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

                controlsShowing = true;

                scheduleHide();
            } catch (Exception e) {
            }
        }
    }

    private String formatTime(int timeMs) {
        // Splits ms into parts, e.g. 3725000 ms gives 3725 s: 1 hour, 2 minutes, 5 seconds; the
        // hours form is used only when hours is above 0.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("", hours, minutes, seconds).toString();
        } else {
            return formatter.format("", minutes, seconds).toString();
        }
    }

    /**
     * Back DOWN is consumed and remembered; only a following UP stops playback, nulls videoView
     * and finishes, so an UP with no earlier DOWN here is ignored.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            backPressed = true;
            return true;
        }

        if (backPressed && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            backPressed = false;
            if (videoView != null) {
                videoView.stopPlayback();
                // Nulling the view also ends BufferThread and makes onDestroy skip stopPlayback.
                videoView = null;
            }

            finish();
        }

        return super.dispatchKeyEvent(event);
    }

    private boolean backPressed = false;

    /**
     * Toggles play and pause on the activity's own click handling.
     */
    @Override
    public void onClick(View v) {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Window flags and features are set before setContentView, since requestWindowFeature must
        // precede it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_player);
        videoView = findViewById(R.id.video_view);
        bufferLayout = findViewById(R.id.ll_buffer);
        bufferText = findViewById(R.id.tv_buffer);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        videoPath = bundle.getString("file");
        // The MediaController is attached only when a path is present.
        if (MediaUtils.isEmpty(videoPath)) {
            pathEmpty = true;
        } else {
            MediaController controller = new MediaController(this);
            videoView.setMediaController(controller);
        }
        videoView.setVideoURI(Uri.parse(videoPath));
        // Sets finished so BufferThread exits, then closes the activity when the video ends.
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                if (videoView != null) {
                    videoView.stopPlayback();
                }

                finished = true;

                VideoPlayerActivity.this.finish();
            }
        });

        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                if (bufferText != null) {
                    bufferText.setVisibility(View.GONE);
                }

                noError = false;
                // Returning false leaves the error to VideoView's default handling.
                return false;
            }
        });

        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer arg0) {
            }
        });

        // Buffering UI and BufferThread start only for an empty path; top padding is 210 when the
        // first screen entry is at most 320, else 430 when the second is at least 800, otherwise
        // left unchanged.
        if (MediaUtils.isEmpty(videoPath)) {
            int[] screen = MediaUtils.getScreenSize(this);
            if (screen[0] <= 320) {
                bufferLayout.setPadding(0, 210, 0, 0);
            } else if (screen[1] >= 800) {
                bufferLayout.setPadding(0, 430, 0, 0);
            }

            bufferLayout.setVisibility(View.VISIBLE);
            new BufferThread().start();
        }

        videoView.requestFocus();
        startPlayback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops BufferThread before the view is released.
        finished = true;

        if (videoView != null) {
            videoView.stopPlayback();
        }
        videoView = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (videoView != null) {
            videoView.pause();
            // Saves the position before finishing, so leaving the screen always ends this
            // activity.
            seekPosition = videoView.getCurrentPosition();
        }

        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onSearchRequested() {
        // Returning true without starting a search swallows the search request.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With an empty path, each finger release toggles the controls and the event is left
        // unconsumed; otherwise every touch is consumed here.
        if (pathEmpty) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                toggleController();
            }

            return false;
        }

        return true;
    }
}
