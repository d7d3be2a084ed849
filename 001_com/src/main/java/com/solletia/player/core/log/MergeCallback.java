package com.solletia.player.core.log;

/**
 * Told how merging a downloaded video (by its task hash) into one file goes.
 */
public interface MergeCallback {
	void onMergeError(String error);

	void onMergeSuccess(String hash, String fileName);

	void onMergeProgress(String hash, String fileName, long curSize, int percent);
}
