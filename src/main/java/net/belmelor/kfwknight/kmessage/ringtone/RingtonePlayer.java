/*
 * Plays notification sounds for incoming messages one after another on a single background looper
 * thread, shared through a lazily created singleton. enqueue puts a message on a blocking queue
 * unless one with the same code is already pending. The looper thread takes one and prepares it
 * asynchronously; on completion, error or setup failure it drops that code from the pending map,
 * restores the volume and takes the next. The sound comes from the message's raw resource id when
 * set, otherwise from a fixed mapping of codes. Audio goes to the speaker unless a headset is
 * connected.
 */
package net.belmelor.kfwknight.kmessage.ringtone;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RawRes;

import com.blankj.utilcode.util.Utils;
import com.zalsara.lbase.orm.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import net.belmelor.kfwknight.bean.KMessage;
import net.belmelor.kfwknight.global.KfwApplication;
import net.belmelor.kfwknight.utils.LogUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;

public class RingtonePlayer {

	private static volatile RingtonePlayer instance;

	private MediaPlayer player;
	private AudioManager audioManager;
	private int savedVolume = -1;

	private final LinkedBlockingQueue<KMessage> queue = new LinkedBlockingQueue<>();
	/**
	 * Codes of messages queued or playing, used to drop duplicates; an entry is removed only when
	 * its message finishes, fails or cannot be set up.
	 */
	private final ConcurrentHashMap<String, KMessage> pendingMessages = new ConcurrentHashMap<>();

	/**
	 * Assigned on the looper thread and read from MediaPlayer callbacks, hence volatile.
	 */
	private volatile Handler handler;

