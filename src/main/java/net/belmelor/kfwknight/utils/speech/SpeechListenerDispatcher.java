/*
 * Relays each Baidu TTS synthesizer callback to every registered SpeechEventListener, adapting the
 * SDK signatures to the simpler interface. Each event walks the shared list in registration order
 * and skips null entries. Errors are folded into one string, and the data callback passes on only
 * its first three arguments.
 */
package net.belmelor.kfwknight.utils.speech;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 将百度语音合成回调分发给所有已注册的监听器。
 */
public class SpeechListenerDispatcher implements SpeechSynthesizerListener {
    /**
     * Registration order is dispatch order, and duplicates are kept, so a listener added twice
     * hears every event twice.
     */
    private List<SpeechEventListener> listeners = new ArrayList<>();

    public void addListener(SpeechEventListener listener) {
        this.listeners.add(listener);
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a listener that was added twice
     * stays registered once. Changing the list from inside a callback during dispatch makes the
     * for-each loop throw ConcurrentModificationException.
     */
    public void removeListener(SpeechEventListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public void onError(String currentSentence, SpeechError speechError) {
        if (this.listeners != null) {
            if (speechError != null) {
                // The error text is appended with no separator: sentence "hi" and an error whose
                // toString is "E" give "hiE". A null sentence becomes "null" followed by the error
                // text. Without an error, the sentence is passed on unchanged.
                currentSentence = currentSentence + speechError.toString();
            }
            for (SpeechEventListener listener : listeners) {
                if (listener != null) {
                    listener.onError(currentSentence);
                }
            }
        }
    }
    @Override
    public void onSpeechFinish(String currentSentence) {
        if (this.listeners != null) {
            for (SpeechEventListener listener : listeners) {
                if (listener != null) {
                    listener.onSpeechFinish(currentSentence);
                }
            }
        }
    }

    @Override
    public void onSpeechProgressChanged(String currentSentence, int progress) {
        if (this.listeners != null) {
            for (SpeechEventListener listener : listeners) {
                if (listener != null) {
                    listener.onSpeechProgressChanged(currentSentence, progress);
                }
            }
        }
    }

    @Override
    public void onSpeechStart(String currentSentence) {
        if (this.listeners != null) {
            for (SpeechEventListener listener : listeners) {
                if (listener != null) {
                    listener.onSpeechStart(currentSentence);
                }
            }
        }
    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i, int i1) {
        if (this.listeners != null) {
            for (SpeechEventListener listener : listeners) {
                if (listener != null) {
                    // i is forwarded as progress, and i1 is not passed on.
                    listener.onSynthesizeData(s, bytes, i);
                }
            }
        }
    }

    @Override
    public void onSynthesizeFinish(String s) {
        if (this.listeners != null) {
            for (SpeechEventListener listener : listeners) {
                if (listener != null) {
                    listener.onSynthesizeFinish(s);
                }
            }
        }
    }

    @Override
    public void onSynthesizeStart(String s) {
        if (this.listeners != null) {
            for (SpeechEventListener listener : listeners) {
                if (listener != null) {
                    listener.onSynthesizeStart(s);
                }
            }
        }
    }
}
