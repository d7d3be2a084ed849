package com.solletia.player.activity.tuitui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lets a handle view be dragged up by at most maxOffset pixels; let go past the limit, it tells
 * its OnNavigateUpListener. The handle goes back to its place on release.
 */
public class HandleViewController {
	private final View handle;
	private float maxOffset;
	private float downY;
	private boolean dragging;
	private OnNavigateUpListener listener;

	public HandleViewController(Context context, View handle) {
		this.handle = handle;
	}

	public void setMaxOffset(float offset) {
		maxOffset = offset;
	}

	public void setOnNavigateUpListener(OnNavigateUpListener l) {
		listener = l;
	}

	/** Returns true while a drag is handled, false so a plain tap still clicks */
	public boolean handleTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getRawY();
			dragging = false;
			return false;
		case MotionEvent.ACTION_MOVE: {
			float dy = Math.min(0, event.getRawY() - downY);
			dragging = dy != 0;
			handle.setTranslationY(Math.max(-maxOffset, dy));
			return dragging;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			boolean reached = downY - event.getRawY() >= maxOffset;
			handle.setTranslationY(0);
			boolean wasDragging = dragging;
			dragging = false;
			if (reached && wasDragging && listener != null) {
				listener.onNavigateUp();
			}
			return wasDragging;
		}
		}
		return false;
	}
}
