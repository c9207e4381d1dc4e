/*
 * Wraps a byte array in a holder, keeping the reference without copying.
 */
package com.pellario.taukky.audiorecordfilter;

public class AudioData {

	public byte[] bytes;

	public AudioData(byte[] bytes) {
		this.bytes = bytes;
	}
	
}
