/*
 * Holds a byte array by reference in a public mutable field.
 */
package com.pellario.taukky.audiorecordfilter;

public class FFTData {

	public byte[] bytes;
	
	public FFTData(byte[] bytes) {
		this.bytes = bytes;
	}
}
