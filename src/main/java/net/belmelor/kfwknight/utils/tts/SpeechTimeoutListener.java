package net.belmelor.kfwknight.utils.tts;

import net.belmelor.kfwknight.utils.speech.SpeechSynthesizerListenerAdapter;
import net.belmelor.kfwknight.utils.ThreadUtils;

/**
 * 类{@link BaiduTtsManager#speakFor(String, String, int)} 调用speakFor播放时，
 * 内部的speechListener。
 *
 */
class SpeechTimeoutListener extends SpeechSynthesizerListenerAdapter {
	final BaiduTtsManager manager;
	final String utteranceId;
	final String text;

	/**
	 * 类{@link BaiduTtsManager#speakFor(String, String, int)} 调用speakFor播放时，
	 * 内部的speechListener
	 * @param mgr manager
	 * @param uId Id
	 * @param text 内容
	 */
	SpeechTimeoutListener(BaiduTtsManager mgr, String uId, String text) {
		this.manager = mgr;
		this.utteranceId = uId;
		this.text = text;
	}

	@Override
	public void onSpeechFinish(String lastUtteranceId) {
		// Finish events for other utterances are ignored, so concurrent speakFor calls each repeat
		// only their own text.
		if (utteranceId.equals(lastUtteranceId)) {
			ThreadUtils.postDelayed(new RespeakTask(this), 30 * 1000);
		}
	}

}
