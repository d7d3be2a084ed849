/*
 * Horizontal pager that measures every child to its own exact size, lays them side by side and
 * scrolls between them. Touches go first to onInterceptTouchEvent, which takes over once a
 * horizontal move passes the touch slop or a scroll is still running. onTouchEvent then drags the
 * content and, on release or cancel, calls scrollToPage, which starts a Scroller animation that
 * computeScroll advances frame by frame. currentPage is the page the last snap aimed at, and the
 * listener hears of each change.
 */
package com.galmeto.meshow.imageviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ScrollLayout extends ViewGroup {

	private Scroller scroller;

	private int currentPage;


	private int dragState = 0; // 当前状态

	/**
	 * 1 while a horizontal drag or a running animation has been detected, otherwise 0; both touch
	 * methods read and reset it.
	 */
	private int isDragging = 0;

	private int touchSlop;// 最小位移量

	private float lastTouchX;

	private OnPageChangeListener pageChangeListener;

	private VelocityTracker velocityTracker;

	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		currentPage = 0;
		touchSlop = ViewConfiguration.get(getContext())
				.getScaledTouchSlop();
	}

	/**
	 * 滚动一页
	 * @param whichPage
	 */
	private void scrollToPage(int whichPage) {
		int pageCount = getChildCount();
		//当前滚动范围在0~count-1之间
		int realPage = Math.max(0, Math.min(whichPage, pageCount - 1));
		// Nothing happens, not even a listener call, when the view already sits at the target
		// offset.
		if (getScrollX() != (realPage * getWidth())) {
			//滚动
			if (pageChangeListener != null) {
				// The listener gets the old page because currentPage is updated only below.
				pageChangeListener.onPageChanged(currentPage, realPage);
			}
			int delta = realPage * getWidth() - getScrollX();
			// Two milliseconds per pixel: a 540-pixel move animates for 1080 ms.
			final int duration = Math.abs(delta) * 2;
			scroller.startScroll(getScrollX(), 0, delta, 0, duration);
			currentPage = realPage;
			invalidate(); // Redraw the layout
		}
	}

	/**
	 * 重写computeScroll，实现平滑滚动
	 */
	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the animation has ended, which stops the redraw
		// loop.
		if (scroller.computeScrollOffset()) {
			//如果滚动还未结束的话，进行滚动
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * 是否进行拦截判断
	 * @param event
	 * @return
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		new StringBuilder("onInterceptTouchEvent-slop:").append(touchSlop);
		final int action = event.getAction();
		//判断是否进行拦截
		if (action == MotionEvent.ACTION_MOVE && isDragging != 0) {
			return true;
		}
		final float x = event.getX();
		final float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = x;
			//判断是否正在滚动
			isDragging = scroller.isFinished() ? 0 : 1;
			break;
		case MotionEvent.ACTION_CANCEL: //事件被取消，表明以及其他组建拦截了事件
		case MotionEvent.ACTION_UP:
			isDragging = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			final int xDelta = (int) Math.abs(lastTouchX - x);
			// A horizontal move larger than touchSlop starts a drag; vertical movement is not
			// considered.
			if (xDelta > touchSlop) {
				isDragging = 1;
			}
			break;
		}
		return isDragging != 0;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		new StringBuilder("onLayout->").append(changed);
		int childLeft = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			// Children marked GONE take no width, so the next visible child moves left into their
			// slot.
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				//调整位置
				childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	/**
	 * 测量自身及子元素
	 * @param widthMeasureSpec
	 * @param heightMeasureSpec
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//宽高必须为EXACTLY模式
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An exact width and height are required because every child is measured with these same
		// specs.
		if (widthMode != MeasureSpec.EXACTLY ){
			throw new IllegalStateException(
					"ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}
		final int hightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (hightMode != MeasureSpec.EXACTLY){
			throw new IllegalStateException(
					"ScrollLayout only can run at EXACTLY mode!");
		}

		//对内部的每个子元素进行测量，测量到和ScrollLayout一样的大小
		final int count = getChildCount();
		new StringBuilder("count==>").append(count);

		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Re-applies the page offset after a size change, e.g. page 2 at width 1080 scrolls to
		// 2160.
		scrollTo(currentPage * width, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The tracker is created on the first event of a gesture and recycled on up or cancel.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		//触屏速度追踪
		velocityTracker.addMovement(event);
		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()){
				//滚动未结束的话，将停止滚动
				scroller.abortAnimation();
			}
			lastTouchX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left gives a positive delta, which scrolls the content toward
			// later pages.
			int deltaX = (int) (lastTouchX - x);
			lastTouchX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_CANCEL:
			// Snaps to the nearest page: with width 1080 and scrollX 1700, (1700 + 540) / 1080 =
			// 2.
			scrollToPage((getScrollX() + (getWidth() / 2)) / getWidth());
			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
			isDragging = 0;
			break;
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = this.velocityTracker;
			//算出 最近1s的运动动向
			velocityTracker.computeCurrentVelocity(1000);
			//然后算出X轴的运动速度
			int velocityX = (int) velocityTracker.getXVelocity();
			new StringBuilder("velocityX:").append(velocityX);
			// Velocity is in pixels per second. A fling faster than 600 to the right goes back one
			// page and one faster than 600 to the left goes forward one, each only if that page
			// exists; slower releases snap to the nearest page.
			if (velocityX > 600 && currentPage > 0) {
				//方向判断，速度在600~正无穷
				scrollToPage(currentPage - 1);
			} else if (velocityX < -600
					&& currentPage < (getChildCount() - 1)) {
				scrollToPage(currentPage + 1);
			} else {
				//按最动作距离决定滚动的页数
				final int width = getWidth();
				int whichPage = (getScrollX() + (width / 2)) / width;
				scrollToPage(whichPage);
			}
			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
			isDragging = 0;
			break;
		}
		return true;
	}

	/**
	 * 翻页监听器
	 * @param listener
	 */
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	/**
	 * 跳到某个页面
	 * @param page
	 */
	public void setToScreen(int page) {
		// Jumps without animation or listener call, clamped to the valid page range.
		currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
		scrollTo(currentPage * getWidth(), 0);
	}
}
