/*
 * Moves a loaded group onto the UI thread, then hides the progress view, adds the pictures to the
 * grid and updates the empty view, in that order.
 */
package com.solletia.player.activity.tuitui.pick.pic;

import java.util.List;

class ImageLoadUiCallback implements ImageLoadCallback {
	final PickImageFragment fragment;
	
	ImageLoadUiCallback(PickImageFragment fragment) {
		this.fragment = fragment;;
	}

	@Override
	public void onImagesLoaded(final PictureGroup group, final List<PictureItem> items) {
		fragment.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				fragment.setLoading(false);
				fragment.addGroupImages(group, items);
				fragment.refreshEmptyView();
			}
		});
	}

}
