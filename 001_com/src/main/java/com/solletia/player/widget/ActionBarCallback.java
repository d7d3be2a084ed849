package com.solletia.player.widget;

/**
 * Events of an ActionBar: a click on one of its items, and the edit mode steps.
 */
public interface ActionBarCallback {

	void onActionBarItemClicked(ListItemData data);

	boolean onActionBarPrepareIntoEditMode();

	void onActionBarIntoEditMode();

	void onActionBarQuitEditMode();
}
