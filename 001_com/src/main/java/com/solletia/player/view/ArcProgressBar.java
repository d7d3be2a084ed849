/*
 * Draws a draggable arc progress bar: a background band, a downloaded portion, a played portion,
 * rounded end caps, a total-time label and an indicator drawable at the current position. Progress
 * maps linearly onto mTotalAngle degrees, with mShowAtLocation choosing between two mirrored
 * placements, 1 and 0. draw computes the indicator point through onDrawPlayed and then paints it.
 * onTouch converts touch points back into a progress value with acos and notifies an
 * OnProgressListener. mCurProgress, mOldProgress and mIsPressed are shared between the setters,
 * drawing and touch handling.
 */
package com.solletia.player.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.solletia.player.util.Log;
import com.solletia.player.util.TaskBitInfor;

/**
 * <p> 圆弧形进度条，本类实现能动态定制生成“可接受触摸事件”的弧形进度条。</p>
 */
public class ArcProgressBar extends ArcBarBase {
	public final static boolean DBG = true;
	public final static String TAG = "ArcProgressBar";
	static final void showMsg(String msg) {
		if (DBG) {
			Log.d(TAG, msg);
		}
	}

	private TaskBitInfor mTaskBitInfor;

	/**
	 * Unlike mRadius, this keeps the outer edge, and isInProgressPath measures the touch ring from
	 * it.
	 */
	private float mOrginRadius;	// 圆弧最外圈的半径，即最大半径（本类中不能改变的变量）
	private int mBackgroundColor = 0xFFCCCCCC;	// 背景颜色
	protected int mPlayerBackgroundColor = 0xFFF2F2F2;	// 播放进度的颜色
	protected int mDownloadBackgroundColor = 0xFFFFCCCC;	// 已下载部分颜色
	
	protected PointF mIndicatorLocation = new PointF();	// 指示节点的位置
	protected boolean mIsPressed = false;	// 当前是否处于按下状态

	protected int mMin = 0;	// 播放进度最小值(必须为0)
	private int mMax = 100;	// 播放进度最大值(假定必须比上面的值大)
	protected int mCurProgress = 0;	// 当前播放位置距离最小值的播放进度值，假定范围[0, mMax - mMin]
	/**
	 * Last value accepted by setProgressValue or by a touch update. Both compare against it to
	 * skip unchanged values, and the touch path uses it to decide whether to report a change.
	 */
	private int mOldProgress = 0;
	protected int mDownLoadPrgress = 0; // 当前播放位置距离最小值的已下载的进度值，假定范围[0, mMax - mMin]
	private RectF mArcTextRect = new RectF();
	private String mTxtTotalTime = "01:30:50";
	protected boolean mDrawEdgeCirle = true;
	protected boolean mDrawDownload = true;
	protected boolean mDrawEdgeText = true;
	protected Path mPath = new Path();
	/**
	 * Lets a down up to this many pixels outside the outer edge still grab the bar.
	 */
	private float mExtendTouchDistance = 80f;	// 在进度条上点击时可接受点击事件区域的扩展距离
	
	protected Drawable mIndicatorNormal;	// 指示节点的普通状态图片
	protected Drawable mIndicatorPressed;	// 指示节点的被按下状态图片

	private OnProgressListener mOnProgressListener;

	public ArcProgressBar(View parent) {
		super(parent);
	}
	
	public String getTotalTimeText() {
		return mTxtTotalTime;
	}

	public void setTotalTimeText(String totalTimeText) {
		mTxtTotalTime = totalTimeText;
	}
	
	public void setTaskBitInfor(TaskBitInfor taskBitInfor) {
		mTaskBitInfor = taskBitInfor;
		mParentView.invalidate();
	}
	
	@Override
	public void setPath(float orginX, float orginY, float outerRadius, float arcWidth) {
		mX = orginX;
		mY = orginY;
		mArcWidth = arcWidth;
		
		mOrginRadius = outerRadius;
		mRadius = mOrginRadius - mArcWidth / 2; // 圆弧中心线的半径（考虑圆弧是有宽度的）
		
		mArcRect.set(mX - mRadius, mY - mRadius, mX + mRadius, mY + mRadius);
		mArcTextRect.set(mX - mRadius + mArcWidth / 4, mY - mRadius + mArcWidth / 4, 
				mX + mRadius - mArcWidth / 4, mY + mRadius - mArcWidth / 4);
		initPath();
	}
	
