/*
 * Shows Taukky items in a grid backed by BTTaukyAdapter inside MyTaukyBlaukyAction, which every
 * host call casts to. Tapping a cell replaces the container with a TaukyPreview that gets the cell
 * position as "taukyid" and upload_flag 0. The tap also sets the host title and back state, so
 * back rebuilds this grid. On creation the fragment resets the host to gallery level and hides its
 * panel. After login with navigation value 1, it opens the preview for the stored gallery press
 * with upload_flag 1, then clears the host's where so that happens once.
 */
package com.pellario.taukky.taukkyblaukky;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.pellario.taukky.R;
import com.pellario.taukky.model.LocalTaukyModel;
import com.pellario.taukky.taukyregistration.ApplicationSettings;

public class TaukytabFragment extends Fragment {

	GridView taukygrid;
	LocalTaukyModel model;
	BTTaukyAdapter adapter;
	ApplicationSettings appsettings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new BTTaukyAdapter(getActivity());
		appsettings = new ApplicationSettings(getActivity());
		((MyTaukyBlaukyAction) getActivity()).setBacknav_stack("GALLERY");
		((MyTaukyBlaukyAction) getActivity()).hidehomepanel();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.taukyfragment, container, false);
		taukygrid = (GridView) view.findViewById(R.id.gridView1);
		taukygrid.setAdapter(adapter);
		taukygrid.setTag(model);
		taukygrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				android.app.FragmentManager fragmentManager = getFragmentManager();
				android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				TaukyPreview preview = new TaukyPreview();
				((MyTaukyBlaukyAction) getActivity()).update_actionbar_text("TAUKKY");
				((MyTaukyBlaukyAction) getActivity()).setBacknav_stack("TAUKYPREVIEW");
				Bundle bundle = new Bundle();
				// The grid position itself is passed as the item id.
				bundle.putInt("taukyid", position);
				bundle.putInt("upload_flag", 0);
				preview.setArguments(bundle);
				fragmentTransaction.replace(R.id.fragment_container, preview);
				fragmentTransaction.commit();
			}
		});
		// Both conditions must hold; the host sets where from the "fromlogin" extra before the
		// tabs are shown.
		if(MyTaukyBlaukyAction.where==1&&appsettings.GetLoginNavigation()==1){
			android.app.FragmentManager fragmentManager = getFragmentManager();
			android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			TaukyPreview preview = new TaukyPreview();
			((MyTaukyBlaukyAction) getActivity()).update_actionbar_text("Taukky");
			((MyTaukyBlaukyAction) getActivity()).setBacknav_stack("TAUKYPREVIEW");
			Bundle bundle = new Bundle();
			bundle.putInt("taukyid", appsettings.GetGalleryPress());
			bundle.putInt("upload_flag", 1);
			preview.setArguments(bundle);
			fragmentTransaction.replace(R.id.fragment_container, preview);
			fragmentTransaction.commit();
			// Cleared so later view creations show the plain grid instead of reopening the
			// preview.
			MyTaukyBlaukyAction.where=0;
		}
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Runs on every pause, including when a preview replaces this fragment. It empties the
		// adapter's disc cache and drops its model reference.
		adapter.load.getDiscCache().clear();
		adapter.model = null;
		System.gc();
	}
}
