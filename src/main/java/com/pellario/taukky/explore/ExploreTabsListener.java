package com.pellario.taukky.explore;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;

import com.pellario.taukky.R;

/**
 * Shows its tab's fragment in explore_fragment_container while the tab is selected. The action bar
 * commits the transaction it hands in.
 */
public class ExploreTabsListener implements ActionBar.TabListener {

	Fragment fragment;
	Context mcontext;

	public ExploreTabsListener(Fragment fragment, Context context) {
		this.fragment = fragment;
		this.mcontext = context;
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		// A tab leaves the search or invite screen, so back and the title are those of Explore again.
		((Explore) Explore.mcontext).setBacknav_stack("EXPLORE");
		((Explore) Explore.mcontext).settheactionbartitle("EXPLORE");
		ft.replace(R.id.explore_fragment_container, fragment);
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		ft.remove(fragment);
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {

	}
}
