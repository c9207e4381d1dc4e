package com.pellario.taukky.audiorecordfilter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the FFT as vertical bars, one for every divisions-th frequency, growing down from the top
 * or up from the bottom with the given paint. The waveform is not drawn.
 */
public class BarGraphRenderer extends Renderer {

	// The loudest bin, 128 in both its real and imaginary byte, in dB.
	private static final float MAX_DB = (float) (10 * Math.log10(2 * 128 * 128));
	private int divisions;
	private Paint paint;
	private boolean top;

	public BarGraphRenderer(int divisions, Paint paint, boolean top) {
		this.divisions = divisions;
		this.paint = paint;
		this.top = top;
	}

	@Override
	public void onRender(Canvas canvas, AudioData data, Rect rect) {

	}

	@Override
	public void onRender(Canvas canvas, FFTData data, Rect rect) {
		// Bytes 2k and 2k+1 are the real and imaginary part of frequency k. Frequency 0 holds the
		// DC and Nyquist values instead, so it gets no bar.
		int bars = data.bytes.length / (2 * divisions);
		for (int i = 1; i < bars; i++) {
			int k = i * divisions;
			byte rfk = data.bytes[2 * k];
			byte ifk = data.bytes[2 * k + 1];
			float magnitude = rfk * rfk + ifk * ifk;
			float db = magnitude > 0 ? (float) (10 * Math.log10(magnitude)) : 0;
			float x = rect.width() * i / (float) bars;
			float height = rect.height() * db / MAX_DB;
			if (top) {
				canvas.drawLine(x, 0, x, height, paint);
			} else {
				canvas.drawLine(x, rect.height(), x, rect.height() - height, paint);
			}
		}
	}
}