	public int getProgress() {
		return mCurProgress;
	}

	public int getDownloadProgress() {
		return mDownLoadPrgress;
	}
	
	private void initPath() {
		mArcPath.reset();
		mArcPath.addArc(mArcRect, mShowLocationAngleOffset + (90 - mTotalAngle) / 2, mTotalAngle);
	}

	public void setBackground(int background) {
		mBackgroundColor = background;
	}

	public void setPlayedBackground(int background) {
		mPlayerBackgroundColor = background;
	}

	public void setDownloadBackground(int background) {
		mDownloadBackgroundColor = background;
	}

	public void setIndicator(Drawable normal, Drawable pressed) {
		mIndicatorNormal = normal;
		mIndicatorPressed = pressed;
	}

	/**
	 * 在progress值(值域区间为：[mMin, mMax]) 
	 * @param progress
	 */
	public void setProgressValue(int progress) {
		// Ignores values outside [mMin, getMax()] and repeats of the last accepted value, so no
		// redundant invalidate is issued.
		if (progress < mMin || progress > getMax() || mOldProgress == progress) {
			return;
		}
		
		mCurProgress = progress;
		mOldProgress = progress;
		mParentView.invalidate();
	}

	public void setDownLoadProgress(int downLoadProgress) {
		mDownLoadPrgress = downLoadProgress;
		mParentView.invalidate();
	}

