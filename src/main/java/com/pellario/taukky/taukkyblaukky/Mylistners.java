/*
 * Callback interface with one no-argument method, change().
 */
package com.pellario.taukky.taukkyblaukky;

public interface Mylistners {
	public void change();
}
