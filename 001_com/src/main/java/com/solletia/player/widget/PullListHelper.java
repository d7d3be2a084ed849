/*
 * Adds pull and slide touch handling to an AbsListView by delegating to a PullHandler. The list
 * forwards its touch, intercept, layout, scroll and draw calls here, and they go on only while a
 * handler exists. Enabling slide creates the handler and disabling it releases it; enabling pull
 * also turns slide on. lastX and lastY are shared between intercept and touch handling, and a
 * VelocityTracker decides whether a release counts as a fling.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.solletia.player.resource.StyleableRes;
import com.solletia.player.utils.Log;

public class PullListHelper {
	private Context context;
	private AbsListView listView;
	PullHandler pullHandler;

	private float density;
	private boolean attached;
	private boolean slideEnabled;
	private SlideDataObserver dataObserver;
	private int lastItemCount;
	
	/**最大快速滑动变量值,单位:px/秒*/
	private int maxFlingVelocity;
	/**最小快速滑动变量值,单位:px/秒*/
	private int minFlingVelocity;
	
	private VelocityTracker velocityTracker;
	private float lastX,lastY,touchX,touchY;
	private boolean allowBottomPull = true;
	/**横向滑动的最大距离,单位:px*/
	private float slideMaxX;

	public PullListHelper(Context context, AbsListView listView, AttributeSet attrs) {
		this.context = context;
		this.listView = listView;

		density = context.getResources().getDisplayMetrics().density;
		// About 9 dp: horizontal travel must beat vertical by this much before the parent may take
		// the gesture; e.g. 18 px at density 2.
		slideMaxX = 9 * density;
		Log.i("PullListView", "mSlideMaxX:" + slideMaxX + " - mDensity:" + density);
		// Attribute index 0 enables slide and index 1 enables pull; both default to false.
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.pullListView, 0, 0);

		boolean slide = a.getBoolean(0, false);
		setSlideEnabled(slide);

		boolean pull = a.getBoolean(1, false);
		setPullEnabled(pull);

		a.recycle();
		final ViewConfiguration configuration = ViewConfiguration.get(context);
        // 600 dp per second, e.g. 1200 px/s at density 2, is the speed that counts as a fling.
        this.minFlingVelocity = (int) (600 * density);
        this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		// The data observer is registered only if the list already has an adapter at this point.
		attach();
	}
	
	/**
	 * 检查是否拦截滚动，滚动到最底部时不允许滚动
	 * @param ty
	 */
	private boolean checkInterceptScroll(float ty){
		
		// Bottom case: with bottom pull off, moving up at the last item while the last child ends
		// flush with the list bottom lets the parent intercept and returns false. Top case: moving
		// down while the first child's top is at or below the top padding, or while there are no
		// children, returns true. onTouchEvent then reports the move consumed.
		if(!allowBottomPull && listView.getLastVisiblePosition() == listView.getCount() - 1 && ty < lastY){
			View child = listView.getChildAt(listView.getChildCount()-1);
			if(child != null && child.getBottom() == listView.getHeight()){
				listView.requestDisallowInterceptTouchEvent(false);
				return false;
			}
		}else if(listView.getFirstVisiblePosition() == 0 && ty > lastY){
			View child = listView.getChildAt(0);
			if(child != null){
				if(child.getTop() - listView.getPaddingTop() >= 0){
					listView.requestDisallowInterceptTouchEvent(false);
					return true;
				}
			}else{
				listView.requestDisallowInterceptTouchEvent(false);
				return true;
			}
		}
		
		return false;
	}

	protected void dispatchLayout(int l, int t, int r, int b) {
		if (pullHandler != null) {

			pullHandler.onLayout(l, t, r, b);
		}
	}

	public void drawWithScroll(Canvas canvas) {
		if (pullHandler != null) {
			int sy = listView.getScrollY();
			// Translating by the scroll offset cancels the list's own scroll shift, so the handler
			// draws in fixed view coordinates.
			if (sy != 0) {
				int saveCount = canvas.save();
				canvas.translate(0, sy);
				pullHandler.draw(canvas);
				canvas.restoreToCount(saveCount);
			} else {
				pullHandler.draw(canvas);
			}
		}
	}

	protected void onItemsChanged(boolean changed, int l, int t, int r, int b) {
		final ListAdapter adapter = listView.getAdapter();
		// Only a count different from the last one seen is reported; lastItemCount starts at 0.
		if (pullHandler != null && adapter != null && adapter.getCount() != lastItemCount) {
			pullHandler.onItemCountChanged(lastItemCount, adapter.getCount());
			lastItemCount = adapter.getCount();
		}
	}

	public boolean isSlideEnabled() {
		return slideEnabled;
	}

	public boolean isAttached() {
		return attached;
	}

	protected void onScrolled(int firstVisibleItem, int visibleItemCount, int totalItemCount, int x) {
		if (pullHandler != null) {

			// The arguments passed in are not used; current values are read from the list.
			pullHandler.onScroll(listView, listView.getFirstVisiblePosition(), listView.getChildCount(), listView.getCount());
		}
	}


	public void recordDownPosition(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
	}

	public void recordLastPosition(MotionEvent event) {
		// Copies the recorded down point, not the event's coordinates.
		lastX = touchX;
		lastY = touchY;
		
	}
	public void setPullEnabled(boolean enabled) {
		// Disabling pull leaves slide as it is.
		if (enabled && !slideEnabled) {
			setSlideEnabled(true);
		}

		if (pullHandler != null) {
			pullHandler.setPullEnabled(enabled);
		}
	}

	public void setSlideEnabled(boolean enabled) {
		this.slideEnabled = enabled;
		if (enabled) {
			// There is at most one handler; disabling releases it and clears the reference, which
			// stops all forwarding.
			if (pullHandler == null) {
				pullHandler = new PullHandler(context, listView, this);
				pullHandler.setFlinging(false);
				
			}
		} else {
			if (pullHandler != null) {
				pullHandler.release();
				pullHandler = null;
			}
		}
	}

	protected void attach() {
		attached = true;

		final ListAdapter adapter = listView.getAdapter();
		if (adapter != null && dataObserver == null) {
			dataObserver = new SlideDataObserver(this);
			adapter.registerDataSetObserver(dataObserver);
		}

		listView.requestLayout();
	}

	/**
	 * 处理列表的触摸事件
	 * @param event
	 * @return 是否已消费该事件
	 */
	public boolean onTouchEvent(MotionEvent event) {

		// The tracker is obtained once and fed every event, whether or not the handler consumes
		// it.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		
		boolean ret = false;
		if (pullHandler != null) {

			ret = pullHandler.onTouchEvent(event);
		}

		// The fallback below runs only when the handler did not consume the event.
		if (!ret) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN :
					if(pullHandler != null){
						pullHandler.setFlinging(false);
					}
					break;
				case MotionEvent.ACTION_UP:
					final VelocityTracker velocityTracker = this.velocityTracker;
					// Velocity is in px per second, capped at the system maximum; e.g. 1500
					// against 1200 at density 2 marks a fling.
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    final int initialVelocity = (int) velocityTracker.getYVelocity();
                    
                    if(pullHandler != null){
                    	Log.v("PullListView","mTouchVelocity:"+initialVelocity+" - mMinimumVelocity:"+minFlingVelocity);
                    	if (Math.abs(initialVelocity) > minFlingVelocity) {
                    		pullHandler.setFlinging(true);
                    	} else {
                    		pullHandler.setFlinging(false);
                    	}
                    }
					break;

				case MotionEvent.ACTION_MOVE:
					if(checkInterceptScroll(touchY)){
						return true;
					}
					
					// Mostly horizontal moves go to the parent; e.g. moveX 40 and moveY 10 give
					// diff 30, which is at least 18 at density 2.
					final int moveX = (int) Math.abs(touchX - lastX);
					final int moveY = (int) Math.abs(touchY - lastY);
					int diff = moveX - moveY;
					if(diff >= slideMaxX){
						Log.i("PullListView", "diff:" + diff + " | mSlideMaxX:" + slideMaxX);
						listView.requestDisallowInterceptTouchEvent(false);//允许父类拦截
						return true;
					}
					break;
			}
			
			// The early returns above skip this update, so lastX and lastY keep their earlier
			// values in those cases.
			lastX = touchX;
			lastY = touchY;
		}
		return ret;
	}

	protected void detach() {
		attached = false;

		final ListAdapter adapter = listView.getAdapter();
		if (adapter != null && dataObserver != null) {
			adapter.unregisterDataSetObserver(dataObserver);
			dataObserver = null;
		}
	}
	
	
	
	/**
	 * 	处理列表的拦截触摸事件
	 * @param ev
	 * @return
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every intercept check first blocks the parent and records this point as the last
		// position; the touch handling may later allow the parent again.
		listView.requestDisallowInterceptTouchEvent(true);
		lastX=ev.getX();
		lastY=ev.getY();
		return pullHandler != null && pullHandler.onInterceptTouchEvent( ev);
	}

}
