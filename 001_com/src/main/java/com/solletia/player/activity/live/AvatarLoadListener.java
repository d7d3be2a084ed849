package com.solletia.player.activity.live;

import android.graphics.Bitmap;

import com.solletia.platform.live.util.LiveImageLoader;

/**
 * 头像加载完成后刷新列表, so the rows show it from the cache
 */
class AvatarLoadListener implements LiveImageLoader.OnImageLoadListener {
	private final FollowersFragment fragment;

	AvatarLoadListener(FollowersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onImageLoaded(String url, Bitmap bitmap) {
		if (fragment.adapter != null) {
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
