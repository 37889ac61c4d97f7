/*
 * Implements every SpeechEventListener callback as a no-op, so a subclass overrides only the
 * events it needs. Although the class is abstract, it declares no abstract methods.
 */
package net.belmelor.kfwknight.utils.speech;

public abstract class SpeechSynthesizerListenerAdapter implements SpeechEventListener {
    /**
     * Synthesized audio chunks are discarded here unless a subclass overrides this method.
     */
    @Override
    public void onSynthesizeData(String utteranceId, byte[] data, int progress) {


    }

    @Override
    public void onError(String errorMsg) {

    }

    @Override
    public void onSpeechFinish(String utteranceId) {

    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {

    }

    @Override
    public void onSpeechStart(String utteranceId) {

    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {

    }

    @Override
    public void onSynthesizeStart(String utteranceId) {

    }
}
