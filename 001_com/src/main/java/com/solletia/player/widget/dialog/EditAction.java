package com.solletia.player.widget.dialog;

import android.view.View;

/**
 * One action of an ActionMenu edit panel. state: 1 shows the normal text and icon, 2 the
 * alternate ones (see ActionMenu.setItemState), 3 shows the action disabled.
 */
public class EditAction {
	/** The id given at construction; users read it as actionId, type or id. */
	public int actionId;
	public int type;
	public int id;
	public String title;
	public int iconRes;
	public int state = 1;
	public int visibility = View.VISIBLE;
	public int spanCount = 1;

	public EditAction(int actionId, String title, int iconRes) {
		this.actionId = this.type = this.id = actionId;
		this.title = title;
		this.iconRes = iconRes;
	}
}
