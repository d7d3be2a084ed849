/*
 * Receives drag deltas with their velocities, plus raw touch events.
 */
package com.solletia.player.widget;

import android.view.MotionEvent;

public interface DragListener {

	void onDrag(float dx, float dy, float xVelocity , float yVelocity);

	void onTouch(MotionEvent event);

}
