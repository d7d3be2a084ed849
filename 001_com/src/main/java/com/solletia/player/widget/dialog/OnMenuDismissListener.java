package com.solletia.player.widget.dialog;

/**
 * Told which action of an ActionMenu was picked. Users name the method in three ways; the menu
 * calls onMenuItemSelected, which hands on to the other names when it is not overridden.
 */
public interface OnMenuDismissListener {

	default void onMenuItemSelected(EditAction action) {
		onPopItemClick(action);
	}

	default void onPopItemClick(EditAction action) {
		onEditActionClick(action);
	}

	default void onEditActionClick(EditAction action) {
	}
}
