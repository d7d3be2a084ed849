package com.solletia.player.widget.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A drawable part of a bubble, drawn at its own bounds. A circle image also gets a ring of its
 * paint around those bounds.
 */
public class BubbleImage extends PaintFrame<Drawable> {

	private Drawable drawable;
	private boolean circle;

	public BubbleImage() {
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
	}

	/** The ring is one dp wide */
	public BubbleImage(Context context, float density) {
		this();
		paint.setStrokeWidth(density);
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setCircle(boolean circle) {
		this.circle = circle;
	}

	/** The drawable keeps the alpha it is drawn with */
	@Override
	public void draw(Canvas canvas, int drawAlpha) {
		if (drawable == null) {
			return;
		}
		drawable.setAlpha(drawAlpha);
		drawable.draw(canvas);
		if (circle) {
			Rect b = drawable.getBounds();
			int old = paint.getAlpha();
			paint.setAlpha(drawAlpha * old / 255);
			canvas.drawCircle(b.exactCenterX(), b.exactCenterY(),
					Math.min(b.width(), b.height()) / 2f, paint);
			paint.setAlpha(old);
		}
	}
}
