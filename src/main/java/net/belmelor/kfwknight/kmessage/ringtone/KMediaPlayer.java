/*
 * Plays one audio clip at a time from a file path or URI, raising the music stream to at least
 * half volume while it plays. The constructor starts a looper thread whose handler runs start,
 * pause, seek, stop and cleanup in order. Preparation runs on the caller's thread, and MediaPlayer
 * callbacks are posted back to the looper thread. While playing, a repeating job reports duration
 * and position to an optional listener every 200 ms. When the context is a lifecycle owner, its
 * destruction releases the player and ends the looper thread.
 */
package net.belmelor.kfwknight.kmessage.ringtone;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.gallatec.coroutine.Dispatcher;
import com.gallatec.coroutine.handler.Job;

public class KMediaPlayer implements DefaultLifecycleObserver {

	private MediaPlayer player;
	private AudioManager audioManager;
	/**
	 * Stream volume captured by boostVolume; -1 means nothing to restore.
	 */
	private int savedVolume = -1;
	private MediaSource currentSource;
    private boolean paused = false;

    Job progressJob;
	/**
	 * Assigned on the looper thread once it starts, so it may still be null just after
	 * construction; volatile makes the assignment visible to other threads.
	 */
	private volatile Handler handler;
	private ProgressListener progressListener;
	public interface ProgressListener{
		void onProgress(int total, int current);
	}

	private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
            onPrepared2();
		}
	};

	private KMediaPlayer(Context context) {
        if (context instanceof LifecycleOwner){
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
        ensurePlayer();
		// The handler exists only after this thread reaches runLoop, so pause, seek and stop do
		// nothing until then.
		new Thread(() -> runLoop(), "k-voice-pool").start();
	}

	public static KMediaPlayer newInstance(Context context){
		return new KMediaPlayer(context);
	}

	private void prepareSource(MediaSource message) {
		LogUtils.d("准备去播放，当前线程 ---- thread：" + Thread.currentThread().getName());
		ensurePlayer();
		try {
			player.reset();
            // A path takes precedence over a URI when a source carries both.
            if (message.getPath() != null) {
                player.setDataSource(message.getPath());
            } else if (message.getUri() != null) {
                player.setDataSource(Utils.getApp(), message.getUri());
            }
			player.setOnPreparedListener(preparedListener);
			player.setOnCompletionListener(mp -> handleCompletion(mp));
			player.setOnErrorListener((mp, what, extra) -> onError(mp, what, extra));
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void restoreVolume() {
		if (savedVolume >= 0) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
			savedVolume = -1;
		}
		audioManager.abandonAudioFocus(null);
	}

    private void onPrepared2() {
        handler.post(() -> {
            startPlayback();
        });
    }

	private void startProgressTimer() {
		if(progressJob != null){
			progressJob.cancel();
		}
		// Runs reportProgress every 200 ms on the IO dispatcher, so the listener is called off the
		// looper thread.
		progressJob = com.gallatec.coroutine.handler.Scheduler.repeat(Dispatcher.IO, () -> reportProgress(), 200L);
	}

	private void ensurePlayer() {
		if (player == null) {
			player = new MediaPlayer();
		}

		if (audioManager == null) {
			audioManager = (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
		}
	}

	private void runLoop() {
		Looper.prepare();
		handler = new Handler(Looper.myLooper());
		LogUtils.d("KMessage : 语音播报队列启动 。。。");
		Looper.loop();
		LogUtils.d("KMessage : 语音播报队列异常退出 。。。");
	}

	private void pausePlayback() {
		if (player != null) {
            paused = true;
            player.pause();
		}
	}

	private void onCompletion() {
		if(progressJob != null){
			progressJob.cancel();
		}
		LogUtils.d("音频播放完成 ---- thread:" + Thread.currentThread().getName());
		restoreVolume();
	}

	private void handleCompletion(MediaPlayer mp) {
		handler.post(() -> onCompletion());
	}

	private void handleError(int what) {
		LogUtils.d("音频播放错误 ---- what:" + what);
		restoreVolume();
	}

	private boolean onError(MediaPlayer mp, int what, int extra) {
		if(progressJob != null){
			progressJob.cancel();
		}
		handler.post(() -> handleError(what));
		// Returning false lets MediaPlayer also invoke the completion listener, so an error runs
		// handleError and then onCompletion. The second restoreVolume finds savedVolume reset to
		// -1 and only abandons focus again.
		return false;
	}

	private void seekPosition(int progress) {
        if(player != null && player.isPlaying()){
            int duration = player.getDuration();
            // Progress is a percentage of the duration: 50 on a 180000 ms clip seeks to 90000 ms.
            // Seeking is skipped unless the player is currently playing.
            player.seekTo((int) (progress/100f * duration));
        }

	}

	private void startPlayback() {
		LogUtils.d("音频准备好了 ---- thread:" + Thread.currentThread().getName());
		LogUtils.d("开始播放 ---- thread:" + Thread.currentThread().getName());
		boostVolume();
		startProgressTimer();
		if(player != null){
            paused = false;
            player.start();
        }
	}

	private void reportProgress() {
		if(player != null){
			int total = player.getDuration();
			int progress = player.getCurrentPosition();
			if(progressListener != null){
				progressListener.onProgress(total, progress);
			}
		}
	}

	private void stopPlayback() {
		restoreVolume();
		player.stop();
	}

	public void pause() {
		if (handler != null) {
			handler.post(() -> pausePlayback());
		}
	}
	public void play(Uri uri){
		MediaSource source = new SimpleMediaSource(uri);
		playSource(source);
	}
	public void playPath(String path){
		MediaSource source = new SimpleMediaSource(path);
		playSource(source);
	}
	public void playSource(MediaSource source) {
		currentSource = source;
		prepareSource(source);
	}

	public void boostVolume() {
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Half the maximum, rounded down: a maximum of 15 gives 7. A saved 4 is raised to 7; a
		// saved 10 is left as is but still recorded for restoring.
		int target = maxVolume / 2;
		if (savedVolume < target) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, target, 0);
		}

		audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	public void resume(){
        // Reruns startPlayback on the looper thread: volume boost, a fresh progress timer and
        // start, clearing the paused flag.
        onPrepared2();
	}

	public void seek(int progress){
		if (handler != null) {
			handler.post(() -> seekPosition(progress));
		}
	}

	public KMediaPlayer setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
        return this;
	}

	public void stop() {
		if (handler != null) {
			handler.post(() -> stopPlayback());
		}
	}

    public boolean isPaused() {
        return paused;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // The timer is cancelled at once on the caller's thread, while release is posted so it
        // runs after tasks already queued on the looper thread.
        if (progressJob != null) {
            progressJob.cancel();
        }
        Handler h = handler;
        if (h != null) {
            h.post(() -> {
                if (player != null) {
                    restoreVolume();
                    player.release();
                    player = null;
                }
                // Runs on the looper thread, so this quits that thread's own loop and lets runLoop
                // return.
                Looper.myLooper().quit();
            });
        }
    }
}
