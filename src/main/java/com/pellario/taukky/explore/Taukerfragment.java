/*
 * Landing view of the Tauker tab inside the Explore activity, with two buttons that replace the
 * explore container with either TaukersSearch or ShowFriend. Before each swap the host is given a
 * back-navigation key and an action bar title, and the host must be an Explore, since every call
 * casts to it.
 */
package com.pellario.taukky.explore;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pellario.taukky.R;
import com.pellario.taukky.findfriend.ShowFriend;

public class Taukerfragment extends Fragment {
	Button taukerfrnd,invite_friend;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The home panel of the host Explore is hidden as soon as this fragment is created.
		super.onCreate(savedInstanceState);
		((Explore)getActivity()).hidehomepanel();
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.taukersfragments, null);
		
		
		taukerfrnd = (Button)view.findViewById(R.id.taukerssearch);
		invite_friend = (Button)view.findViewById(R.id.invitefbfriend);
		
		// The transaction is not added to the fragment back stack; the key passed to
		// setBacknav_stack is the only back marker set here.
		taukerfrnd.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				((Explore)getActivity()).setBacknav_stack("Taukertab");
				((Explore)getActivity()).settheactionbartitle("Tauker search");
				FragmentManager fm = getActivity().getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				TaukersSearch search = new TaukersSearch();
				ft.replace(R.id.explore_fragment_container,search);
				ft.commit();
			}
			
		});
		
		// Same pattern as the search button, with its own key, title and target fragment.
		invite_friend.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				((Explore)getActivity()).setBacknav_stack("inviteFriend");
				((Explore)getActivity()).settheactionbartitle("Invite friend");
				FragmentManager fm = getActivity().getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ShowFriend showfriend = new ShowFriend();
				ft.replace(R.id.explore_fragment_container,showfriend);
				ft.commit();
			}
		});
		
		return view;
	}

}
