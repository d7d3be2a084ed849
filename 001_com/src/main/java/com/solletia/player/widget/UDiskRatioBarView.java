package com.solletia.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bar that shows how much of the disk each media kind takes.
 */
public class UDiskRatioBarView extends View {

	private static final int[] COLORS = { 0xFF3F7FBF, 0xFFBF7F3F, 0xFFBF3F7F, 0xFF3FBF7F, 0xFF808080 };

	private final long[] mediaSizes = new long[COLORS.length];
	private long totalSize = 0;
	private final Paint paint = new Paint();

	public UDiskRatioBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMediaSize(int index, long size) {
		if (index >= 0 && index < mediaSizes.length) {
			mediaSizes[index] = size;
			invalidate();
		}
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(0xFFE0E0E0);
		if (totalSize <= 0) {
			return;
		}
		float x = 0;
		int w = getWidth();
		for (int i = 0; i < mediaSizes.length; i++) {
			float dx = w * (float) mediaSizes[i] / totalSize;
			paint.setColor(COLORS[i]);
			canvas.drawRect(x, 0, x + dx, getHeight(), paint);
			x += dx;
		}
	}
}
