/*
 * Holds two public double arrays, x and y, with no methods.
 */
package com.pellario.taukky.fft;

public class Complex1D {
	public double[] x;
	public double[] y;
}
