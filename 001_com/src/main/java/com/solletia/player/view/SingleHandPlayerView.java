/*
 * Drives a single-hand playback control bar. It shows an arc menu anchored in a bottom corner and
 * a row of top buttons, and turns touches on them into calls on the view listener. mLocation
 * records whether the bar sits on the left or the right, and the layout, the time-tip placement
 * and the hit test in isPointInControlView all read it. Child views are looked up in
 * onFinishInflate, and the volume arc, lyric container and time-tip popup are set up in
 * onAttachedToWindow, so the popup only exists after the view is attached. Progress and buffer
 * updates from the player are applied only while the bar is showing.
 */
package com.solletia.player.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.stat.ActionStat;
import com.solletia.player.util.TaskBitInfor;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 单手播放控制栏View
 * 该类负责界面显示和捕捉部分事件，并将事件转换成对应的控制操作
 * 
 */
public class SingleHandPlayerView extends AbstractPlayerView implements 
		ArcProgressBar.OnProgressListener, ArcMenuBar.OnPressedListener, View.OnClickListener {
	public static final String TAG = "SingleHandPlayerView";
	
	/**
	 * Receives play, pause, seek, ratio, N+ and speed-up requests. It may be null, and every use
	 * checks it first.
	 */
	private AbstractPlayerView.OnViewListener mOnViewListener;	// 界面事件监听器
	private Context mContext;	// 上下文
	private WindowManager mWindowManager;
	/**
	 * Screen size oriented so the width is the longer side in landscape and the shorter side in
	 * portrait. It gives the corner used as the arc centre in isPointInControlView.
	 */
	private int mWindowWidth;
	private int mWindowHeight;
	/**
	 * Side length in pixels of the square arc menu, set to 230dp in the constructor.
	 */
	private int mMenuSize;
	/**
	 * Reused point for the arc centre, rewritten on every hit test.
	 */
	private Point mOrginPoint;
	
	private LinearLayout mBufferingView;	// 缓冲视图布局
	private TextView mBufferingText;		// 缓冲文本
	private TextView mBrightnessText;		// 屏幕亮度条
	private TextView mMusicLrc;				// 音频播放时显示的歌词
	private TextView mTxtTimeTip;			// 进度时间提示文本
	private ImageButton mRatioButton;		// 全屏按钮和大小屏按钮
	private ImageButton mNPlusButton;		// N+按钮
	private ImageButton mSpeedUpButton;		// 加速按钮
	private LinearLayout mMusicLrcContainer;	// 歌词容器
	private LinearLayout mTopLayout;		
	private PopupWindow mTimeTipPopup;		// 时间进度提示窗口
	private PlayerMenu mPlayerMenu;				// 放映菜单
	private ArcProgressBar mProgressBar;	// 播放进度条
	private ArcMenuBar mMenuBar;			// 主菜单条
	private ArcVolumeBar mVolumeBar;		// 音量调节条
	private ArcMenuBar mVolumeButton;		// 音量按钮
	/**
	 * Filled by getLocationOnScreen as x and y of the menu on screen.
	 */
	private int[] mViewOffsetInScreen = new int[2];	// 视窗相对于整块屏幕的偏移
	private PointF mProgressIndicatorLocation = new PointF();	// 播放进度条进度指示相对于视窗的偏移位置
	/**
	 * Popup size in raw pixels, not scaled by density. updateTimeTipLocation also uses it to
	 * offset the tip from the indicator.
	 */
	private int mTimeTipWidth = 100;		// 时间进度提示窗口宽度
	private int mTimeTipHeight = 30;		// 时间进度提示窗口高度
	/**
	 * Set from the touch position in showControlView(MotionEvent) and kept until the next
	 * touch-driven show.
	 */
	private int mLocation = 1;		// 控制栏显示的位置（0 左侧，1 右侧）
	/**
	 * True between touch-down and touch-up on the progress indicator. isProgressBarTouching
	 * reports it.
	 */
	private boolean mProgressBarTouching = false;	// 是否正在拖动播放进度条
	private boolean mIsShowNPlus = false;	// 是否显示N+按钮
	private boolean mIsShowSpeedUp = false;	// 是否显示加速按钮
		
	private Drawable mTimeTipBgLeft;	// 左侧箭头背景
	private Drawable mTimeTipBgRight;	// 右侧箭头背景
		
	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 */
	public SingleHandPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(metrics);
		// Converts 230dp to pixels; with density 2.0 this gives 460px.
		mMenuSize = (int) (230 * metrics.density);
		// Picks the longer or shorter metric by the current orientation, so that metrics of
		// 1080x1920 give width 1920 and height 1080 in landscape, and width 1080 and height 1920
		// in portrait.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mWindowWidth = metrics.widthPixels > metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels; 
			mWindowHeight = metrics.widthPixels > metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
		} else {
			mWindowWidth = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels; 
			mWindowHeight = metrics.widthPixels < metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
		}
		// Starts the arc centre at the bottom-right corner, which matches the default right-side
		// mLocation.
		mOrginPoint = new Point(mWindowWidth, mWindowHeight);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onFinishInflate()
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// findView must run before setListener, because the listeners are attached to the views it
		// finds.
		findView();
		setListener();
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onAttachedToWindow()
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The volume is scaled by 10 to match the volume arc's progress units, and setVolumeButton
		// expects the same scale; a volume of 7 becomes 70, which selects level 2.
		mVolumeBar.setMax(getMaxVolumeProgress());
		mVolumeBar.setProgressValue(getVolume() * 10);
		setVolumeButton(getVolume() * 10);
		// Assumes playback is running when the view is attached, so the menu shows the playing
		// state until setPlayStatus says otherwise.
		mPlayerMenu.setControlFlag(1);	// 播放状态
		// The lyric container is shown only for audio, with its background chosen to match the
		// current orientation.
		if (getIsPlayAudio()) {
			mMusicLrcContainer.setVisibility(View.VISIBLE);
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mMusicLrcContainer.setBackgroundResource(R.drawable.musis_play_bg_land);
			} else {
				mMusicLrcContainer.setBackgroundResource(R.drawable.musis_play_bg);
			}
		} else {
			mMusicLrcContainer.setVisibility(View.GONE);
		}
		mTimeTipBgLeft = mContext.getResources().getDrawable(R.drawable.ic_time_bg_left);
		mTimeTipBgRight = mContext.getResources().getDrawable(R.drawable.ic_time_bg_right);
		// The time-tip popup and its centred text view are built here. hideTimeTip and
		// updateTimeTipLocation depend on them, so those need the view to be attached first.
		mTimeTipPopup = new PopupWindow(mContext);
		mTxtTimeTip = new TextView(mContext);
		mTxtTimeTip.setGravity(Gravity.CENTER);
		mTimeTipPopup.setContentView(mTxtTimeTip);
		mTimeTipPopup.setWidth(mTimeTipWidth);
		mTimeTipPopup.setHeight(mTimeTipHeight);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onOrientationChanged(int orientation) {
		// Recomputes the window size from fresh display metrics using the orientation passed in
		// rather than the resource configuration. It also swaps the audio background but does not
		// lay the bar out again.
		DisplayMetrics metrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(metrics);
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mWindowWidth = metrics.widthPixels > metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels; 
			mWindowHeight = metrics.widthPixels > metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
			if (getIsPlayAudio()) {
				mMusicLrcContainer.setBackgroundResource(R.drawable.musis_play_bg_land);
			}
		} else {
			mWindowWidth = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels; 
			mWindowHeight = metrics.widthPixels < metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
			if (getIsPlayAudio()) {
				mMusicLrcContainer.setBackgroundResource(R.drawable.musis_play_bg);
			}
		}
	}
	
	/**
	 * 找出每个子View
	 */
	private void findView() {
		// The menu must be found first, because the progress, menu and volume arcs are taken from
		// it.
		mPlayerMenu = (PlayerMenu)findViewById(R.id.menu);
		mMusicLrcContainer = (LinearLayout) findViewById(R.id.play_music_lrc_container);
		mBufferingView = (LinearLayout) findViewById(R.id.buffer_info_layout);
		mTopLayout = (LinearLayout) findViewById(R.id.top_layout);
		mMusicLrc = (TextView) findViewById(R.id.play_music_lrc);
		mBufferingText = (TextView) findViewById(R.id.buffer_text);
		mBrightnessText = (TextView) findViewById(R.id.screen_info_text);
		mRatioButton = (ImageButton) findViewById(R.id.aspect_ratio_button);
		mNPlusButton = (ImageButton) findViewById(R.id.n_plus_button);
		mSpeedUpButton = (ImageButton) findViewById(R.id.play_speed);
		mProgressBar = mPlayerMenu.getProgressBar();
		mMenuBar = mPlayerMenu.getMenuBar();
		mVolumeBar = mPlayerMenu.getVolumeBar();
		mVolumeButton = mPlayerMenu.getVolumeButton();
	}
	
	/**
	 * 设置监听器
	 */
	private void setListener() {
		mMenuBar.setOnPressedListener(this);
		mVolumeButton.setOnPressedListener(this);
		mProgressBar.setOnProgressListener(this);
		mVolumeBar.setOnProgressListener(this);
		mRatioButton.setOnClickListener(this);	
		mNPlusButton.setOnClickListener(this);
		mSpeedUpButton.setOnClickListener(this);
	}
	
	/**
	 * 设置全屏/大小屏按钮的显示样式
	 * @param ratioMode
	 */
	private void setRatioButtonImage(int ratioMode) {
		// Maps ratio modes 0 to 3 to their button images. Any other value keeps the default image.
		int resId = R.drawable.btn_ratio_best;
		switch (ratioMode) {
			case 0: 
				resId = R.drawable.btn_ratio_best;
				break;
			case 1:
				resId = R.drawable.btn_ratio_real;
				break;
			case 2:
				resId = R.drawable.btn_ratio_full;
				break;
			case 3:
				resId = R.drawable.btn_ratio_full_real;
				break;
		}
		mRatioButton.setImageResource(resId);
	}
	
	/**
	 * 隐藏进度提示view
	 */
	private void hideTimeTip() {
		mTimeTipPopup.dismiss();
	}
	
	/**
	 * 设置进度提示文本
	 * @param text
	 */
	private void setTimeTip(CharSequence text) {
		mTxtTimeTip.setText(text);
	}
	
	/**
	 * 更新进度提示view的位置
	 * @param isFirstShow	是否是第一次显示
	 */
	private void updateTimeTipLocation(boolean isFirstShow) {
		// The popup's screen position is the menu's screen offset plus the indicator's offset
		// inside the menu.
		mPlayerMenu.getLocationOnScreen(mViewOffsetInScreen);
		mPlayerMenu.getProgressBar().getIndicatorLocation(mProgressIndicatorLocation);
		
		int x = (int) (mViewOffsetInScreen[0] + mProgressIndicatorLocation.x);
		int y = (int) (mViewOffsetInScreen[1] + mProgressIndicatorLocation.y);
		// On the right side the tip goes to the left of the indicator by its width plus a 15px
		// gap; an indicator at x=900 puts the tip at 900-100-15=785. On the left side it goes 15px
		// to the right.
		if (mLocation == 1) {	// 右侧
			x = x - mTimeTipWidth - 15;
			mTimeTipPopup.setBackgroundDrawable(mTimeTipBgRight);
		} else {
			mTimeTipPopup.setBackgroundDrawable(mTimeTipBgLeft);
			x = x + 15;
		}
		// Centres the tip vertically on the indicator, 15px above it for a height of 30.
		y = y - mTimeTipHeight / 2;
		
		// The first call shows the popup, and later calls only move it, with -1 keeping its
		// current width and height.
		if (isFirstShow) {
			mTimeTipPopup.showAtLocation(mPlayerMenu, Gravity.NO_GRAVITY, x, y);
		} else {
			mTimeTipPopup.update(x, y, -1, -1);
		}
	}
	
	@Override
	public void showControlView() {
		RelativeLayout.LayoutParams topLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The menu is a fixed square anchored to the parent's bottom edge and to the left or right
		// edge chosen by mLocation.
		lp.width = mMenuSize;
		lp.height = mMenuSize;
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The ratio button is only made visible for video. It is never hidden here, so for audio
		// it keeps whatever visibility it had.
		if (!getIsPlayAudio()) {	// 不是音频才有大小屏和全屏切换
			mRatioButton.setVisibility(View.VISIBLE);
		}
		if (mIsShowNPlus) {
			mNPlusButton.setVisibility(View.VISIBLE);
		} else {
			mNPlusButton.setVisibility(View.GONE);
		}
		if (mIsShowSpeedUp) {
			mSpeedUpButton.setVisibility(View.VISIBLE);
		} else {
			mSpeedUpButton.setVisibility(View.GONE);
		}
		switch (mLocation) {
			case 0:	// 左侧
				topLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				topLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				// The buttons are cleared and re-added in mirrored order, so the ratio button sits
				// at the outer screen edge on either side and each button is added only once.
				mTopLayout.removeAllViews();
				mTopLayout.addView(mRatioButton);
				mTopLayout.addView(mSpeedUpButton);
				mTopLayout.addView(mNPlusButton);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				mPlayerMenu.setShowLocation(0);
				break;
				
			case 1:	// 右侧
				topLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				topLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				mTopLayout.removeAllViews();
				mTopLayout.addView(mNPlusButton);
				mTopLayout.addView(mSpeedUpButton);
				mTopLayout.addView(mRatioButton);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				mPlayerMenu.setShowLocation(1);
				break;
		}
		
		mTopLayout.setLayoutParams(topLp);
		mPlayerMenu.setLayoutParams(lp);
		mPlayerMenu.setVisibility(View.VISIBLE);
		mTopLayout.setVisibility(View.VISIBLE);
		// Marks the bar as showing, which lets setProgress and setBufferProress update it again.
		setIsShowing(true);
	}
	
	/* (non-Javadoc)
	 * @see com.solletia.player.view.AbstractPlayerView#showControlView(android.view.MotionEvent)
	 */
	@Override
	protected void showControlView(MotionEvent e) {
		// 控制栏显示在左侧还是右侧
		float x = e.getX();
		// Splits the display at half its width, and a touch exactly on the middle counts as left;
		// with a width of 1080, x=540 gives left and x=541 gives right.
		int width = mWindowManager.getDefaultDisplay().getWidth();
		if (x <= width / 2)
			mLocation = 0;
		else 
			mLocation = 1;
		showControlView();
	}
	
	@Override
	protected void showControlView(int id) {
		// The id is ignored, and the bar reappears on the side last chosen.
		showControlView();
	}
	
	@Override
	protected void dismissControlView() {
		if (mTopLayout.getVisibility() == View.VISIBLE) {
			mTopLayout.setVisibility(View.GONE);
		}
		if (mPlayerMenu.getVisibility() == View.VISIBLE) {
			// The menu is made INVISIBLE, which keeps its layout space, while the top row and
			// brightness text become GONE.
			mPlayerMenu.setVisibility(View.INVISIBLE);
		}
		if (mBrightnessText.getVisibility() == View.VISIBLE) {
			mBrightnessText.setVisibility(View.GONE);
		}
		// Also dismisses a time tip left open by a drag.
		hideTimeTip();
		
		setIsShowing(false);
	}
	
	@Override
	public void setOnViewListener(AbstractPlayerView.OnViewListener viewListener) {
		mOnViewListener = viewListener;
	}
	
	@Override
	public void setBrightness(float brightness) {
		// Float.toString gives a short decimal such as "0.29", so multiplying by 100 yields
		// exactly 29 instead of a float product that could truncate to 28.
		BigDecimal decimal = new BigDecimal(Float.toString(brightness));
		decimal = decimal.multiply(new BigDecimal("100"));
		String bright = getResources().getString(R.string.screen_brightness) + decimal.intValue() + "%";
		mBrightnessText.setText(bright);
		mBrightnessText.setVisibility(View.VISIBLE);
	}
	
	/* (non-Javadoc)
	 * @see com.solletia.player.view.AbstractPlayerView#setTitle(java.lang.String)
	 */
	@Override
	public void setTitle(String title) {
	}
	
	@Override
	public void setDuration(int duration) {
		// The duration is formatted with the base class's simpleDateFormat and becomes the
		// progress arc's maximum, so progress values share its units.
		String totalTimes = simpleDateFormat.format(new Date(duration));
		mProgressBar.setMax(duration);
		mProgressBar.setTotalTimeText(totalTimes);
	}
	
	@Override
	public void setProgress(int current) {
		// Updates are dropped while the bar is hidden, so it shows the last stored value until the
		// next call after it reappears.
		if (isShowing()) {
			mProgressBar.setProgressValue(current);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.solletia.player.view.AbstractPlayerView#setBufferProress(com.solletia.player.util.TaskBitInfor)
	 */
	@Override
	public void setBufferProress(TaskBitInfor bitInfor) {
		if (isShowing()) {
			mProgressBar.setTaskBitInfor(bitInfor);
		}
	}
	
	@Override
	public void setVolumeProgress(int volume) {
		mVolumeBar.setProgressValue(volume);
	}
	
	@Override
	public int getVolumeProgress() {
		return mVolumeBar.getProgress();
	}
	
	@Override
	public void setVolumeButton(int volumeProgress) {
		// Maps volume progress to four icon levels: 0 or less gives 0, 1 to 50 gives 1, 51 to 100
		// gives 2, and above 100 gives 3.
		if (volumeProgress <= 0 ) {
			mPlayerMenu.setVolumeLevle(0);
		} else if (volumeProgress > 0 && volumeProgress <= 50) {
			mPlayerMenu.setVolumeLevle(1);
		} else if (volumeProgress > 50 && volumeProgress <= 100) {
			mPlayerMenu.setVolumeLevle(2);
		} else {
			mPlayerMenu.setVolumeLevle(3);
		}
	}
	
	@Override
	public void setPlayStatus(int playStatus) {
		// 257 means playing and 258 means paused, the same codes onPressUp sends to the listener.
		// Other values are ignored.
		switch (playStatus) {
			case 257:	// 播放
				setIsPlaying(true);
				mPlayerMenu.setControlFlag(1);
				break;
			case 258:	// 暂停
				setIsPlaying(false);
				mPlayerMenu.setControlFlag(0);
				break;
		}
	}
	
	@Override
	public void showBufferingView(CharSequence buffingText) {
		// Does nothing if the views have not been found yet, and a null text leaves the view
		// unchanged.
		if (mBufferingText == null || mBufferingView == null) {
			return;
		}
		if (buffingText != null) {
			mBufferingText.setText(buffingText);
			mBufferingView.setVisibility(View.VISIBLE);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.solletia.player.view.AbstractPlayerView#updateBufferingView(java.lang.CharSequence)
	 */
	@Override
	public void updateBufferingView(CharSequence buffingText) {
		// Changes the text only while the buffering view is visible, so showBufferingView must be
		// called first.
		if (mBufferingView != null && mBufferingView.getVisibility() == View.VISIBLE) {
			mBufferingText.setText(buffingText);
		}
	}
	
	@Override
	public void dismissBufferingView() {
		if (mBufferingView != null && mBufferingView.getVisibility() == View.VISIBLE) {
			mBufferingView.setVisibility(View.GONE);
		}
	}

	@Override
	public TextView getMusicLyricsView() {
		return mMusicLrc;
	}

	/* (non-Javadoc)
	 * @see com.solletia.player.view.AbstractPlayerView#releaseResources()
	 */
	@Override
	public void releaseResources() {
		
	}
	
	/* (non-Javadoc)
	 * @see com.solletia.player.view.AbstractPlayerView#isPointInControlView(android.view.MotionEvent)
	 */
	@Override
	public boolean isPointInControlView(MotionEvent e) {
		// Counts a touch as inside the bar when its distance from the bottom corner on the bar's
		// side is under 260dp, which is larger than the 230dp menu. With density 2.0 the limit is
		// 520px.
		boolean isInView = false;
        DisplayMetrics metrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(metrics);
		if (mLocation == 0) {	// 左侧：以左下角为圆心
			// The left bar uses the bottom-left corner (0, height), and the right bar uses the
			// bottom-right corner (width, height). Both come from the window size stored at
			// construction or by onOrientationChanged.
			mOrginPoint.x = 0;
			mOrginPoint.y = mWindowHeight;
		} else {	// 右侧：以右下角为圆心
			mOrginPoint.x = mWindowWidth;
			mOrginPoint.y = mWindowHeight;
		}
		double diatance = ArcHelper.getRaidusToOrginXy(e.getX(), e.getY(), 
				mOrginPoint.x, mOrginPoint.y);
		if (diatance < metrics.density * 260) {
			isInView = true;
		}
		
		return isInView;
	}

	@Override
	public void onProgressChanged(ArcProgressBar arcProgressBar, int progress) {
		// Any touch on the arcs marks the user as controlling.
		setIsControling(true);
		// Dragging the progress arc only updates the time tip, and the seek is sent on touch-up.
		// Volume changes are applied at once through setVolume.
		if (mProgressBar == arcProgressBar) {
			setTimeTip(simpleDateFormat.format(new Date(progress)));	// 显示时间提示
			updateTimeTipLocation(false);
		} else if (mVolumeBar == arcProgressBar) {
			setVolume(progress, true);
		}
	}

	@Override
	public void onIndicatorTouchDown(ArcProgressBar arcProgressBar) {
		setIsControling(true);
		if (mProgressBar == arcProgressBar) {	// 进度条
			// The popup is shown here with isFirstShow true, and later moves during the drag only
			// reposition it.
			updateTimeTipLocation(true);
			mProgressBarTouching = true;
		}
	}

	@Override
	public void onIndicatorTouchUp(ArcProgressBar arcProgressBar) {
		setIsControling(true);
		if (mProgressBar == arcProgressBar) {
			hideTimeTip();
			mProgressBarTouching = false;
			// Sends the final dragged position to the listener as the seek target.
			if (mOnViewListener != null) {
				mOnViewListener.onProgressChanged(mProgressBar.getProgress());
			}
		} else if (mVolumeBar == arcProgressBar) {
			
		}
	}

	@Override
	public void onPressDown(ArcMenuBar.MenuItem menuItem, boolean isTouching) {
		setIsControling(true);
	}

	@Override
	public void onPressUp(ArcMenuBar.MenuItem menuItem) {
		setIsControling(true);
		switch(menuItem.getId()) {
			case 0:	// 开始或者暂停
				// Toggles the local playing flag and menu icon first, then reports 258 for pause
				// or 257 for play to the listener.
				if (isPlaying()) {	// 正在播放
					setIsPlaying(false);
					mPlayerMenu.setControlFlag(0);
					if (mOnViewListener != null) {
						mOnViewListener.onPlayStatusChanged(258);	// 暂停
					}
				} else {	// 暂停中
					setIsPlaying(true);
					mPlayerMenu.setControlFlag(1);
					if (mOnViewListener != null) {
						mOnViewListener.onPlayStatusChanged(257);	// 播放
					}
				}
				break;
				
			case 1: {	// 后退
				// Seeks back by the base step time and clamps at 0; a progress of 5000 with a step
				// of 10000 gives 0.
				int newProgress = mProgressBar.getProgress() - getBackOrForwardTime();
				if (newProgress < 0) {
					newProgress = 0;
				}
				mProgressBar.setProgressValue(newProgress);
				if (mOnViewListener != null) {
					mOnViewListener.onProgressChanged(newProgress);
				}
				break;
			}
			case 2: {	// 快进
				int newProgress = mProgressBar.getProgress() + getBackOrForwardTime();
				// Seeks forward and clamps at the total duration, so it never passes the end.
				if (newProgress > getTotalDuration()) {
					newProgress = getTotalDuration();
				}
				mProgressBar.setProgressValue(newProgress);
				if (mOnViewListener != null) {
					mOnViewListener.onProgressChanged(newProgress);
				}
				break;
			}
			case 3:	// 静音
				// Only toggles the mute state and sends nothing to the listener.
				if (isMute()) {
					setIsMute(false);
				} else {
					setIsMute(true);
				}
				break;
		}
	}

	/* (non-Javadoc)
	 * @see com.solletia.player.view.AbstractPlayerView#isProgressBarTouching()
	 */
	@Override
	public boolean isProgressBarTouching() {
		return mProgressBarTouching;
	}

	@Override
	public void onClick(View v) {
		setIsControling(true);
		switch (v.getId()) {
			case R.id.n_plus_button: // N+按钮
				if (mOnViewListener != null) {
					mOnViewListener.onNPlusClick();
				}
				break;
				
			case R.id.aspect_ratio_button: {
				int ratioMode = getRatioMode();
				// Cycles through the four ratio modes 0, 1, 2, 3 and back to 0, then updates the
				// stored mode, the button image and the listener.
				ratioMode = (ratioMode + 1) % 4;//four view mode !
				setRatioMode(ratioMode);
				setRatioButtonImage(ratioMode);
				if (mOnViewListener != null) {
					mOnViewListener.onVideoRatioChanged(ratioMode);
				}
				// Records user action 25 in the action statistics.
				ActionStat.getInstance(mContext).setActionStat(25);
				break;
			}
			
			case R.id.play_speed: // 加速按钮
				if (mOnViewListener != null) {
					mOnViewListener.onSpeedUpClick();
				}
				break;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.solletia.player.view.AbstractPlayerView#setIsShowNPlus(boolean)
	 */
	@Override
	public void setIsShowNPlus(boolean isShow) {
		mIsShowNPlus = isShow;
		// The flag is always stored, but visibility changes at once only while the bar is showing;
		// otherwise showControlView applies it on the next show.
		if (isShowing()) {
			if (mIsShowNPlus && mNPlusButton.getVisibility() != View.VISIBLE) {
				mNPlusButton.setVisibility(View.VISIBLE);
				
			} else if (!mIsShowNPlus && mNPlusButton.getVisibility() == View.VISIBLE) {
				mNPlusButton.setVisibility(View.GONE);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.solletia.player.view.AbstractPlayerView#setIsShowSpeedUp(boolean)
	 */
	@Override
	public void setIsShowSpeedUp(boolean isShow) {
		mIsShowSpeedUp = isShow;
		// Same rule as setIsShowNPlus: the flag is stored now and applied at once only while the
		// bar is showing.
		if (isShowing()) {
			if (mIsShowSpeedUp && mSpeedUpButton.getVisibility() != View.VISIBLE) {
				mSpeedUpButton.setVisibility(View.VISIBLE);
				
			} else if (!mIsShowSpeedUp && mSpeedUpButton.getVisibility() == View.VISIBLE) {
				mSpeedUpButton.setVisibility(View.GONE);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.solletia.player.view.AbstractPlayerView#setIsSpeeding(boolean)
	 */
	@Override
	public void setIsSpeeding(boolean isSpeeding) {
		// Only swaps the speed button's image and leaves its visibility alone.
		if (isSpeeding) {
			mSpeedUpButton.setImageResource(R.drawable.btn_single_speeding);
		} else {
			mSpeedUpButton.setImageResource(R.drawable.btn_single_speed);
		}
	}
}
