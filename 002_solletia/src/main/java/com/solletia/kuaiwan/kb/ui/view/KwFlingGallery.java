package com.solletia.kuaiwan.kb.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A Gallery that moves one item a fling, tells a listener of each fling, and can step on by
 * itself (next()).
 */
@SuppressWarnings("deprecation")
public class KwFlingGallery extends Gallery {

	public interface FlingListener {
		void onFling();

		/** The item the gallery settled on after a fling. */
		void onSelectedPostion(int postion);
	}

	private FlingListener flingListener;

	public KwFlingGallery(Context context) {
		super(context);
	}

	public KwFlingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFlingListener(FlingListener listener) {
		flingListener = listener;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean toLeft = e1 != null && e2 != null && e2.getX() > e1.getX();
		onKeyDown(toLeft ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		if (flingListener != null) {
			flingListener.onFling();
			flingListener.onSelectedPostion(getSelectedItemPosition());
		}
		return true;
	}

	/** Moves to the next item, back to the first after the last. */
	public void next() {
		int count = getCount();
		if (count > 0) {
			setSelection((getSelectedItemPosition() + 1) % count, true);
		}
	}
}
