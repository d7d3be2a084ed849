package com.solletia.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Flat progress bar: the part of the width given by progress / max is filled. The maximum is 100
 * unless set.
 */
public class SimpleProgressBar extends View {

	private final Paint paint = new Paint();
	private int maxProgress = 100;
	private int progress;

	public SimpleProgressBar(Context context) {
		this(context, null);
	}

	public SimpleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF3399FF);
	}

	public void setMaxProgress(int max) {
		maxProgress = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void setCurrentProgress(int progress) {
		setProgress(progress);
	}

	public void updateProgress(int progress) {
		setProgress(progress);
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (maxProgress <= 0) {
			return;
		}
		int p = Math.max(0, Math.min(progress, maxProgress));
		canvas.drawRect(0, 0, getWidth() * (float) p / maxProgress, getHeight(), paint);
	}
}
