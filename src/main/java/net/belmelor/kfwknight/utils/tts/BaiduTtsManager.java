/*
 * Wraps the Baidu SpeechSynthesizer as a lazily built singleton used in online mode. Construction
 * copies two model files from assets into ttsDir once per process and configures the synthesizer.
 * It then installs a dispatcher that forwards synthesizer events to listeners kept per utterance
 * id. A StateListener under id "" tracks state. speakFor repeats a text: its SpeechTimeoutListener
 * schedules a RespeakTask 30 s after each finish, and a delayed removal of that listener ends the
 * repetition. preload() builds the instance on a background thread so the asset copy and setup
 * happen off the caller's thread.
 */
package net.belmelor.kfwknight.utils.tts;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.belmelor.baselib.log.Logger;
import net.belmelor.kfwknight.global.AppConfig;
import net.belmelor.kfwknight.global.KfwApplication;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.utils.speech.SpeechEventListener;
import net.belmelor.kfwknight.utils.speech.SpeechListenerDispatcher;
import net.belmelor.kfwknight.utils.speech.SpeechSynthesizerListenerAdapter;

/**
 * 百度TTS播放器管理类
 * 
 */
public class BaiduTtsManager {
	private static final String FEMALE_MODEL_FILE = "bd_etts_common_speech_female.dat";
	private static final String TEXT_MODEL_FILE = "bd_etts_text.dat";
	private static final String ttsDir = AppConfig.ensureFolder("baiduTTS");
	private static final String TAG = "baiduTTS";
	private static BaiduTtsManager instance;
	/**
	 * Read and written only inside the synchronized copyModelFiles; copyAsset handles its own
	 * IOExceptions, so the flag is set after both copy attempts whatever their outcome.
	 */
	private static boolean assetsCopied = false;

	private static synchronized void copyModelFiles(final Context context) {
		if (assetsCopied)
			return;

		long time = System.currentTimeMillis();
		copyAsset(context, false, FEMALE_MODEL_FILE, ttsDir + "/"
				+ FEMALE_MODEL_FILE);
		Logger.info("copy %s cost time : %d", FEMALE_MODEL_FILE,
				System.currentTimeMillis() - time);

		time = System.currentTimeMillis();
		copyAsset(context, false, TEXT_MODEL_FILE, ttsDir + "/" + TEXT_MODEL_FILE);
		Logger.info("copy %s cost time : %d", TEXT_MODEL_FILE,
				System.currentTimeMillis() - time);
		assetsCopied = true;

	}

	private SpeechSynthesizer synthesizer;
	private int state = TtsState.STATE_IDLE;
	private Map<String, SpeechEventListener> listeners;
	private SpeechListenerDispatcher dispatcher;

	/**
	 * RespeakTask relies on this: a text is spoken again only while a listener is still registered
	 * under its id. Because StateListener is registered under "", this is always true for the id
	 * "" once setup has finished.
	 */
	final boolean isPending(String utteranceId) {
		return listeners != null && listeners.containsKey(utteranceId);
	}

	/**
	 * 返回默认的manager
	 */
	public static BaiduTtsManager getInstance() {
		ensureInstance();
		return instance;
	}

	private BaiduTtsManager() {
		init();
	}

