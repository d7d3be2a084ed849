/*
 * Draws a quarter-circle band split into equal slices, one per added MenuItem, with optional
 * separator lines, a highlighted slice for the pressed item, and each item's icon centred in its
 * slice. setPath fixes the geometry. draw lays out the icons and records each icon centre in its
 * MenuItem. onTouch hit-tests touches against those recorded centres and reports down, move and up
 * to an OnPressedListener. Because the centres come from drawing, touch handling relies on at
 * least one draw after items are added. All drawing shares the inherited mPaint and mArcRect.
 */
package com.solletia.player.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * <p> 圆弧形菜单栏，本类实现能动态定制生成“可接受按钮按始按下事件”的弧形菜单栏。</p>
 */
public class ArcMenuBar extends ArcBarBase {
	// 没有按钮处于按下状态
	private static final int NO_PRESSED_INDEX = -1;

	// 菜单项List
	private ArrayList<MenuItem> mMenus = new ArrayList<MenuItem>();
	// 菜单栏背景色
	private int mBackground;
	// 单个菜单项处于按下的背景色
	private int mMenuItemPressedBg;

	/**
	 * draw compares the background against this value and paints color 0 instead, which is fully
	 * transparent in ARGB, so passing it to setBackground leaves the band invisible.
	 */
	public static final int BACKGROUND_TRANSPARENT = 0xFFFFFFFF; // 透明背景色

	// 是否绘制菜单项之间的分隔线
	private boolean mIsDrawSplitLine = true;
	// 按钮按下背景区域的路径对象
	private Path mPressedPath = new Path();
	// 菜单项之间分隔线的颜色值
	private int mSplitLineColor = 0x55111111;
	private PointF mFarPoint; // 分隔线远端点
	private PointF mNearPoint; // 分隔线近端点

	private boolean mIsPressed = false; // 当前是否处于按下状态
	/**
	 * Index into mMenus of the slice drawn with the pressed background. It is set on ACTION_DOWN
	 * and reset to NO_PRESSED_INDEX on up, on cancel, or on a down outside the ring.
	 */
	private int mPressedIndex = NO_PRESSED_INDEX; // 当前处于按下状态的菜单项索引值

	// 菜单项的定义结构
	public static class MenuItem {
		private int id; // 菜单按钮的ID
		private Drawable icon; // 菜单的图标
		/**
		 * Icon centre on the arc. draw passes it as the output point to
		 * ArcHelper.getPointFromAngle, and getPressedIndex hit-tests against it, so it reflects
		 * the position from the most recent draw.
		 */
		PointF mIconPoint;

		public MenuItem() {
			mIconPoint = new PointF();
		}

		public MenuItem(int id, Drawable icon) {
			mIconPoint = new PointF();
			this.id = id;
			setIcon(icon);
		}

		public int getId() {
			return id;
		}

		public void setIcon(Drawable icon) {
			this.icon = icon;
		}

		/**
		 * Left edge that centres the icon on mIconPoint. The bounds width is halved in integer
		 * arithmetic, so a width of 48 puts the edge 24 px left of centre. This needs a non-null
		 * icon whose bounds are set.
		 */
		float getLeftX() {
			return mIconPoint.x - icon.getBounds().width() / 2;
		}

		float getLeftY() {
			return mIconPoint.y - icon.getBounds().height() / 2;
		}

		float getCenterX() {
			return mIconPoint.x;
		}

		float getCenterY() {
			return mIconPoint.y;
		}

		public Drawable getIcon() {
			return icon;
		}
	}

	public interface OnPressedListener {
		/**
		 * <p>当某个菜单项按下或按下后移动时会调用本方法。</p>
		 * @param item
		 * @param isFirst	菜单按钮刚被按下为true;用户移动操作时isFirst为false
		 */
		public void onPressDown(MenuItem item, boolean isFirst);

		/**
		 * <p>当某个菜单项的手指抬起时，即单击事件被触发时调用本方法。</p>
		 * @param item
		 */
		public void onPressUp(MenuItem item);
	}

	private OnPressedListener mOnPressedListener;

	public ArcMenuBar(View parent) {
		super(parent);
		mTotalAngle = 90;
		mFarPoint = new PointF();
		mNearPoint = new PointF();
	}

	public void setDrawSplitLine(boolean isDraw) {
		mIsDrawSplitLine = isDraw;
	}

	@Override
	public void setPath(float orginX, float orginY, float outerRadius,
			float arcWidth) {
		mX = orginX;
		mY = orginY;
		mArcWidth = arcWidth;
		// mRadius is the centreline radius because the stroke spreads half its width to each side.
		// For example, outer 200 and width 40 give 180, and the band then covers 160 to 200.
		mRadius = outerRadius - mArcWidth / 2;

		mArcRect.set(mX - mRadius, mY - mRadius, mX + mRadius, mY + mRadius);

		mArcPath.reset();
		// The arc is centred in the quarter circle: it starts (90 - mTotalAngle)/2 degrees past
		// mShowLocationAngleOffset, which is 0 with the constructor's 90.
		mArcPath.addArc(mArcRect, mShowLocationAngleOffset + (90 - mTotalAngle)
				/ 2, mTotalAngle);
	}

	public void setBackground(int background, int menuItemPressed) {
		mBackground = background;
		mMenuItemPressedBg = menuItemPressed;
	}

	public void addMenuItem(MenuItem menuItem) {
		mMenus.add(menuItem);
	}

	public MenuItem getMenuItem(int index) {
		return mMenus.get(index);
	}

	/**
	 * Linear search that returns the first item with this id, or null when none matches.
	 */
	public MenuItem getMenuItemById(int id) {
		for (MenuItem item : mMenus) {
			if (item.id == id) {
				return item;
			}
		}

		return null;
	}

