/*
 * Runs after a delay to speak the owner's text again, but only while its id is still registered.
 */
package net.belmelor.kfwknight.utils.tts;

class RespeakTask implements Runnable {

	final SpeechTimeoutListener owner;

	RespeakTask(SpeechTimeoutListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.manager.isPending(owner.utteranceId)) {
			owner.manager.speakWithId(owner.text, owner.utteranceId);
		}
	}
}
