package com.solletia.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.solletia.player.widget.adapter.BookmarkGridAdapter;

/**
 * 可拖动排序的收藏夹网格: after startDrag the item under the finger follows it to the position it
 * is moved over, until the finger is lifted.
 */
public class DragGridViewLayout extends FrameLayout {

	static final int COLUMNS = 4;

	private final GridView gridView;
	private BookmarkGridAdapter adapter;
	private int dragPosition = AdapterView.INVALID_POSITION;

	public DragGridViewLayout(Context context) {
		this(context, null);
	}

	public DragGridViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		gridView = new GridView(context);
		gridView.setNumColumns(COLUMNS);
		addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(BookmarkGridAdapter adapter) {
		this.adapter = adapter;
		gridView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		gridView.setOnItemClickListener(listener);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		gridView.setOnItemLongClickListener(listener);
	}

	/** 开始拖动 the item at position */
	public void startDrag(int position) {
		dragPosition = position;
	}

	/** 所有项已删除: nothing is left to drag */
	public void onAllItemsRemoved() {
		dragPosition = AdapterView.INVALID_POSITION;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragPosition != AdapterView.INVALID_POSITION || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dragPosition == AdapterView.INVALID_POSITION) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int position = gridView.pointToPosition((int) event.getX(), (int) event.getY());
			if (position != AdapterView.INVALID_POSITION && position != dragPosition && adapter != null) {
				adapter.moveItem(dragPosition, position);
				dragPosition = position;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragPosition = AdapterView.INVALID_POSITION;
			break;
		default:
			break;
		}
		return true;
	}
}
