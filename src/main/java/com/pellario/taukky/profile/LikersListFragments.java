/*
 * Shows the likers of an item in a dialog with a custom title bar, and opens a user's profile when
 * a row is tapped. onCreate reads tauky_id, me_user_id and type from the arguments, so the caller
 * must supply that bundle. onCreateView publishes the progress view through the static likeload
 * before creating Likerlistadapter, which starts its request immediately.
 */
package com.pellario.taukky.profile;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellario.taukky.R;
import com.pellario.taukky.model.ProfileModel;

public class LikersListFragments extends DialogFragment {

	String tauky_id, me_user_id, type;
	/**
	 * Static so Likerlistadapter's task can show and hide it; it refers to the view of the most
	 * recently created dialog.
	 */
	public static RelativeLayout likeload;
	Likerlistadapter adapter;
	ListView likerlist;
	ProfileModel model;
	ImageButton back_button;
	TextView dialog_title;
	@Override
	public void onCreate(Bundle savedInstacneState) {
		super.onCreate(savedInstacneState);

		tauky_id = getArguments().getString("tauky_id");
		me_user_id = getArguments().getString("me_user_id");
		type = getArguments().getString("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The no-title feature has to be requested before the dialog's content is set, which
		// happens after onCreateView returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		View view = inflater.inflate(R.layout.likerslistfragment, null);

		likeload = (RelativeLayout) view.findViewById(R.id.likersload);
		likeload.setVisibility(View.GONE);
		likerlist = (ListView) view.findViewById(R.id.Likerslist);
		back_button=(ImageButton)view.findViewById(R.id.back_custom_buttom);
	    dialog_title=(TextView)view.findViewById(R.id.actionbar_text);
		// likeload must be assigned before this line, because the adapter's constructor starts
		// GetLikers and its onPreExecute uses likeload at once.
		adapter = new Likerlistadapter(getActivity(), tauky_id, type);
		likerlist.setAdapter(adapter);
		likerlist.setTag(model);
		dialog_title.setText("LIKES");
		likerlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				model=(ProfileModel) adapter.getItem(position);
				Intent i=new Intent(getActivity(),ProfileApp.class);
				// Opens ProfileApp for the tapped liker, passing that row's Getfollower_id value
				// as user_id.
				i.putExtra("user_id", model.Getfollower_id());
				startActivity(i);

			}

		});
		
		back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
				
			}
		});

		return view;
	}

	

}
