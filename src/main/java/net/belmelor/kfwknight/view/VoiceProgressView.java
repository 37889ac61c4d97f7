/*
 * A FrameLayout with a play/pause button and a seek bar that plays a voice clip through a
 * KMediaPlayer, from a path given to setPlaySource. The button toggles between pause and play and
 * swaps its icon. Dragging the bar pauses playback, and releasing it seeks. The player's progress
 * callbacks are posted to the bar as a percentage.
 */
package net.belmelor.kfwknight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.kmessage.ringtone.KMediaPlayer;

public class VoiceProgressView extends FrameLayout
{


	private KMediaPlayer mediaPlayer;

	AppCompatSeekBar seekBar;
	AppCompatImageView playBtn;

	private String source;


	public VoiceProgressView(@NonNull Context context)
	{
		this(context, null);
	}

	public VoiceProgressView(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		onCreate(context);
	}

	private void onCreate(Context context)
	{
		mediaPlayer = KMediaPlayer.newInstance(context);
		LayoutInflater.from(context).inflate(R.layout.layout_voice_progress_view, this);
		seekBar = this.findViewById(R.id.voice_seek_bar);
		playBtn = this.findViewById(R.id.voice_img);
		playBtn.setOnClickListener(view -> {
			togglePlay();
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Starting a drag pauses playback and switches the icon back to play.
				pause();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				seekTo(seekBar.getProgress());
			}
		});

		mediaPlayer.setProgressListener(new KMediaPlayer.ProgressListener() {
			@Override
			public void onProgress(int duration, int progress) {
				seekBar.post(() -> {
					// Converts to a 0–100 value in int arithmetic: a duration of 8000 and progress
					// of 2000 give 25. The update is posted so it runs on the bar's UI thread.
					seekBar.setProgress(progress * 100 / duration);
				});
			}
		});

	}


	private void play() {
		// Does nothing until setPlaySource has supplied a path.
		if (source == null) return;
		playBtn.setImageResource(R.drawable.icon_voice_pasue);
		// A paused player continues from where it stopped; otherwise the clip starts again from
		// the path.
		if (mediaPlayer.isPaused()) {
			mediaPlayer.resume();
		} else {
			mediaPlayer.playPath(source);
		}
	}

	private void seekTo(int progress) {
		// When nothing is playing, playback restarts from the path and the seek waits 200 ms. The
		// bar's 0–100 value is passed to seek unchanged.
		if (!mediaPlayer.isPlaying()) {
			playBtn.setImageResource(R.drawable.icon_voice_pasue);
			mediaPlayer.playPath(source);
			this.postDelayed(() -> {
				mediaPlayer.seek(progress);
			}, 200);
		} else {
			mediaPlayer.seek(progress);
		}
	}

	private void togglePlay() {
		if (mediaPlayer.isPlaying()) {
			pause();
		} else {
			play();
		}
	}

	public void pause() {
		playBtn.setImageResource(R.drawable.icon_voice_play);
		mediaPlayer.pause();
	}

	public void setPlaySource(String s) {
		source = s;
	}

}
