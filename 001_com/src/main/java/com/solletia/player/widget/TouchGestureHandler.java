package com.solletia.player.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Feeds touches to a GestureDetector and turns drags into the listener's drag calls: a vertical
 * drag on the left half goes to onDragStart, on the right half to onDrag, a horizontal drag to
 * onDragEnd. Each call gets the move in pixels, the move as a part of the view's size (up and
 * right positive) and the phase: 0 start, 1 move, 2 end.
 */
public class TouchGestureHandler {

	private static final int NONE = 0, LEFT = 1, RIGHT = 2, HORIZONTAL = 3;

	private final GestureDetector detector;
	private final GestureTouchListener listener;
	private final int touchSlop;
	private int width = 1;
	private int height = 1;
	private int mode = NONE;
	private float downX, downY, lastX, lastY;

	public TouchGestureHandler(Context context, GestureTouchListener listener) {
		this.listener = listener;
		detector = new GestureDetector(context, listener);
		detector.setOnDoubleTapListener(listener);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSize(int width, int height) {
		this.width = Math.max(1, width);
		this.height = Math.max(1, height);
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = detector.onTouchEvent(event);
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mode = NONE;
			downX = lastX = x;
			downY = lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == NONE) {
				float dx = Math.abs(x - downX);
				float dy = Math.abs(y - downY);
				if (dy > touchSlop && dy > dx) {
					mode = downX < width / 2 ? LEFT : RIGHT;
				} else if (dx > touchSlop) {
					mode = HORIZONTAL;
				} else {
					break;
				}
				dispatch(0, 0, 0);
			}
			if (mode == HORIZONTAL) {
				dispatch(1, x - lastX, (x - lastX) / width);
			} else {
				dispatch(1, lastY - y, (lastY - y) / height);
			}
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mode != NONE) {
				dispatch(2, 0, 0);
			}
			mode = NONE;
			break;
		}
		return handled || mode != NONE;
	}

	private void dispatch(int phase, float delta, float rate) {
		if (mode == LEFT) {
			listener.onDragStart(delta, rate, phase);
		} else if (mode == RIGHT) {
			listener.onDrag(delta, rate, phase);
		} else if (mode == HORIZONTAL) {
			listener.onDragEnd(delta, rate, phase);
		}
	}
}
