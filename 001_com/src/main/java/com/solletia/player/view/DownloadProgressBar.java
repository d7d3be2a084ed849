package com.solletia.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度条: a flat bar, the downloaded part in the progress colour (which tells the task's state)
 * over the view's background.
 */
public class DownloadProgressBar extends View {

	private int mMax = 100;
	private int mProgress = 0;
	private Paint mPaint = new Paint();

	public DownloadProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0xFF5497FF);
	}

	public void setMax(int max) {
		mMax = max;
		invalidate();
	}

	public int getMax() {
		return mMax;
	}

	/** Clamped to [0, max]. */
	public void setProgress(int progress) {
		mProgress = progress < 0 ? 0 : (progress > mMax ? mMax : progress);
		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgressColor(int color) {
		mPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMax > 0) {
			canvas.drawRect(0, 0, (float) getWidth() * mProgress / mMax, getHeight(), mPaint);
		}
	}
}
