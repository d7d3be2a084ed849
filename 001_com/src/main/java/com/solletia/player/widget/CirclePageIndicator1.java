package com.solletia.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页面指示器: one circle a page across the given width, the current page's filled.
 */
public class CirclePageIndicator1 extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private int count;
	private int current;
	private int viewWidth;

	public CirclePageIndicator1(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 3 * getResources().getDisplayMetrics().density;
	}

	public void setCount(int count) {
		this.count = count;
		invalidate();
	}

	public void setViewWidth(int width) {
		this.viewWidth = width;
	}

	public void setCurrentIndex(int index) {
		this.current = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				(int) (radius * 4));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (count <= 1) {
			return;
		}
		int width = viewWidth > 0 ? viewWidth : getWidth();
		float step = radius * 4;
		float x = (width - step * (count - 1)) / 2;
		for (int i = 0; i < count; i++) {
			paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(i == current ? Color.rgb(0x33, 0x99, 0xFF) : Color.GRAY);
			canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
		}
	}
}