	public void setOnPressedListener(OnPressedListener l) {
		mOnPressedListener = l;
	}

	@Override
	public void draw(Canvas canvas) {
		mPaint.setShader(null);
		if (mBackground == BACKGROUND_TRANSPARENT) {
			mPaint.setColor(0);
		} else {
			mPaint.setColor(mBackground);
		}
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mArcWidth);
		canvas.drawPath(mArcPath, mPaint);

		if (mMenus.size() == 0) {
			return;
		}
		int menuSize = mMenus.size();
		// Each item gets an equal slice. For example, 3 items in 90 degrees give 30 each,
		// separators at 30 and 60, and icon centres at 15, 45 and 75, before the centring and
		// location offsets.
		float anglePerMenu = mTotalAngle / menuSize; // 每个菜单项所占的角度
		for (int i = 0; i < menuSize; i++) {
			// 菜单按钮按下背景
			if (i == mPressedIndex) {
				mPressedPath.reset();
				float angle = (90 - mTotalAngle) / 2 + anglePerMenu * i;
				mPressedPath.addArc(mArcRect, angle + mShowLocationAngleOffset,
						anglePerMenu);

				mPaint.setColor(mMenuItemPressedBg);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(mArcWidth);
				canvas.drawPath(mPressedPath, mPaint);
			}

			// 菜单项之间的分隔线
			if (mIsDrawSplitLine) {
				mPaint.setStrokeWidth(2f);
				if (i != 0) { // 去掉开始第一个菜单的左分隔线
					float angle = (90 - mTotalAngle) / 2 + anglePerMenu * i;
					ArcHelper.getPointFromAngle(mX, mY, mRadius + mArcWidth / 2,
							angle, mFarPoint, mShowAtLocation);
					ArcHelper.getPointFromAngle(mX, mY, mRadius - mArcWidth / 2,
							angle, mNearPoint, mShowAtLocation);
					mPaint.setStyle(Paint.Style.STROKE);
					mPaint.setColor(mSplitLineColor);
					canvas.drawLine(mNearPoint.x, mNearPoint.y, mFarPoint.x,
							mFarPoint.y, mPaint);
				}
			}

			// 绘制菜单上的图标（设置图标中心点的位置）
			float angle = (90 - mTotalAngle) / 2 + anglePerMenu * (i + 1)
					- anglePerMenu / 2;
			MenuItem item = mMenus.get(i);
			// Writing the icon centre here is what later lets getPressedIndex find the item under
			// a touch.
			ArcHelper.getPointFromAngle(mX, mY, mRadius, angle,
					item.mIconPoint, mShowAtLocation);

			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setAlpha(255);
			canvas.save();
			canvas.translate(item.getLeftX(), item.getLeftY());
			item.icon.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * 返回触摸点所在的菜单项索引，不在任何菜单项上时返回-1
	 * @param touchX
	 * @param touchY
	 * @return
	 */
	public int getPressedIndex(float touchX, float touchY) {
		// An item is hit when the touch lies closer than half the arc width to its icon centre.
		// When areas overlap, the first item in list order wins.
		for (int i = 0; i < mMenus.size(); i++) {
			float distanceToIconCenter = ArcHelper.getRaidusToOrginXy(touchX,
					touchY, mMenus.get(i).getCenterX(), mMenus.get(i)
							.getCenterY());

			if (distanceToIconCenter < mArcWidth / 2) {
				return i;
			}
		}
		return NO_PRESSED_INDEX;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float touchX = event.getX();
		float touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down must land strictly inside the ring between mRadius - mArcWidth/2 and
			// mRadius + mArcWidth/2, which is 160 to 200 in the setPath example.
			float distanceToOrgin = ArcHelper.getRaidusToOrginXy(touchX,
					touchY, mX, mY);
			// 落点在弧形区域外，不做处理返回false
			if (distanceToOrgin >= mRadius + mArcWidth / 2
					|| distanceToOrgin <= mRadius - mArcWidth / 2) {
				mPressedIndex = NO_PRESSED_INDEX;
				mParentView.invalidate();
				return false;
			}

			mIsPressed = true;
			// A touch inside the ring but away from every icon yields NO_PRESSED_INDEX, so no
			// callback fires, yet the event still falls through and is consumed.
			mPressedIndex = getPressedIndex(touchX, touchY);
			if (mOnPressedListener != null && mPressedIndex >= 0) {
				mOnPressedListener.onPressDown(mMenus.get(mPressedIndex), true); // 首次触发
			}
			mParentView.invalidate();
			// 继续执行ACTION_MOVE的处理

		case MotionEvent.ACTION_MOVE:
			// Reached on each move and also right after a down through the fall-through, so a down
			// produces onPressDown(true) and then onPressDown(false). The pressed item is not
			// re-tested while moving.
			if (mIsPressed) {
				if (mOnPressedListener != null && mPressedIndex >= 0) {
					mOnPressedListener
							.onPressDown(mMenus.get(mPressedIndex), false);// 后续触发
				}
				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
			mIsPressed = false;
			if (mOnPressedListener != null && mPressedIndex >= 0) {
				mOnPressedListener.onPressUp(mMenus.get(mPressedIndex));
			}
			// Cleared only after the callback so that onPressUp receives the item that was
			// pressed.
			mPressedIndex = NO_PRESSED_INDEX;
			mParentView.invalidate();
			return true;

		case MotionEvent.ACTION_CANCEL:
			mIsPressed = false;
			mPressedIndex = NO_PRESSED_INDEX;
			mParentView.invalidate();
			return true;
		}
		return false;
	}
}
