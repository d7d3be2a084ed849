/*
 * Draws a 90-degree volume arc by specialising ArcProgressBar. The constructor turns off the base
 * class's edge circles, download band and edge text, and sets the range to 0–10. setPath and
 * setShowLocation drop the cached played-arc rect and gradient so that the next onDrawPlayed
 * rebuilds them for the new geometry or side. onDrawPlayed draws a side-specific background image,
 * then a gradient arc up to the current value, and stores the arc angle in mCurrentAngle.
 * onDrawIndicator reads that stored angle to tilt the thumb, so it shows the angle from the most
 * recent onDrawPlayed.
 */
package com.solletia.player.view;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.solletia.player.R;

public class ArcVolumeBar extends ArcProgressBar {

	public static final String TAG = "ArcVolumeBar";
	
	/**
	 * Start and end colours of the played-arc gradient, both with alpha 0xAA; the shader mirrors
	 * between them along a direction that depends on the side.
	 */
	private int[] mColors = new int[]{0xAA00CC00,0xAAFFFF00};
	private Shader mPlayedBackgroundShader;

	private Drawable mVolumeIndicatorBarRight;
	private Drawable mVolumeIndicatorBarLeft;
	private PointF mOffsetedIndicatorLocation = new PointF(); // 进度指示箭头的位置。
	private float mCurrentAngle;
	/**
	 * Divisor used to size the indicator-bar images in setPath: with mArcWidth 80 each image is a
	 * square of side mRadius + 20.
	 */
	private int mScaleTimes = 4;
	private RectF mArcPlayed;
	
	public ArcVolumeBar(View parentView) {
		super(parentView);
		mDrawEdgeCirle = false;			// 不画左右两边的圆圈
		mArcWidth = 80;					// 圆环条的宽度
		mTotalAngle = 90;				// 圆环条的角度
		mDrawDownload = false;			// 不画缓冲信息
		mDrawEdgeText = false;			// 不画左右两边的文字说明
		mMin = 0;						// 设置最小值为0
		setMax(10);						// 最大值设置为10
		// 不同方向的进度条背景图
		mVolumeIndicatorBarRight = parentView.getContext().getResources().getDrawable(R.drawable.ic_vol_indi_bar_right);
		mVolumeIndicatorBarLeft = parentView.getContext().getResources().getDrawable(R.drawable.ic_vol_indi_bar_left);	
	}

	@Override
	public void setShowLocation(int location) {
		// 当显示位置发生变化的时候，清除进度条的一些内容。
		if (mShowAtLocation != location) {
			mArcPlayed = null;
			mPlayedBackgroundShader = null;
		}
		super.setShowLocation(location);
	}

	@Override
	public void setPath(float centerX, float centerY, float radius, float width) {
		super.setPath(centerX, centerY, radius, width);
		// The inset rect and the gradient are derived from the old centre and radius, so both are
		// cleared here and rebuilt lazily on the next onDrawPlayed.
		mArcPlayed = null;
		mPlayedBackgroundShader = null;
		
		mVolumeIndicatorBarRight.setBounds(0, 0, (int) (mRadius + mArcWidth / mScaleTimes),
				(int) (mRadius + mArcWidth / mScaleTimes));
		mVolumeIndicatorBarLeft.setBounds(0, 0, (int) (mRadius + mArcWidth / mScaleTimes),
				(int) (mRadius + mArcWidth / mScaleTimes));
	}
	
	@Override
	public void onDrawDownload(Canvas canvas) {
	}

	@Override
	public void onDrawPlayed(Canvas canvas) {
		canvas.save();
		Drawable _VolumeIndicatorBar = null;
		// 1：显示在右边，0：显示在左边
		if (mShowAtLocation == 1) {
			// Moves the origin up and left by a quarter of the arc width (20 for width 80), the
			// same margin setPath adds to the image size.
			canvas.translate(mArcRect.left-mArcWidth/4, mArcRect.top-mArcWidth/4);
			_VolumeIndicatorBar = mVolumeIndicatorBarRight;
		} else if (mShowAtLocation == 0) {
			canvas.translate(0, mArcRect.top-mArcWidth/4);
			_VolumeIndicatorBar = mVolumeIndicatorBarLeft;
		}
		_VolumeIndicatorBar.draw(canvas);
		canvas.restore();
				
		// 圆环条背景色初始化
		if (null == mPlayedBackgroundShader) {
			if (mShowAtLocation == 1) {
	            mPlayedBackgroundShader = (new LinearGradient(
	            		mX-mRadius, mY, mX, mY-mRadius, 
						mColors[0], 
						mColors[1], 
						Shader.TileMode.MIRROR)
	            );
			}else if (mShowAtLocation == 0) {
	            mPlayedBackgroundShader = (new LinearGradient(
	            		mX, mY-mRadius, mX+mRadius, mY, 
						mColors[0], 
						mColors[1], 
						Shader.TileMode.MIRROR)
	            );
			}
		}
		
		// 计算夹角角度
		calcIndicatorLocationByCurrentValue(mRadius,mIndicatorLocation,0);
		// Angle of the indicator below the horizontal through the centre, in degrees, using 3.14
		// for pi. An indicator level with the centre gives acos(1) = 0; one straight above gives
		// acos(0) × 180 / 3.14 ≈ 90.05.
		float len = (float) Math.sqrt(
				Math.pow(mX - mIndicatorLocation.x, 2) +
				Math.pow(mY - mIndicatorLocation.y, 2)
		);
		mCurrentAngle = (float) Math.acos((mX - mIndicatorLocation.x)/len)*180/3.14F;

		// 画圆环条
		mPath.reset();
        mPaint.setStrokeWidth(mArcWidth/4 * 3);
		// The played rect is inset by an eighth of the arc width (10 for width 80) and stroked at
		// three quarters of it (60), so the coloured band is narrower than the full arc.
		if (mArcPlayed == null) {
			mArcPlayed = new RectF();
			mArcPlayed.left = mArcRect.left + mArcWidth/8;
			mArcPlayed.right = mArcRect.right - mArcWidth/8;
			mArcPlayed.top = mArcRect.top + mArcWidth/8;
			mArcPlayed.bottom = mArcRect.bottom - mArcWidth/8;
		}
		// With mTotalAngle 90 the offset term is 0, so the arc starts at 180 degrees (pointing
		// left) and sweeps mCurrentAngle degrees toward the indicator.
		mPath.addArc(mArcPlayed, 180 + (90 - mTotalAngle)/2, mCurrentAngle - (90 - mTotalAngle)/2);
        mPaint.setShader(mPlayedBackgroundShader);
        canvas.drawPath(mPath, mPaint);
        // The paint is shared with other drawing, so the gradient is removed to keep it from
        // tinting later strokes.
        mPaint.setShader(null);
        mPath.reset();
	}

	@Override
	public void onDrawIndicator(Canvas canvas) {
        Drawable _indicator = null;
        if(mIsPressed){
        	_indicator = mIndicatorPressed;
        }else{
        	_indicator = mIndicatorNormal;
        }			
		
		// Places the thumb half an arc width beyond mRadius and rotates it by the mCurrentAngle
		// stored by the last onDrawPlayed, so the thumb tilts with its position along the arc.
		calcIndicatorLocationByCurrentValue(mRadius + mArcWidth/2,mOffsetedIndicatorLocation,9); 
		canvas.save();
		canvas.translate(mOffsetedIndicatorLocation.x, mOffsetedIndicatorLocation.y);
		canvas.rotate(mCurrentAngle);
		_indicator.draw(canvas);
		canvas.restore();
	}
}
