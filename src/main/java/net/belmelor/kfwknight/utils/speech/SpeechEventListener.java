/*
 * Callback interface for speech synthesis and playback events, each identified by an utterance id.
 * SpeechListenerDispatcher fans Baidu TTS events out to implementations, and
 * SpeechSynthesizerListenerAdapter supplies empty defaults.
 */
package net.belmelor.kfwknight.utils.speech;

public interface SpeechEventListener {
    //合成回调监听
    void onSynthesizeData(String utteranceId, byte[] data, int progress);
    //错误回调
    void onError(final String errorMsg);
    //播放回调接口
    //语音播放完成
    void onSpeechFinish(final String utteranceId);
    //播放进度回调
    void onSpeechProgressChanged(final String utteranceId, final int progress);
    //播放开始
    void onSpeechStart(final String utteranceId);
    //合成回调
    //合成结束
    void onSynthesizeFinish(final String utteranceId);
    //合成开始
    void onSynthesizeStart(final String utteranceId);

}
