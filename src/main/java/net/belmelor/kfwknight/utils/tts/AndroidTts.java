/*
 * Speaks text through the Android TextToSpeech engine in Simplified Chinese via a lazily created
 * singleton. The first speak() creates the engine, whose setup finishes asynchronously. Until
 * onInit confirms success and language data, texts wait in pendingTexts. onInit then replays them
 * in order. Utterance progress callbacks keep state current for getState(), and shutdown() drops
 * the engine so the next speak() builds a new one.
 */
package net.belmelor.kfwknight.utils.tts;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.belmelor.baselib.AppContext;

/**
 * Android自带的语音合成引擎。
 * 
 */
public class AndroidTts {
	private static volatile AndroidTts instance;
	TextToSpeech tts;
	private List<String> pendingTexts = new ArrayList<String>();
	boolean ready = false;
	int state = TtsState.STATE_IDLE;

	private AndroidTts() {
	}

	/**
	 * 获取单例
	 */
	public static AndroidTts getInstance() {
		if (instance == null) {
			synchronized (AndroidTts.class) {
				if (instance == null) {
					instance = new AndroidTts();
				}
			}
		}
		return instance;
	}

	private void initTts() {
		if (tts == null) {
			// The engine reports readiness later through onInit; speak() calls made before that
			// only queue text.
			tts = new TextToSpeech(AppContext.getContext(), status -> onInit(status));
			tts.setPitch(1.0f);
			tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
				
				@Override
				public void onStart(String utteranceId) {
					state = TtsState.STATE_SPEAKING;
				}
				
				@Override
				public void onError(String utteranceId) {
					state = TtsState.STATE_ERROR;
				}
				
				@Override
				public void onDone(String utteranceId) {
					state = TtsState.STATE_READY;
				}
			});
		}
	}

	private void onInit(int status) {
		int result = TextToSpeech.SUCCESS;
		if (status == TextToSpeech.SUCCESS) {
			result = tts.setLanguage(Locale.CHINA);
			ready = (result != TextToSpeech.LANG_MISSING_DATA
					&& result != TextToSpeech.LANG_NOT_SUPPORTED);
			// ready is already true here, so each replayed speak() goes straight to the engine
			// instead of adding to pendingTexts while the loop is iterating it.
			if (ready) {
				state = TtsState.STATE_READY;
				// 播放没来得及播放的句子
				for (String txt : pendingTexts) {
					speak(txt);
				}
				pendingTexts.clear();
			} else {
				state = TtsState.STATE_IDLE;
			}
		} else {
			ready = false;
			state = TtsState.STATE_IDLE;
		}
	}

	/**
	 * 释放资源
	 */
	public void shutdown() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
			tts = null;
			ready = false;
		}
	}

	public int getState() {
		return this.state;
	}

	/**
	 * 输出语音
	 * 
	 * @param text
	 *            要播放的内容
	 */
	public int speak(String text) {
		initTts();
		if (ready) {
			// QUEUE_ADD appends after any utterance still playing instead of interrupting it.
			return tts.speak(text, TextToSpeech.QUEUE_ADD, null, "");
		} else {
			pendingTexts.add(text);
			// A queued text reports SUCCESS even though it has not been spoken yet.
			return TextToSpeech.SUCCESS;
		}
	}

	/**
	 * 结束语音
	 */
	public void stop() {
		if (tts != null) {
			tts.stop();
		}
	}
}
