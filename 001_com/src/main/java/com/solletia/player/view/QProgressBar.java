/*
 * Extends ProgressBar to draw a text label centred over the bar, with the text size taken from the
 * view height. setText and setTextColor only store values and do not redraw, so a change shows on
 * the next draw.
 */
package com.solletia.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class QProgressBar extends ProgressBar {

	private String mText = null;
	Rect mTextBounds;
	private int mTextColor = 0xff5d5d5d;
	private Paint mPaint;
	
	public QProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mTextBounds = new Rect();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}
	
	public void setText(String text) {
		mText = text;
	}

	public void setTextColor(int textColor) {
		mTextColor = textColor;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (mText == null || mText.length() == 0) {
			return;
		}
		
		Rect rect = canvas.getClipBounds();
		// Text size equals the view height in pixels.
		mPaint.setTextSize(getHeight());
		mPaint.setColor(mTextColor);
		mPaint.getTextBounds(mText, 0, mText.length(), mTextBounds);
		Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
		
		// For a 200 px clip width and 60 px of text, x is 70. The baseline sits half the font's
		// descent above the bottom edge.
		canvas.drawText(mText, rect.width() / 2 - mTextBounds.width() / 2, rect.bottom - fontMetrics.descent / 2, mPaint);
	}

}
