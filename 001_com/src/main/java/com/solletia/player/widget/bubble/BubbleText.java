package com.solletia.player.widget.bubble;

import android.graphics.Canvas;

/**
 * A line of text in a bubble, its baseline starting at (x, y).
 */
public class BubbleText extends PaintFrame<String> {

	private String text;
	private float textSize;
	private float x, y;

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setTextSize(float size) {
		textSize = size;
		paint.setTextSize(size);
	}

	public float getTextSize() {
		return textSize;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	@Override
	public void draw(Canvas canvas, int drawAlpha) {
		if (text == null) {
			return;
		}
		int old = paint.getAlpha();
		paint.setAlpha(drawAlpha * old / 255);
		canvas.drawText(text, x, y, paint);
		paint.setAlpha(old);
	}
}
