/*
 * Floating control panel for a remote player session: a non-cancelable dialog holding stop,
 * play/pause, local-play, volume and hide buttons, a seek bar, a title and played/total time
 * labels. Every button click and every finished seek-bar drag is forwarded to one registered
 * OnNplusControlListener. Seek positions go out in milliseconds. The owner pushes state back in
 * through setPanelState or the single setters. Window width is worked out once from the screen
 * size and applied again each time show() or setWidthHeight() runs.
 */
package com.solletia.player.nplus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.util.QvodTools;

public class NplusPanelNew extends Dialog implements OnClickListener, OnSeekBarChangeListener {

	/**
	 * Callback for the panel's owner: onButtonClick gets the clicked view's resource id, and
	 * onProgressChange gets the seek-bar progress in milliseconds when the user releases the
	 * thumb.
	 */
	interface OnNplusControlListener {
		public void onButtonClick(int resId);

		public void onProgressChange(int progress);

	}

	/**
	 * Dialog widths in pixels, both computed once in initViews from the display size and then
	 * chosen by orientation in setWidthHeight.
	 */
	private int mPortWidth, mLandWidth;
	private Context mContext;
	private ImageButton mBtnStop, mBtnPlayPause, mBtnLocalPlay;
	private ImageButton mBtnVolumeReduce, mBtnVolumeIncrease;
	private ImageButton mBtnVolumeMute, mBtnHide;
	private SeekBar mSeekBar;
	private TextView mPlayedTextView, mDurationTextView;
	private TextView mTitleTextView;
	private LinearLayout mTitleLayout;
	private ImageView mErrorIcon;
	/**
	 * Null until setOnNplusControlListener is called, and every forwarding path checks for null.
	 */
	private OnNplusControlListener mListener;

	public NplusPanelNew(Context context) {
		super(context, R.style.DialogNoTitle);
		mContext = context;
		initViews();
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		// The layout must be set before any findViewById call below, or the lookups return null.
		setContentView(R.layout.nplus_panel);

		mTitleLayout = (LinearLayout) findViewById(R.id.nplus_title_layout);

		mErrorIcon = (ImageView) findViewById(R.id.nplus_error_icon);
		
		mTitleTextView = (TextView) findViewById(R.id.nplus_title);

		mBtnStop = (ImageButton) findViewById(R.id.nplus_btn_stop);

		mBtnPlayPause = (ImageButton) findViewById(R.id.nplus_btn_play_pause);

		mBtnLocalPlay = (ImageButton) findViewById(R.id.nplus_btn_local_play);

		mBtnVolumeReduce = (ImageButton) findViewById(R.id.nplus_volume_reduce);

		mBtnVolumeIncrease = (ImageButton) findViewById(R.id.nplus_volume_increase);
		
		mBtnVolumeMute = (ImageButton) findViewById(R.id.nplus_volume_mute);

		mBtnHide = (ImageButton) findViewById(R.id.nplus_hide);

		mBtnStop.setOnClickListener(this);
		mBtnPlayPause.setOnClickListener(this);
		mBtnLocalPlay.setOnClickListener(this);
		mBtnVolumeReduce.setOnClickListener(this);
		mBtnVolumeIncrease.setOnClickListener(this);
		mBtnVolumeMute.setOnClickListener(this);
		mBtnHide.setOnClickListener(this);

		mSeekBar = (SeekBar) findViewById(R.id.nplus_seekbar);
		mSeekBar.setOnSeekBarChangeListener(this);

		mPlayedTextView = (TextView) findViewById(R.id.nplus_has_played);

		mDurationTextView = (TextView) findViewById(R.id.nplus_duration);
		
		// The cast requires the dialog to be built with an Activity context; any other Context
		// type throws ClassCastException here.
		Display display = ((Activity)mContext).getWindowManager()
				.getDefaultDisplay();
		int height = display.getHeight();
		int width = display.getWidth();
		// The sizes are taken from the long and short sides rather than width and height, so both
		// widths come out the same whichever orientation the screen is in when the dialog is
		// built.
		int longSide = 0, shortSide = 0;
		if (width > height) {
			longSide = width;
			shortSide = height;
		} else {
			longSide = height;
			shortSide = width;
		}
		// For example, a 1080x1920 screen gives a portrait width of 1080*15/16 = 1012 (integer
		// division drops the .5) and a landscape width of 1920*2/3 = 1280.
		mPortWidth = shortSide * 15 / 16;
		mLandWidth = longSide * 2 / 3;
		// Turns off the default back-key dismissal, so the back key is handled only by onKeyDown.
		setCancelable(false);
	}

