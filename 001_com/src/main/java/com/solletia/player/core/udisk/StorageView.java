package com.solletia.player.core.udisk;

import com.solletia.player.core.udisk.viewholder.DialogListener;

/**
 * Display operations a storage screen provides. The interface keeps no state.
 */
public interface StorageView {
	void showLoading();
	void hideLoading();
	String getCurrentPath();
	void showOperationDialog(String mountPoint, Operation fromPage);
	/**
	 * selCount and accessCount are passed through together with the dialog listener.
	 */
	void refreshItem(int selCount, int accessCount,
			boolean batchGone, DialogListener l, boolean flag);
	void fillRow(String[] strings, Object[] objects, int sortMode, DialogListener l);
	void showPageByTag(String pageTag);
	void setProgress(int progress);
	void setMode(int mode);
}
