/*
 * Inflates the tune panel's layout and fills its list with a TuneAdapter built on the hosting
 * activity.
 */
package com.pellario.taukky.audiorecordfilter;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pellario.taukky.R;

/**
 * The tune panel TaukyRecord puts into tune_container: the list of bundled tunes.
 */
public class TaukkyTune extends Fragment {

	ListView tunelist;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Passing false keeps the view out of container; the fragment manager attaches the
		// returned view itself.
		View view = inflater.inflate(R.layout.taukky_tune, container, false);
		tunelist = (ListView) view.findViewById(R.id.taukky_list);
		tunelist.setAdapter(new TuneAdapter(getActivity()));
		return view;
	}
}
