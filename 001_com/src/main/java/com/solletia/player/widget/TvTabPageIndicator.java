package com.solletia.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Channel tab strip over the channel pager: one TvTabView a channel, visibleTabCount of them
 * sharing the width; the current tab is selected and scrolled into view.
 */
public class TvTabPageIndicator extends HorizontalScrollView {

	final LinearLayout tabLayout;
	int maxTabWidth;
	int visibleTabCount = 4;
	int availableWidth;
	private int currentTab = -1;
	private View.OnClickListener tabClickListener;

	public TvTabPageIndicator(Context context) {
		this(context, null);
	}

	public TvTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		availableWidth = MeasureSpec.getSize(widthMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setOnTabClickListener(View.OnClickListener listener) {
		tabClickListener = listener;
	}

	public void clear() {
		tabLayout.removeAllViews();
		currentTab = -1;
	}

	/**
	 * @param index 频道序号
	 * @param position 频道页在 ViewPager 中的位置
	 */
	public void addTab(int index, int position, CharSequence text, int iconRes) {
		TvTabView tab = new TvTabView(this, getContext());
		tab.index = index;
		tab.position = position;
		tab.setText(text);
		tab.setGravity(android.view.Gravity.CENTER);
		tab.setFocusable(true);
		tab.setOnClickListener(tabClickListener);
		if (iconRes != 0) {
			tab.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
		}
		tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			((TvTabView) tabLayout.getChildAt(i)).tabCount = tabLayout.getChildCount();
		}
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public void setCurrentTab(int index) {
		currentTab = index;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			View tab = tabLayout.getChildAt(i);
			tab.setSelected(i == index);
			if (i == index) {
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}
	}
}
