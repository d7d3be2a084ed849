/*
 * Draws a section index strip at the right edge of a ListView, with a large centered label while a
 * section is being dragged. A small state machine drives visibility: 0 hidden, 1 fading in, 2 held
 * at full opacity, 3 waiting 3 s and then fading out. Handler message 0 carries each step, and
 * scheduleStep keeps at most one pending. The host must call layout before draw or onTouchEvent,
 * forward drawing and touches, and call show to reveal the strip; touches in the strip scroll the
 * list through the adapter's SectionIndexer.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class SectionIndexOverlay {
	private RectF		mBounds;
	private int			mWidth, mHeight;

	private Handler		mHandler			= new OverlayHandler(this);

	private float		mDensity, mScaledDensity;
	private float		mItemWidth;
	private float		mPadding;
	private float		mMargin;

	/**
	 * Package-visible so OverlayHandler can read and step it.
	 */
	int					state				= 0;
	/**
	 * Opacity factor from 0 to 1, applied to the strip background and the side labels.
	 */
	float				mAlpha;
	/**
	 * -1 means no drag is in progress, and the centered label is hidden.
	 */
	private int			mSelectedIndex		= -1;
	private boolean		mTouching			= false;

	ListView			mListView			= null;
	private SectionIndexer	indexer			= null;
	private String[]		mSections		= null;

	public SectionIndexOverlay(Context context, ListView listView) {
		mDensity = context.getResources().getDisplayMetrics().density;
		mScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

		mListView = listView;
		setAdapter(mListView.getAdapter());

		mItemWidth = 20f * mDensity;
		mPadding = 4f * mDensity;
		mMargin = 5f * mDensity;
	}

	/**
	 * Each message advances the state that is current when it runs; invalidating the ListView
	 * repaints the overlay at the new alpha.
	 */
	private static class OverlayHandler extends Handler {
		final SectionIndexOverlay owner;

		OverlayHandler(SectionIndexOverlay v) {
			owner = v;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (owner.state) {
			// Alpha closes 20% of its gap to 1 every 10 ms: 0, 0.2, 0.36, 0.488 and so on, passing
			// 0.9 after 11 steps. The step posted after setState(2) then moves it to state 3.
			case 1:
				owner.mAlpha += (1f - owner.mAlpha) * 0.2;
				if (owner.mAlpha > 0.9) {
					owner.mAlpha = 1.0f;
					owner.setState(2);
				}
				owner.mListView.invalidate();
				owner.scheduleStep(10);
				break;
			// A message arriving while held starts the timed fade-out.
			case 2:
				owner.setState(3);
				break;
			// The first step comes 3000 ms after entering state 3. Alpha then drops 20% per 10 ms
			// and falls below 0.1 after 11 steps; the last posted message finds state 0 and does
			// nothing.
			case 3:
				owner.mAlpha -= owner.mAlpha * 0.2;
				if (owner.mAlpha < 0.1) {
					owner.mAlpha = 0.0f;
					owner.setState(0);
				}
				owner.mListView.invalidate();
				owner.scheduleStep(10);
				break;
			}
		}
	}

	/**
	 * Maps a y coordinate to a section index, clamping to the first or last section in the padded
	 * ends. With top 4, padding 4, height 400 and 26 sections, each slot is about 15.08 px, so y =
	 * 100 gives section 6.
	 */
	private int sectionAt(float y) {
		if (mSections == null)
			return 0;
		if (mSections.length == 0)
			return 0;
		if (y < mBounds.top + mPadding) {
			return 0;
		} else if (y >= mBounds.top + mBounds.height() - mPadding) {
			return mSections.length - 1;
		} else {
			return (int) ((y - mBounds.top - mPadding) / ((mBounds.height() - 2f * mPadding) / mSections.length));
		}
	}

	/**
	 * Values outside 0 to 3 are ignored. States 0 and 2 cancel pending steps, 1 restarts the
	 * fade-in from alpha 0 at once, and 3 restores full alpha and waits 3 s.
	 */
	private void setState(int newState) {
		if (newState < 0 || newState > 3)
			return;

		state = newState;
		switch (state) {
		case 0:
			mHandler.removeMessages(0);
			break;
		case 1:
			mAlpha = 0;
			scheduleStep(0);
			break;
		case 2:
			mHandler.removeMessages(0);
			break;
		case 3:
			mAlpha = 1f;
			scheduleStep(3000);
			break;
		}
	}

	/**
	 * Removing first keeps a single pending step, so a new schedule replaces the old one.
	 */
	private void scheduleStep(long millis) {
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + millis);
	}

	/**
	 * The right edge is not checked, so any x from the strip's left edge rightward counts.
	 */
	private boolean isInside(float x, float y) {
		return x >= mBounds.left && y >= mBounds.top && y <= mBounds.top + mBounds.height();
	}

	/**
	 * From hidden it fades in; during the 3 s wait it restarts the wait at full opacity; while
	 * fading in or held it does nothing.
	 */
	public void show() {
		if (state == 0)
			setState(1);
		else if (state == 3)
			setState(3);
	}

	/**
	 * The first argument is taken as the width and the second as the height. At density 1 with 480
	 * by 800, the bounds are (456, 4, 476, 796).
	 */
	public void layout(int l, int t, int r, int b) {
		mWidth = l;
		mHeight = t;
		mBounds = new RectF(mWidth - mPadding - mItemWidth, mPadding, mWidth - mPadding, mHeight - mPadding);
	}

	public void draw(Canvas canvas) {
		if (state == 0)
			return;

		Paint paint = new Paint();
		paint.setColor(0xff000000);
		// The background is black with at most 64 of 255 alpha, scaled by mAlpha.
		paint.setAlpha((int) (mAlpha * 64));
		paint.setAntiAlias(true);
		canvas.drawRoundRect(mBounds, mDensity * 5f, mDensity * 5f, paint);

		if (mSections != null && mSections.length > 0) {
			// center label
			if (mSelectedIndex >= 0) {
				paint = new Paint();
				paint.setColor(0xff000000);
				paint.setAlpha(96);
				paint.setAntiAlias(true);
				paint.setShadowLayer(3f, 0f, 0f, Color.argb(64, 0, 0, 0));

				Paint textPaint = new Paint();
				textPaint.setColor(0xffffffff);
				textPaint.setAntiAlias(true);
				textPaint.setTextSize(50f * mScaledDensity);

				float textWidth = textPaint.measureText(mSections[mSelectedIndex]);

				// The square label box is one line of text tall plus a margin on each side, so it
				// fits the 50 sp glyph.
				float size = 2f * mMargin + textPaint.descent() - textPaint.ascent();
				RectF letterRect = new RectF((mWidth - size) / 2f, (mHeight - size) / 2f, (mWidth - size) / 2f + size,
						(mHeight - size) / 2f + size);

				canvas.drawRoundRect(letterRect, mDensity * 5f, mDensity * 5f, paint);
				// x centers the text in the box, and the baseline sits one margin below the top.
				canvas.drawText(mSections[mSelectedIndex], letterRect.left + (size - textWidth) / 2f - 1f, letterRect.top + mMargin
						- textPaint.ascent() + 1f, textPaint);
			}

			// side index items
			Paint paint1 = new Paint();
			paint1.setColor(0xffffffff);
			paint1.setAlpha((int) (255 * mAlpha));
			paint1.setAntiAlias(true);
			paint1.setTextSize(12f * mScaledDensity);

			// Each section gets an equal slice of the strip height minus top and bottom padding,
			// matching sectionAt.
			float sectionHeight = (mBounds.height() - 2f * mPadding) / mSections.length;
			// This offset centers one line of text vertically within its slice.
			float ofs = (sectionHeight - (paint1.descent() - paint1.ascent())) / 2f;
			for (int i = 0; i < mSections.length; i++) {
				float textWidth = paint1.measureText(mSections[i]);
				float left = (mItemWidth - textWidth) / 2f;
				canvas.drawText(mSections[i], left + mBounds.left, mBounds.top + mPadding + (i * sectionHeight) + ofs
						- paint1.ascent(), paint1);
			}
		}

	}

	/**
	 * Only SectionIndexer adapters change anything; any other adapter leaves the previous sections
	 * and indexer in place.
	 */
	public void setAdapter(Adapter adapter) {
		if (adapter instanceof SectionIndexer) {
			indexer = (SectionIndexer) adapter;
			Object[] sections = indexer.getSections();
			if (sections != null) {
				// The sections array itself is cast, so getSections must return an actual
				// String[].
				mSections = (String[]) sections;
			} else {
				mSections = null;
			}
		}
	}

	/**
	 * Touches on the strip need a SectionIndexer adapter, because they ask it for each section's
	 * list position.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press inside the visible strip holds it at state 2 and jumps the list to the
			// section under the finger.
			if (state != 0 && isInside(event.getX(), event.getY())) {
				setState(2);
				mTouching = true;
				mSelectedIndex = sectionAt(event.getY());
				mListView.setSelection(indexer.getPositionForSection(mSelectedIndex));
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves outside the strip's vertical range keep the last selection but are still
			// consumed while dragging.
			if (mTouching) {
				if (event.getY() >= mBounds.top && event.getY() <= mBounds.top + mBounds.height()) {
					mSelectedIndex = sectionAt(event.getY());
					mListView.setSelection(indexer.getPositionForSection(mSelectedIndex));
				}
				return true;
			}
			break;
		// Lifting clears the centered label. The event is consumed only if it ends a hold, which
		// starts the timed fade-out.
		case MotionEvent.ACTION_UP:
			if (mTouching) {
				mTouching = false;
				mSelectedIndex = -1;
			}
			if (state == 2) {
				setState(3);
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * Only a held strip starts its fade-out; a strip that is fading in or already fading is left
	 * alone.
	 */
	public void hide() {
		if (state == 2)
			setState(3);
	}

	/** True from the fade-in until the fade-out has ended. */
	public boolean isShowing() {
		return state != 0;
	}

	/**
	 * True for any non-null array, including an empty one.
	 */
	public boolean hasSections() {
		return mSections != null;
	}
}
