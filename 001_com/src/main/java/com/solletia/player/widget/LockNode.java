/*
 * One node of a lock pattern, drawn as an icon in a square centered on a point. setState picks one
 * of six drawables, and nothing is drawn until it has been called once.
 */
package com.solletia.player.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.solletia.player.R;

public class LockNode {

	/**
	 * Indexes 0 to 2 are the unlock-node icons and 3 to 5 the set-lock icons, each group ordered
	 * normal, light, fail.
	 */
	private int[]				iconIds	= new int[] { R.drawable.ic_unlock_node_normal, R.drawable.ic_unlock_node_light,
			R.drawable.ic_unlock_node_fail, R.drawable.ic_setlock_normal, R.drawable.ic_setlock_light,
			R.drawable.ic_setlock_fail };
	private Resources			resources;
	private Drawable			icon	= null;
	private Point				center;
	private Rect				bounds	= null;

	public LockNode(Resources resources, float size, Point center) {
		this.resources = resources;
		this.center = center;

		// The half size is truncated, so a size of 41 gives halfSize 20 and a 40-pixel square.
		int halfSize = (int) (size / 2f);
		bounds = new Rect(center.x - halfSize, center.y - halfSize, center.x + halfSize, center.y + halfSize);
	}

	public Point getCenter() {
		return center;
	}

	/**
	 * idx must be 0 to 5; any other value throws. The drawable is reloaded from resources on every
	 * call.
	 */
	public void setState(int idx) {
		icon = resources.getDrawable(iconIds[idx]);
		icon.setBounds(bounds);
	}

	public void draw(Canvas canvas) {
		if (icon != null) {
			icon.draw(canvas);
		}
	}

}
