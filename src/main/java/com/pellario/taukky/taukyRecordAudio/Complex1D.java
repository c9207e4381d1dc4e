/*
 * Holds two parallel double arrays, both null until a caller assigns them.
 */
package com.pellario.taukky.taukyRecordAudio;

public class Complex1D {

    public double[] x;
    public double[] y;
}
