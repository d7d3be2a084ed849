package com.solletia.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑视图: the menu lies underneath and the content above it. In state 1 the menu shows and the
 * content is moved right by the slide width; in state 0 the content covers the whole view. A
 * horizontal drag on the content moves it while the view is slideable.
 */
public class SlideView extends ViewGroup {

	/** Told when the content starts and stops moving and when it reaches or leaves the left edge. */
	public interface SlideListener {
		void onSlideViewBeginMove();

		void onSlideViewMoveAlignLeft();

		void onSlideViewMoveLeaveLeft();

		void onSlideViewEndMove();
	}

	private final FrameLayout menuContainer;
	private final FrameLayout contentContainer;
	private int slideWidth;
	private int state = 0;
	private boolean slideable = true;
	private SlideListener listener;
	private final int touchSlop;
	private float downX;
	private int downOffset;
	private boolean dragging;

	public SlideView(Context context) {
		this(context, null);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		menuContainer = new FrameLayout(context);
		contentContainer = new FrameLayout(context);
		addView(menuContainer);
		addView(contentContainer);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuView(View view) {
		menuContainer.removeAllViews();
		menuContainer.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setContentView(View view) {
		contentContainer.removeAllViews();
		contentContainer.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setSlideWidth(int width) {
		slideWidth = width;
		requestLayout();
	}

	public int getSlideWidth() {
		return slideWidth;
	}

	public void setSlideListener(SlideListener listener) {
		this.listener = listener;
	}

	public void setSlideable(boolean slideable) {
		this.slideable = slideable;
	}

	/** 1: the menu shows, 0: the content covers it */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		if (this.state == state) {
			return;
		}
		if (listener != null) {
			listener.onSlideViewBeginMove();
		}
		this.state = state;
		moveContent(state == 1 ? slideWidth : 0);
		if (listener != null) {
			if (state == 0) {
				listener.onSlideViewMoveAlignLeft();
			} else {
				listener.onSlideViewMoveLeaveLeft();
			}
			listener.onSlideViewEndMove();
		}
	}

	public int getSlideMode() {
		return getState();
	}

	public void setSlideMode(int mode) {
		setState(mode);
	}

	private void moveContent(int offset) {
		contentContainer.setTranslationX(offset);
		menuContainer.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		int hSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		menuContainer.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hSpec);
		contentContainer.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		menuContainer.layout(0, 0, r - l, b - t);
		contentContainer.layout(0, 0, r - l, b - t);
		moveContent(state == 1 ? slideWidth : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!slideable) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downOffset = (int) contentContainer.getTranslationX();
			dragging = false;
			// a tap on the content beside the open menu closes it
			return state == 1 && ev.getX() >= slideWidth;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				if (listener != null) {
					listener.onSlideViewBeginMove();
				}
			}
			return dragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!slideable) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				if (listener != null) {
					listener.onSlideViewBeginMove();
				}
			}
			int offset = Math.max(0, Math.min(slideWidth, downOffset + (int) (ev.getX() - downX)));
			contentContainer.setTranslationX(offset);
			menuContainer.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int target;
			if (dragging) {
				target = contentContainer.getTranslationX() > slideWidth / 2 ? 1 : 0;
			} else {
				target = 0;
			}
			dragging = false;
			state = -1;
			setState(target);
			return true;
		}
		return true;
	}
}
