/*
 * Runnable posted by the adapter's delayRecycle; it logs the loader's cache size, then recycles
 * the cached bitmaps.
 */
package com.solletia.player.activity.tuitui.bubble;

import com.solletia.player.utils.Log;

class CacheClearTask implements Runnable {
	
	final UserBubbleAdapter adapter;
	
	CacheClearTask(UserBubbleAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
		Log.v("UserBobbleAdapter", "ClearRunnable 清空图片缓存 Size:" + 
							adapter.imageLoader.getCacheSize());
		adapter.imageLoader.recycleCache();
	}
	
}
