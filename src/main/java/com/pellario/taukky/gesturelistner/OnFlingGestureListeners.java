package com.pellario.taukky.gesturelistner;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports a press and, when the finger is lifted, a swipe by its main
 * direction. It consumes every event, so the view gets the whole gesture without a click listener.
 */
public abstract class OnFlingGestureListeners implements View.OnTouchListener {

	// Shorter moves, in pixels, count as a tap, not a swipe.
	private static final int SWIPE_MIN_DISTANCE = 50;
	private float down_x, down_y;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down_x = event.getX();
			down_y = event.getY();
			onTouchDown();
			break;
		case MotionEvent.ACTION_UP:
			float delta_x = event.getX() - down_x;
			float delta_y = event.getY() - down_y;
			if (Math.abs(delta_x) > Math.abs(delta_y)) {
				if (Math.abs(delta_x) > SWIPE_MIN_DISTANCE) {
					if (delta_x < 0) {
						onRightToLeft();
					} else {
						onLeftToRight();
					}
				}
			} else if (Math.abs(delta_y) > SWIPE_MIN_DISTANCE) {
				if (delta_y > 0) {
					onTopToBottom();
				} else {
					onBottomToTop();
				}
			}
			break;
		}
		return true;
	}

	public abstract void onRightToLeft();

	public abstract void onLeftToRight();

	public abstract void onBottomToTop();

	public abstract void onTopToBottom();

	public abstract void onTouchDown();
}
