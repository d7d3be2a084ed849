/*
 * Full-screen player overlay. createControlLayout inflates the large control layout, binds its
 * views and the program list fragment, loads the slide animations and starts the auto-hide timer.
 * Taps and drags arrive through a TouchGestureHandler and act on four flags (controlsShown,
 * programListShown, volumeShown, brightnessShown) that decide which layer is on screen; the volume
 * and brightness panels share one center frame. A Handler carries the delayed hides: message 0 for
 * the top and bottom bars, 1 for brightness and 2 for volume, each posted hideDelayMs later. Play
 * changes and the screen-mode button are passed on to the PlaybackListener.
 */
package com.solletia.player.activity.tvlive.playercontrol;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.activity.tvlive.adapter.TvPlayerProgramAdapter;
import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.core.tvlive.TvChannel;
import com.solletia.player.core.tvlive.TvProgram;
import com.solletia.player.widget.GestureTouchListener;
import com.solletia.player.widget.MarqueeListener;
import com.solletia.player.widget.MarqueeView;
import com.solletia.player.widget.SimpleProgressBar;
import com.solletia.player.widget.TouchGestureHandler;
import com.solletia.player.widget.player.adjust.BrightnessView;
import com.solletia.player.widget.player.adjust.VolumeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TvFullScreenControl extends PlayerControlBase implements
		View.OnClickListener, View.OnTouchListener, MarqueeListener, GestureTouchListener {

	private TextView channelNameView;
	private TextView programTitleView;
	private TextView timeView;
	TextView batteryView;
	SimpleProgressBar batteryIcon;
	private TextView marqueeText;

	private View topContainer;
	private View bottomContainer;

	private TvProgramListFragment programListFragment;

	private TvPlayerProgramAdapter programAdapter;

	private FrameLayout centerContainer;
	private TextView bufferInfoView;

	private BroadcastReceiver batteryReceiver;

	private VolumeView volumeView;

	private boolean volumeShown;

	private BrightnessView brightnessView;
	private boolean brightnessShown;

	/**
	 * Built with no looper argument, so it uses the looper of the thread that constructs this
	 * object, and the delayed hides run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				hideControls();
				break;
			case 1:
				hideBrightnessView();
				break;
			case 2:
				hideVolumeView();
				break;
			}
		}
	};

	/**
	 * Starts true because the inflated layout shows the bars, so the first transition is a hide.
	 */
	private boolean controlsShown = true;
	private boolean programListShown = false;
	private MarqueeView marqueeView;
	/**
	 * Delay for each auto-hide: 3 * 1000 = 3000 ms.
	 */
	int hideDelayMs = 3 * 1000;

	/**
	 * Registers only once: the receiver field also serves as the registered flag, so repeated
	 * visible calls do not register twice.
	 */
	private void startBatteryListener(Context context) {
		AppLog.info("TvFullScreenControl", "startListenBattry");
		if (batteryReceiver == null) {
			batteryReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					int level = intent.getIntExtra("level", 0);
					int scale = intent.getIntExtra("scale", 0);
					// Percentage from the broadcast extras; for example, level 45 of scale 50
					// gives 100 * 45 / 50 = 90, and integer division drops any fraction.
					int progress = 100 * level / scale;
					batteryIcon.setProgress(progress);
					batteryView.setText(progress + "%");
				}
			};
			IntentFilter intentFilter = new IntentFilter(
					"android.intent.action.BATTERY_CHANGED");
			context.registerReceiver(batteryReceiver, intentFilter);
		}

	}

	/**
	 * Clears the field after unregistering so that a later start registers again.
	 */
	private void stopBatteryListener(Context context) {
		AppLog.info("TvFullScreenControl", "stopListenBattry");
		if (batteryReceiver != null) {
			context.unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
		}
	}

	/**
	 * Leaves a pending hide in place, so repeated calls don't restart the 3 s count; callers that
	 * want a fresh count call cancelHide first, as onSingleTapUp does.
	 */
	private void scheduleHide() {
		AppLog.debug("TvFullScreenControl", "hideDelayed");
		if (!handler.hasMessages(0)) {
			Message msg = Message.obtain(handler, 0);
			handler.sendMessageDelayed(msg, hideDelayMs);
		}
	}

	private void cancelHide() {
		AppLog.debug("TvFullScreenControl", "cancelHideDelayed");
		handler.removeMessages(0);
	}

	/**
	 * The null checks let this run before the layout exists; the adapter gets the channel only
	 * when the channel has at least one group.
	 */
	private void refreshInfo() {
		if (channelNameView != null && currentChannel != null) {
			channelNameView.setText(currentChannel.name);
		}

		if (programTitleView != null && currentProgram != null) {
			programTitleView.setText(currentProgram.name);
		}

		if (programAdapter != null) {
			if (currentChannel != null && currentChannel.groups != null
					&& currentChannel.groups.size() > 0) {
				programAdapter.setChannel(currentChannel);
			}
		}
	}

	/**
	 * 显示顶部和底部容器
	 */
	private void showControls() {
		AppLog.debug("TvFullScreenControl", "show");
		// Skipped while the program list is open, so the bars never cover it; the animations
		// start, then the views become visible and the clock is refreshed.
		if (!controlsShown && !programListShown) {
			AppLog.debug("TvFullScreenControl", "start show anim");
			topContainer.startAnimation(showTopAnim);
			bottomContainer.startAnimation(showBottomAnim);
			programListFragment.getMenuOpenButton().startAnimation(showRightAnim);

			topContainer.setVisibility(View.VISIBLE);
			bottomContainer.setVisibility(View.VISIBLE);
			programListFragment.getMenuOpenButton().setVisibility(View.VISIBLE);

			controlsShown = true;
			updateTime();
		}
	}

	/**
	 * Uses the containers, animations and list fragment directly, so createControlLayout must have
	 * run before the first call.
	 */
	public final void hideControls() {
		AppLog.debug("TvFullScreenControl", "hide");
		if (!controlsShown) {
			AppLog.debug("TvFullScreenControl", "already hide");
		} else {
			topContainer.startAnimation(hideTopAnim);
			bottomContainer.startAnimation(hideBottomAnim);
			programListFragment.getMenuOpenButton().startAnimation(hideRightAnim);

			topContainer.setVisibility(View.GONE);
			bottomContainer.setVisibility(View.GONE);
			programListFragment.getMenuOpenButton().setVisibility(View.INVISIBLE);
			controlsShown = false;
		}
	}

	private Animation hideTopAnim, showTopAnim;
	private Animation hideBottomAnim, showBottomAnim;
	private Animation hideRightAnim, showRightAnim;

	/**
	 * Cancels the pending auto-hide and hides the bars before switching the fragment to Show, so
	 * the bars and list don't appear together and no timer fires while the list is open.
	 */
	private void showProgramList() {
		if (programListShown) {
			return;
		}

		cancelHide();
		hideControls();

		programListFragment.setMode(TvProgramListFragment.Mode.Show);
		programListFragment.getListContainer().startAnimation(showRightAnim);
		programListShown = true;
	}

	/**
	 * Slides the list out and brings the bars back; callers schedule the next auto-hide
	 * themselves.
	 */
	private void hideProgramList() {
		if (!programListShown) {
			return;
		}

		this.programListFragment.getListContainer().startAnimation(
				hideRightAnim);
		programListFragment.setMode(TvProgramListFragment.Mode.Hide);
		programListShown = false;
		showControls();
	}

	private void updateTime() {
		// Current local time as 24-hour hours and minutes, for example 14:05.
		String timeStr = new SimpleDateFormat("HH:mm").format(new Date());
		if (timeView != null) {
			timeView.setText(timeStr);
		}
		AppLog.debug("TvFullScreenControl", "updateTime:" + timeStr + " mTxtCurTime:"
				+ timeView);
	}

	private void cancelVolumeHide() {
		if (handler != null) {
			handler.removeMessages(2);
		}
	}

	private void cancelBrightnessHide() {
		if (handler != null) {
			handler.removeMessages(1);
		}
	}

	/**
	 * Setup before a volume change: it clears the bars and the brightness panel along with their
	 * timers, drops any pending volume hide and shows the volume panel if it is not shown. Used
	 * when onDrag starts and by showPrevious and showNext.
	 */
	private void prepareVolumeScroll() {
		if (controlsShown) {
			cancelHide();
			hideControls();
		}

		if (brightnessShown) {
			cancelBrightnessHide();
			hideBrightnessView();
		}

		cancelVolumeHide();

		if (!volumeShown) {
			showVolumeView();
		}
	}

	@Override
	public void refreshPrograms() {
		// 重新绑定列表
		if (programAdapter != null) {
			programAdapter.refresh();

		}

		// Reads currentChannel without a null check, so setPlayingInfo must have set a channel
		// first. The title takes the name of the first recorded program in the first group and is
		// left as it is if none is recorded.
		if (currentChannel.groups != null
				&& currentChannel.groups.size() != 0) {
			List<TvProgram> programs = currentChannel.groups
					.get(0).programs;
			for (TvProgram program : programs) {
				if (program.recorded) {
					programTitleView.setText(program.name);
					break;
				}
			}
		}
	}

	public void setVolumeLevel(float level) {
		if (volumeView != null) {
			volumeView.setLevel(level);
		}
	}

	public void setBrightnessLevel(float level) {
		brightnessView.setLevel(level);
	}

	/**
	 * Brightness gesture: type 0 hides the bars and the volume panel and shows brightness, type 1
	 * maps dragY to a level through BrightnessView.levelForRate, and type 2 starts the delayed
	 * hide. All types are ignored while the program list is open.
	 */
	@Override
	public void onDragStart(float delta, float dragY, int dragType) {
		AppLog.info("TvFullScreenControl",
				"onVerticalLeftScroll:" + delta + " rate:" + dragY + " state:"
						+ dragType);

		/* 在电视列表下不响应手势 */
		if (programListShown) {
			return;
		}

		switch (dragType) {
		case 0: // 手势开始
			if (controlsShown) {
				cancelHide();
				hideControls();
			}

			if (volumeShown) {
				cancelVolumeHide();
				hideVolumeView();
			}

			// Cancelling first keeps the panel up when a gesture starts while a brightness hide is
			// pending.
			cancelBrightnessHide();
			if (!brightnessShown) {
				showBrightnessView();
			}
			break;
		case 1: // 手势拖拽
			if (brightnessShown) {
				setBrightnessLevel(BrightnessView.levelForRate(brightnessView, dragY));
			}
			break;
		case 2: // 手势结束
			if (brightnessShown) {
				scheduleHideBrightness();
			}
			break;
		}

	}

	/**
	 * Same three-phase handling as onDragStart, applied to the volume panel, with
	 * prepareVolumeScroll doing the type 0 setup.
	 */
	@Override
	public void onDrag(float delta, float dragY, int dragType) {
		AppLog.info("TvFullScreenControl",
				"onVerticalRightScroll:" + delta + " rate:" + dragY + " state:"
						+ dragType);

		/* 在电视列表下不响应手势 */
		if (programListShown) {
			return;
		}

		switch (dragType) {
		case 0:
			prepareVolumeScroll();
			break;
		case 1:
			if (volumeShown) {
				setVolumeLevel(VolumeView.levelForRate(volumeView, dragY));
			}
			break;
		case 2:
			if (volumeShown) {
				scheduleHideVolume();
			}
			break;
		}
	}

	/**
	 * Only logs its arguments; no view or state changes here.
	 */
	@Override
	public void onDragEnd(float delta, float dragY, int dragType) {
		AppLog.info("TvFullScreenControl",
				"onHorizontalScroll:" + delta + " rate:" + dragY + " state:"
						+ dragType);

	}

	/**
	 * Shows the buffer string with the percentage only; speed and timeLeft are not displayed.
	 */
	@Override
	public void showBufferProgress(int percent, int speed, int timeLeft) {
		if (bufferInfoView != null) {
			String str = bufferInfoView.getContext().getString(R.string.buffer)
					+ " " + percent + "%";

			bufferInfoView.setText(str);
			bufferInfoView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setPlayingInfo(TvChannel channel, TvProgram program) {
		super.setPlayingInfo(channel, program);
		AppLog.debug("TvFullScreenControl",
				"setPlayingInfo channel:" + channel + " program:" + program);
		refreshInfo();
	}

	/**
	 * Called by the marquee view; hiding it lets the next startMarquee show it again.
	 */
	@Override
	public void onMarqueeChanged(MarqueeView view) {
		view.setVisibility(View.GONE);
	}

	@Override
	public void startMarquee(String text) {
		AppLog.debug("TvFullScreenControl",
				"startMarqueeText text:" + text + " view:" + marqueeView);

		// Text that arrives while a scroll is running is dropped, not queued.
		if (marqueeView != null) {
			if (!marqueeView.isScrolling()) {
				marqueeView.setVisibility(View.VISIBLE);
				marqueeText.setText(text);
				marqueeView.startScroll();
			}
		}
	}

	/**
	 * Refreshes the button icon, then tells the listener; a play-button press reaches here through
	 * togglePlaying.
	 */
	@Override
	public void setPlaying(boolean playing) {
		super.setPlaying(playing);

		updatePlayButton();

		if (listener != null) {
			if (playing) {
				listener.onPlay();
			} else {
				listener.onPause();
			}
		}
	}

	/**
	 * When visible, it starts battery updates and the bar auto-hide and resumes brightness. When
	 * hidden, it stops battery updates, drops only the pending bar hide (message 0), and resets
	 * brightness and the marquee.
	 */
	@Override
	public void setControlVisible(boolean visible, Context context) {
		super.setControlVisible(visible, context);
		updateTime();
		if (visible) {
			startBatteryListener(context);
			scheduleHide();
			if (brightnessView != null) {
				brightnessView.resume();
			}
		} else {
			stopBatteryListener(context);
			handler.removeMessages(0);

			if (brightnessView != null) {
				brightnessView.pause();
				brightnessView.reset() ;
			}

			if (marqueeView != null) {
				marqueeView.stopScroll();
				marqueeView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public View createControlView(Context context,
			FragmentManager fragmentManager) {
		return createControlLayout(context, fragmentManager);
	}

	@Override
	public void showBuffering() {
		if (bufferInfoView != null) {
			bufferInfoView.setText(R.string.buffering);
			bufferInfoView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the existing rootView on repeat calls, so the views, listeners and animations are
	 * set up once.
	 */
	public ViewGroup createControlLayout(Context context,
			FragmentManager fragmentManager) {

		if (rootView != null) {
			return rootView;
		}
		
		// The full-screen layout always gives the switch tip the large size.
		bigSize = true;

		rootView = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.tv_live_player_control_big, null);
		rootView.setOnTouchListener(this);

		playButton = (ImageButton) rootView.findViewById(R.id.btnPlay);
		changeScreenButton = (ImageButton) rootView
				.findViewById(R.id.btnChangeeScreen);
		channelNameView = (TextView) rootView.findViewById(R.id.txtChannelName);
		batteryView = (TextView) rootView.findViewById(R.id.txtBattery);
		programTitleView = (TextView) rootView
				.findViewById(R.id.txtProgramTitle);
		timeView = (TextView) rootView.findViewById(R.id.txtTime);
		batteryIcon = (SimpleProgressBar) rootView.findViewById(R.id.iconBattry);

		topContainer = rootView.findViewById(R.id.topContainer);
		bottomContainer = rootView.findViewById(R.id.bottomContainer);
		centerContainer = (FrameLayout) rootView
				.findViewById(R.id.centerContainer);

		bufferInfoView = (TextView) rootView.findViewById(R.id.buffer_info);

		marqueeView = (MarqueeView) rootView.findViewById(R.id.marqueeView);
		marqueeText = (TextView) rootView.findViewById(R.id.marqueeText);

		marqueeView.setMarqueeListener(this);

		// The list fragment must already be in the fragment manager under this id with its views
		// created, because its list and buttons are used right away.
		programListFragment = (TvProgramListFragment) fragmentManager
				.findFragmentById(R.id.programListFragment);
		programAdapter = new TvPlayerProgramAdapter(context);
		programListFragment.setAdapter(programAdapter);

		playButton.setOnClickListener(this);
		changeScreenButton.setOnClickListener(this);
		programListFragment.setClickListener(this);

		refreshInfo();
		updatePlayButton();
		updateTime();

		hideTopAnim = AnimationUtils.loadAnimation(context,
				R.anim.disappear_top_tv_live);
		showTopAnim = AnimationUtils.loadAnimation(context,
				R.anim.display_top_tvlive);
		hideBottomAnim = AnimationUtils.loadAnimation(context,
				R.anim.disappear_bottom_tv_live);
		showBottomAnim = AnimationUtils.loadAnimation(context,
				R.anim.display_bottom_tv_live);
		hideRightAnim = AnimationUtils.loadAnimation(context,
				R.anim.disappear_right_tv_live);
		showRightAnim = AnimationUtils.loadAnimation(context,
				R.anim.display_right_tv_live);
		
		// The first auto-hide is scheduled only after the animations are loaded, because
		// hideControls uses them.
		scheduleHide();
		return (ViewGroup) rootView;
	}

	/**
	 * If the volume view is already the frame's first child it is kept; otherwise the frame is
	 * cleared, which removes the brightness view, and the volume view is added.
	 */
	public void showVolumeView() {
		if (!volumeShown) {
			if (volumeView == null) {
				volumeView = new VolumeView(context);
			}

			boolean needAdd = true;
			if (centerContainer.getChildCount() > 0
					&& centerContainer.getChildAt(0) == volumeView.getView()) {
				needAdd = false;
			} else {
				centerContainer.removeAllViews();
			}

			if (needAdd) {
				centerContainer.addView(volumeView.getView(), new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			centerContainer.setVisibility(View.VISIBLE);
			volumeShown = true;
		}
	}

	/**
	 * Hides the shared frame, and with it whatever panel the frame holds.
	 */
	public void hideVolumeView() {
		if (volumeShown) {
			centerContainer.setVisibility(View.GONE);
			volumeShown = false;
		}
	}

	public void scheduleHideVolume() {
		if (!handler.hasMessages(2)) {
			Message msg = Message.obtain(handler, 2);
			handler.sendMessageDelayed(msg, hideDelayMs);
		}
	}

	public void showBrightnessView() {
		if (!brightnessShown) {
			if (brightnessView == null) {
				// Casts the stored context to Activity, so the container must have been created
				// with an Activity context.
				brightnessView = new BrightnessView((Activity) context);
				brightnessView.init();
			}

			boolean needAdd = true;
			if (centerContainer.getChildCount() > 0
					&& centerContainer.getChildAt(0) == brightnessView.getView()) {
				needAdd = false;
			} else {
				centerContainer.removeAllViews();
			}

			if (needAdd) {
				centerContainer.addView(brightnessView.getView(), new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			centerContainer.setVisibility(View.VISIBLE);
			brightnessShown = true;
		}
	}

	public void hideBrightnessView() {
		if (brightnessShown) {
			centerContainer.setVisibility(View.GONE);
			brightnessShown = false;
		}
	}

	public void scheduleHideBrightness() {
		// Same rule as scheduleHide, for message 1: a pending brightness hide is not restarted.
		if (!handler.hasMessages(1)) {
			Message msg = Message.obtain(handler, 1);
			handler.sendMessageDelayed(msg, hideDelayMs);
		}
	}

	@Override
	public void showBufferInfo(String text) {
		if (bufferInfoView != null) {
			bufferInfoView.setVisibility(View.VISIBLE);
			bufferInfoView.setText(text);
		}
	}

	/**
	 * The screen button always requests the small mode (false). Menu clicks arrive through the
	 * fragment's forwarding listener, and closing the list starts the bar timer again.
	 */
	@Override
	public void onClick(View v) {
		if (v == playButton) {
			togglePlaying();
		} else if (v == changeScreenButton) {
			if (listener != null) {
				listener.onScreenModeRequest(false);
			}
		} else if (v == programListFragment.getMenuOpenButton()) {
			showProgramList();
		} else if (v == programListFragment.getMenuCloseButton()) {
			hideProgramList();
			scheduleHide();
		}
	}

	@Override
	public void hideBufferInfo() {
		if (bufferInfoView != null) {
			bufferInfoView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		AppLog.info("TvFullScreenControl", "onFling");
		return false;
	}

	/**
	 * A long press while the bars show starts a hide only if none is pending.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		if (controlsShown) {
			scheduleHide();
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		AppLog.info("TvFullScreenControl", "onScroll");

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		AppLog.info("TvFullScreenControl", "onShowPress:" + e);

	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		AppLog.info("TvFullScreenControl", "onSingleTapConfirmed");

		return true;
	}

	/**
	 * Each tap removes one layer in this order: the program list, the brightness panel, the volume
	 * panel, and then it toggles the bars. Before showing the bars it cancels any pending hide, so
	 * a fresh 3 s hide starts.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		AppLog.info("TvFullScreenControl", "onSingleTapUp:" + e);
		if (programListShown) {
			hideProgramList();
			scheduleHide();
		} else if (brightnessShown) {
			cancelBrightnessHide();
			hideBrightnessView();
		} else if (volumeShown) {
			cancelVolumeHide();
			hideVolumeView();
		} else {
			if (controlsShown) {
				cancelHide();
				hideControls();
			} else {
				cancelHide();
				showControls();
				scheduleHide();
			}
		}

		return false;
	}

	private TouchGestureHandler gestureHandler;

	/**
	 * The gesture handler is created on the first touch and takes the view's size at that moment.
	 * Returning true keeps the rest of the touch stream coming here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (gestureHandler == null) {
			gestureHandler = new TouchGestureHandler(v.getContext(), this);
			gestureHandler.setSize(v.getWidth(), v.getHeight());
		}

		gestureHandler.onTouchEvent(event);
		return true;
	}

	/**
	 * volumeView exists after prepareVolumeScroll, because showVolumeView creates it whenever the
	 * panel was not yet shown; this then calls increase and schedules the volume hide.
	 */
	@Override
	public void showPrevious() {
		prepareVolumeScroll();
		volumeView.increase();
		scheduleHideVolume();
	}

	/**
	 * Same as showPrevious, but calls decrease on the volume view.
	 */
	@Override
	public void showNext() {
		prepareVolumeScroll();
		volumeView.decrease();
		scheduleHideVolume();
	}
}
