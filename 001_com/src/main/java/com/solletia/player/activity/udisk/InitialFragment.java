/*
 * Inflates the initial U-disk layout and returns it as this page's view. The initViews and
 * initData hooks run in that order but have empty bodies, so nothing is bound.
 */
package com.solletia.player.activity.udisk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletia.player.R;

public class InitialFragment extends PageFragment{

	
	private void initViews(View parent) {
	}
	
	private void initData() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parent = inflater.inflate(R.layout.fragment_udisk_initial, null);
		
		initViews(parent);
		initData();
		
		return parent;
	}
}
