package com.solletia.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A download progress drawn as an arc over the button's background: the arc grows from the top
 * clockwise with the progress.
 */
public class CircleProgressBar extends ProgressBar {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFF3FA9F5);
		setMax(100);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// the background (idle, waiting or paused icon) is drawn by the view itself
		int w = getWidth(), h = getHeight();
		float stroke = Math.max(2, Math.min(w, h) / 10f);
		paint.setStrokeWidth(stroke);
		oval.set(stroke, stroke, w - stroke, h - stroke);
		int max = getMax() > 0 ? getMax() : 100;
		canvas.drawArc(oval, -90, 360f * getProgress() / max, false, paint);
	}
}
