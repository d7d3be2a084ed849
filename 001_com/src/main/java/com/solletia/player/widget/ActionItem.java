/*
 * Mutable data for one popup menu entry, including its bound view.
 */
package com.solletia.player.widget;

public class ActionItem {
	public Object	view;
	public int		iconRes;
	public String	label;
	public int		visibility;
}
