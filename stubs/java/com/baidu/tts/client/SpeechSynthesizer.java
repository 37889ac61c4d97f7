// Stand-in for the Baidu TTS SDK's com.baidu.tts.client.SpeechSynthesizer (a speech engine: no
// sound here). Records what it is asked to say and plays utterances one after another in order:
// for each the listener gets synthesize start/finish, speech start, progress and, after the time
// the text takes to say (250 ms a character), speech finish, all on the main thread. stop() drops
// the current and queued utterances without finish events; pause()/resume() hold and continue.
// auth() is a licence check, and a licence stand-in always refuses: neither online nor offline passes.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.auth.AuthInfo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEAKER = "per";

    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private final ArrayDeque<String[]> queue = new ArrayDeque<>();
    private final List<String> spoken = new ArrayList<>();
    private SpeechSynthesizerListener listener;
    private String appId, apiKey, secretKey;
    private boolean initialised;
    private boolean paused;
    private String[] current;
    private int nextId;

    private final Runnable finishCurrent = this::finishCurrent;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) instance = new SpeechSynthesizer();
        return instance;
    }

    /**
     * The context is ignored here, whereas the SDK uses it to start its engine.
     */
    public void setContext(Context context) {
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    /**
     * Parameters are only stored, so unlike the SDK, speed, volume, speaker and model files change
     * nothing here, and a faster speed does not shorten an utterance.
     */
    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo(false, false, new TtsError(-1, "no licence"));
    }

    public int initTts(TtsMode mode) {
        initialised = true;
        return 0;
    }

    public int setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
        return 0;
    }

    public int speak(String text) {
        return speak(text, String.valueOf(nextId));
    }

    public int speak(String text, String utteranceId) {
        if (!initialised) return -1;
        if (text == null || text.isEmpty()) return -2;
        nextId++;
        spoken.add(text);
        queue.add(new String[]{text, utteranceId});
        if (current == null) handler.post(this::playNext);
        return 0;
    }

    public int pause() {
        if (current != null && !paused) {
            paused = true;
            handler.removeCallbacks(finishCurrent);
        }
        return 0;
    }

    public int resume() {
        if (paused) {
            paused = false;
            if (current != null) handler.postDelayed(finishCurrent, duration(current[0]));
            else handler.post(this::playNext);
        }
        return 0;
    }

    public int stop() {
        handler.removeCallbacksAndMessages(null);
        queue.clear();
        current = null;
        paused = false;
        return 0;
    }

    /**
     * onSynthesizeDataArrived and onError are never called here, so no audio data or failure ever
     * reaches the listener as it can from the SDK.
     */
    private void playNext() {
        if (current != null || paused || queue.isEmpty()) return;
        current = queue.poll();
        String id = current[1];
        SpeechSynthesizerListener l = listener;
        if (l != null) {
            l.onSynthesizeStart(id);
            l.onSynthesizeFinish(id);
            l.onSpeechStart(id);
            l.onSpeechProgressChanged(id, 0);
        }
        handler.postDelayed(finishCurrent, duration(current[0]));
    }

    private void finishCurrent() {
        if (current == null) return;
        String[] done = current;
        current = null;
        if (listener != null) {
            listener.onSpeechProgressChanged(done[1], done[0].length());
            listener.onSpeechFinish(done[1]);
        }
        playNext();
    }

    private static long duration(String text) {
        return 250L * text.length();
    }
}
