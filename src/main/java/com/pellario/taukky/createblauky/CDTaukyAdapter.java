/*
 * Loads every record stored in Taukydatabase into LocalTaukyModel rows, in reverse cursor order,
 * and shows each row as a grid cell with an image, a duration and a selection marker. A tap
 * switches the row's status between VISIBLE and GONE and shows or hides the marker to match. The
 * same tap adds the row to or removes it from the static selected list and notifies the registered
 * Griditemselect listener. The constructor resets selected, so each new adapter starts with an
 * empty selection.
 */
package com.pellario.taukky.createblauky;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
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

public class CDTaukyAdapter extends BaseAdapter {
	Context mcontext;
	ArrayList<LocalTaukyModel> taukies;
	LayoutInflater inflater;
	/**
	 * Static so the fragment can read the choices; each constructor call replaces it with a new
	 * empty list.
	 */
	public static ArrayList<LocalTaukyModel> selected = null;
	/**
	 * Points at the last row bound in getView, not at a selected row.
	 */
	LocalTaukyModel model;
	ImageLoader load = ImageLoader.getInstance();
	DisplayImageOptions option;
	Taukydatabase database;
	Griditemselect itemselectlistner;

	public CDTaukyAdapter(Activity activity) {

		mcontext = activity;

		database = new Taukydatabase(mcontext);
		taukies = new ArrayList<LocalTaukyModel>();
		selected = new ArrayList<LocalTaukyModel>();

		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		option = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_taukky)
				.showImageForEmptyUri(R.drawable.default_taukky).cacheInMemory()
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// The shared image loader is initialised with default settings before any image is
		// displayed.
		load.init(ImageLoaderConfiguration.createDefault(activity));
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.cbtauky_gridview_layout, null);

			holder.image = (ImageView) convertView
					.findViewById(R.id.taukytab_grid_image);

			holder.imagebutton = (ImageButton) convertView
					.findViewById(R.id.tuaky_select_imagebutt);
			holder.duration = (TextView) convertView
					.findViewById(R.id.CBtauky_duration);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		model = (LocalTaukyModel) getItem(position);
		holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

		load.displayImage("file://" + model.GetImagePath(), holder.image);
		// The status doubles as the marker's visibility value, so VISIBLE means selected.
		holder.imagebutton.setVisibility(model.GetStatus());
		holder.duration.setText(model.getTauky_duration() + "\" ");
		// The row model is stored on the image so that a click reads the correct row even after
		// the view is recycled.
		holder.image.setTag(model);
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A listener must be registered before any tap, otherwise this call throws
				// NullPointerException.
				itemselectlistner.isitemselect();
				LocalTaukyModel nmodel = (LocalTaukyModel) v.getTag();
				if (nmodel.GetStatus() == View.VISIBLE) {
					nmodel.setStatus(View.GONE);
					holder.imagebutton.setVisibility(nmodel.GetStatus());
					// ArrayList.remove matches with equals; the same object was added on
					// selection, so it is found.
					selected.remove(nmodel);
				} else {
					nmodel.setStatus(View.VISIBLE);
					holder.imagebutton.setVisibility(nmodel.GetStatus());
					selected.add(nmodel);
				}
			}
		});

		return convertView;

	}

	public void GetLocalTauky() {

		Cursor cursor = database.getAllrecord();
		// moveToFirst, then one moveToNext per counted row, visits each row once; with an empty
		// cursor the loop body never runs.
		cursor.moveToFirst();

		for (int i = 0; i < cursor.getCount(); i++) {

			// Every row starts with status GONE, so nothing is selected after loading.
			taukies.add(new LocalTaukyModel(cursor.getString(cursor
					.getColumnIndex("ID")), cursor.getString(cursor
					.getColumnIndex("image_path")), cursor.getString(cursor
					.getColumnIndex("audio_path")), cursor.getString(cursor
					.getColumnIndex("caption")), cursor.getString(cursor
					.getColumnIndex("duration_insecond")), cursor
					.getString(cursor.getColumnIndex("duration")),
					 View.GONE, cursor.getInt(cursor
							.getColumnIndex("upload_status")), cursor
							.getString(cursor.getColumnIndex("tkyserverid")), cursor
									.getString(cursor.getColumnIndex("t_uniqueurl")), cursor
											.getString(cursor.getColumnIndex("server_img_url")), cursor
													.getString(cursor.getColumnIndex("del_status")), cursor
															.getInt(cursor.getColumnIndex("up_who"))));
			cursor.moveToNext();
		}
		cursor.close();
		// Reversed after loading, so the last cursor row is shown first.
		Collections.reverse(taukies);
	}

	public void registeritemselectlistner(Griditemselect listner) {
		itemselectlistner = listner;

	}

	static class ViewHolder {

		ImageView image;
		ImageButton imagebutton;
		TextView duration;
	}

}
