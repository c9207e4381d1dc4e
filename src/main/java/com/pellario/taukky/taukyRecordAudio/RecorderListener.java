/*
 * Receives batches of double values pushed from the recording side.
 */
package com.pellario.taukky.taukyRecordAudio;

public interface RecorderListener {

    void Updatevalues(double[] values);

}
