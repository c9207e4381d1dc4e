/*
 * Declares one no-argument change() callback that implementers receive as a notification.
 */
package com.pellario.taukyrecordaudioplayer;

public interface TaukyMusiclistners {
    public void change();
}
