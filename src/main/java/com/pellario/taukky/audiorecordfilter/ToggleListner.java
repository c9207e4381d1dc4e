/*
 * Callback interface with one method that receives an integer id.
 */
package com.pellario.taukky.audiorecordfilter;

public interface ToggleListner {

	public void changeImage(int id);
}
