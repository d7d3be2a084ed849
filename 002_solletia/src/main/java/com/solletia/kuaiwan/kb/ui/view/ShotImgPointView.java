package com.solletia.kuaiwan.kb.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one a screenshot; the selected one is white.
 */
public class ShotImgPointView extends View {

	private int pointNum;
	private int selected;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ShotImgPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPointNum(int num) {
		pointNum = num;
		invalidate();
	}

	public void setSelected(int index) {
		selected = index;
		invalidate();
	}

	public int getSelectedIndex() {
		return selected;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = 4 * getResources().getDisplayMetrics().density;
		float step = r * 4;
		float x = (getWidth() - step * (pointNum - 1)) / 2;
		for (int i = 0; i < pointNum; i++) {
			paint.setColor(i == selected ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + i * step, getHeight() / 2f, r, paint);
		}
	}
}
