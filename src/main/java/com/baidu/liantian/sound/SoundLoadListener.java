/*
 * Plays a sample as soon as SoundPool reports that this listener's own sample has finished
 * loading.
 */
package com.baidu.liantian.sound;

import android.media.SoundPool;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public final int soundId;
    
    public SoundLoadListener(int id) {
        soundId = id;
    }
    
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        try {
            // Status 0 means the load succeeded; completions for other samples are ignored by the
            // id check.
            if (status==0) {
                if (this.soundId==sampleId) {
                    SoundPlayer.lastPlayTime = System.currentTimeMillis();
                    // Full volume on both channels, priority 5, no loop, normal rate; a null
                    // SoundPlayer.instance is caught and printed.
                    SoundPlayer.instance.soundPool.play(soundId, 1.0f, 1.0f, 5, 0, 1.0f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
