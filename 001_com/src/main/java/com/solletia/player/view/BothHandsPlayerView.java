/*
 * Implements the player's control overlay. It has a top bar (seek bar, times and speed button)
 * that is inflated separately for each orientation, a bottom control row with a volume seek bar,
 * and a left aspect-ratio panel. Clicks and seek-bar changes update local state through the
 * AbstractPlayerView setters and are forwarded to OnViewListener. The controls show and hide part
 * by part with animations. Touches in a fixed top band count as hits on the controls. Orientation
 * changes swap out the whole top bar, so every reference to its children is reassigned in
 * findTopLayout, and its values are copied across by hand.
 */
package com.solletia.player.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.stat.ActionStat;
import com.solletia.player.util.TaskBitInfor;

import java.math.BigDecimal;
import java.util.Date;

/*
 * Player control view. Sends user actions to the listener by OnViewListener.
 */
public class BothHandsPlayerView extends AbstractPlayerView implements
		SeekBar.OnSeekBarChangeListener, BufferingSeekBar.OnSeekBarChangeListener, View.OnClickListener {
	public static String TAG = "BothHandsPlayerView";

	private Context mContext;
	// View for Aspect Ratio, VolumeSeekBar, RotaryControl.
	private LinearLayout mControlLayout;
	// View for Process,Time text,
	private LinearLayout mProgressSeekBarLayout;
	// Used for show the process when buffering.
	private LinearLayout mBufferingView;
	// Layout of the aspect ratio button
	private LinearLayout mRatioLayout;
	// Top ProgressBar
	private BufferingSeekBar mProgressSeekBar;
	// Music lyrics
	private TextView mMusicLrc;

	// Buffering text and brightness info
	private TextView mBufferingText;
	private TextView mBrightnessText;
	// Text of duration/current time
	private TextView mCurrPositionText;
	private TextView mTotalDurationText;

	// Button on the ControlBar
	private ImageButton mVolumeButton;
	private ImageButton mPlayPauseButton;
	private ImageButton mForwardButton;
	private ImageButton mRewindButton;
	private ImageButton mRatioButton;
	private ImageButton mNPlusButton;
	private ImageButton mSpeedUpButton;

	private LinearLayout mMusicLrcContainer;

	private SeekBar mVolumeSeekBar;

	// Listener for processing the button event
	private OnViewListener mOnViewListener;

	private Animation mAnimationTopVisable;
	private Animation mAnimationTopGone;
	private Animation mAnimationBottomVisable;
	private Animation mAnimationBottomGone;
	private Animation mAnimationLeftVisable;
	private Animation mAnimationLeftGone;

	/**
	 * True only between onStartTrackingTouch and onStopTrackingTouch of the playback bar, so
	 * callers can avoid overwriting the position while the user drags it.
	 */
	private boolean mProgressBarTouching = false;
	private boolean mIsShowNPlus = false;
	private boolean mIsShowSpeedUp = false;
	private boolean mIsSpeeding = false;

	/**
	 * Chooses which top-bar layout findTopLayout inflates, and whether a hidden speed button is
	 * GONE (landscape) or INVISIBLE.
	 */
	private int mCurrentOri;
	/**
	 * Set once in the constructor; onOrientationChanged reuses it, so the band keeps its height
	 * while its width follows the screen.
	 */
	private int height; // 非触摸区域的高度。
	private Rect mNoTouchRect;
	private WindowManager mWindowManager;

	public BothHandsPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics outMetrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(outMetrics);

		// Uses the shorter screen side so the band height does not depend on the current
		// orientation. For example, a 1080×1920 screen gives 1080 / 4 = 270, so the band is (0, 0,
		// 1080, 270).
		height = outMetrics.heightPixels < outMetrics.widthPixels ? outMetrics.heightPixels
				: outMetrics.widthPixels;
		// 屏幕短边的四分之一。
		height = height * 1 / 4;
		// 顶部非点击区域的Rect
		mNoTouchRect = new Rect(0, 0, outMetrics.widthPixels, height);
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onFinishInflate() {
		super.onFinishInflate();
		// findView must run before setListener, which dereferences the buttons it finds.
		// mCurrentOri must be read before findTopLayout, which picks the layout by it.
		findView();
		setListener();
		mCurrentOri = getResources().getConfiguration().orientation;
		findTopLayout();
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onAttachedToWindow() {
		// 初始化进度条上的时间
		super.onAttachedToWindow();
		// Both time labels start at the formatted value for 0 ms until setDuration and progress
		// updates arrive.
		mCurrPositionText.setText(simpleDateFormat.format(new Date(0)));
		mTotalDurationText.setText(simpleDateFormat.format(new Date(0)));
		// 初始化声音控制条
		mVolumeSeekBar.setMax(getMaxVolumeProgress());
		// The volume bar works in tenths of a volume step, so a volume of 3 puts it at 30.
		mVolumeSeekBar.setProgress(getVolume() * 10);
		if (getIsPlayAudio()) {
			// 音频时显示歌词
			mMusicLrcContainer.setVisibility(View.VISIBLE);
			mRatioButton.setVisibility(View.GONE);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mMusicLrcContainer
						.setBackgroundResource(R.drawable.musis_play_bg_land);
			} else {
				mMusicLrcContainer
						.setBackgroundResource(R.drawable.musis_play_bg);
			}
		} else {
			// 视频时隐藏歌词
			mMusicLrcContainer.setVisibility(View.GONE);
			mRatioButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Rebuilds the top bar for the new orientation. The times, maximum and progress are read from
	 * the old bar first, because the freshly inflated layout starts at its XML defaults.
	 */
	public void onOrientationChanged(int orientation) {
		// Memo old current and total time
		// Find new Top layout
		DisplayMetrics outMetrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
		// Only the width is refreshed; the band height stays at the value computed in the
		// constructor.
		mNoTouchRect.set(0, 0, outMetrics.widthPixels, height);
		// 如果是音频并且是横屏，改变背景。
		if (getIsPlayAudio()) {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mMusicLrcContainer
						.setBackgroundResource(R.drawable.musis_play_bg_land);
			} else {
				mMusicLrcContainer
						.setBackgroundResource(R.drawable.musis_play_bg);
			}
		}

		CharSequence curPosition = mCurrPositionText.getText();
		CharSequence totalPosition = mTotalDurationText.getText();
		int maxProgress = mProgressSeekBar.getMax();
		int curProgress = mProgressSeekBar.getProgress();

		// remove and inflate old layout
		removeView(mProgressSeekBarLayout);
		mCurrentOri = orientation;
		findTopLayout();
		// reset current/total time and Progress
		mCurrPositionText.setText(curPosition);
		mTotalDurationText.setText(totalPosition);
		mProgressSeekBar.setMax(maxProgress);
		mProgressSeekBar.setProgress(curProgress);

		// set Speed up btn img
		if (mIsSpeeding) {
			mSpeedUpButton.setImageResource(R.drawable.btn_speeding);
		} else {
			mSpeedUpButton.setImageResource(R.drawable.btn_speed);
		}
		// if showing set top visible
		if (isShowing()) {
			mProgressSeekBarLayout.setVisibility(View.VISIBLE);
		}
	}

	/* Get the view Widget */
	private void findView() {
		mAnimationTopGone = AnimationUtils
				.loadAnimation(mContext, R.anim.disappear_top);
		mAnimationTopVisable = AnimationUtils.loadAnimation(mContext,
				R.anim.display_top);
		mAnimationBottomGone = AnimationUtils.loadAnimation(mContext,
				R.anim.disappear_bottom);
		mAnimationBottomVisable = AnimationUtils.loadAnimation(mContext,
				R.anim.display_bottom);
		mAnimationLeftGone = AnimationUtils.loadAnimation(mContext,
				R.anim.push_left_out);
		mAnimationLeftVisable = AnimationUtils.loadAnimation(mContext,
				R.anim.push_right_in);

		mControlLayout = (LinearLayout) findViewById(R.id.player_layout);
		mMusicLrcContainer = (LinearLayout) findViewById(R.id.play_music_lrc_container);

		mProgressSeekBarLayout = (LinearLayout) findViewById(R.id.seekbar_layout);
		mBufferingView = (LinearLayout) findViewById(R.id.buffer_info_layout);
		mRatioLayout = (LinearLayout) findViewById(R.id.play_left_layout);

		mRatioButton = (ImageButton) findViewById(R.id.aspect_ratio_button);
		mVolumeButton = (ImageButton) findViewById(R.id.volume_button);
		mPlayPauseButton = (ImageButton) findViewById(R.id.play_button);
		mForwardButton = (ImageButton) findViewById(R.id.ff_button);
		mRewindButton = (ImageButton) findViewById(R.id.rew_button);
		mNPlusButton = (ImageButton) findViewById(R.id.n_plus_button);

		mBufferingText = (TextView) findViewById(R.id.buffer_text);
		mBrightnessText = (TextView) findViewById(R.id.screen_info_text);

		mMusicLrc = (TextView) findViewById(R.id.play_music_lrc);
		mVolumeSeekBar = (SeekBar) findViewById(R.id.volume_seekbar);
	}

	@SuppressWarnings("deprecation")
	private void findTopLayout() {
		// Inflated with a null parent, then added with top-aligned, full-width params. Listeners
		// are set here rather than in setListener because each orientation change creates a new
		// seek bar and speed button.
		mProgressSeekBarLayout = (LinearLayout) inflate(
				mContext,
				mCurrentOri == Configuration.ORIENTATION_LANDSCAPE ? R.layout.player_top_layout_land
						: R.layout.player_top_layout_port, null);

		mProgressSeekBar = (BufferingSeekBar) mProgressSeekBarLayout
				.findViewById(R.id.progress_seekbar);
		mCurrPositionText = (TextView) mProgressSeekBarLayout
				.findViewById(R.id.play_duration);
		mTotalDurationText = (TextView) mProgressSeekBarLayout
				.findViewById(R.id.total_duration);
		mSpeedUpButton = (ImageButton) mProgressSeekBarLayout
				.findViewById(R.id.play_speed);
		mSpeedUpButton.setOnClickListener(this);

		mProgressSeekBar.setOnSeekBarChangeListener(this);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(mProgressSeekBarLayout, params);
	}

	/* Set the View Listener */
	private void setListener() {
		mPlayPauseButton.setOnClickListener(this);
		mForwardButton.setOnClickListener(this);
		mRewindButton.setOnClickListener(this);
		mVolumeButton.setOnClickListener(this);
		mRatioButton.setOnClickListener(this);
		mNPlusButton.setOnClickListener(this);

		mVolumeSeekBar.setOnSeekBarChangeListener(this);
	}

	/**
	 * Maps ratio modes to icons: 0 best, 1 real, 2 full, 3 full-real. Any other value falls back
	 * to the best icon.
	 */
	private void setRatioButtonImage(int mode) {
		int resID = R.drawable.btn_ratio_best;
		switch (mode) {
		case 3:
			resID = R.drawable.btn_ratio_full_real;
			break;
		case 1:
			resID = R.drawable.btn_ratio_real;
			break;
		case 2:
			resID = R.drawable.btn_ratio_full;
			break;
		case 0:
			resID = R.drawable.btn_ratio_best;
			break;
		}

		mRatioButton.setImageResource(resID);
	}

	/**
	 * Updates the current-time label for every change, whether from the user or from setProgress,
	 * treating progress as milliseconds. The seek itself is sent only when the drag ends.
	 */
	@Override
	public void onProgressChanged(BufferingSeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			setIsControling(true);
		}
		mCurrPositionText.setText(simpleDateFormat.format(new Date(progress)));
	}

	@Override
	public void onStartTrackingTouch(BufferingSeekBar seekBar) {
		setIsControling(true);
		mProgressBarTouching = true;
	}

	/**
	 * The only place a drag on the playback bar reaches the listener, so one seek is sent per
	 * drag, at release.
	 */
	@Override
	public void onStopTrackingTouch(BufferingSeekBar seekBar) {
		setIsControling(true);
		mProgressBarTouching = false;
		if (mOnViewListener != null) {
			mOnViewListener.onProgressChanged(seekBar.getProgress());
		}
	}

	/**
	 * Volume changes apply while dragging. Programmatic changes, such as those from
	 * setVolumeProgress, have fromUser false and are not fed back into setVolume.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			setIsControling(true);
			setVolume(progress, true);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		setIsControling(true);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		setIsControling(true);
	}

	@Override
	public void setTitle(String title) {

	}

	@Override
	public void setDuration(int duration) {
		// The same millisecond value sets the label and the bar's maximum, so progress and
		// duration share one unit.
		String time = simpleDateFormat.format(new Date(duration));
		mTotalDurationText.setText(time);
		mProgressSeekBar.setMax(duration);
	}

	@Override
	public void setProgress(int progress) {
		// 当ControlView显示的时候，设置进度
		if (isShowing()) {
			mProgressSeekBar.setProgress(progress);
		}
	}

	@Override
	public void setBufferProress(TaskBitInfor in_BufInfor) {
		if (in_BufInfor == null) {
			return;
		}
		// 当ControlView显示的时候，设置缓冲区域的条显示
		if (isShowing()) {
			mProgressSeekBar.setBufferField(in_BufInfor.szBitField,
					in_BufInfor.blockNum);
		}
	}

	@Override
	public void setPlayStatus(int status) {
		// 257 marks playing and 258 marks paused, the same codes onClick sends to the listener.
		switch (status) {
		case 257:
			// 设置播放
			setIsPlaying(true);
			mPlayPauseButton.setImageResource(R.drawable.btn_pause);
			break;
		case 258:
			// 设置暂停
			setIsPlaying(false);
			mPlayPauseButton.setImageResource(R.drawable.btn_play);
			break;
		}
	}

	public void showBufferingView(CharSequence in_Text) {
		// All three must be non-null; otherwise the call does nothing and the view stays in its
		// current state.
		if (mBufferingText != null
				&& mBufferingView != null
				&& in_Text != null) {
			mBufferingText.setText(in_Text);
			mBufferingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void updateBufferingView(CharSequence in_Text) {
		// Only changes the text while the view is shown, so an update cannot make a hidden
		// buffering view appear.
		if (mBufferingView != null
				&& mBufferingView.getVisibility() == View.VISIBLE) {
			mBufferingText.setText(in_Text);
		}
	}

	@Override
	public void dismissBufferingView() {
		if (mBufferingView != null
				&& mBufferingView.getVisibility() == View.VISIBLE) {
			mBufferingView.setVisibility(View.GONE);
		}
	}

	@Override
	public TextView getMusicLyricsView() {
		return mMusicLrc;
	}

	@Override
	public boolean isPointInControlView(MotionEvent ev) {
		// A touch in the top band counts as inside the controls; coordinates are truncated to
		// whole pixels before the test.
		return mNoTouchRect.contains((int) ev.getX(), (int) ev.getY());
	}

	@Override
	public void releaseResources() {

	}

	@Override
	public void showControlView() {
		// Shows all three parts: 18 is the bottom control row, 17 is the top progress bar and 19
		// is the ratio panel, as handled in the switch below.
		showControlView(18);
		showControlView(17);
		showControlView(19);
	}

	@Override
	protected void showControlView(MotionEvent ev) {
		showControlView();
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void showControlView(int part) {

		switch (part) {
		case 17:
			// Show top progress layout
			if (mProgressSeekBarLayout.getVisibility() != View.VISIBLE) {
				mProgressSeekBarLayout.startAnimation(mAnimationTopVisable);
				mProgressSeekBarLayout.setVisibility(View.VISIBLE);
				if (mIsShowSpeedUp) {
					mSpeedUpButton.setVisibility(View.VISIBLE);
				} else if (mCurrentOri == Configuration.ORIENTATION_LANDSCAPE) {
					mSpeedUpButton.setVisibility(View.GONE);
				} else {
					mSpeedUpButton.setVisibility(View.INVISIBLE);
				}
			}
			break;
		case 18:
			// Show control view
			if (mControlLayout.getVisibility() != View.VISIBLE) {
				mControlLayout.startAnimation(mAnimationBottomVisable);
				mControlLayout.setVisibility(View.VISIBLE);
				if (mIsShowNPlus) {
					mNPlusButton.setVisibility(View.VISIBLE);
				} else {
					mNPlusButton.setVisibility(View.GONE);
				}
			}
			break;
		case 19:
			// Show aspect ratio button
			if (mRatioLayout.getVisibility() != View.VISIBLE) {
				mRatioLayout.startAnimation(mAnimationLeftVisable);
				mRatioLayout.setVisibility(View.VISIBLE);
			}
			break;

		}
		// Marks the overlay as showing even for a part number the switch does not handle.
		setIsShowing(true);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void dismissControlView() {

		// Dismiss controlLayout
		if (mControlLayout.getVisibility() == View.VISIBLE) {
			mControlLayout.startAnimation(mAnimationBottomGone);
			mControlLayout.setVisibility(View.GONE);
		}
		if (mProgressSeekBarLayout.getVisibility() == View.VISIBLE) {
			mProgressSeekBarLayout.startAnimation(mAnimationTopGone);
			mProgressSeekBarLayout.setVisibility(View.GONE);
		}
		if (mRatioLayout.getVisibility() == View.VISIBLE) {
			mRatioLayout.startAnimation(mAnimationLeftGone);
			mRatioLayout.setVisibility(View.GONE);
		}
		// The brightness label is hidden without animation; setBrightness makes it visible again.
		if (mBrightnessText.getVisibility() == View.VISIBLE) {
			mBrightnessText.setVisibility(View.GONE);
		}
		setIsShowing(false);
	}

	/* (non-Javadoc)
	 * @see com.solletia.player.view.AbstractPlayerView#setOnViewListener(com.solletia.player.view.AbstractPlayerView.OnViewListener)
	 */
	public void setOnViewListener(OnViewListener listener) {
		mOnViewListener = listener;
	}

	/* (non-Javadoc)
	 * @see com.solletia.player.view.AbstractPlayerView#setBrightness(float)
	 */
	@Override
	public void setBrightness(float brightness) {
		// The decimal string form keeps, for example, 0.57 as exactly 0.57, so 0.57 × 100 is
		// exactly 57. intValue then truncates any fraction, so 0.575 shows 57%.
		final BigDecimal b = new BigDecimal(Float.toString(brightness));
		final String bright = getResources().getString(
				R.string.screen_brightness)
				+ b.multiply(new BigDecimal("100")).intValue() + "%";
		mBrightnessText.setText(bright);
		mBrightnessText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Any click marks the user as controlling, including IDs the switch ignores.
		setIsControling(true);
		int progress;
		switch (v.getId()) {
		case R.id.rew_button:
			// Steps back by getBackOrForwardTime and clamps at 0, then sends the new position
			// straight to the listener instead of waiting for a drag.
			progress = mProgressSeekBar.getProgress() - getBackOrForwardTime();
			progress = progress < 0 ? 0 : progress;
			mProgressSeekBar.setProgress(progress, false);
			if (null != mOnViewListener)
				mOnViewListener.onProgressChanged(progress);
			break;

		case R.id.play_button:
			// Toggles the state locally first, then reports 258 when pausing and 257 when
			// resuming, matching setPlayStatus.
			if (isPlaying()) {
				setIsPlaying(false);
				mPlayPauseButton.setImageResource(R.drawable.btn_play);
				if (null != mOnViewListener) {
					mOnViewListener
							.onPlayStatusChanged(258);
				}
			} else {
				setIsPlaying(true);
				mPlayPauseButton.setImageResource(R.drawable.btn_pause);
				if (null != mOnViewListener) {
					mOnViewListener
							.onPlayStatusChanged(257);
				}
			}
			break;

		case R.id.ff_button:
			// Clamped to the total duration: at 95000 with a 10000 step and a 100000 total, the
			// result is 100000, not 105000.
			progress = mProgressSeekBar.getProgress() + getBackOrForwardTime();
			int total = getTotalDuration();
			progress = progress > total ? total : progress;
			mProgressSeekBar.setProgress(progress, false);
			if (null != mOnViewListener)
				mOnViewListener.onProgressChanged(progress);
			break;

		case R.id.n_plus_button:
			if (null != mOnViewListener) {
				mOnViewListener.onNPlusClick();
			}
			break;
		case R.id.volume_button:
			if (isMute()) {
				setIsMute(false);
			} else {
				setIsMute(true);
			}
			break;
		case R.id.aspect_ratio_button:// change ratio button
			int ratioMode = getRatioMode();
			ratioMode++;
			// cycle through the four ratio modes
			ratioMode = ratioMode % 4;
			setRatioMode(ratioMode);
			setRatioButtonImage(ratioMode);
			if (null != mOnViewListener) {
				mOnViewListener.onVideoRatioChanged(ratioMode);
			}
			// Records a usage entry through ActionStat after the ratio change has been applied and
			// reported.
			ActionStat.getInstance(mContext).setActionStat(25);

			break;
		case R.id.play_speed:
			if (null != mOnViewListener) {
				mOnViewListener.onSpeedUpClick();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Used when the volume changes from outside the bar. It reveals the bottom row so the change
	 * is visible, and because fromUser is false, setVolume is not called again.
	 */
	public void setVolumeProgress(int progress) {
		mVolumeSeekBar.setProgress(progress);
		showControlView(18);
	}

	public int getVolumeProgress() {
		return mVolumeSeekBar.getProgress();
	}

	/**
	 * Any level above 0 shows the volume icon; 0 or below shows the mute icon.
	 */
	public void setVolumeButton(int level) {
		if (level > 0) {
			mVolumeButton.setImageResource(R.drawable.btn_volume);
		} else {
			mVolumeButton.setImageResource(R.drawable.btn_mute);
		}
	}

	public boolean isProgressBarTouching() {
		return mProgressBarTouching;
	}

	/**
	 * The flag is applied the next time the bottom row is shown. If the overlay is already
	 * showing, the button is switched at once.
	 */
	@Override
	public void setIsShowNPlus(boolean isShow) {
		mIsShowNPlus = isShow;
		if (isShowing()) {
			if (mIsShowNPlus && mNPlusButton.getVisibility() != View.VISIBLE) {
				mNPlusButton.setVisibility(View.VISIBLE);
			} else if (!mIsShowNPlus
					&& mNPlusButton.getVisibility() == View.VISIBLE) {
				mNPlusButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * While showing, a disabled speed button is set to GONE in either orientation, unlike
	 * showControlView, which uses INVISIBLE in portrait.
	 */
	@Override
	public void setIsShowSpeedUp(boolean isShow) {
		mIsShowSpeedUp = isShow;
		if (isShowing()) {
			if (mIsShowSpeedUp
					&& mSpeedUpButton.getVisibility() != View.VISIBLE) {
				mSpeedUpButton.setVisibility(View.VISIBLE);
			} else if (!mIsShowSpeedUp
					&& mSpeedUpButton.getVisibility() == View.VISIBLE) {
				mSpeedUpButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void setIsSpeeding(boolean isSpeeding) {
		// Stored so onOrientationChanged can reapply the matching image to the newly inflated
		// speed button.
		mIsSpeeding = isSpeeding;
		if (isSpeeding) {
			mSpeedUpButton.setImageResource(R.drawable.btn_speeding);
		} else {
			mSpeedUpButton.setImageResource(R.drawable.btn_speed);
		}
	}

}
