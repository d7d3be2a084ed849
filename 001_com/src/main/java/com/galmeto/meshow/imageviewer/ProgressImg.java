/*
 * ImageView that shades part of itself while a load is in progress; setProgress only stores the
 * value, so the shading changes on the next draw.
 */
package com.galmeto.meshow.imageviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带加载进度显示的图片
 *
 */
public class ProgressImg extends ImageView {

	private int progress = 0;

	public ProgressImg(Context context) {
		super(context);
	}

	public ProgressImg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressImg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(android.graphics.Canvas canvas) {
		//绘制进度
		if (progress > 0 && progress < 100) {
			//计算剩余部分的进度
			Rect rect = new Rect();
			rect.left = 0;
			rect.right = this.getWidth();
			// Only the band below progress percent of the height is shaded, e.g. height 200 and
			// progress 25 shade y 50 to 200; 0 and 100 or more draw no shade.
			rect.top = this.getHeight() * progress / 100;
			rect.bottom = this.getHeight();
			Paint rectPaint = new Paint();
			rectPaint.setColor(Color.BLACK);
			rectPaint.setAlpha(0x1e);
			canvas.drawRect(rect, rectPaint);
		}
		// The shade is drawn first, so the image is painted over it.
		super.onDraw(canvas);
	}

    public void setProgress(int progress) {
    	this.progress = progress;
    }
}