	/**
	 * The window type and size are applied on every show, so the panel matches the orientation
	 * current at that moment.
	 */
	public void show() {
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		this.getWindow().setAttributes(params);
		setWidthHeight(mContext.getResources().getConfiguration());
		super.show();
	}

	/**
	 * Picks the precomputed width for the given orientation; any orientation that is not
	 * landscape, including undefined, gets the portrait width. Height always wraps the content.
	 */
	public void setWidthHeight(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setLayout(mLandWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			getWindow().setLayout(mPortWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		getWindow().setGravity(Gravity.CENTER);
		getWindow().getDecorView().requestLayout();
	}

	/**
	 * Runs for user drags and for setProgress calls alike, so the played label also follows
	 * updates pushed by setPlayProgress; progress is in milliseconds and is shown in whole
	 * seconds.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		mPlayedTextView.setText(QvodTools.parseDuration(progress / 1000));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * The new position is reported only when the thumb is released, so one drag sends one seek and
	 * not one per step.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int id = seekBar.getId();
		switch (id) {
		case R.id.nplus_seekbar:
			if (mListener != null) {
				mListener.onProgressChange(seekBar.getProgress());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Every registered button goes through here, and the owner tells them apart by view id.
	 */
	@Override
	public void onClick(View v) {
		if (mListener != null) {
			mListener.onButtonClick(v.getId());
		}
	}

	public void setOnNplusControlListener(OnNplusControlListener l) {
		mListener = l;
	}

	/**
	 * A null state is ignored. The local-play line must come after setEnable, because setEnable
	 * switches local play on along with the other controls. setDuration must come before
	 * setPlayProgress so that the seek bar's max already covers the new progress and the progress
	 * is not clamped to the old max.
	 */
	public void setPanelState(NplusPlayState state) {
		if (state != null) {
			if (state.name != null) {
				mTitleTextView.setText(state.name);
			}
			setEnable(state.isEnable);
			mBtnLocalPlay.setEnabled(state.isEnable && state.isToLocalEnable);
			setMuteState(state.isMute);
			setPlayState(state.isPlaying);
			setDuration(state.duration);
			setPlayProgress(state.playProgress);
		}
	}

	/**
	 * 设置视频名称
	 * 
	 * @param videoName
	 */
	public void setVideoName(String videoName) {
		// Also undoes setErrorTitle, which centers the title and shows the error icon.
		mTitleLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT); // 默认靠左显示
		mTitleTextView.setText(videoName);
		mErrorIcon.setVisibility(View.GONE);
	}

	/**
	 * 设置出错标题
	 */
	public void setErrorTitle() {
		mTitleLayout.setGravity(Gravity.CENTER);
		mTitleTextView.setText(R.string.nplus_error);
		mErrorIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置按钮等控件是否可用
	 */
	public void setEnable(boolean enable) {
		// Stop and hide are left out, so they stay usable while the panel is disabled.
		mBtnPlayPause.setEnabled(enable);
		mBtnLocalPlay.setEnabled(enable);
		mBtnVolumeReduce.setEnabled(enable);
		mBtnVolumeIncrease.setEnabled(enable);
		mBtnVolumeMute.setEnabled(enable);
		mSeekBar.setEnabled(enable);
	}

	/*
	 * 按钮显示为静音
	 */
	public void setMuteState(boolean mute) {
		if (mute) {
			mBtnVolumeMute.setImageResource(R.drawable.nplus_btn_voluem_mute_selector);
		} else {
			mBtnVolumeMute.setImageResource(R.drawable.nplus_btn_voluem_unmute_selector);
		}
	}

	public void setPlayState(boolean play) {
		if (play) {
			mBtnPlayPause.setImageResource(R.drawable.nplus_btn_pause_selector);
		} else {
			mBtnPlayPause.setImageResource(R.drawable.nplus_btn_play_selector);
		}
	}

	/**
	 * 监听返回键(相当于点击“停止”键)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back counts as stop only when a listener is set; without one, the default handling runs,
		// and that does not dismiss the dialog because it was made non-cancelable.
		if (keyCode == KeyEvent.KEYCODE_BACK && mListener != null) {
			mListener.onButtonClick(R.id.nplus_btn_stop);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 滑块更新进度（单位：毫秒）
	 */
	public void setPlayProgress(int playProgress) {
		mSeekBar.setProgress(playProgress);
	}

	/**
	 * 设置视频时长
	 * 
	 * @param duration
	 */
	public void setDuration(int duration) {
		// Duration is in milliseconds: the seek-bar max uses it unchanged, and the label shows it
		// in whole seconds.
		String durationTime = QvodTools.parseDuration(duration / 1000);

		mSeekBar.setMax(duration);
		mDurationTextView.setText(durationTime);
	}

}
