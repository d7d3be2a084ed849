/*
 * The view operations a storage controller drives: tag-based page switching, title and mode, a
 * message dialog and a storage card chooser, both reporting back through a DialogListener.
 */
package com.solletia.player.core.udisk;

import com.solletia.player.core.udisk.viewholder.DialogListener;

public interface StorageView {
	void hideMessageDialog();
	void disableUDiskPage();
	String getCurrentPageTag();
	void switchToPage(String pageTag, Operation operation);
	/**
	 * resMsgId and buttonTextId are passed through together with the dialog listener.
	 */
	void showMessageDialog(int resMsgId, int buttonTextId,
			boolean showCancelButton, DialogListener listener, boolean notShowAll);
	void showStorageCardListDialog(String[] itemNames, Object[] items, int startSelect, DialogListener listener);
	void showPageByTag(String pageTag);
	void setTitle(int resId);
	void setMode(int mode);
}
