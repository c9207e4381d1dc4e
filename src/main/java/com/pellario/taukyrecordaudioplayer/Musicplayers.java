/*
 * Plays a file path through one static MediaPlayer that all instances share. play_music prepares
 * the player synchronously and then registers two callbacks. The prepared callback starts playback
 * from a new thread and records a progress percentage. The completion callback reports state 1 to
 * the registered Listener and clears the saved position. Pause and resume pass the position
 * through the static media_position, and getblaukycurrentduration fills the static time fields
 * from the player.
 */
package com.pellario.taukyrecordaudioplayer;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

public class Musicplayers {

    public static int media_position;
    public static int currentvalue = 0;
    public static int total_length;
    public static int durationSec;
    public static int durationHour;
    public static int durationMint;
    public static int totalDuration;
    Context context;
    int currentDuration;

    public static int currentHour;
    public static int currentMint;
    public static int currentSec;

    final int HOUR = 3600 * 1000;
    final int MINUTE = 60 * 1000;
    final int SECOND = 1000;

    private Listener mListener = null;

    private static Musicplayers effectInstance;

    // Constructor
    public Musicplayers(Context mcontext) {
        play = new MediaPlayer();
        context = mcontext;
    }

    /**
     * Null after stop() or Quit() until a new instance is constructed or play_music is called.
     */
    public static MediaPlayer play;

    public void registerListener(Listener listener) {
        this.mListener = listener;
    }


    public void play_music(String raw_path) {
        totalDuration = 0;
        currentDuration = 0;
        if (play != null)
            play.reset();
        else
            play = new MediaPlayer();


        try {
            play.setDataSource(raw_path);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            // Blocks the calling thread until prepare() returns, because preparation is
            // synchronous here.
            play.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The new thread calls start() and then sleeps one second before ending. The sleep
                // does not delay playback, because start() has already run.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        play.start();
                        int totalDuration = play.getDuration();
                        int currentDuration = play.getCurrentPosition();
                        currentvalue = (currentDuration * 100) / totalDuration;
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
                // registerListener must have been called before the track finishes, because the
                // listener is called without a null check. Resetting media_position makes a later
                // Resumemusic start from the beginning.
                mListener.onStateChange(1);
                media_position = 0;
            }
        });

    }

    public void stop() {

        play.release();
        play = null;
    }

    public void tauky_reset() {

        play.reset();
    }


    public void PauseMusic() {

        media_position = play.getCurrentPosition();
        play.pause();
    }

    /**
     * Requires a nonzero duration. For example, 90,500 ms in total yields 0 hours, 1 minute and 30
     * seconds.
     */
    public void getblaukycurrentduration() {

        totalDuration = play.getDuration();
        currentDuration = play.getCurrentPosition();
        currentvalue = (currentDuration * 100) / totalDuration;

        int duration = play.getDuration();
        total_length = duration / 1000;
        int currentDuration = play.getCurrentPosition();
        durationHour = duration / HOUR;
        durationMint = (duration % HOUR) / (MINUTE);
        durationSec = ((duration % HOUR) % (MINUTE)) / SECOND;
        currentHour = currentDuration / HOUR;
        currentMint = (currentDuration % HOUR) / (MINUTE);
        currentSec = ((currentDuration % HOUR) % (MINUTE)) / SECOND;


    }


    public interface Listener {
        public void onStateChange(int state);
    }


    public void Resumemusic() {
        play.seekTo(media_position);
        play.start();
    }

    public int gettaukyDuration() {
        return play.getDuration();
    }

    /**
     * While paused, this reports the position saved by PauseMusic rather than 0.
     */
    public int getprogress() {
        return isplaying() ?
                play.getCurrentPosition() : media_position;
    }

    /**
     * Any exception yields false, including a null player after stop() or Quit().
     */
    public boolean isplaying() {
        boolean isplay = false;
        try {
            isplay = play.isPlaying();

        } catch (Exception e) {

        }
        return isplay;
    }

    /**
     * Releases and nulls the player only when it is playing; a paused or idle player stays
     * allocated.
     */
    public void Quit() {
        if (isplaying()) {
            play.stop();
            play.release();
            play = null;
        }
    }
}
