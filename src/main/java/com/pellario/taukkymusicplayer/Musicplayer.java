/*
 * Plays an audio file through one static MediaPlayer that every instance shares. play_music resets
 * or creates the player, sets the path as its source, and hands preparation to a background
 * AsyncTask, whose UI-thread callback starts playback once prepare succeeds. PauseMusic saves the
 * position in the static media_position, and Resumemusic seeks back to it before starting.
 * getblaukycurrentduration turns the player's total and current times into static hour, minute,
 * second and percentage fields that display code can read. stop() releases and nulls the player,
 * so play_music or a new instance must come before any other call.
 */
package com.pellario.taukkymusicplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.SurfaceHolder;

import java.io.IOException;

public class Musicplayer {

    /**
     * Position in milliseconds saved by PauseMusic. Resumemusic seeks to it, and getprogress falls
     * back to it when querying the player throws.
     */
    public static int media_position;
    /**
     * Playback progress as a whole percentage of the track, from 0 to 100.
     */
    public static int currentvalue = 0;
    public static int total_length;
    public static int durationSec;
    public static int durationHour;
    public static int durationMint;
    public static int totalDuration;
    public static int click_flag = 1;
    Context context;
    int currentDuration;

    public static int currentHour;
    public static int currentMint;
    public static int currentSec;

    final int HOUR = 3600 * 1000;
    final int MINUTE = 60 * 1000;
    final int SECOND = 1000;

    private Listener mListener = null;

    private static Musicplayer effectInstance;

    // Constructor
    public Musicplayer(Context mcontext) {
        play = new MediaPlayer();
        context = mcontext;
    }

    /**
     * stop() sets this to null; other calls then fail until play_music or a new instance makes a
     * new player.
     */
    public static MediaPlayer play;

    public void registerListener(Listener listener) {
        this.mListener = listener;
    }

    public void SetVideoDisplay() {
    }


    public void play_music(String raw_path) {
        totalDuration = 0;
        currentDuration = 0;
        // reset() returns a used player to the idle state so that setDataSource is accepted again.
        // After stop() a new player is made.
        if (play != null)
            play.reset();
        else
            play = new MediaPlayer();
        // A source that cannot be set is not prepared or played.
        try {
            play.setDataSource(raw_path);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        } catch (SecurityException e) {
            e.printStackTrace();
            return;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Prepare off the UI thread, then start playback
        new Playerprepare().execute(1);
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
     * Requires a prepared player with a nonzero duration. For example, a duration of 3,725,000 ms
     * gives 1 hour, its 125,000 ms remainder gives 2 minutes, and the 5,000 ms left gives 5
     * seconds; a position of 30,000 of 120,000 ms gives currentvalue 25.
     */
    public void getblaukycurrentduration() {

        totalDuration = play.getDuration();
        currentDuration = play.getCurrentPosition();
        // The product is computed as an int, so it stays in range only for positions up to about
        // 21,474,836 ms.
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
     * Returns 0 when the player exists but is not playing, which includes while paused.
     * media_position is returned only if the query throws, for example after stop() has nulled the
     * player.
     */
    public int getprogress() {
        int time = 0;
        try {
            time = play.isPlaying() ? play.getCurrentPosition() : 0;
        } catch (Exception e) {
            time = media_position;
        }
        return time;
    }

    public boolean isplaying() {
        return play.isPlaying();
    }

    private class Playerprepare extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                play.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return 0;
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // A player that failed to prepare is not started.
            if (result == 0)
                return;
            play.start();
            int totalDuration = play.getDuration();
            int currentDuration = play.getCurrentPosition();
            currentvalue = (currentDuration * 100) / totalDuration;
        }
    }

    public void setDisplay(SurfaceHolder sh) {
        play.setDisplay(sh);

    }
}