	/**
	 * 通过当前进度值计算预根据指定的半径（球顶端）计算圆心角（中心角）
	 * 根据预指定的半径球圆心角位置（返回结果）
	 * @param radius 指定的半径（指定为原圆半径）
	 * @param outPoint (out)
	 * @param angleOffset 调整的角度
	 */
	public void calcIndicatorLocationByCurrentValue(float radius, PointF outPoint, int angleOffset) {
		// 在 (getMax() - mMin) 位置结果应为mTotalAngle 
		float perValuePerAngle = mTotalAngle / (getMax() - mMin);

		// The point is (mX - r cos θ, mY - r sin θ), with degrees converted through * 3.14 / 180,
		// so θ = 0 lies left of centre and θ = 90 above it. Location 0 adds 90 degrees, which
		// moves the sweep from above to the right. For example, total 90, max 90 and progress 45
		// at location 1 give θ = 45, up and to the left.
		if (mShowAtLocation == 1) {
			outPoint.x = (float) (mX - radius * Math.cos((angleOffset 
					+ mCurProgress * perValuePerAngle + (90 - mTotalAngle)/2) 
					* 3.14 / 180));
			outPoint.y = (float) (mY - radius * Math.sin((angleOffset 
					+ mCurProgress * perValuePerAngle + (90 - mTotalAngle)/2) 
					* 3.14 / 180));
		} else if (mShowAtLocation == 0) {
			outPoint.x = (float) (mX - radius * Math.cos((angleOffset 
					+ mCurProgress * perValuePerAngle + 90 + (90 - mTotalAngle)/2) 
					* 3.14 / 180));
			outPoint.y = (float) (mY - radius * Math.sin((angleOffset 
					+ mCurProgress * perValuePerAngle + 90 + (90 - mTotalAngle)/2) 
					* 3.14 / 180));
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Each cap is a circle of radius mArcWidth/2 at one end of the centreline, which rounds
		// off the band. The cap at the start is the background color until progress leaves 0, then
		// the played color.
		if (mDrawEdgeCirle) {
			// 畫边缘圆圈
			int col = 0;
			float drawX = 0;
			float drawY = 0;
			if (mShowAtLocation == 1) {
				col = mCurProgress == 0 ? mBackgroundColor : mPlayerBackgroundColor;
				drawX = (float) (mX - mRadius * Math.cos((90 - mTotalAngle)/2 * 3.14 / 180));
				drawY = (float) (mY - mRadius * Math.sin((90 - mTotalAngle)/2 * 3.14 / 180));
			} else if (mShowAtLocation == 0) {
				// The cap at the max end takes the played color at max, the download color when
				// the last block bit is set or download progress reaches max, and otherwise the
				// background color.
				if (mCurProgress == getMax()) {
					col = mPlayerBackgroundColor;
				} else if (((mTaskBitInfor != null && mTaskBitInfor.blockNum > 0) && mTaskBitInfor.szBitField.get(mTaskBitInfor.blockNum - 1))
						|| mDownLoadPrgress >= getMax()) {
					col = mDownloadBackgroundColor;
				} else {
					col = mBackgroundColor;
				}
				// (360 - (90 - total))/2 equals 90 + total + (90 - total)/2, which is the angle
				// calcIndicatorLocationByCurrentValue gives for max at location 0.
				drawX = (float) (mX - mRadius * Math.cos((360 - (90 - mTotalAngle))/2 * 3.14 / 180));
				drawY = (float) (mY - mRadius * Math.sin((360 - (90 - mTotalAngle))/2 * 3.14 / 180));
			}
			mPaint.setColor(col);
			canvas.drawCircle(drawX, drawY, mArcWidth/2, mPaint);

			if (mShowAtLocation == 1) {
				if (mCurProgress == getMax()) {
					col = mPlayerBackgroundColor;
				} else if (((mTaskBitInfor != null && mTaskBitInfor.blockNum > 0) && mTaskBitInfor.szBitField.get(mTaskBitInfor.blockNum - 1))
						|| mDownLoadPrgress >= getMax()) {
					col = mDownloadBackgroundColor;
				} else {
					col = mBackgroundColor;
				}
				drawX = (float) (mX - mRadius * Math.cos((90 - (90 - mTotalAngle)/2) * 3.14 / 180));
				drawY = (float) (mY - mRadius * Math.sin((90 - (90 - mTotalAngle)/2) * 3.14 / 180));
			} else if (mShowAtLocation == 0) {
				col = mCurProgress == 0 ? mBackgroundColor : mPlayerBackgroundColor;
				drawX = (float) (mX - mRadius * Math.cos((90 + (90 - mTotalAngle)/2) * 3.14 / 180));
				drawY = (float) (mY - mRadius * Math.sin((90 + (90 - mTotalAngle)/2) * 3.14 / 180));
			}
			mPaint.setColor(col);
			canvas.drawCircle(drawX, drawY, mArcWidth/2, mPaint);
		}
		
		// The full background band is drawn first so the download and played arcs paint over it.
		mPaint.setColor(mBackgroundColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mArcWidth);
		canvas.drawPath(mArcPath, mPaint);

		if (mDrawDownload) {
			onDrawDownload(canvas);
		}
		// This call also refreshes mIndicatorLocation, which onDrawIndicator reads, so it must run
		// before the indicator is drawn.
		onDrawPlayed(canvas);

		if (mDrawEdgeText) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setShader(null);
			mPaint.setColor(0xFFFFFFFF);
			mPaint.setStrokeWidth(0);
			// The font is sized 4 px smaller than the band so the text fits inside it.
			mPaint.setTextSize(mArcWidth - 4);
			mPath.reset();
			if (mShowAtLocation == 1) {
				// The total-time text runs along a 20-degree arc on mArcTextRect, which is inset
				// by a quarter of the width. The values 245 and 335 place it for each location.
				mPath.addArc(mArcTextRect, 245, 20);
			} else if (mShowAtLocation == 0) {
				mPath.addArc(mArcTextRect, 335, 20);				
			}
			canvas.drawTextOnPath(mTxtTotalTime, mPath, 0, 0, mPaint);
		}
		
		// 指示节点
		onDrawIndicator(canvas);
	}

