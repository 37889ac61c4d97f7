// Stand-in for the Baidu TTS SDK's com.baidu.tts.client.TtsMode.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, MIX, OFFLINE
}
