/*
 * Backs a friend-picker list: each row shows the name and picture of one FbModel from the current
 * filtered view, plus a checkbox. Checking a box marks its model selected and appends its position
 * and friend id to two static parallel lists. The running count goes to the registered
 * ChangeUIListner, which ShowFriend reads when sending. Unchecking removes the same index from
 * both lists. Prefix filtering swaps only the filtered view and reuses the same model objects.
 * registerUIupdateListener must be called before any box is toggled, because the checkbox listener
 * calls the listener without a null check.
 */
package com.pellario.taukky.findfriend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pellario.taukky.R;
import com.pellario.taukky.model.FbModel;

import java.util.ArrayList;

/**
 * Row count, name and picture come from filter_list_data. Each checkbox's tag is its friend's
 * position in list, the list passed to the constructor, where the checked state is kept.
 */
public class CustomListAdapter extends BaseAdapter implements  Filterable{
	private static final String TAG="CustomListAdapter";
    private Context contxt;
    private ArrayList<FbModel> list;
    private LayoutInflater inflater;
    /**
     * Parallel to selected_friend_uid: index i in both lists names the same friend. Both are
     * static, recreated by every constructor call, and read by ShowFriend when sending.
     */
    public static ArrayList<Integer> selected_friend_pos;
    public static ArrayList<String> selected_friend_uid;
    /**
     * Set true when a check is recorded.
     */
    public static boolean friend_select=false;
    /**
     * Both views start as the very list passed in. Filtering later points filter_list_data at a
     * new list, or back at this one.
     */
    private ArrayList<FbModel> original_list_data=null;
    private ArrayList<FbModel> filter_list_data=null;
    /**
     * Recorded checks minus recorded unchecks, so it stays equal to the size of
     * selected_friend_pos.
     */
    private int friend_counter=0;
    /**
     * Shared across getView calls; the checkbox listener does not use it and reads its friend from
     * the button's tag instead.
     */
    private ViewHolder viewholder=null;
    private ChangeUIListner mlistner;
    private ImageLoader loader;
    private DisplayImageOptions imageoptions;
    
	public CustomListAdapter(Context context,ArrayList<FbModel> model,ImageLoader imageloader,DisplayImageOptions options) {
		this.contxt=context;
		this.list=model;
		selected_friend_uid=new ArrayList<String>();
		selected_friend_pos=new ArrayList<Integer>();
		inflater=(LayoutInflater) contxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		original_list_data=model;
		filter_list_data=model;
		loader=imageloader;
		imageoptions=options;
	}


	@Override
	public int getCount() {
		// Follows the filtered view, so a search shrinks the row count.
		return filter_list_data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the FbModel.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A listener is attached only when a row is inflated; recycled rows keep it. That is why
		// it looks its friend up through the tag rather than capturing a position.
		if(convertView==null)
		{   
			viewholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.custom_listview_friendlist, null);
			
			viewholder.fb_friend_name = (TextView)convertView.findViewById(R.id.friend_nametextview);
			viewholder.fb_friend_pic=(ImageView)convertView.findViewById(R.id.friend_picview);
			viewholder.fb_checkbox=(CheckBox)convertView.findViewById(R.id.friendselectcheckBox);
			
			viewholder.fb_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Index into the full list. For example, if the search leaves a friend at
					// full-list index 7 in row 0, the tag is 7.
					int getposition = (Integer) buttonView.getTag();
					if(isChecked)
					{
						list.get(getposition).setSelected(buttonView.isChecked());
						// The contains check stops double counting when setChecked in getView
						// re-fires for a friend already recorded. While select-all is on, the
						// model is still marked selected but nothing is recorded or counted.
						if(!selected_friend_pos.contains(getposition) && !ShowFriend.isselectedall)
						{
						friend_select=true;
						friend_counter=friend_counter+1;
						mlistner.UpdateUi(friend_counter);
						selected_friend_pos.add(getposition);
						selected_friend_uid.add(list.get(getposition).getFriend_id());
							
						}
					}
					else{
						list.get(getposition).setSelected(buttonView.isChecked());
						if(selected_friend_pos.contains(getposition))
						{
						friend_counter=friend_counter-1;
						mlistner.UpdateUi(friend_counter);
					    // The index is looked up first because remove(int) removes by index. This
					    // also removes the matching entry from the uid list at the same index.
					    int del_posi=selected_friend_pos.indexOf(getposition);
					    selected_friend_pos.remove(del_posi);
					    selected_friend_uid.remove(del_posi);
						}
						
					}
				}
			}); 

			
			convertView.setTag(viewholder);

		}
		else{
			viewholder = (ViewHolder) convertView.getTag();
			}
		// Must run before setChecked below: setChecked fires the listener when a recycled box
		// changes state, and the listener reads this tag to know which friend changed.
		viewholder.fb_checkbox.setTag(list.indexOf(filter_list_data.get(position))); 
		// The checked state comes from the model, so rows redrawn after scrolling or filtering
		// show the right state.
		viewholder.fb_checkbox.setChecked(filter_list_data.get(position).isSelected());
		viewholder.fb_friend_name.setText(filter_list_data.get(position).getName());
		viewholder.fb_friend_name.setTag(filter_list_data.get(position));
		viewholder.fb_friend_pic.setTag(filter_list_data.get(position));
		 loader.displayImage(filter_list_data.get(position).getPic_url(),viewholder.fb_friend_pic,imageoptions);

			return convertView;
		

	}

	class ViewHolder{
		TextView fb_friend_name;
		CheckBox fb_checkbox;
		ImageView fb_friend_pic;
	}
	
	/**
	 * Must be called before any checkbox can fire; ShowFriend calls it right after constructing
	 * the adapter.
	 */
	public void registerUIupdateListener(ChangeUIListner listner)
	{
		this.mlistner=listner;
	}


	@Override
	public Filter getFilter() {
		// A new Filter is built on each call; ShowFriend calls this on every text change.
		Filter filter=new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Android runs publishResults on the UI thread, after performFiltering has run on
				// a worker thread.
				filter_list_data=(ArrayList<FbModel>) results.values;
				notifyDataSetChanged();
				
			}

			@SuppressLint("DefaultLocale")
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results=new FilterResults();
				// Both sides are uppercased, so matching is a case-insensitive prefix test: "jo"
				// matches "John" and "joan" but not "Bojo".
				constraint=constraint.toString().toUpperCase();
				// An empty query, such as after the clear button, restores the whole original
				// list.
				if(TextUtils.isEmpty(constraint))
				{
                 results.values=original_list_data;
				 results.count=original_list_data.size();
					
				}else{
					  ArrayList<FbModel> filterresultdata=new ArrayList<FbModel>();
					  for (int i = 0; i < original_list_data.size(); i++) {

							if(original_list_data.get(i).getName().toString().toUpperCase().startsWith(constraint.toString().toUpperCase(), 0))
									
						 {
							   
							 // Matches are the original FbModel objects, so they keep their selection.
							 filterresultdata.add(original_list_data.get(i));
							}
					}
					  results.values=filterresultdata;
					  results.count=filterresultdata.size();
				}
				return results;
			}
		};
		return filter;
	}	
	}
