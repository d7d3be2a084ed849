package com.solletia.player.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * Scrolls its child once from the right edge out past the left edge; the listener hears when a
 * scroll ends.
 */
public class MarqueeView extends FrameLayout {

	/** 每秒移动的像素 */
	private static final int SPEED = 120;

	private MarqueeListener listener;
	private ValueAnimator animator;
	private boolean scrolling;

	public MarqueeView(Context context) {
		super(context);
	}

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMarqueeListener(MarqueeListener listener) {
		this.listener = listener;
	}

	public boolean isScrolling() {
		return scrolling;
	}

	public void startScroll() {
		stopScroll();
		if (getChildCount() == 0) {
			return;
		}
		final View child = getChildAt(0);
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		float from = Math.max(getWidth(), 1);
		float to = -child.getMeasuredWidth();
		scrolling = true;
		animator = ValueAnimator.ofFloat(from, to);
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration((long) ((from - to) * 1000 / SPEED));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				child.setTranslationX((Float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				scrolling = false;
				if (!cancelled && listener != null) {
					listener.onMarqueeChanged(MarqueeView.this);
				}
			}
		});
		animator.start();
	}

	public void stopScroll() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		scrolling = false;
	}
}
