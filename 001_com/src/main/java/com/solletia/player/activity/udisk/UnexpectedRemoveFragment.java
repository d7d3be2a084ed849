/*
 * Shows the unexpected-removal page, whose confirm button asks the navigator to disable the U disk
 * page.
 */
package com.solletia.player.activity.udisk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletia.player.res.IdRes;
import com.solletia.player.res.LayoutIds;
import com.solletia.player.utils.Log;

public class UnexpectedRemoveFragment extends PageFragment 
		implements View.OnClickListener {

	private View confirmButton = null;

	
	private void bindViews(View view) {
		confirmButton = view.findViewById(IdRes.confirm_button);
	}
	
	private void setupListeners() {
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only the confirm button acts. An exception from disableUDiskPage is logged rather than
		// passed on, so the click handler does not throw.
		if (view.getId() == IdRes.confirm_button) {
			try {
				getNavigator().disableUDiskPage();
			} catch(Exception e) {
	        	e.printStackTrace();
	        	Log.e("UnexpectedRemoveFragment", "onClick>>>e="+e.toString());
	        }
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// setupListeners must follow bindViews, which assigns confirmButton.
		View view = inflater.inflate(LayoutIds.unexpected_remove, null);
		bindViews(view);
		setupListeners();
		return view;
	}

}
