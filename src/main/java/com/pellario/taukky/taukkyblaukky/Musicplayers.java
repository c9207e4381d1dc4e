/*
 * Wraps one static MediaPlayer that every Musicplayers instance shares. play_music resets the
 * player, sets the source and prepares it synchronously. Completion reports state 1 to the
 * registered listener. PauseMusic saves the position in media_position and Resumemusic seeks back
 * to it. getblaukycurrentduration splits the duration and the position into static hour, minute
 * and second fields.
 */
package com.pellario.taukky.taukkyblaukky;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

public class Musicplayers {

	public static MediaPlayer play;
	Context context;
	public static int total_length = 0;
	public static int media_position = 0;
	private static Musicplayers effectInstance;
	public static  int currentvalue=0;
	
	
	  int currentDuration;
	  public static int totalDuration;
	  
	  public static int durationHour;
	  public static int durationMint;
	  public static int durationSec;
	  public static int currentHour;
	  public static int currentMint;
	  public static int currentSec;

	final int HOUR = 3600000;
	final int MINUTE = 60000;
	final int SECOND = 1000;

	public interface Listener {

		public void onStateChange(int newState);
	}

	private Listener mListener = null;

	public Musicplayers(Context mcontext) {

		// The player is static, so each new instance replaces the player that earlier instances
		// use.
		play = new MediaPlayer();
		context = mcontext;
	}

	/* This metod use for the register the listener class when a audio song is change the state and so on... */

	public void registerListener(Listener listener) {

		this.mListener = listener;
	}

	public void play_music(String raw_path) {

		totalDuration=0;
		currentDuration=0;
		

		if (play != null) {
			// reset returns the player to the idle state, where setDataSource is allowed again, so
			// play_music can be called repeatedly.
			play.reset();
		}

		try {

			// Errors here are printed and swallowed; prepare still runs afterwards.
			play.setDataSource(raw_path);
			
		} catch (Exception e) {
			e.printStackTrace();

		}

		try {
			// prepare blocks until the source is ready.
			play.prepare();
		} catch (IllegalStateException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {

				new Thread(new Runnable() {

					@Override
					public void run() {

						play.start();
						
						int totalDuration = play.getDuration();

						int currentDuration = play.getCurrentPosition();

						// Percentage played in integer arithmetic, e.g. 1500 ms of 6000 ms gives
						// 25.
						currentvalue=((currentDuration*100)/totalDuration);

						try {

							Thread.sleep(1000);
						} catch (InterruptedException e) {

							e.printStackTrace();
						}

					}
				}).start();

			}
		});

		play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// registerListener must run before playback ends, or this call meets a null
				// listener.
				mListener.onStateChange(1);
				// Reset so that a later Resumemusic starts from the beginning.
				media_position = 0;
			}
		});

	}

	public void stop() {

		// After this play is null, so the methods below need a newly constructed Musicplayers.
		play.release();
		play = null;

	}

	public void tauky_reset() {
		play.reset();
	}

	public void PauseMusic() {

		// The position is read before pausing so that Resumemusic can seek back to it.
		media_position = play.getCurrentPosition();
		play.pause();
	}

	public void getblaukycurrentduration() {
		totalDuration = play.getDuration();

		currentDuration = play.getCurrentPosition();

		currentvalue=((currentDuration*100)/totalDuration);

		int durationInMillis = play.getDuration();
		 // Whole seconds, truncated, e.g. 125400 ms gives 125.
		 total_length=durationInMillis/1000;

		int curPosition = play.getCurrentPosition();

		// Example: 3725000 ms gives 1 hour, then 125000 ms left of the hour gives 2 minutes, then
		// 5000 ms left of the minute gives 5 seconds.
		durationHour = durationInMillis / HOUR;
		durationMint = (durationInMillis % HOUR) / MINUTE;
		durationSec = (durationInMillis % MINUTE) / SECOND;

		currentHour = curPosition / HOUR;
		currentMint = (curPosition % HOUR) / MINUTE;
		currentSec = (curPosition % MINUTE) / SECOND;

	}

	public void Resumemusic() {

		play.seekTo(media_position);
		play.start();
	}

	public int gettaukyDuration() {

		return play.getDuration();
	}

	public int getprogress() {

		// Live position while playing; otherwise the position saved by the last pause, or 0 after
		// completion.
		return (isplaying()) ? play.getCurrentPosition() : media_position;

	}

	public boolean isplaying() {

		boolean isplay = false;

		// Any exception, including a null player after stop, leaves the result false.
		try {
			if (play.isPlaying()) {

				isplay = play.isPlaying();
			}

		}

		catch (Exception e) {

		}

		return isplay;

	}

	public void Quit() {

		isplaying();

	}

}
