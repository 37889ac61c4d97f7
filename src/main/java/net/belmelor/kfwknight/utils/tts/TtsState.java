/*
 * Integer state codes returned by both speech players' getState methods.
 */
package net.belmelor.kfwknight.utils.tts;

public interface TtsState {

	final int STATE_IDLE = 0;

	final int STATE_READY = 1;

	final int STATE_SPEAKING = 2;

	final int STATE_PAUSED = 3;
	
	final int STATE_ERROR = 4;
}
