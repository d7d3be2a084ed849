package com.solletia.player.widget;

import android.view.View;

/**
 * What an ActionBar shows. Callers set the same option under several names (the left item as
 * leftItem, leftButton, backItem, homeItem, left or actionItem; the mode as displayMode, style,
 * mode, type or titleMode, ...). resolve(), which the bar calls when it applies a config, gives
 * every name of an option the value that was set under any of them, so a value set under one
 * name is read under another.
 */
public class ActionBarConfig {

	/** Display mode; 2 shows the bar without its shadow. */
	public int displayMode;
	public int style;
	public int mode;
	public int type;
	public int titleMode;

	public String title;
	public String titleText;
	/** View.VISIBLE or View.GONE for the title. */
	public int titleVisibility = View.VISIBLE;
	/** Icon shown beside the title. */
	public int iconRes;
	public int rightIcon;
	public int titleIcon;
	/** Extra view shown in the middle of the bar. */
	public View customView;

	/** Item of the left button. */
	public ListItemData leftItem;
	public ListItemData leftButton;
	public ListItemData backItem;
	public ListItemData homeItem;
	public ListItemData left;
	public ListItemData actionItem;

	/** Item of the right button. */
	public ListItemData rightItem;
	public ListItemData rightButton;
	public ListItemData nextItem;
	public ListItemData right;
	public ListItemData urlItem;
	public ListItemData navigationButton;

	/** Takes clicks on the right button instead of the bar's callback. */
	public View.OnClickListener listener;
	public View.OnClickListener clickListener;

	/** Two-tab switcher; switchType tells how the last switch was made (1 by the user). */
	public ItemInfo switcher;
	public int switchType;

	// values given to all names by the last resolve()
	private Object[] resolved = new Object[6];

	/**
	 * Gives every name of an option the value set under any of its names. When resolve() runs
	 * again, a name whose value was changed since the last run wins.
	 */
	public void resolve() {
		int m = (Integer) pick(0, 0, displayMode, style, mode, type, titleMode);
		displayMode = style = mode = type = titleMode = m;

		String t = (String) pick(1, null, title, titleText);
		title = titleText = t;

		int icon = (Integer) pick(2, 0, iconRes, rightIcon, titleIcon);
		iconRes = rightIcon = titleIcon = icon;

		ListItemData l = (ListItemData) pick(3, null, leftItem, leftButton, backItem, homeItem, left,
				actionItem);
		leftItem = leftButton = backItem = homeItem = left = actionItem = l;

		ListItemData r = (ListItemData) pick(4, null, rightItem, rightButton, nextItem, right,
				urlItem, navigationButton);
		rightItem = rightButton = nextItem = right = urlItem = navigationButton = r;

		View.OnClickListener c = (View.OnClickListener) pick(5, null, listener, clickListener);
		listener = clickListener = c;
	}

	/** The first value that differs from the last resolved one (or from unset). */
	private Object pick(int slot, Object unset, Object... values) {
		Object last = resolved[slot] != null ? resolved[slot] : unset;
		Object result = last;
		for (Object v : values) {
			if (v == null ? last != null : !v.equals(last)) {
				result = v;
				break;
			}
		}
		resolved[slot] = result;
		return result;
	}
}
