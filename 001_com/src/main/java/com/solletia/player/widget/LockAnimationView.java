package com.solletia.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 锁动画视图: a ring whose arc shows the progress percent (LockProgressAnimation) and whose
 * opacity follows the fade percent (LockFadeOutAnimation).
 */
public class LockAnimationView extends View {

	private int fadePercent = 100;
	private int progressPercent = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public LockAnimationView(Context context) {
		this(context, null);
	}

	public LockAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6f);
	}

	/** 0 is invisible, 100 fully shown */
	public void setFadePercent(int percent) {
		fadePercent = percent;
		invalidate();
	}

	/** share of the ring drawn, 0..100 */
	public void setProgressPercent(int percent) {
		progressPercent = percent;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = paint.getStrokeWidth();
		oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
		int alpha = fadePercent * 255 / 100;
		paint.setColor(Color.argb(alpha / 3, 0x99, 0x99, 0x99));
		canvas.drawOval(oval, paint);
		paint.setColor(Color.argb(alpha, 0x33, 0x99, 0xff));
		canvas.drawArc(oval, -90f, progressPercent * 3.6f, false, paint);
	}
}
