/*
 * Long-click listener that starts a drag with the pressed view as the shadow and as the drag's
 * local state. It records the view's position, the view and its id in static fields, so that other
 * code can read them while the drag is in progress.
 */
package com.pellario.taukky.createblauky;

import android.content.ClipData;
import android.content.Context;
import android.view.View;

public class MyOnLongClickListner implements View.OnLongClickListener {

	/**
	 * Static, so only one drag is tracked at a time; each long click overwrites these values.
	 */
	public static float last_touchX;
	public static float last_touchY;
	public static View first_item_view;
	public static View shadowview;
	public static int first_item_id;
	private Context mcontext;
	

	public MyOnLongClickListner(Context context){
		mcontext = context;
	}
	
	
	@Override
	public boolean onLongClick(View v) {
				
		// Adds the view's left edge to its X (its left edge plus translation), so the result is
		// not the raw layout position.
		last_touchX = v.getLeft() + v.getX();
		last_touchY = v.getTop() + v.getY(); 
		ClipData data = ClipData.newPlainText("", "");
        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
        // Passes the view as the local state, so the drop side can get it back from the drag
        // event.
        v.startDrag(data, shadowBuilder, v, 0);
        
		v.setVisibility(View.VISIBLE);
		
		first_item_id = v.getId();
		first_item_view = v;
		// Returning true consumes the long click, so no normal click follows it.
		return true;
	}



}
