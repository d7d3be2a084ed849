/*
 * Combines the platform tap and gesture callbacks with drag start, move and end callbacks that
 * carry a pointer id.
 */
package com.solletia.player.widget;

import android.view.GestureDetector;

public interface GestureTouchListener extends GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
	public void onDragStart(float x, float y, int pointId);

	public void onDrag(float dx, float dy, int pointId);

	public void onDragEnd(float x, float y, int pointId);
}
