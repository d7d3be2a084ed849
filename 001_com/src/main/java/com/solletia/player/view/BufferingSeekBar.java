package com.solletia.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.BitSet;

/**
 * 带缓冲信息的播放进度条: a seek bar whose track also shows the buffered blocks (BufferDrawable)
 * under the played part and the thumb.
 */
public class BufferingSeekBar extends View {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(BufferingSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(BufferingSeekBar seekBar);

		void onStopTrackingTouch(BufferingSeekBar seekBar);
	}

	private static final int MARGIN = 6;	// the same side margin BufferDrawable keeps

	private int mMax = 100;
	private int mProgress = 0;
	private OnSeekBarChangeListener mListener;
	private BufferDrawable mBufferDrawable = new BufferDrawable(new Rect());
	private Paint mPaint = new Paint();
	private int mTrackHeight;
	private int mThumbRadius;

	public BufferingSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mTrackHeight = (int) (4 * density);
		mThumbRadius = (int) (8 * density);
		mPaint.setAntiAlias(true);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mListener = l;
	}

	public int getMax() {
		return mMax;
	}

	public void setMax(int max) {
		mMax = max < 0 ? 0 : max;
		if (mProgress > mMax) {
			mProgress = mMax;
		}
		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		setProgress(progress, false);
	}

	/**
	 * Clamps to [0, max]; the listener hears only a changed value.
	 */
	public void setProgress(int progress, boolean fromUser) {
		if (progress < 0) {
			progress = 0;
		} else if (progress > mMax) {
			progress = mMax;
		}
		if (progress == mProgress) {
			return;
		}
		mProgress = progress;
		invalidate();
		if (mListener != null) {
			mListener.onProgressChanged(this, progress, fromUser);
		}
	}

	/**
	 * @param field bit i set when block i of blockNum is buffered
	 */
	public void setBufferField(BitSet field, int blockNum) {
		mBufferDrawable.setBufferField(field, blockNum);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = Math.max(mThumbRadius * 2, mTrackHeight) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int cy = getHeight() / 2;
		int top = cy - mTrackHeight / 2;
		int bottom = top + mTrackHeight;
		float trackWidth = w - 2 * MARGIN;
		mPaint.setColor(0xff595959);
		canvas.drawRect(MARGIN, top, w - MARGIN, bottom, mPaint);

		mBufferDrawable.setBounds(0, top, w, bottom);
		mBufferDrawable.draw(canvas);

		float x = MARGIN + (mMax > 0 ? trackWidth * mProgress / mMax : 0);
		mPaint.setColor(0xff3f86f5);
		canvas.drawRect(MARGIN, top, x, bottom, mPaint);
		mPaint.setColor(isPressed() ? 0xffa3ccff : 0xffffffff);
		canvas.drawCircle(x, cy, mThumbRadius, mPaint);
	}

	private void trackTouch(float x) {
		float trackWidth = getWidth() - 2 * MARGIN;
		if (trackWidth <= 0) {
			return;
		}
		float part = (x - MARGIN) / trackWidth;
		setProgress(Math.round(part * mMax), true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			getParent().requestDisallowInterceptTouchEvent(true);
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			trackTouch(event.getX());
			return true;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event.getX());
			return true;
		case MotionEvent.ACTION_UP:
			trackTouch(event.getX());
			// fall through
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
