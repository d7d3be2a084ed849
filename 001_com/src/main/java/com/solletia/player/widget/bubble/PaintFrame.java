package com.solletia.player.widget.bubble;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The content a BubbleFrame draws: by default the whole canvas filled with its paint.
 */
public class PaintFrame<T> {
	protected Paint paint = new Paint();
	private int alpha = 255;

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public int getAlpha() {
		return alpha;
	}

	/** Draws at the given alpha, 0 to 255 */
	public void draw(Canvas canvas, int drawAlpha) {
		int old = paint.getAlpha();
		paint.setAlpha(drawAlpha * old / 255);
		canvas.drawPaint(paint);
		paint.setAlpha(old);
	}
}
