/*
 * Gets the running number of checked friends whenever the list adapter changes it.
 */
package com.pellario.taukky.findfriend;

public interface ChangeUIListner {
public void UpdateUi(int friend_counter);
}
