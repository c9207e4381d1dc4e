package com.pellario.taukky.audiorecordfilter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to a MediaPlayer's audio session and lets its renderers draw the latest waveform and
 * FFT. The captures arrive on the thread that called link, here the main thread.
 */
public class VisualizerView extends View {

	// The largest capture the framework's Visualizer takes, in bytes.
	private static final int CAPTURE_SIZE = 1024;
	private Visualizer mVisualizer;
	private AudioData mAudioData;
	private FFTData mFFTData;
	private Rect mRect = new Rect();
	private List<Renderer> mRenderers = new ArrayList<Renderer>();

	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void link(MediaPlayer player) {
		// A row's play button may link again with a new player; the old capture is let go.
		release();
		mVisualizer = new Visualizer(player.getAudioSessionId());
		mVisualizer.setCaptureSize(CAPTURE_SIZE);
		mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {

			@Override
			public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
					int samplingRate) {
				mAudioData = new AudioData(bytes);
				invalidate();
			}

			@Override
			public void onFftDataCapture(Visualizer visualizer, byte[] bytes,
					int samplingRate) {
				mFFTData = new FFTData(bytes);
				invalidate();
			}
		}, Visualizer.getMaxCaptureRate() / 2, true, true);
		mVisualizer.setEnabled(true);
	}

	public void addRenderer(Renderer renderer) {
		mRenderers.add(renderer);
	}

	private void release() {
		if (mVisualizer != null) {
			mVisualizer.setEnabled(false);
			mVisualizer.release();
			mVisualizer = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		release();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mRect.set(0, 0, getWidth(), getHeight());
		for (Renderer renderer : mRenderers) {
			if (mAudioData != null) {
				renderer.onRender(canvas, mAudioData, mRect);
			}
			if (mFFTData != null) {
				renderer.onRender(canvas, mFFTData, mRect);
			}
		}
	}
}
