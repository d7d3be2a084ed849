package com.solletia.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

/**
 * 顶部布局: holds the search panel (its first child) and the header of the current page.
 */
public class HeadLinearLayout extends LinearLayout {

	private PullStateListener listener;
	private View header;
	/** Whether the layout has come to rest once (its first layout) */
	private boolean settled;

	public HeadLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setListener(PullStateListener listener) {
		this.listener = listener;
	}

	/** The head starts in its reset state: the listener hears of it once the head is laid out. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!settled) {
			settled = true;
			if (listener != null) {
				listener.onReset();
			}
		}
	}

	/** Shows the page's header under the search panel; null shows none. */
	public void showHeader(View view) {
		if (header == view) {
			return;
		}
		if (header != null) {
			removeView(header);
		}
		header = view;
		if (view != null) {
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			addView(view);
		}
	}

	public void setSearchPanelVisible(boolean visible, boolean needAlpha) {
		if (getChildCount() == 0 || getChildAt(0) == header) {
			return;
		}
		View panel = getChildAt(0);
		panel.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (needAlpha && visible) {
			AlphaAnimation anim = new AlphaAnimation(0f, 1f);
			anim.setDuration(200);
			panel.startAnimation(anim);
		}
	}
}
