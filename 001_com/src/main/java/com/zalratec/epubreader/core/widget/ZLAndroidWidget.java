package com.zalratec.epubreader.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalratec.epubreader.core.application.ZLApplication;
import com.zalratec.epubreader.core.paint.ZLAndroidPaintContext;
import com.zalratec.epubreader.core.viewlogic.ZLView;

/**
 * The view the book is drawn on. It paints the current page of its application's view, turns the
 * page on a swipe, and hands taps to the view (or closes the menu when it is open).
 */
public class ZLAndroidWidget extends View {
	private ZLApplication myApplication;
	private LinearLayout menuLayout;
	private RelativeLayout topMenuLayout;
	private LinearLayout scrollTipLayout;
	private int viewHeight;
	private int downX;
	private int downY;

	public ZLAndroidWidget(Context context) {
		super(context);
	}

	public ZLAndroidWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setZlApplication(ZLApplication application) {
		myApplication = application;
	}

	public void setMenuLayout(LinearLayout menuLayout) {
		this.menuLayout = menuLayout;
	}

	public void setTopMenuLayout(RelativeLayout topMenuLayout) {
		this.topMenuLayout = topMenuLayout;
	}

	public void setScrollTipLayout(LinearLayout scrollTipLayout) {
		this.scrollTipLayout = scrollTipLayout;
	}

	public void setViewHeight(int viewHeight) {
		this.viewHeight = viewHeight;
	}

	/** Drops the selection, so the page is drawn plain again. */
	public void reset() {
		ZLView view = myApplication == null ? null : myApplication.getCurrentView();
		if (view != null) {
			view.clearListSelectWordArea();
		}
	}

	public void repaint() {
		postInvalidate();
	}

	/** Turns one page towards index when the view can scroll there, and redraws. */
	public void startAnimatedScrolling(ZLView.PageIndex index) {
		ZLView view = myApplication.getCurrentView();
		if (view.canScroll(index)) {
			view.onScrollingFinished(index);
			repaint();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (myApplication == null || myApplication.getCurrentView() == null) {
			return;
		}
		ZLView view = myApplication.getCurrentView();
		int bg = view.getBackgroundBitmap();
		Bitmap tile = bg == 0 ? null : BitmapFactory.decodeResource(getResources(), bg);
		if (tile != null && tile.getWidth() > 0 && tile.getHeight() > 0) {
			for (int x = 0; x < getWidth(); x += tile.getWidth()) {
				for (int y = 0; y < getHeight(); y += tile.getHeight()) {
					canvas.drawBitmap(tile, x, y, null);
				}
			}
		} else {
			canvas.drawColor(Color.WHITE);
		}
		int height = viewHeight > 0 ? viewHeight : getHeight();
		ZLAndroidPaintContext context = new ZLAndroidPaintContext(canvas, getWidth(), height, 0);
		view.preparePage(context, ZLView.PageIndex.current);
		view.paint(context, ZLView.PageIndex.current);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (myApplication == null || myApplication.getCurrentView() == null) {
			return false;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				break;
			case MotionEvent.ACTION_UP: {
				int dx = x - downX;
				int slop = getWidth() / 10;
				if (menuLayout != null && menuLayout.getVisibility() == View.VISIBLE) {
					myApplication.runAction("dismissMenu");
				} else if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(y - downY)) {
					startAnimatedScrolling(dx < 0 ? ZLView.PageIndex.next : ZLView.PageIndex.previous);
				} else {
					myApplication.getCurrentView().onFingerSingleTap(x, y);
				}
				break;
			}
		}
		return true;
	}
}
