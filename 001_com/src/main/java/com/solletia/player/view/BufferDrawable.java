/*
 * Draws buffered ranges as gradient-filled bars. A BitSet marks which of mLength equal segments
 * across the bounds hold data, and consecutive set segments merge into one rectangle. A 6 pixel
 * margin stays at each side. Nothing is drawn until setBufferField supplies a non-null field with
 * a positive length.
 */
package com.solletia.player.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import java.util.BitSet;

public class BufferDrawable extends Drawable {
	public static final String TAG = "BufferDrawable";

	private Paint mPaint;
	private BitSet mBufferField;
	private int mLength;

	public BufferDrawable(Rect rect) {
		super();
		mPaint = new Paint();
		int[] color = new int[3];
		color[0] = 0xff9d9d9d;
		color[1] = 0xffa1a1a1;
		color[2] = 0xffb1b1b1;
		// The gradient runs diagonally over a 100 pixel span and mirrors beyond it, so long bars
		// show repeating grey bands.
		Shader mShader = new LinearGradient(0, 0, 100, 100, color, null,
				Shader.TileMode.MIRROR);
		mPaint.setShader(mShader);
		setBounds(rect);
	}

	public BitSet getBufferField() {
		return mBufferField;
	}

	public void setBufferField(BitSet field, int length) {
		// Null or non-positive input is ignored, so the previous field and length stay in place.
		if (field != null && length > 0) {
			mBufferField = field;
			mLength = length;
		}
	}

	public Paint getPaint() {
		return mPaint;
	}

	public void setPaint(Paint paint) {
		if (paint != null) {
			mPaint = paint;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// BitSet.length() is the highest set bit plus one.
		if (mBufferField == null || mLength <= 0) {
			return;
		}
		// Index of the last set bit plus one; the final run is drawn at that bit, since no clear
		// segment follows to close it.
		int length = mBufferField.length();

		Rect rect = getBounds();
		// E.g. bounds 112 wide and mLength 10 give 10 px per segment, starting at x=6.
		float width = (rect.width() - 12f) / mLength;
		float left = 6f;
		float right = left;
		float top = rect.top;
		float bottom = rect.bottom;
		canvas.save();
		canvas.translate(0, 0);
		canvas.clipRect(rect);
		// Trace with bits {0,1,4}: segments 0 and 1 grow right to 26; segment 2 draws 6..26 and
		// moves both edges to 36; segment 3 moves them to 46; segment 4 is the last set bit and
		// draws 46..56.
		for (int i = 0; i < mLength; ++i) {
			if (mBufferField.get(i)) { // 有内容

				if (i == length - 1) { // 最后一段有内容
					right += width;
					canvas.drawRect(left, top, right, bottom, mPaint);
				} else { // 非最后一段
					right += width;
				}

			} else { // 无内容
				if (i - 1 >= 0 && mBufferField.get(i - 1)) { // 前一段有内容
					// Draws the run that just ended, then starts both edges after this empty
					// segment.
					canvas.drawRect(left, top, right, bottom, mPaint);
					right += width;
					left = right;
				} else { // 前一段无内容
					left += width;
					right = left;
				}
			}
		}
		canvas.restore();
	}

	@Override
	public int getOpacity() {
		// 0 is PixelFormat.UNKNOWN.
		return 0;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}
}
