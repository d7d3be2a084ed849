package com.solletia.player.core.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.tuitui.camera.FullScreenContainerView;
import com.solletia.player.utils.StringUtils;

import java.util.BitSet;

/**
 * The play screen's controls over the video: title, progress, buffering text, play/pause,
 * previous/next, display ratio and exit. Requests about the playback go to the PlaybackCallback
 * (the screen, or a remote device's proxy), requests about the screen to the
 * PlaybackControlListener. FullPlayer and LitePlayer add their own buttons.
 */
public abstract class Player implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	/** controls hide after this long without a touch (ms) */
	private static final int HIDE_DELAY = 5000;

	/** how long a buffer ad stays (ms) */
	private static final int AD_TIME = 5000;

	protected final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final FrameLayout root;
	protected final LinearLayout controlBar;
	private final TextView titleView;
	private final TextView timeView;
	private final TextView bufferingView;
	private final TextView batteryView;
	private final ImageView adView;
	private final SeekBar seekBar;
	private final Button playButton;
	private final Button prevButton;
	private final Button nextButton;
	private final Button ratioButton;
	private final Button exitButton;

	private PlaybackCallback playbackCallback;
	protected PlaybackControlListener controlListener;

	private String title;
	private String refUrl;
	private String refIcon;
	private String qvodPath;
	private int duration;
	private int progress;
	private int seekStartPosition;
	private int maxVolume;
	private int volume;
	private int bufferTime;
	private int orientation;
	private float brightness;
	private boolean paused;
	private boolean seeking;
	private boolean controlsEnabled;
	private boolean remoteMode;
	private boolean remoteActive;
	private int viewPosition = FullScreenContainerView.TYPE_PLAYER_RATIO_PROP_BEST;

	private final Runnable hideRunnable = new Runnable() {
		public void run() {
			setControlsVisible(false);
			if (controlListener != null) {
				controlListener.onNoAction();
			}
		}
	};

	private final Runnable adEndRunnable = new Runnable() {
		public void run() {
			finishAd();
		}
	};

	public Player(Activity activity) {
		this.activity = activity;
		root = new FrameLayout(activity);
		root.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		root.setOnClickListener(this);

		LinearLayout top = new LinearLayout(activity);
		titleView = text(top);
		batteryView = text(top);
		root.addView(top, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

		bufferingView = new TextView(activity);
		bufferingView.setTextColor(Color.WHITE);
		bufferingView.setVisibility(View.GONE);
		root.addView(bufferingView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		adView = new ImageView(activity);
		adView.setVisibility(View.GONE);
		adView.setOnClickListener(this);
		root.addView(adView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		controlBar = new LinearLayout(activity);
		controlBar.setOrientation(LinearLayout.HORIZONTAL);
		controlBar.setBackgroundColor(0x99000000);
		prevButton = button(R.string.player_prev);
		playButton = button(R.string.player_pause);
		nextButton = button(R.string.player_next);
		seekBar = new SeekBar(activity);
		seekBar.setOnSeekBarChangeListener(this);
		controlBar.addView(seekBar, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		timeView = text(controlBar);
		ratioButton = button(R.string.player_ratio);
		addButtons();
		exitButton = button(R.string.player_exit);
		root.addView(controlBar, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	/** the player's own buttons, put before the exit button */
	protected abstract void addButtons();

	private TextView text(LinearLayout parent) {
		TextView view = new TextView(activity);
		view.setTextColor(Color.WHITE);
		parent.addView(view);
		return view;
	}

	protected final Button button(int textId) {
		Button button = new Button(activity);
		button.setText(textId);
		button.setOnClickListener(this);
		controlBar.addView(button);
		return button;
	}

	public View getView() {
		return root;
	}

	@Override
	public void onClick(View v) {
		showControls();
		if (v == adView) {
			onAdClick();
			return;
		}
		if (!controlsEnabled || v == root) {
			return;
		}
		if (v == playButton) {
			if (playbackCallback == null) {
				return;
			}
			if (paused) {
				playbackCallback.onResumeRequested();
			} else {
				playbackCallback.onPauseRequest();
			}
		} else if (v == nextButton) {
			controlListener.onSwitchAction(17);
		} else if (v == prevButton) {
			controlListener.onSwitchAction(18);
		} else if (v == ratioButton) {
			viewPosition = viewPosition == FullScreenContainerView.TYPE_PLAYER_RATIO_PROP_BEST ? FullScreenContainerView.TYPE_PLAYER_RATIO_PROP_FULL
					: FullScreenContainerView.TYPE_PLAYER_RATIO_PROP_BEST;
			controlListener.setViewPosition(viewPosition);
		} else if (v == exitButton) {
			controlListener.onControlAction(21);
		} else {
			onButtonClick(v);
		}
	}

	/** a click on one of the buttons added by addButtons */
	protected void onButtonClick(View v) {
	}

	private void showControls() {
		setControlsVisible(true);
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, HIDE_DELAY);
	}

	public void setControlsVisible(boolean visible) {
		controlBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setControlListener(PlaybackControlListener listener) {
		controlListener = listener;
	}

	public void setPlaybackCallback(PlaybackCallback callback) {
		playbackCallback = callback;
	}

	public void setControlsEnabled(boolean enabled) {
		controlsEnabled = enabled;
		seekBar.setEnabled(enabled);
		playButton.setEnabled(enabled);
		prevButton.setEnabled(enabled);
		nextButton.setEnabled(enabled);
	}

	/** shows title, time and the play/pause state */
	public void updateControls() {
		titleView.setText(title == null ? "" : title);
		timeView.setText(StringUtils.formatTime(progress) + "/"
				+ StringUtils.formatTime(duration));
		playButton.setText(paused ? R.string.player_play
				: R.string.player_pause);
	}

	public void resetProgress() {
		progress = 0;
		duration = 0;
		seekBar.setProgress(0);
		seekBar.setSecondaryProgress(0);
		updateControls();
	}

	public void setTitle(String title) {
		this.title = title;
		titleView.setText(title == null ? "" : title);
	}

	public void setPausedState(boolean paused) {
		this.paused = paused;
		updateControls();
	}

	public void setRefUrl(String refUrl) {
		this.refUrl = refUrl;
	}

	public void setRefIcon(String iconUrl) {
		refIcon = iconUrl;
	}

	public void setQvodPath(String qvodPath) {
		this.qvodPath = qvodPath;
	}

	public void setBrightness(float brightness) {
		this.brightness = brightness;
	}

	public void setMaxVolume(int maxVolume) {
		this.maxVolume = maxVolume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	/** how much is buffered before playback goes on (ms) */
	public void setBufferTime(int bufferTime) {
		this.bufferTime = bufferTime;
	}

	public void setBatteryLevel(int level) {
		batteryView.setText(" " + level + "%");
	}

	public void setDuration(int duration) {
		this.duration = duration;
		seekBar.setMax(duration);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		seekBar.setProgress(progress);
		updateControls();
	}

	public boolean isSeeking() {
		return seeking;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/** the downloaded parts of a P2P file, shown as the seek bar's second progress */
	public void setSelection(BitSet status, int count) {
		if (count > 0) {
			seekBar.setSecondaryProgress((int) ((long) duration
					* status.cardinality() / count));
		}
	}

	public void onPlayStarted() {
		hideBuffering();
		showControls();
	}

	public void showBuffering(CharSequence message) {
		bufferingView.setText(message);
		bufferingView.setVisibility(View.VISIBLE);
	}

	public void updateBufferingText(CharSequence message) {
		bufferingView.setText(message);
	}

	public void hideBuffering() {
		bufferingView.setVisibility(View.GONE);
	}

	public void onSystemUiVisible() {
		showControls();
	}

	public void onEnterBackground() {
		handler.removeCallbacks(hideRunnable);
		setControlsVisible(false);
	}

	public void onAttachedToWindow() {
		updateControls();
	}

	/**
	 * Shows a buffer ad over the video when the player has one; the screen then holds playback
	 * until onAdFinished. These controls show none.
	 */
	public boolean showAdView() {
		return false;
	}

	/**
	 * shows an ad picture over the video for the ad's own time (ms; AD_TIME when it gives none),
	 * then tells the screen it has ended
	 */
	protected final void showAd(Bitmap b, int time) {
		if (b == null) {
			finishAd();
			return;
		}
		adView.setImageBitmap(b);
		adView.setVisibility(View.VISIBLE);
		handler.postDelayed(adEndRunnable, time > 0 ? time : AD_TIME);
	}

	private void finishAd() {
		adView.setVisibility(View.GONE);
		if (controlListener != null) {
			controlListener.onAdFinished();
		}
	}

	/** a click on the ad picture */
	protected void onAdClick() {
	}

	public void enterRemoteMode() {
		remoteMode = true;
	}

	public void exitRemoteMode() {
		remoteMode = false;
	}

	public boolean isRemoteMode() {
		return remoteMode;
	}

	/** the remote device's playback is going */
	public void setRemoteActive(boolean active) {
		remoteActive = active;
	}

	/** Volume keys: locally the stream volume is set, remotely the device is asked. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_VOLUME_UP
				&& keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
			return false;
		}
		if (playbackCallback == null) {
			return true;
		}
		boolean up = keyCode == KeyEvent.KEYCODE_VOLUME_UP;
		if (remoteMode) {
			if (up) {
				playbackCallback.volumeUp();
			} else {
				playbackCallback.volumeDown();
			}
		} else {
			volume = Math.max(0, Math.min(maxVolume, volume + (up ? 1 : -1)));
			playbackCallback.setVolume(volume);
		}
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
	}

	@Override
	public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
		seeking = true;
		seekStartPosition = progress;
		handler.removeCallbacks(hideRunnable);
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		seeking = false;
		showControls();
		if (playbackCallback != null && controlsEnabled) {
			playbackCallback.seekTo(bar.getProgress(), seekStartPosition);
		}
	}

	public void release() {
		handler.removeCallbacksAndMessages(null);
	}
}
