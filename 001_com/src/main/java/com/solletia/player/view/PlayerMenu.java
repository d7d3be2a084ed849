/*
 * Draws a quarter-circle player control panel as nested rings around one bottom corner: an outer
 * progress arc, a ring of previous, play/pause and next buttons, a volume arc, and a volume button
 * at the centre. onMeasure derives the radius and ring widths from the view size and gives each
 * part its centre, radius and width. onDraw paints the backdrop and then each part in turn.
 * Touches are offered to the parts, and the first part that accepts one keeps the rest of the
 * gesture. The setters change icons or progress on the parts and redraw.
 */
package com.solletia.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.solletia.player.R;
import com.solletia.player.util.Log;

/**
 * 播放界面控制面板控件
 */
public class PlayerMenu extends View {
	private static final String TAG = "PlayerMenu2";

	/* Flag */
	public static final int CONTROL_FLAG_PAUSE = 1;
	public static final int CONTROL_FLAG_PLAY = 0;

	/* id */
	public static final int ID_BUTTON_PLAY_PAUSE = 0;
	public static final int ID_BUTTON_PREV = 1;
	public static final int ID_BUTTON_NEXT = 2;
	public static final int ID_BUTTON_VOLUME = 3;

	/* volume level */
	public static final int VOL_LEVEL_MUTE = 0;
	public static final int VOL_LEVEL_MIN = 1;
	public static final int VOL_LEVEL_MIDDLE = 2;
	public static final int VOL_LEVEL_MAX = 3;

	private ArcProgressBar mProgress = new ArcProgressBar(this);
	private ArcMenuBar mMenuBar = new ArcMenuBar(this);
	private ArcVolumeBar mVolBar = new ArcVolumeBar(this);
	private ArcMenuBar mVolButton = new ArcMenuBar(this);

	// 1: arcs centred on the bottom-right corner, 0: on the bottom-left corner
	private int mShowAtLocation = 1;
	
	/**
	 * Radius of the outer ring: the smaller measured side minus 10, set in onMeasure.
	 */
	private float mRadius;

	private RectF mRect = new RectF();
	private Paint mPaint;

	private int mBackground = 0x7f333333;

	/** resource **/
	private Drawable mProgressIndicatorNormal = getResources().getDrawable(
			R.drawable.ic_indicator_normal);
	private Drawable mProgressIndicatorPressed = getResources().getDrawable(
			R.drawable.ic_indicator_pressed);

	private Drawable mVolMute = getResources().getDrawable(
			R.drawable.ic_vol_mute);
	private Drawable mVolMin = getResources()
			.getDrawable(R.drawable.ic_vol_min);
	private Drawable mVolMiddle = getResources().getDrawable(
			R.drawable.ic_vol_middle);
	private Drawable mVolMax = getResources().getDrawable(
			R.drawable.ic_vol_max);

	private Drawable mPlay = getResources().getDrawable(R.drawable.ic_play);
	private Drawable mPause = getResources().getDrawable(R.drawable.ic_pause);
	private Drawable mNext = getResources().getDrawable(R.drawable.ic_next);
	private Drawable mPrev = getResources().getDrawable(R.drawable.ic_prev);

	private Drawable mVolBarIndicatorNormal = getResources().getDrawable(
			R.drawable.ic_vol_arrow_normal);
	private Drawable mVolBarIndicatorPressed = getResources().getDrawable(
			R.drawable.ic_vol_arrow_pressed);

	private int mVolLevel = VOL_LEVEL_MUTE;
	private int mControlFlag = CONTROL_FLAG_PAUSE;

	/** size param **/

	private int mIconSize = 60;

	/**
	 * These ring sizes are only defaults until onMeasure recomputes them from the radius.
	 */
	private int mProgressPaddingLeft = 10;
	private int mProgressPaddingRight = 30;

	private int mProgressWidth = 30;

	private int mMenuBarWidth = 120;
	private int mVolBarWidth = 110;


	/**
	 * The part that holds the current gesture; it is null between gestures.
	 */
	private OnTouchListener mCurrentHandleEventObject = null;

	/**
	 * Flags other than pause and play are stored but leave the icon unchanged and skip the redraw.
	 */
	public void setControlFlag(int flag) {
		ArcMenuBar.MenuItem mi = mMenuBar
				.getMenuItemById(ID_BUTTON_PLAY_PAUSE);
		mControlFlag = flag;
		if (flag == CONTROL_FLAG_PAUSE) {
			mi.setIcon(mPause);
			invalidate();
		} else if (flag == CONTROL_FLAG_PLAY) {
			mi.setIcon(mPlay);
			invalidate();
		}

	}

	public int getControlFlag() {
		return mControlFlag;
	}

	public PlayerMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.d("MEM", "PlayerMenu constructor");
		Log.d("memory", "playMenu create");
		mPaint = new Paint();
		mPaint.setAntiAlias(true);

