package com.solletia.player.widget.stickygrid;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 悬停分组标题的网格: in its top padding, above the cells, it draws the header of the section
 * that holds the first visible cell (the StickyHeaderAdapter gives the sections and their
 * headers); the layout gives the grid a top padding as high as the header.
 */
public class StickyGridHeadersGridView extends GridView {
	private View headerView;

	public StickyGridHeadersGridView(Context context) {
		super(context);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The section of the cell at position, or -1 when it lies past the last section. */
	public int getSectionForPosition(int position) {
		ListAdapter adapter = getAdapter();
		if (!(adapter instanceof StickyHeaderAdapter) || position < 0) {
			return -1;
		}
		StickyHeaderAdapter sections = (StickyHeaderAdapter) adapter;
		int end = 0;
		for (int i = 0; i < sections.getHeaderCount(); i++) {
			end += sections.getSectionItemCount(i);
			if (position < end) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int section = getSectionForPosition(getFirstVisiblePosition());
		if (section < 0) {
			return;
		}
		headerView = ((StickyHeaderAdapter) getAdapter()).getHeaderView(section, headerView, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerView.layout(0, 0, width, headerView.getMeasuredHeight());
		canvas.save();
		canvas.translate(getPaddingLeft(), 0);
		headerView.draw(canvas);
		canvas.restore();
	}
}
