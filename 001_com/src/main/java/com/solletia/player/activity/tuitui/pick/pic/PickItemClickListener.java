/*
 * Flips the checked state of the clicked picture; position is the adapter's flat index across all
 * groups.
 */
package com.solletia.player.activity.tuitui.pick.pic;

import android.view.View;
import android.widget.AdapterView;

class PickItemClickListener implements AdapterView.OnItemClickListener {
	final PickImageFragment fragment;

	PickItemClickListener(PickImageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		fragment.gridAdapter.toggleItem(position);
	}

}
