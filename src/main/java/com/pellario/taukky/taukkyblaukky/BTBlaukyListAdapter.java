/*
 * Backs a list of the blaukies stored in the local database. The constructor reads every row once
 * into an in-memory list and reverses it, so the last stored row comes first. getView then binds
 * each item's caption, duration and local thumbnail through the shared Universal Image Loader
 * instance.
 */
package com.pellario.taukky.taukkyblaukky;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pellario.taukky.R;
import com.pellario.taukky.database.Taukydatabase;
import com.pellario.taukky.model.LocalBlaukyModel;

import java.util.ArrayList;
import java.util.Collections;

public class BTBlaukyListAdapter extends BaseAdapter {

	ArrayList<LocalBlaukyModel> blaukies;
	LayoutInflater inflater;
	LocalBlaukyModel model;
	DisplayImageOptions option;
	ImageLoader load = ImageLoader.getInstance();
	Taukydatabase database;
	int duration = 0;

	public BTBlaukyListAdapter(Activity activity) {
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		blaukies = new ArrayList<LocalBlaukyModel>();

		// Shows default_taukky while an image loads or when the URI is empty, and caches in
		// memory; RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
		option = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_taukky)
				.showImageForEmptyUri(R.drawable.default_taukky)
				.cacheInMemory()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		load.init(ImageLoaderConfiguration.createDefault(activity));
		database = new Taukydatabase(activity);
		// The list is filled only here, so rows added to the database later appear only in a newly
		// built adapter.
		GetBlaukyData();

	}

	@Override
	public int getCount() {
		return blaukies.size();
	}

	@Override
	public Object getItem(int position) {
		return blaukies.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mholder;

		// A new row is inflated only when the list has none to recycle; a recycled row keeps its
		// views in the tag's holder, which avoids repeated findViewById calls.
		if (convertView == null) {
			mholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.catagory_item_layout, null);
			mholder.image = (ImageView) convertView.findViewById(R.id.blauky_image1);
			mholder.caption=(TextView)convertView.findViewById(R.id.blauky_caption);
			mholder.duration=(TextView)convertView.findViewById(R.id.blauky_duration1);
			convertView.setTag(mholder);
		} else {
			mholder = (ViewHolder) convertView.getTag();
		}

		// The field is overwritten on every bind, so it holds the most recently shown item, not
		// any particular row.
		model = (LocalBlaukyModel) getItem(position);
		mholder.caption.setText(model.GetCaption());
		// Appends a double quote and a space, e.g. duration "12" shows as 12" .
		mholder.duration.setText(model.GetDuration() +  "\" ");
		mholder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		load.displayImage("file://"+model.Gettumb_image(),mholder.image, option);
		
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView caption;
		TextView duration;
	}

	/**
	 * Appends rather than replaces, so a second call duplicates every row. The first three columns
	 * use getColumnIndexOrThrow and fail when missing; the rest use getColumnIndex. The reverse
	 * turns rows 1,2,3 into 3,2,1.
	 */
	public void GetBlaukyData() {

		Cursor cursor = database.getblaukydata();
		cursor.moveToFirst();

		for (int i = 0; i < cursor.getCount(); i++) {

			blaukies.add(new LocalBlaukyModel(cursor.getString(cursor.getColumnIndexOrThrow("_id")),
					cursor.getString(cursor.getColumnIndexOrThrow("caption")),
					cursor.getString(cursor.getColumnIndexOrThrow("tumbnails")),
					cursor.getString(cursor.getColumnIndex("blauky_duration")),
					cursor.getInt(cursor.getColumnIndex("blauky_dur_second")),
					cursor.getString(cursor.getColumnIndex("blkyserverid")),
					cursor.getInt(cursor.getColumnIndex("upload_status")),
					cursor.getString(cursor.getColumnIndex("b_uniqueurl")),
					cursor.getString(cursor.getColumnIndex("Server_blaukky_tumb_url"))));
			cursor.moveToNext();
		}
		cursor.close();
		Collections.reverse(blaukies);
	}


}
