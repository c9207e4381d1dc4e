/*
 * Declares a single no-argument change() callback that implementers receive as a notification.
 */
package com.pellario.taukkymusicplayer;

public interface Mylistner {
    public void change();
}
