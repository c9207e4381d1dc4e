/*
 * Backs a grid of locally stored taukies. The constructor loads all database records once into a
 * list reversed so the last stored record comes first. Each cell shows the tauky's local image
 * through the shared Universal Image Loader instance, plus its duration. Unload empties the list
 * and closes the database.
 */
package com.pellario.taukky.taukkyblaukky;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.pellario.taukky.model.LocalTaukyModel;

import java.util.ArrayList;
import java.util.Collections;

public class BTTaukyAdapter extends BaseAdapter {

	Context mcontext;
	ArrayList<LocalTaukyModel> taukies;
	ArrayList<Bitmap> bmptauky;
	LocalTaukyModel model;
	LayoutInflater inflater;
	ImageLoader load = ImageLoader.getInstance();
	DisplayImageOptions option;
	Taukydatabase database;
	BitmapFactory.Options options;

	public BTTaukyAdapter(Activity activity) {

		mcontext = activity;
		options=new BitmapFactory.Options();
		// With inJustDecodeBounds set, a decode using these options reads only the image size and
		// returns no bitmap.
		options.inJustDecodeBounds=true;
		database = new Taukydatabase(mcontext);
		taukies = new ArrayList<LocalTaukyModel>();
		bmptauky = new ArrayList<Bitmap>();

		inflater = (LayoutInflater) mcontext
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// Builds options with ic_launcher as the placeholder for loading and empty URIs, with
		// memory caching and RGB_565 bitmaps.
		option = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.cacheInMemory()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		load.init(ImageLoaderConfiguration.createDefault(mcontext));

		GetLocalTauky();
	}

	@Override
	public int getCount() {

		return taukies.size();
	}

	@Override
	public Object getItem(int position) {

		return taukies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Kept as a field, so after each getView it refers to the holder of the last bound cell.
	 */
	ViewHolder mholder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		model = (LocalTaukyModel) getItem(position);

		// A cell is inflated only when there is none to recycle; recycled cells reuse the holder
		// saved in their tag.
		if (convertView == null) {
			mholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.taukytab_gridview_layout, null);
			mholder.image = (ImageView) convertView.findViewById(R.id.taukytab_grid_image);
			mholder.duration=(TextView)convertView.findViewById(R.id.tauky_duration);
			convertView.setTag(mholder);
		} else {
			mholder = (ViewHolder) convertView.getTag();
		}

		mholder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String path="file://"+ model.GetImagePath();
		// With no options passed, the loader uses the defaults from its configuration.
		load.displayImage(path,mholder.image);
		// Same suffix as the blauky list, e.g. "8" shows as 8" .
		mholder.duration.setText(model.getTauky_duration()+"\" ");
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView duration;
	}

	/**
	 * Appends to the list, so repeated calls duplicate records. Every model gets View.GONE as its
	 * seventh argument. Columns are looked up with getColumnIndex. The reverse puts the last
	 * stored record first.
	 */
	public void GetLocalTauky() {
		Cursor cursor = database.getAllrecord();
		cursor.moveToFirst();

		for (int i = 0; i < cursor.getCount(); i++) {
			taukies.add(new LocalTaukyModel(
					cursor.getString(cursor.getColumnIndex("ID")),
					cursor.getString(cursor.getColumnIndex("image_path")),
					cursor.getString(cursor.getColumnIndex("audio_path")),
					cursor.getString(cursor.getColumnIndex("caption")),
					cursor.getString(cursor.getColumnIndex("duration_insecond")),
					cursor.getString(cursor.getColumnIndex("duration")),View.GONE,
					cursor.getInt(cursor.getColumnIndex("upload_status")),
					cursor.getString(cursor.getColumnIndex("tkyserverid")),
					cursor.getString(cursor.getColumnIndex("t_uniqueurl")),
					cursor.getString(cursor.getColumnIndex("server_img_url")),
					cursor.getString(cursor.getColumnIndex("del_status")),
					cursor.getInt(cursor.getColumnIndex("up_who"))));
			cursor.moveToNext();
		}
		cursor.close();
		Collections.reverse(taukies);
	}
	

	/**
	 * After this getCount returns 0 until the list is refilled, and the database handle of this
	 * adapter is closed.
	 */
	public void Unload() {
		taukies.clear();
		database.close();
	}

}