	private static void copyAsset(Context context, boolean overwriteExists,
			String filename, String destfile) {
		File f = new File(destfile);
		// Both callers pass false, so a model file already present in ttsDir is reused rather than
		// copied again.
		if (!overwriteExists && f.exists()) {
			return;
		}
		InputStream ins = null;
		FileOutputStream fos = null;
		try {
			ins = context.getResources().getAssets().open(filename);
			fos = new FileOutputStream(destfile);
			// off stays 0; each pass reads up to 1024 bytes into the buffer and writes back
			// exactly the count read, so a short final read, e.g. 300 bytes, writes only those
			// 300.
			int read = -1, off = 0, len = 1024;
			byte[] buffer = new byte[1024];
			while ((read = ins.read(buffer, off, len)) != -1) {
				fos.write(buffer, off, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	private void init() {
		copyModelFiles(KfwApplication.getContext());
		synthesizer = SpeechSynthesizer.getInstance();

		synthesizer.setContext(KfwApplication.getContext());
		synthesizer.setAppId("YOUR_APP_ID");
		synthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");

		synthesizer
				.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, ttsDir + "/" + TEXT_MODEL_FILE);
		synthesizer
				.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, ttsDir + "/" + FEMALE_MODEL_FILE);
		this.synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "7");
		this.synthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");

		synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");

		// Runs an authorization check only in debug builds, just to log the online and offline
		// results and any offline error details.
		if (AppConfig.isDebug()) {

			AuthInfo authInfo = synthesizer.auth(TtsMode.ONLINE);
			boolean isSuccess = authInfo.isOfflineSuccess();

			TtsError error = authInfo.getOfflineTtsError();
			Logger.info("on line success : " + authInfo.isOnlineSuccess());
			Logger.info("offlineSuccess = " + isSuccess);

			if (error != null) {
				Logger.warn("offline tts error message : %s", error.getMessage());
				Logger.warn("offline tts error detail message : %s", error.getDetailMessage());
				Logger.warn("offline tts error detail code : %s", error.getDetailCode());
			} else {
				Logger.info("offlineTtsError is null");
			}
		}

		synthesizer.initTts(TtsMode.ONLINE); // 初始化，仅在线模式

		// The map and dispatcher must exist before addListener below, which writes to both; the
		// StateListener registered under "" keeps state in step with synthesizer events.
		listeners = new HashMap<String, SpeechEventListener>();
		dispatcher = new SpeechListenerDispatcher();
		synthesizer.setSpeechSynthesizerListener(dispatcher);
		addListener("", new StateListener());
		this.state = TtsState.STATE_READY;
	}

	private static void ensureInstance() {
		if (instance == null) {
			synchronized (BaiduTtsManager.class) {
				if (instance == null) {
					instance = new BaiduTtsManager();
				}
			}
		}
	}

	/**
	 * Constructing the instance here moves the model copy and synthesizer setup onto a worker
	 * thread, so a later getInstance() finds it ready.
	 */
	public static void preload() {
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				BaiduTtsManager.ensureInstance();
			}
		});
	}

	private static boolean isPhoneIdle() {
		TelephonyManager tm = (TelephonyManager) KfwApplication.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getCallState() == TelephonyManager.CALL_STATE_IDLE;
	}

	/**
	 * 添加监听器
	 * 
	 * @param utteranceId
	 *            当前监听的id，一般同时请求的id
	 * @param listener
	 *            监听器
	 */
	public void addListener(String utteranceId, SpeechEventListener listener) {

		// A second listener under the same id replaces the map entry, but this method does not
		// remove the earlier one from the dispatcher.
		listeners.put(utteranceId, listener);
		dispatcher.addListener(listener);
	}

	/**
	 * 取消（移除监听器）
	 * 
	 * @param utteranceId
	 *            移除utteranceId 对应的监听器
	 */
	public void cancel(String utteranceId) {
		removeListener(utteranceId);
	}

	/**
	 * 返回当前播放器的状态
	 */
	public int getState() {
		return this.state;
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		this.synthesizer.pause();
		this.state = TtsState.STATE_PAUSED;
	}

	/**
	 * 移除监听器
	 * 
	 * @param utteranceId
	 *            移除utteranceId 对应的监听器
	 */
	public void removeListener(String utteranceId) {
		// An unknown id gives null, so nothing is removed from the dispatcher. Passing "" removes
		// the StateListener.
		SpeechEventListener listener = listeners.remove(utteranceId);
		if (listener != null)
			dispatcher.removeListener(listener);
	}

	/**
	 * 恢复播放
	 */
	public void resume() {
		this.synthesizer.resume();
		this.state = TtsState.STATE_SPEAKING;
	}

	/**
	 * 播放指定的内容
	 * 
	 * @param content
	 *            要播放的内容
	 * @return 内容为空时返回-1，否则返回合成器speak的结果
	 */
	public int speak(String content) {
		// A null content throws NullPointerException here; empty content is only logged and
		// returns -1.
		if (content.isEmpty()) {
			Logger.warn("speak : " + content);
			return -1;
		}
		Logger.debug("speak : " + content);
		return this.synthesizer.speak(content);
	}

	/**
	 * 播放指定的内容
	 * 
	 * @param content
	 *            要播放的内容
	 * @param utteranceId
	 *            用于指定当前播放内容的id
	 */
	public void speakWithId(String content, String utteranceId) {
		if (content.isEmpty()) {
			Logger.warn("speak : " + content);
			return;
		}
		Logger.debug("speak : %s", content);
		this.synthesizer.speak(content, utteranceId);
	}

	/**
	 * 重复播放某段时间
	 * 
	 * @param content
	 *            要播放的内容
	 * @param utteranceId
	 *            用于指定当前播放内容的id
	 * @param timeout
	 *            重复播放的持续时间（毫秒）
	 */
	public void speakFor(final String content, final String utteranceId,
			int timeout) {
		// The listener is registered before speaking so it sees the first finish. With timeout
		// 60000, each finish schedules another speak 30 s later. After 60 s the listener is
		// removed, so the next RespeakTask sees no pending id and stops.
		addListener(utteranceId, new SpeechTimeoutListener(this, utteranceId,
				content));
		speakWithId(content, utteranceId);
		ThreadUtils.postDelayed(new Runnable() {
			@Override
			public void run() {
				removeListener(utteranceId);
			}
		}, timeout);
	}

	/**
	 * 由播报订单编号得到的utteranceId
	 * 
	 * @param order_id
	 *            订单编号
	 */
	public static String toUtteranceId(String order_id) {
		// The order id is used unchanged as the utterance id, so speakFor and cancel calls for an
		// order must use that same string.
		return order_id;
	}

	/**
	 * 结束播放
	 */
	public void stop() {
		Logger.debug("stop speak");
		this.synthesizer.stop();
		this.state = TtsState.STATE_READY;
	}

	class StateListener extends SpeechSynthesizerListenerAdapter {
		@Override
		public void onError(String utteranceId) {
			super.onError(utteranceId);
			BaiduTtsManager.this.state = TtsState.STATE_ERROR;
		}
		
		@Override
		public void onSpeechFinish(String utteranceId) {
			super.onSpeechFinish(utteranceId);
			BaiduTtsManager.this.state = TtsState.STATE_READY;
		}

		@Override
		public void onSpeechStart(String utteranceId) {
			// When a phone call is active, playback is paused right after it starts, through the
			// shared instance.
			if (!isPhoneIdle()) {
				Logger.warn("onSpeechStart : start speak but phone call state is not idle.");
				getInstance().pause();
			}
			BaiduTtsManager.this.state = TtsState.STATE_SPEAKING;
		}

	}

}
