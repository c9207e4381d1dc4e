package com.pellario.taukky.taukkyblaukky;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;

import com.pellario.taukky.R;

/**
 * Shows its tab's fragment in fragment_container while the tab is selected. The action bar
 * commits the transaction it hands in.
 */
public class MyTabsListener implements ActionBar.TabListener {

	Fragment fragment;
	Context mcontext;

	public MyTabsListener(Fragment fragment, Context context) {
		this.fragment = fragment;
		this.mcontext = context;
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		ft.replace(R.id.fragment_container, fragment);
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		ft.remove(fragment);
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {

	}
}
