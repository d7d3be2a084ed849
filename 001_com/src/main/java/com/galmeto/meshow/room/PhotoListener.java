package com.galmeto.meshow.room;

/** 相册播放的通知 */
public interface PhotoListener {
	/** a photo could not be decoded */
	void onLoadFailed();
}
