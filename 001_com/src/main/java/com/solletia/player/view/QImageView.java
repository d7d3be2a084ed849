/*
 * Extends ImageView to draw an optional pressed-state overlay while the view is touched, and to
 * dim the view when it is disabled. The overlay comes from a styleable attribute. onMeasure
 * stretches it to the measured size, onTouchEvent tracks the press and redraws, and onDraw paints
 * the overlay over the image.
 */
package com.solletia.player.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.solletia.player.R;

public class QImageView extends ImageView {
	private boolean mPressed;
	private Drawable mPressedDrawable;
	
	public QImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.QImageButton);
		// Index 0 of the QImageButton styleable; a result of 0 means no overlay is set.
		int drawableRes = typeArray.getResourceId(0, 0);
		if (drawableRes != 0) {
			mPressedDrawable = getResources().getDrawable(drawableRes);
		}
		typeArray.recycle();
		
		// A fixed 10 px on every side, which replaces any padding given in XML.
		setPadding(10, 10, 10, 10);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if (mPressedDrawable != null) {
			mPressedDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		if (enabled) {
			setAlpha(0xff);
		} else {
			// 0x55 out of 0xff is about one third opacity.
			setAlpha(0x55);
		}
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (mPressedDrawable != null && isEnabled() && mPressed) {
			mPressedDrawable.draw(canvas);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPressed = true;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPressed = false;
			invalidate();
			break;
		}
		// The base class still handles the event, so click listeners keep working.
		return super.onTouchEvent(event);
	}
}
