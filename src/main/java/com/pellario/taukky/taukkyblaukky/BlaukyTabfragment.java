/*
 * Shows the locally stored blaukies in a list. Tapping one opens BlaukyPreview in
 * fragment_container with the item's fields in a Bundle. When the static MyTaukyBlaukyAction.where
 * flag and the saved login navigation call for it, the preview opens at once without a tap. The
 * host activity must be a MyTaukyBlaukyAction, because the code casts to it to set the action bar
 * text and its back-navigation string. onPause clears the image loader's disc cache.
 */
package com.pellario.taukky.taukkyblaukky;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pellario.taukky.R;
import com.pellario.taukky.database.Taukydatabase;
import com.pellario.taukky.model.LocalBlaukyModel;
import com.pellario.taukky.taukyregistration.ApplicationSettings;

import java.util.ArrayList;
import java.util.Collections;

public class BlaukyTabfragment extends Fragment {

	ListView blaukylist;
	BTBlaukyListAdapter adapter;
	Taukydatabase database;
	ApplicationSettings appsettings;
	ArrayList<LocalBlaukyModel> blaukies;
	ArrayList<Integer> Blauky_idlist;
	LocalBlaukyModel model;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter loads its own copy of the rows; this fragment's blaukies list is filled
		// separately, and only on the post-login path.
		adapter = new BTBlaukyListAdapter(getActivity());
		database = new Taukydatabase(getActivity());
		Blauky_idlist = database.getBlauky_ids();
		appsettings = new ApplicationSettings(getActivity());
		blaukies = new ArrayList<LocalBlaukyModel>();
		((MyTaukyBlaukyAction) getActivity()).setBacknav_stack("GALLERY");
		((MyTaukyBlaukyAction) getActivity()).hidehomepanel();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.blaukyfragments, container, false);
		blaukylist = (ListView) view.findViewById(R.id.myblauky_catagory_list);
		blaukylist.setAdapter(adapter);
		blaukylist.setTag(model);
		blaukylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The adapter's list is reversed, so the position maps to the same item the user
				// sees.
				model = (LocalBlaukyModel) adapter.getItem(position);
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				BlaukyPreview blaukyPreview = new BlaukyPreview();
				((MyTaukyBlaukyAction) getActivity()).update_actionbar_text("BLAUKKY");
				((MyTaukyBlaukyAction) getActivity()).setBacknav_stack("BlaukkyPreview");
				Bundle bundle = new Bundle();
				// The stored id is a string; a non-numeric value would make parseInt throw
				// NumberFormatException.
				bundle.putInt("blauky_id",Integer.parseInt(model.GetBlaukyID()));
				bundle.putString("tumbnail", model.Gettumb_image());
				bundle.putString("caption", model.GetCaption());
				bundle.putInt("duration",model.GetDuration_second());
				bundle.putInt("upload_status", model.GetUploadStatus());
				bundle.putString("server_id", model.GetServer_ID());
				bundle.putString("unique_url", model.GetBlaukky_Unique_Url());
				// The flag is 0 here and 1 on the post-login path, so the two ways of opening the
				// preview differ in their Bundle.
				bundle.putInt("upload_flag", 0);
				bundle.putString("BLAUKKY_SERVER_URL", model.GetServer_tumburl());
				blaukyPreview.setArguments(bundle);
				// Not added to the back stack; the string passed to setBacknav_stack is what
				// records this step.
				fragmentTransaction.replace(R.id.fragment_container, blaukyPreview);
				fragmentTransaction.commit();
			}
		});

		// Opens the blauky pressed before the login directly in the preview
		if (MyTaukyBlaukyAction.where == 1 && appsettings.GetLoginNavigation() == 2) {
			// Runs only when where == 1 and the login navigation value is 2. At least one blauky
			// must be stored, because get(0) throws on an empty list. The model is the one whose
			// id the settings' gallery value holds.
			GetBlaukyData();
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			BlaukyPreview blaukyPreview = new BlaukyPreview();
			// The loop has no break, so the last match wins; with no match the first, newest row
			// stays. Example: gallery id 7 and rows with ids 9,7,5 select the row with id 7.
			LocalBlaukyModel model = blaukies.get(0);
			for (LocalBlaukyModel pressed : blaukies) {
				if (Integer.parseInt(pressed.GetBlaukyID()) == appsettings.GetGalleryPress()) {
					model = pressed;
				}
			}
			((MyTaukyBlaukyAction) getActivity()).update_actionbar_text("BLAUKKY");
			((MyTaukyBlaukyAction) getActivity()).setBacknav_stack("BlaukkyPreview");
			Bundle bundle = new Bundle();
			// Comes from the settings, not from the chosen model, so it differs from the model's
			// id when nothing matched.
			bundle.putInt("blauky_id",appsettings.GetGalleryPress());
			bundle.putString("unique_url", model.GetBlaukky_Unique_Url());
			bundle.putInt("upload_flag", 1);
			bundle.putString("tumbnail", model.Gettumb_image());
			bundle.putString("caption", model.GetCaption());
			bundle.putInt("duration", model.GetDuration_second());
			bundle.putInt("upload_status", model.GetUploadStatus());
			bundle.putString("server_id", model.GetServer_ID());
			bundle.putString("BLAUKKY_SERVER_URL", model.GetServer_tumburl());
			Log.i("data model" ,""+model.GetServer_tumburl());
			blaukyPreview.setArguments(bundle);
			fragmentTransaction.replace(R.id.fragment_container, blaukyPreview);
			fragmentTransaction.commit();
			// Cleared so that a later creation of this fragment shows the plain list instead of
			// opening the preview again.
			MyTaukyBlaukyAction.where = 0;
		}

		return view;
	}

	/**
	 * Same query and mapping as the adapter's own loader; it appends, so a second call duplicates
	 * every row.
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


	@Override
	public void onPause() {
		super.onPause();

		// ImageLoader.getInstance is a shared singleton, so this clears cached files for every
		// adapter that uses it, not only this list.
		adapter.load.getDiscCache().clear();
		adapter.model = null;
		// Only a request; the VM may ignore it.
		System.gc();

	}

}
