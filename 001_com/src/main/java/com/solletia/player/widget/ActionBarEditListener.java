package com.solletia.player.widget;

/**
 * 标题栏编辑模式: told when the action bar goes into and out of edit mode.
 */
public interface ActionBarEditListener {

	boolean onActionBarPrepareIntoEditMode();

	void onActionBarIntoEditMode();

	void onActionBarQuitEditMode();
}
