package com.galmeto.meshow.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomGridView extends GridView {

	public CustomGridView(Context context) {
    super(context);
	}
	
	public CustomGridView(Context context, AttributeSet attrs) {
	  super(context, attrs);
	}
	
	public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
	  super(context, attrs, defStyle);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// measure with a very large upper bound so the grid takes the height of all its rows
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The size is shifted right by two because a MeasureSpec keeps its mode in the top two
		// bits, and a larger size would overwrite the mode.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
