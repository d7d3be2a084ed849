/*
 * Draws one icon per page in a single row along the top, using the selected icon for the current
 * index.
 */
package com.solletia.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class PagerIndicator extends View {

	
	private Drawable mNormalIcon,mSelectedIcon;
	
	
	private int mPageCount;
	private int mIndex = 0;
	
	public PagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setIcons(Drawable normal,Drawable select){
		mNormalIcon = normal;
		mSelectedIcon = select;
	}
	
	public void setPageCount(int count){
		mPageCount = count;
	}
	
	/**
	 * Only index changes trigger a redraw; setIcons and setPageCount wait for the next draw.
	 */
	public void setIndex(int index){
		mIndex = index;
		invalidate();
	}
	
	
	
	@Override
	protected void onDraw(Canvas canvas){
		
		for(int i = 0 ; i< mPageCount; i++){
			Drawable d;
			if(mIndex == i)
				d = mSelectedIcon;
			else
				d = mNormalIcon;
			
			if(d == null)
				break;
			
			canvas.save();
			// Icon i is centred at (i+1) times width/(count+1), using integer division: width 400
			// with 3 pages gives centres at 100, 200 and 300. A missing drawable stops the loop.
			canvas.translate((i+1)*(getWidth()/(mPageCount+1))-(float)d.getIntrinsicWidth()/2, 0);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			d.draw(canvas);
			canvas.restore();
		}
		
	}
	

}
