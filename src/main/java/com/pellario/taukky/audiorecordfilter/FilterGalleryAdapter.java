/*
 * Supplies a fixed list of fourteen drawable thumbnails to a gallery-style view, one image per
 * position. The constructor fills the list and fetches a layout inflater. getView inflates a row
 * only when no recycled view is offered, and stores the row's image view in a holder kept as the
 * view's tag. Positions double as item values and ids.
 */
package com.pellario.taukky.audiorecordfilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pellario.taukky.R;

import java.util.ArrayList;

public class FilterGalleryAdapter extends BaseAdapter {

	/**
	 * Public and mutable, and getCount and getView read it on every call, so changes made after
	 * construction alter the items shown.
	 */
	public ArrayList<Integer> filter_image_arr;

	/**
	 * Shared across getView calls, so it holds whichever row holder was bound last.
	 */
	private ViewHolder holder;
	private LayoutInflater inflator;
	private Context mcontext;

	public FilterGalleryAdapter(Context context) {

		mcontext = context;
		filter_image_arr = new ArrayList<Integer>();
		
		filter_image_arr.add(R.drawable.cakenormal);
		filter_image_arr.add(R.drawable.blur);
		filter_image_arr.add(R.drawable.emboss);
		filter_image_arr.add(R.drawable.gray);
		filter_image_arr.add(R.drawable.hue);
		filter_image_arr.add(R.drawable.monochrome);
		filter_image_arr.add(R.drawable.nored);
		filter_image_arr.add(R.drawable.oil);
		filter_image_arr.add(R.drawable.pixellate);
		filter_image_arr.add(R.drawable.posterize);
		filter_image_arr.add(R.drawable.sepia);
		filter_image_arr.add(R.drawable.vibrance);
		filter_image_arr.add(R.drawable.vintage);
		filter_image_arr.add(R.drawable.sketch);
		inflator = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return filter_image_arr.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the resource id: position 2 returns 2, not the
		// emboss drawable.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflator.inflate(R.layout.custom_gallery_item_layout,
					null);
			holder.filter_image = (ImageView) convertView
					.findViewById(R.id.filter_image);
			holder.filter_image
					.setBackgroundResource(R.drawable.rounded_corner_gallery_selected);
			holder.filter_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.filter_image.setImageResource(filter_image_arr.get(position));
		// The image view's id is set to the row position, e.g. 3 for the fourth thumbnail.
		holder.filter_image.setId(position);
		return convertView;
	}

	class ViewHolder {

		ImageView filter_image;
		int id;

	}

}
