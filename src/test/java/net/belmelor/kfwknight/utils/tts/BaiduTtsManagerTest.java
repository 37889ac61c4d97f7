/*
 * Uses Robolectric's paused main looper as the clock. The announcement starts within 5 s and
 * starts again once 30 more seconds have passed. After cancel, a further 60 s brings no new start.
 */
package net.belmelor.kfwknight.utils.tts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.belmelor.kfwknight.utils.speech.SpeechSynthesizerListenerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A spoken order announcement repeats 30 s after each finish until it is cancelled. */
@RunWith(RobolectricTestRunner.class)
public class BaiduTtsManagerTest {
    @Test
    public void announcementRepeatsAfterEachFinishUntilCancelled() {
        BaiduTtsManager tts = BaiduTtsManager.getInstance();
        final List<String> started = new ArrayList<>();
        // The listener is registered under the key watch and records each onSpeechStart by
        // utterance id.
        tts.addListener("watch", new SpeechSynthesizerListenerAdapter() {
            @Override
            public void onSpeechStart(String utteranceId) {
                started.add(utteranceId);
            }
        });

        tts.speakFor("您有新的订单", "order1", 2 * 60 * 1000);
        // Time moves only when the test idles the looper, so the start counts are exact: one after
        // 5 s and two after 35 s.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals(1, started.size());

        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        assertEquals(2, started.size());
        assertEquals("order1", started.get(1));

        tts.cancel("order1");
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        assertEquals(2, started.size());
    }
}
