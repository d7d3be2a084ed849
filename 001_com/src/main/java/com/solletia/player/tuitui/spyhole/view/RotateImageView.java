package com.solletia.player.tuitui.spyhole.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose content is drawn turned by a number of degrees about its centre, so icons
 * follow the device orientation while the layout stays put.
 */
public class RotateImageView extends ImageView {

	private int mRotationDegrees = 0;

	public RotateImageView(Context context) {
		super(context);
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getRotationDegrees() {
		return mRotationDegrees;
	}

	public void setRotationDegrees(int degrees) {
		degrees = ((degrees % 360) + 360) % 360;
		if (degrees != mRotationDegrees) {
			mRotationDegrees = degrees;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mRotationDegrees == 0) {
			super.onDraw(canvas);
			return;
		}
		canvas.save();
		canvas.rotate(mRotationDegrees, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
