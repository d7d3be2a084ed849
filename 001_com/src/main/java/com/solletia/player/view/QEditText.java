/*
 * Extends EditText so that its right compound drawable acts as a button. Setting compound
 * drawables records the right drawable and the first bounds it had. hideRightDrawable collapses
 * those bounds to zero, and showRightDrawable restores them. A touch that goes down inside the
 * drawable's strip is taken from the text field, and the click listener fires if it lifts inside
 * the strip. A right drawable must already be set, from XML or code, before hide, show or
 * setRightDrawable are used.
 */
package com.solletia.player.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.solletia.player.util.Log;

public class QEditText extends EditText {
	private Drawable mRightDrawable;
	private OnClickListener mRightDrawableClickListener;
	/**
	 * The first bounds seen, kept so showRightDrawable can restore the size after
	 * hideRightDrawable zeroed it.
	 */
	private Rect mDrawableBounds;
	private boolean mDownInDrawable;
	
	public QEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRightDrawableClickListener(OnClickListener l) {
		mRightDrawableClickListener = l;
	}

	public void hideRightDrawable() {
		mRightDrawable.setBounds(0, 0, 0, 0);
		setCompoundDrawables(null, null, mRightDrawable, null);
	}

	public void showRightDrawable() {
		mRightDrawable.setBounds(mDrawableBounds);
		setCompoundDrawables(null, null, mRightDrawable, null);
	}

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top,
			Drawable right, Drawable bottom) {
		super.setCompoundDrawables(left, top, right, bottom);

		mRightDrawable = right;
		// Only the first call records bounds, so the zero bounds set by hideRightDrawable never
		// overwrite the saved size.
		if (mDrawableBounds == null) {
			mDrawableBounds = right.copyBounds();
		}
	}

	private boolean isTouchInDrawable(Rect rect, MotionEvent event) {
		Log.d("QVOD_VIP", "rect:" + rect.toShortString() + " x:" + event.getX() + " y:" + event.getY());
		float x = event.getX();
		float y = event.getY();
		// The hit area is the rightmost rect.width() pixels over the full height; for a 300 px
		// wide view and a 40 px drawable, x must lie between 260 and 300. With hidden, zero-width
		// bounds nothing matches.
		return x > (getWidth() - rect.width()) && x < getWidth()
				&& y < getHeight() && y > 0;
	}
	
	public void setRightDrawable(int resId) {
		Rect rect = mRightDrawable.getBounds();
		// The new drawable takes the current bounds, so a hidden drawable stays hidden after being
		// swapped.
		Drawable drawable = getContext().getResources().getDrawable(resId);
		drawable.setBounds(rect);
		setCompoundDrawables(null, null, drawable, null);
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect rect = null;
        boolean consume = true;

        if (mRightDrawable != null) {
            rect = mRightDrawable.getBounds();
        }

        if (rect != null) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Remembers whether the press began on the drawable; if so the event is consumed
                // and the text field does not react.
                mDownInDrawable = isTouchInDrawable(rect, event);
                if (mDownInDrawable) {
                    return consume;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel end a drawable press the same way, and the listener fires only if
                // the final point is still inside the strip. Either way the event is consumed.
                if (mDownInDrawable) {
                    boolean inDrawable = isTouchInDrawable(rect, event);
                    if (mRightDrawableClickListener != null && inDrawable) {
                        mRightDrawableClickListener.onClick(this);
                    }
                    return consume;
                }
                break;
            }
        }

        consume = super.onTouchEvent(event);
        return consume;
    }
}