		// Icons are 60 pixels square unless the screen density is exactly low (30) or medium (38).
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		if (dm.densityDpi == DisplayMetrics.DENSITY_LOW) {
			mIconSize = 30;
		} else if (dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			mIconSize = 38;
		}

		prepare();

	}

	/**
	 * Every button and volume icon gets the same square bounds here, while the two indicator pairs
	 * are sized later in onMeasure from the ring widths. The volume button holds a single item
	 * spanning 90 degrees, and the menu bar holds previous, play and next in that order.
	 */
	private void prepare() {

		Rect bound = new Rect(0, 0, mIconSize, mIconSize);

		mVolMute.setBounds(bound);
		mVolMin.setBounds(bound);
		mVolMiddle.setBounds(bound);
		mVolMax.setBounds(bound);

		mPlay.setBounds(bound);
		mPause.setBounds(bound);
		mNext.setBounds(bound);
		mPrev.setBounds(bound);

		mProgress.setPlayedBackground(0xff3f86f5);
		mProgress.setBackground(0xff595959);
		mProgress.setDownloadBackground(0xff808080);
		mProgress.setIndicator(mProgressIndicatorNormal,
				mProgressIndicatorPressed);

		mVolBar.setBackground(0x7f000000);
		mVolBar.setIndicator(mVolBarIndicatorNormal, mVolBarIndicatorPressed);

		mVolButton
				.setBackground(
						0x99707070,
						0x7f3f86f5);

		mVolButton.setDrawSplitLine(false);
		mVolButton.addMenuItem(new ArcMenuBar.MenuItem(ID_BUTTON_VOLUME, mVolMute));
		mVolButton.setTotalAngle(90);

		mMenuBar.addMenuItem(new ArcMenuBar.MenuItem(ID_BUTTON_PREV, mPrev));
		mMenuBar.addMenuItem(new ArcMenuBar.MenuItem(ID_BUTTON_PLAY_PAUSE, mPlay));
		mMenuBar.addMenuItem(new ArcMenuBar.MenuItem(ID_BUTTON_NEXT, mNext));

		mMenuBar.setBackground(0xffffffff,
				0x7f3f86f5);
	}
	
	/**
	 * Every part gets the same corner, and requestLayout makes onMeasure rebuild their paths
	 * around it.
	 */
	public void setShowLocation(int showLocation){
		mShowAtLocation = showLocation;
		mProgress.setShowLocation(showLocation);
		mMenuBar.setShowLocation(showLocation);
		mVolBar.setShowLocation(showLocation);
		mVolButton.setShowLocation(showLocation);
		requestLayout();
	}
	
	/**
	 * Unknown levels are stored and redrawn without changing the icon.
	 */
	public void setVolumeLevle(int level){
		ArcMenuBar.MenuItem i = mVolButton.getMenuItemById(ID_BUTTON_VOLUME);
		switch(level){
		case VOL_LEVEL_MUTE:
			i.setIcon(mVolMute);
			break;
		case VOL_LEVEL_MIN:
			i.setIcon(mVolMin);
			break;
		case VOL_LEVEL_MIDDLE:
			i.setIcon(mVolMiddle);
			break;
		case VOL_LEVEL_MAX:
			i.setIcon(mVolMax);
			break;
		}
		mVolLevel = level;
		invalidate();
	}

	public ArcProgressBar getProgressBar() {
		return mProgress;
	}

	public ArcMenuBar getMenuBar() {
		return mMenuBar;
	}

	public ArcVolumeBar getVolumeBar() {
		return mVolBar;
	}

	public ArcMenuBar getVolumeButton() {
		return mVolButton;
	}
	
	
	public int getVolumeLevel(){
		return mVolLevel;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		
		
		// mRect is set only in onMeasure once a non-zero size has been measured, so
		// drawing is skipped until then.
		if(mRect.width() <= 0 || mRect.height() <= 0)
			return ;
		
		// The backdrop band is a stroke twice the progress width, centred halfway into the
		// progress ring. With radius 490, padding 11 and width 33, it is centred at 463 and is 66
		// wide. A filled disc of radius 413 then covers the inner rings.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mProgressWidth * 2);

		float x = 0;
		float y = 0;
		// Value 1 puts the centre at the bottom-right corner and 0 at the bottom-left; any other
		// value leaves the centre at (0, 0).
		if(mShowAtLocation == 1){
			x = mRect.right;
			y = mRect.bottom;
		}else if(mShowAtLocation == 0){
			x = mRect.left;
			y = mRect.bottom;
		}

		mPaint.setColor(mBackground);
		canvas.drawCircle(x, y, mRadius - mProgressPaddingLeft
				- mProgressWidth / 2, mPaint);

		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(x, y, mRadius - mProgressPaddingLeft - mProgressWidth
				- mProgressPaddingRight, mPaint);

		// Parts are drawn from the outside in, so each later part paints over earlier ones where
		// they overlap.
		mProgress.draw(canvas);
		mMenuBar.draw(canvas);
		mVolBar.draw(canvas);
		mVolButton.draw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d("TEST", "PlayerMenu onMeasure");
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measured size of this pass is used, so a zero measured size skips this block.
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		Log.e("TEST", "PlayerMenu onMeasure " + "w:" + w + " h :" + h);
		if (w > 0 && h > 0) {
			mRect.set(0, 0, w, h);
			mRadius = mRect.width() > mRect.height() ? mRect.height() : mRect
					.width();

			// Worked example for a 600 by 500 view: the radius is 490 and the padding is 490/41 =
			// 11, so the right padding and the progress width are 33, the menu bar is 132 and the
			// volume bar is 121. A radius under 41 makes every width 0.
			mRadius -= 10;
			mProgressPaddingLeft = (int) mRadius / 41;
			mProgressPaddingRight = mProgressPaddingLeft * 3;
			mProgressWidth = mProgressPaddingLeft * 3;
			mMenuBarWidth = mProgressPaddingLeft * 12;
			mVolBarWidth = mProgressPaddingLeft * 11;

			float x = 0;
			float y = 0;
			if(mShowAtLocation == 1){
				x = mRect.right;
				y = mRect.bottom;
			}else if(mShowAtLocation == 0){
				x = mRect.left;
				y = mRect.bottom;
			}
			// Each ring sits inside the previous one. For the example, the progress ring is at
			// radius 479, the menu bar at 413 and the volume bar at 281. The volume button is at
			// 160, with a width equal to its radius, so it fills the centre.
			mProgress.setPath(x, y, mRadius - mProgressPaddingLeft,
					mProgressWidth);
			mMenuBar.setPath(x, y, mRadius - mProgressPaddingLeft
					- mProgressWidth - mProgressPaddingRight, mMenuBarWidth);
			mVolBar.setPath(x, y, mRadius - mProgressPaddingLeft
					- mProgressWidth - mMenuBarWidth - mProgressPaddingRight,
					mVolBarWidth);

			mVolButton.setPath(
					x,
					y,
					mRadius - mProgressPaddingLeft - mProgressWidth
							- mMenuBarWidth - mVolBarWidth
							- mProgressPaddingRight,
					mRadius - mProgressPaddingLeft - mProgressWidth
							- mMenuBarWidth - mVolBarWidth
							- mProgressPaddingRight);

			// Indicators are sized from the ring widths: 53 square for the progress indicator, and
			// two thirds of the volume bar width, 80, for the volume indicator. When that width is
			// 0, the volume indicator keeps its old bounds.
			mProgressIndicatorNormal.setBounds(0, 0, mProgressWidth + 20,
					mProgressWidth + 20);
			mProgressIndicatorPressed.setBounds(0, 0, mProgressWidth + 20,
					mProgressWidth + 20);
			if (mVolBarWidth > 0) {
				mVolBarIndicatorNormal.setBounds(0, 0, mVolBarWidth * 2 / 3,
						mVolBarWidth * 2 / 3);
				mVolBarIndicatorPressed.setBounds(0, 0, mVolBarWidth * 2 / 3,
						mVolBarWidth * 2 / 3);
			}
		}

	}

	/**
	 * Redraws only when the value actually changes; setDownloadValue does the same.
	 */
	public void setProgressValue(int value) {
		if (value != mProgress.getProgress()) {
			mProgress.setProgressValue(value);
			invalidate();
		}
	}

	public void setDownloadValue(int value) {
		if (value != mProgress.getDownloadProgress()) {
			mProgress.setDownLoadProgress(value);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		
		
		Log.d(TAG, "onTouch");

		// The first part whose onTouch accepts an event captures the gesture and gets every later
		// event until ACTION_UP or ACTION_CANCEL. Priority is progress bar, menu bar, volume bar, then volume
		// button.
		if (mCurrentHandleEventObject != null) {
			// During a capture, the part's return value is ignored and the result comes from
			// View's own handling.
			mCurrentHandleEventObject.onTouch(this, event);
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL)
				mCurrentHandleEventObject = null;
			result = super.onTouchEvent(event);
		} else {
			// Parts are asked in order, and later parts are not asked once one accepts; if none
			// accepts, the event goes to View.
			if (mProgress.onTouch(this, event)) {
				mCurrentHandleEventObject = mProgress;
			} else if (mMenuBar.onTouch(this, event)) {
				mCurrentHandleEventObject = mMenuBar;
			} else if (mVolBar.onTouch(this, event)) {
				mCurrentHandleEventObject = mVolBar;
			} else if (mVolButton.onTouch(this, event)) {
				mCurrentHandleEventObject = mVolButton;
			}else
				result = super.onTouchEvent(event);
		}
		
		return result;
	}

}
