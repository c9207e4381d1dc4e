/*
 * Fragment where the user picks items from a grid fed by CDTaukyAdapter and types a caption. A
 * hint popup appears one second after the view is created and is hidden when the adapter reports a
 * grid tap through isitemselect. Next checks the adapter's static selection list. With three or
 * more entries it bundles their ids, their statuses and the caption, then replaces the container
 * with SelectedTaukies; with fewer it shows a toast.
 */
package com.pellario.taukky.createblauky;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pellario.taukky.R;
import com.pellario.taukky.model.LocalTaukyModel;

import java.util.ArrayList;

public class CBDisplayTaukies extends Fragment implements Griditemselect {

	GridView taukies;
	CDTaukyAdapter adapter;
	EditText blauky_caption;
	Button next;
	LocalTaukyModel model;
	ArrayList<Integer> selected_tauky;
	/**
	 * Holds each chosen item's status in the same order as selected_tauky.
	 */
	ArrayList<Integer> statusmode;
	String blaukky_caption;
	RelativeLayout popupwindow;
	Animation layout_up;
	Handler handler;
	Runnable mRunnable;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		adapter = new CDTaukyAdapter(getActivity());
		adapter.registeritemselectlistner(this);
		selected_tauky = new ArrayList<Integer>();
		statusmode = new ArrayList<Integer>();
		handler = new Handler();
		layout_up =AnimationUtils.loadAnimation(getActivity(), R.anim.messagelayout_slidedown);
		((CreateBlaukies) getActivity()).setactionbartitle("CREATE BLAUKKY");
		// Posted from onCreateView, and reads popupwindow, which exists only after that view has
		// been inflated.
		mRunnable = new Runnable() {
			@Override
			public void run() {
				popupwindow.setVisibility(RelativeLayout.VISIBLE);
				popupwindow.startAnimation(layout_up);
				
			}
		};

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.createblaukies, null);
		taukies = (GridView) view.findViewById(R.id.tauky_gridview);
		next = (Button) view.findViewById(R.id.createblauky_next);
		blauky_caption = (EditText) view
				.findViewById(R.id.createblauky_caption_text);
		popupwindow=(RelativeLayout)view.findViewById(R.id.CBDpopup_window);
		// The popup waits 1000 ms; the handler it posts to is created in onCreate, which runs
		// before onCreateView.
		handler.postDelayed(mRunnable,1000);
		
		taukies.setAdapter(adapter);
		((CreateBlaukies) getActivity()).setthenavigation("select tauky");
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The order of the selection sets the order in the bundle, because the loop walks
				// the static list from index 0.
				if (CDTaukyAdapter.selected.size() >= 3) {
					blaukky_caption = blauky_caption.getText().toString();
					for (int i = 0; i < CDTaukyAdapter.selected.size(); i++) {
						model = CDTaukyAdapter.selected.get(i);
						// The id string must parse as an integer, otherwise parseInt throws
						// NumberFormatException.
						selected_tauky.add(Integer.parseInt(model.GetTaukyID()));
						statusmode.add(model.GetStatus());

					}
					Bundle data = new Bundle();
					data.putIntegerArrayList("taukies", selected_tauky);
					data.putString("blauky caption", blaukky_caption);
					data.putIntegerArrayList("status", statusmode);

					((CreateBlaukies) getActivity())
							.setthenavigation("reaarange tauky");
					FragmentManager manager = getFragmentManager();
					FragmentTransaction transection = manager
							.beginTransaction();
					Fragment taukyarrange = new SelectedTaukies();
					taukyarrange.setArguments(data);
					transection.replace(R.id.createblauky_container,
							taukyarrange);
					transection.commit();

				} else {
					Toast.makeText(getActivity(),
							"Please select atleast three taukky",
							Toast.LENGTH_SHORT).show();
				}

				// The keyboard is hidden whether or not the selection was accepted.
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(blauky_caption.getWindowToken(), 0);
			}
		});

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter loads rows only in its constructor, which onCreate calls, so the rows are
		// kept over a pause and cleared only when the fragment goes.
		adapter.taukies.clear();
		// Drops the last row bound by the adapter and empties the image loader's disc cache before
		// requesting garbage collection.
		adapter.model = null;
		adapter.load.getDiscCache().clear();
		System.gc();
	}

	@Override
	public void isitemselect() {
		// Any tap on a grid image hides the hint and stops its animation, even when the hint is
		// already hidden.
		popupwindow.setVisibility(RelativeLayout.GONE);
		popupwindow.clearAnimation();
	}
}
