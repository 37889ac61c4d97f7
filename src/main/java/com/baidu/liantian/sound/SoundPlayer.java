/*
 * Keeps one shared SoundPool with a map of loaded sample ids, plus a static time of the last play
 * that release clears.
 */
package com.baidu.liantian.sound;

import android.media.SoundPool;
import android.util.SparseIntArray;

public final class SoundPlayer {
    public static SoundPlayer instance;
    public static long lastPlayTime;
    public SoundPool soundPool;
    public SparseIntArray soundIdMap;
    
    public SoundPlayer() {
        // At most 5 simultaneous streams on stream type 3, the music stream; the last argument is
        // source quality.
        soundPool = new SoundPool(5, 3, 0);
        soundIdMap = new SparseIntArray();
        lastPlayTime = 0;
    }
    
    public static void release() {    
        
        // Every mapped sample is unloaded before the pool is released; calling release again when
        // instance is null only resets lastPlayTime.
        if (instance!=null) {
            int len = instance.soundIdMap.size();
            for (int i = 0; i < len; i++)
                instance.soundPool.unload( instance.soundIdMap.valueAt(i) );
            instance.soundPool.release();
            instance.soundPool = null;
            instance.soundIdMap.clear();
            instance.soundIdMap = null;        
            instance = null;
        }
        lastPlayTime = 0;
    }    
    
}