	/**
	 * 绘制已播放部分的圆弧，同时更新指示节点的位置
	 * @param canvas
	 */
	public void onDrawPlayed(Canvas canvas) {
		calcIndicatorLocationByCurrentValue(mRadius, mIndicatorLocation, 0);
		float c = (float) Math.sqrt(Math.pow(mX - mIndicatorLocation.x, 2) + Math.pow(mY- mIndicatorLocation.y, 2));
		float angle = 0;
		if (1 == mShowAtLocation) {
			// The angle is recovered from the indicator point as acos of its horizontal offset
			// over its distance c. At location 1 this is θ itself, so the sweep is θ minus the
			// start offset, for example 45 - 0 = 45 in the example above.
			angle = (float) Math.acos((mX - mIndicatorLocation.x) / c) * 180 / 3.14f;
		} else if (mShowAtLocation == 0) {
			angle = 90 - (float) Math.acos((- mX + mIndicatorLocation.x) / c) * 180 / 3.14f;
		}
		
		{
			mPaint.setColor(mPlayerBackgroundColor);
			mPath.reset();
			mPath.addArc(mArcRect, mShowLocationAngleOffset + (90 - mTotalAngle) / 2, angle - (90 - mTotalAngle) / 2);
			mPaint.setAlpha(255);
			canvas.drawPath(mPath, mPaint);
		}
	}
	
	public void onDrawIndicator(Canvas canvas) {
		Drawable indicatorBmp;
		if (mIsPressed) {
			indicatorBmp = mIndicatorPressed;
		} else {
			indicatorBmp = mIndicatorNormal;
		}
		mPaint.setAlpha(255);
		canvas.save();
		// Centres the chosen drawable on the indicator point. setIndicator must have supplied
		// drawables with bounds before the first draw.
		canvas.translate(mIndicatorLocation.x - indicatorBmp.getBounds().width()/2, 
				mIndicatorLocation.y - indicatorBmp.getBounds().height()/2);
		indicatorBmp.draw(canvas);
		canvas.restore();
	}

	/**
	 * 绘制已下载部分；mTaskBitInfor为null时表示从0到mDownLoadPrgress已经下载
	 * @param canvas
	 */
	public void onDrawDownload(Canvas canvas) {
		if (null == mTaskBitInfor) {
			// Without block info the downloaded part is one arc from the start, proportional to
			// mDownLoadPrgress over the range.
			float angle = (mDownLoadPrgress * mTotalAngle) / (getMax() - mMin);
			mPaint.setColor(mDownloadBackgroundColor);
			mPath.reset();
			mPath.addArc(mArcRect, mShowLocationAngleOffset + (90 - mTotalAngle) / 2, angle);
			canvas.drawPath(mPath, mPaint);
		} else if (mTaskBitInfor.blockNum > 0){
			// Each block gets an equal sector, and only sectors whose bit is set are added to the
			// path. For example, 3 blocks in 90 degrees give 30 each, and block 1 covers 30 to 60
			// past the start.
			float per = mTotalAngle / mTaskBitInfor.blockNum;
			mPath.reset();
			int size = mTaskBitInfor.blockNum;
			for (int i = 0; i < size; i++) {
				// An exception from the bit lookup is swallowed, which leaves that block undrawn.
				try {
					if (mTaskBitInfor.szBitField.get(i)) {
						mPath.addArc(mArcRect, mShowLocationAngleOffset + (90 - mTotalAngle) / 2 + i * per, per);
					}
				} catch (Exception e) {
				}
			}
			mPaint.setColor(mDownloadBackgroundColor);
			canvas.drawPath(mPath, mPaint);
		}
	}

	/**
	 * 指定一个点是否在Progressbar的进度条上
	 * @param x
	 * @param y
	 * @param extendDis 进度条复点击距离的扩展（扩展可点击区域!)
	 * @return
	 */
	public boolean isInProgressPath(float x, float y, float extendDis) {
		boolean isIn = false;
		float distance = (float) Math.sqrt(Math.pow(mX - x, 2) + Math.pow(mY- y, 2));
		// Accepts distances from mOrginRadius - mArcWidth to mOrginRadius + extendDis. For
		// example, outer 200, width 40 and extend 80 accept 160 to 280.
		if (distance <= mOrginRadius + extendDis && distance >= mOrginRadius - mArcWidth) {	
			isIn = true;
			// This check also sets or clears mIsPressed, which decides the indicator image and
			// whether later move and up events are handled.
			mIsPressed = true;
		} else {
			mIsPressed = false;
		}

		return isIn;
	}

