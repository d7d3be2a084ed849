/*
 * Tab label sized by its TvTabPageIndicator. A width above a positive maxTabWidth is clamped to
 * it. Otherwise the indicator's availableWidth is split evenly among the visible tabs.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solletia.player.R;

public class TvTabView extends TextView {
	
	final TvTabPageIndicator indicator;
	int index;
	int position;
	int tabCount;
	
	public TvTabView(TvTabPageIndicator indicator, Context context) {
		super(context, null, R.attr.vpiTabPageIndicatorStyle);
		this.indicator = indicator;
	}
	
	public int getIndex() {
		return index;
	}
	
	public int getPosition() {
		return position;
	}

	public int getTabCount() {
		return tabCount;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if (indicator.maxTabWidth > 0 
				&& getMeasuredWidth() > indicator.maxTabWidth) {
			super.onMeasure(View.MeasureSpec.makeMeasureSpec(indicator.maxTabWidth, View.MeasureSpec.EXACTLY), 
					heightMeasureSpec);
		}
		else
		{
			
			// Splits among the smaller of the existing tab count and visibleTabCount; e.g.
			// availableWidth 900, 5 tabs, visibleTabCount 3 gives 300 each.
			int tabCount = (indicator.tabLayout.getChildCount() < indicator.visibleTabCount) ? 
					indicator.tabLayout.getChildCount() : indicator.visibleTabCount;
			super.onMeasure(View.MeasureSpec.makeMeasureSpec(indicator.availableWidth / tabCount, View.MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}
	
}
