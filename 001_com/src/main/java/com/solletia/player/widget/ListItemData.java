package com.solletia.player.widget;

import android.graphics.drawable.Drawable;

/**
 * Display data for one item. It defaults to visible with a span of 4, and its item id and action
 * code are fixed at construction.
 */
public class ListItemData {
	public String				title;
	/** Set by some callers instead of title; shown when title is null. */
	public String				text;
	/** 显示状态标记 */
	public int					flag;
	public String				subtitle;
	public Drawable				icon;
	public int					iconResId;
	public int					badgeCount;
	public int					gravity			= 0;
	public boolean				visible;
	public int					spanCount;
	
	private int					id;
	int							action;
	
	boolean						selected		= false;

	public ListItemData(int id, int action) {
		visible = true;
		spanCount = 4;
		this.id = id;
		this.action = action;
	}

	/** The id is the first constructor argument. */
	public int getId() {
		return id;
	}

	public int getItemId() {
		return getId();
	}

	/** The action code is the second constructor argument. */
	public int getAction() {
		return action;
	}
}
