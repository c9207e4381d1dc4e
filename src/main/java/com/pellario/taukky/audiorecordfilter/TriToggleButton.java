package com.pellario.taukky.audiorecordfilter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button with three states, 0, 1 and 2, that cycle in both directions. Every change is passed
 * to the registered ToggleListner.
 */
public class TriToggleButton extends Button {

	private int state = 0;
	private ToggleListner listner;

	public TriToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setState(int state) {
		this.state = state;
		changed();
	}

	public void nextState() {
		state = (state + 1) % 3;
		changed();
	}

	public void previousState() {
		state = (state + 2) % 3;
		changed();
	}

	public void registertoggListner(ToggleListner listner) {
		this.listner = listner;
	}

	private void changed() {
		// setState(0) runs before any listener is registered.
		if (listner != null) {
			listner.changeImage(state);
		}
	}
}
