package com.solletia.player.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * <p> 圆弧形控件的基类: a quarter-circle band centred on a corner of its parent view, drawn into the
 * parent's canvas and fed the parent's touch events.</p>
 * Angles run from the start of the arc: location 1 (bottom-right corner) starts at the left of the
 * centre (180) and ends at the top (270); location 0 (bottom-left corner) starts at the top (270)
 * and ends at the right (360).
 */
public abstract class ArcBarBase implements View.OnTouchListener {

	protected View mParentView;	// 绘制和刷新所在的父View
	protected Paint mPaint;
	protected Path mArcPath = new Path();	// 圆弧的路径
	protected RectF mArcRect = new RectF();	// 圆弧中心线所在的外接矩形

	protected float mX;	// 圆心
	protected float mY;
	protected float mRadius;	// 圆弧中心线的半径
	protected float mArcWidth;	// 圆弧的宽度
	protected float mTotalAngle = 90;	// 圆弧的角度（不超过90）

	protected int mShowAtLocation = 1;	// 1：显示在右边，0：显示在左边
	protected float mShowLocationAngleOffset = 180;	// 圆弧起点在画布上的角度

	public ArcBarBase(View parentView) {
		mParentView = parentView;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	/**
	 * @param location 1：以右下角为圆心，0：以左下角为圆心
	 */
	public void setShowLocation(int location) {
		mShowAtLocation = location;
		mShowLocationAngleOffset = location == 0 ? 270 : 180;
	}

	public int getShowLocation() {
		return mShowAtLocation;
	}

	public void setTotalAngle(int angle) {
		mTotalAngle = angle;
	}

	/**
	 * @param orginX 圆心
	 * @param orginY
	 * @param outerRadius 圆弧外圈的半径
	 * @param arcWidth 圆弧的宽度
	 */
	public abstract void setPath(float orginX, float orginY, float outerRadius, float arcWidth);

	public abstract void draw(Canvas canvas);
}