	protected boolean updateCurrentProgressByPointLocation(float x, float y) {
		// 落点在圆心下方时直接取边缘的进度值
		if (mShowAtLocation == 0 && y > mY) {
			mCurProgress = getMax();
			if (mCurProgress != mOldProgress) {
				mOldProgress = mCurProgress;
				return true;
			}
			return false;
		} else if (1 == mShowAtLocation && y > mY) {
			mCurProgress = mMin;
			if (mCurProgress != mOldProgress) {
				mOldProgress = mCurProgress;
				return true;
			}
			return false;
		}

		float c = (float) Math.sqrt(Math.pow(mX - x, 2) + Math.pow(mY - y, 2));
		// This is progress units per degree, the inverse of the ratio used for drawing.
		float perValuePerAngle = (getMax() - mMin) / mTotalAngle;
		float angle = 0;
		if (1 == mShowAtLocation) {
			angle = (float) Math.acos((mX - x) / c) * 180 / 3.14f - (90 - mTotalAngle) / 2;
		} else if (mShowAtLocation == 0) {
			// At location 0 a touch straight above the centre gives acos(0) = 90, which minus 90
			// is 0, so progress is 0. A touch straight right gives 180 - 90 = 90, the full sweep
			// when total is 90.
			angle = (float) Math.acos((mX - x) / c) * 180 / 3.14f - (90 - mTotalAngle) / 2 - 90;
		}
		
		// Adding 0.5 before truncating rounds to the nearest value. The result is then clamped
		// into [mMin, getMax()].
		mCurProgress = (int)(angle * perValuePerAngle + 0.5);
		if (mCurProgress < mMin) {
			mCurProgress = mMin;
		}
		if (mCurProgress > getMax()) {
			mCurProgress = getMax();
		}

		// Returns true only on a real change, so listeners are not told about repeats of the same
		// value.
		if (mCurProgress != mOldProgress) {
			mOldProgress = mCurProgress;
			return true;
		}
		return false;
	}

	// 在父对象的onTouchEvent()中调用此onTouch()方法
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// 在按下时仅支持在修改的区域的响应
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down outside the extended ring is not consumed, and isInProgressPath leaves
			// mIsPressed false, so the moves and up that follow are ignored.
			boolean isIn = isInProgressPath(ev.getX(), ev.getY(), mExtendTouchDistance);
			if (isIn) { // 落点在区域内
				if (mOnProgressListener != null) {
					mOnProgressListener.onIndicatorTouchDown(this);
				}
				if (updateCurrentProgressByPointLocation(ev.getX(), ev.getY())) {
					if (mOnProgressListener != null) {
						mOnProgressListener.onProgressChanged(this, mCurProgress);
					}
				}
				mParentView.invalidate();
				return true;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Only a gesture that started on the bar reports touch up, and clearing mIsPressed
			// switches the indicator back to its normal image.
			if (mIsPressed) {
				if (mOnProgressListener != null) {
					mOnProgressListener.onIndicatorTouchUp(this);
				}
				mIsPressed = false;
				mParentView.invalidate();
				return true;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// The bar invalidates and notifies only when the rounded progress changes, but it
			// consumes every move while pressed.
			if (mIsPressed) {
				if (updateCurrentProgressByPointLocation(ev.getX(), ev.getY())) {
					mParentView.invalidate();
					if (mOnProgressListener != null) {
						mOnProgressListener.onProgressChanged(this, mCurProgress);
					}
				}
				return true;
			}
			break;
		}
		return false;
	}

	public interface OnProgressListener {

		void onProgressChanged(ArcProgressBar arcBar, int progress);

		void onIndicatorTouchDown(ArcProgressBar arcBar);

		void onIndicatorTouchUp(ArcProgressBar arcBar);
	}

	public void setOnProgressListener(OnProgressListener l) {
		mOnProgressListener = l;
	}

	public void getIndicatorLocation(PointF outPoint) {
		outPoint.x = mIndicatorLocation.x;
		outPoint.y = mIndicatorLocation.y;
	}

	public int getMax() {
		return mMax;
	}

	public void setMax(int mMax) {
		this.mMax = mMax;
	}

}
