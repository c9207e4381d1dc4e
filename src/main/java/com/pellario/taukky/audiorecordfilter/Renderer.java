package com.pellario.taukky.audiorecordfilter;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Draws what a VisualizerView captures, into the view's whole area rect. Each frame it gets the
 * latest waveform and the latest FFT, whichever have arrived.
 */
public abstract class Renderer {

	public abstract void onRender(Canvas canvas, AudioData data, Rect rect);

	public abstract void onRender(Canvas canvas, FFTData data, Rect rect);
}
