/*
 * Wraps a byte array, held by reference rather than copied.
 */
package com.pellario.taukky.taukyRecordAudio;

public class AudioData {

    public byte[] bytes;

    public AudioData(byte[] bytes) {
        this.bytes = bytes;
    }
}
