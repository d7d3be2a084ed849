package com.solletia.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

/**
 * WebView with a title bar (the search bar) at the top of its page: the bar scrolls away with the
 * page, and touches reach it through a TouchGateLayout only when they start on it.
 */
public class TitleBarWebView extends WebView {
	/** 本次触摸是否交给标题栏 */
	boolean forwardTouch;
	private final TouchGateLayout titleBarContainer;

	public static TitleBarWebView create(Context context) {
		return new TitleBarWebView(context);
	}

	public TitleBarWebView(Context context) {
		this(context, null);
	}

	public TitleBarWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		titleBarContainer = new TouchGateLayout(this, context);
	}

	/** 设置页面顶部的标题栏 */
	@SuppressWarnings("deprecation")
	public void setTitleBar(View titleBar) {
		titleBarContainer.removeAllViews();
		if (titleBar != null) {
			titleBarContainer.addView(titleBar);
		}
		if (titleBarContainer.getParent() == null) {
			addView(titleBarContainer, new AbsoluteLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Child bounds are in content coordinates, which move with the scroll.
			float y = ev.getY() + getScrollY();
			forwardTouch = titleBarContainer.getParent() != null
					&& y >= titleBarContainer.getTop() && y < titleBarContainer.getBottom();
		}
		return super.dispatchTouchEvent(ev);
	}
}
