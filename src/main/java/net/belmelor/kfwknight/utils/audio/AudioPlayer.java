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
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            player.start();
        }
    }

    private MediaPlayer player = new MediaPlayer();
    private String source;

    public void pause() {
        player.pause();
    }

    public void play() {
        new PrepareTask().execute(source);
    }

    public AudioPlayer setSource(String source) {
        this.source = source;
        return this;
    }
}
