/*
 * Plays one audio source through a single MediaPlayer and prepares it on a background AsyncTask
 * the first time it plays. Once prepared, play() starts at once. Otherwise PrepareTask sets the
 * data source and blocks in prepare() off the main thread, and onPostExecute marks the player
 * prepared and starts it.
 */
package net.belmelor.kfwknight.utils.audio;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import java.io.IOException;

public class AudioPlayer {
    @SuppressLint("StaticFieldLeak")
    private class PrepareTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String sourcyUrl = strings[0];
            try {
                player.setDataSource(sourcyUrl);
                player.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return sourcyUrl;
        }

        @Override
        protected void onPostExecute(String s) {
            // A null result means setDataSource or prepare failed; prepared stays false, so the
            // next play() launches another PrepareTask.
            if (s == null) {
                return;
            }
            prepared = true;
            player.start();
        }
    }

    private MediaPlayer player = new MediaPlayer();
    private String source;
    private boolean prepared;

    public void pause() {
        player.pause();
    }

    public void play() {
        if (prepared) {
            player.start();
            return;
        }
        new PrepareTask().execute(source);
    }

    public AudioPlayer setSource(String source) {
        this.source = source;
        return this;
    }
}
