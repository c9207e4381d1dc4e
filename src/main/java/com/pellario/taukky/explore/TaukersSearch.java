/*
 * User search screen. Each keystroke echoes the typed text into a popup, and tapping that popup
 * hides the keyboard and sets a new PublicSearchAdapter on the list, which runs the search. The
 * list, loading and popup views are static so that the adapter's background task can show and hide
 * them.
 */
package com.pellario.taukky.explore;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellario.taukky.R;
import com.pellario.taukky.taukyregistration.ApplicationSettings;

@SuppressWarnings("deprecation")
public class TaukersSearch extends Fragment  implements TextWatcher{
	
	 EditText searchbox;
	 String me_user_id;
	 TextView seqencetext;
	 ImageButton clear;
	 /**
	  * Static fields point at the views of the most recently created instance, since onCreateView
	  * assigns them each time.
	  */
	 public static RelativeLayout popuplayout;
	 PublicSearchAdapter adapter;
	public static ListView taukerslist;
	public static RelativeLayout tauker_loading;
	public static RelativeLayout searchprogress;
	ApplicationSettings appsetings;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appsetings = new ApplicationSettings(getActivity());
		// The current user's id is read once and later passed to every adapter created by a popup
		// tap.
		me_user_id = appsetings.getuserId();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.taukersearch,null);
		
		searchbox = (EditText)view.findViewById(R.id.searchforuser);
		popuplayout = (RelativeLayout)view.findViewById(R.id.pop_uplayout_view);
		
		taukerslist = (ListView)view.findViewById(R.id.taukerlist);
		seqencetext = (TextView)view.findViewById(R.id.typing);
		clear = (ImageButton)view.findViewById(R.id.clear_search_text);
		tauker_loading = (RelativeLayout)view.findViewById(R.id.taukkers_loading);
				
		
		// All three views start hidden; only typing brings back the popup.
		tauker_loading.setVisibility(View.GONE);
		popuplayout.setVisibility(View.GONE);
		taukerslist.setVisibility(ListView.GONE);
		searchbox.addTextChangedListener(this);
		
		
		clear.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
			
				// Clearing the text also fires onTextChanged, which shows the popup again with
				// empty text.
				searchbox.setText("");
				taukerslist.setVisibility(View.INVISIBLE);
				tauker_loading.setVisibility(View.INVISIBLE);
			}
		});
		
		
		searchbox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				// Gaining focus hides any earlier results and loading view, so a fresh popup tap
				// is needed to search again.
				if(hasFocus)
				{
					popuplayout.setVisibility(View.INVISIBLE);
					taukerslist.setVisibility(View.INVISIBLE);
					tauker_loading.setVisibility(View.INVISIBLE);
				}
				else 
				{
				
					popuplayout.setVisibility(RelativeLayout.INVISIBLE);
					
					
				}
				
			}
		});
		
		popuplayout.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				
				popuplayout.setVisibility(RelativeLayout.INVISIBLE);
				InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.hideSoftInputFromWindow(searchbox.getWindowToken(), 0);
				 // Every tap builds a new adapter and sends a new request, even when the search
				 // text is empty.
				 taukerslist.setAdapter(new PublicSearchAdapter(getActivity(),me_user_id,searchbox.getText().toString(),getFragmentManager()));	
					
			}
		});
		
		return view;
	}
	
	
	
	
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
		
		
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// Each change shows the popup with the current text, so the user taps it to run the
		// search.
		popuplayout.setVisibility(RelativeLayout.VISIBLE);
		seqencetext.setText(s.toString());
		
		
		
		
	}

	public void afterTextChanged(Editable s) {
		
		
		
	}

}