	private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		private void playWhenPrepared() {
			LogUtils.log("音频准备好了 ---- thread:" + Thread.currentThread().getName());
			RingtonePlayer.this.startPlayback();
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			RingtonePlayer.this.handler.post(() -> {
				playWhenPrepared();
			});
		}
	};

	private RingtonePlayer() {
		initPlayer();
		new Thread(() -> runLoop(), "k-voice-pool").start();
	}

	/**
	 * Called before every message, so speaker routing follows headset changes between messages.
	 */
	private void initPlayer() {
		if (player == null) {
			player = new MediaPlayer();
		}

		if (audioManager == null) {
			audioManager = (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
		}

		if (isHeadsetConnected()) {
			audioManager.setSpeakerphoneOn(false);
		} else {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
		}
	}

	public static RingtonePlayer getInstance() {
		if (instance == null) {
			synchronized (RingtonePlayer.class) {
				// The second check inside the lock stops two threads that both saw null from
				// creating two players.
				if (instance == null) {
					instance = new RingtonePlayer();
				}
			}
		}

		return instance;
	}

	private Uri getSoundUri(KMessage message) {
        // A non-zero resource id wins over the code mapping, which is how playResource picks its
        // sound.
        if (message.voiceResId != 0) {
            return getResourceUri(message.voiceResId);
        }

        Uri retUri;
        String soundUri;
		switch (message.code) {
			case "MO_011":
			case "MO_015":
				soundUri = "android.resource://" + KfwApplication.getContext().getPackageName() + "/2131755042";
				retUri = Uri.parse(soundUri);
				break;
			case "MO_012":
			case "MO_013":
            case "MO_017":
				soundUri = "android.resource://" + KfwApplication.getContext().getPackageName() + "/2131755044";
				retUri = Uri.parse(soundUri);
				break;
			case "MO_033":
			case "ASSIGN_001":
				soundUri = "android.resource://" + KfwApplication.getContext().getPackageName() + "/2131755043";
				retUri = Uri.parse(soundUri);
				break;
			case "MO_001":
				soundUri = "android.resource://" + KfwApplication.getContext().getPackageName() + "/2131755034";
				retUri = Uri.parse(soundUri);
				break;
            case "MO_0012":
                Log.e("我的消息", "收到订单取消推送");
                soundUri = "android.resource://" + KfwApplication.getContext().getPackageName() + "/2131755035";
                retUri = Uri.parse(soundUri);
                break;
			case "MO_0020":
				soundUri = "android.resource://" + KfwApplication.getContext().getPackageName() + "/2131755032";
				retUri = Uri.parse(soundUri);
				break;
			default:
				retUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}

		return retUri;
	}
	private Uri getResourceUri(@RawRes int resId) {
		String soundUri = "android.resource://" + KfwApplication.getContext().getPackageName() + "/" + resId;
		return Uri.parse(soundUri);
	}

	private boolean isHeadsetConnected() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			AudioDeviceInfo[] audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);

			for (AudioDeviceInfo deviceInfo : audioDevices) {
				int type = deviceInfo.getType();
				// Bluetooth A2DP counts as a headset here, so Bluetooth audio also turns the
				// speakerphone off.
				if (type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                        || type == AudioDeviceInfo.TYPE_WIRED_HEADSET
						|| type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
								) {
					return true;
				}
			}

			return false;
		} else {
			// Before API 23 only wired headsets are detected.
			return audioManager.isWiredHeadsetOn();
		}
	}

	private void runLoop() {
		Looper.prepare();
		this.handler = new Handler(Looper.myLooper());
		// The first take is posted rather than called so runLoop can reach Looper.loop; from then
		// on each playNext call blocks this thread inside a handler task.
		this.handler.postDelayed(() -> {
			this.playNext();
		}, 200);
		LogUtils.log("KMessage : 语音播报队列启动 。。。");
		Looper.loop();
		LogUtils.log("KMessage : 语音播报队列异常退出 。。。");
	}

	private void onCompletion(KMessage message) {
		LogUtils.log("音频播放完成 ---- thread:" + Thread.currentThread().getName());

		this.removePending(message);
		this.restoreVolume();
		// The next message is taken only here, in handleError or after a setup failure, which
		// keeps one message in flight at a time.
		this.playNext();
	}

	/**
	 * Moves completion handling onto the looper thread, where the queue is taken.
	 */
	private void handleCompletion(KMessage message, MediaPlayer mp) {
		this.handler.post(() -> {
			this.onCompletion(message);
		});
	}

	private void handleError(int what, KMessage message) {
		LogUtils.log("音频播放错误 ---- what:" + what);
		this.removePending(message);
		this.restoreVolume();
		this.playNext();
	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
	 */
	private boolean onError(KMessage message, MediaPlayer mp, int what, int extra) {
		this.handler.post(() -> {
			this.handleError(what, message);
		});
		return true;
	}

	// Blocks the playback thread until the next message is queued
	private void playNext() {
		try {
			KMessage message = this.queue.take();
			this.playMessage(message);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	private void playMessage(KMessage message) {
		LogUtils.log("准备去播放，当前线程 ---- thread：" + Thread.currentThread().getName());
		this.initPlayer();

		try {
			this.player.reset();
			this.player.setDataSource(Utils.getApp(), this.getSoundUri(message));
			this.player.setOnPreparedListener(this.preparedListener);
			this.player.setOnCompletionListener(mp -> {
				this.handleCompletion(message, mp);
			});
			this.player.setOnErrorListener((mp, what, extra) -> {
				return this.onError(message, mp, what, extra);
			});
			// Playback starts later from preparedListener, which posts startPlayback onto the
			// looper thread.
			this.player.prepareAsync();
		} catch (Exception e) {
			// If setting up the source throws, this message is skipped and its code is cleared
			// from pendingMessages.
			this.removePending(message);
			this.playNext();
			e.printStackTrace();
		}

	}

	private void removePending(KMessage message) {
		// Removal is by code, so a later message with this code can be enqueued again.
		this.pendingMessages.remove(message.code);
	}

	private void restoreVolume() {
		if (savedVolume >= 0) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
			savedVolume = -1;
		}
		audioManager.abandonAudioFocus(null);
	}

	private void startPlayback() {
		LogUtils.log("开始播放 ---- thread:" + Thread.currentThread().getName());
		boostVolume();

		if(player != null){
			player.start();
		}
	}

	public void enqueue(KMessage message) {
		// Keyed by code: while a message with code MO_001 is queued or playing, a second MO_001 is
		// dropped. A null code throws, since ConcurrentHashMap rejects null keys.
		if (!this.pendingMessages.containsKey(message.code)) {
			this.pendingMessages.put(message.code, message);

			try {
				// The queue is unbounded, so put does not wait for space.
				this.queue.put(message);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

    public void playResource(@RawRes int resId) {
        // Plays nothing when the tts_sound_on_off preference reads false.
        if (PrefsHelper.getBoolean("tts_sound_on_off", true)){
			KMessage message = new KMessage();
			// The synthetic code dedupes per resource: calling twice with the same id before the
			// first finishes queues it once.
			message.code = "TEMP_" + resId;
			message.voiceResId = resId;
			enqueue(message);
		}

    }

	public void boostVolume() {
		int maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Below half the maximum, the volume is raised to half: with a maximum of 15 and a
		// current 5, it becomes 7.
		if (this.savedVolume < maxVolume / 2) {
			this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 2, 0);
		}

		// Focus is requested without a listener, so focus changes from other apps are not reported
		// back.
		this.audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}
}
