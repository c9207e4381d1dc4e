/*
 * Gallery subclass that, after the normal single-tap handling, replays onDown with the same event
 * and returns the result the tap handling gave.
 */
package com.pellario.taukky.audiorecordfilter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class CustomFilterGallery extends Gallery {

	public CustomFilterGallery(Context context) {
		super(context);
	}
	
	public CustomFilterGallery(Context context, AttributeSet attrSet) {
		super(context, attrSet);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		boolean handled = super.onSingleTapUp(e);
		onDown(e);
		return handled;
	}

}
