/*
 * Drives the small-screen live TV control bar. The layout is inflated once and cached in rootView.
 * The bottom bar hides itself through a delayed handler message, which scheduleHide adds and
 * cancelHide removes. Taps on the root view toggle the bar. startMarquee forces the bar visible
 * and stops the timer until the marquee reports a change; that change hides the marquee and
 * restarts the timer. The play button toggles playback and the listener is told of each play
 * state. The screen button forwards a screen mode request. The buffer methods write into one text
 * view and do nothing before inflation.
 */
package com.solletia.player.activity.tvlive.playercontrol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.utils.Log;
import com.solletia.player.widget.MarqueeListener;
import com.solletia.player.widget.MarqueeView;

public class TvLivePlayerControl extends PlayerControlBase implements
		View.OnClickListener, MarqueeListener {
	private TextView bufferInfoView;
	private MarqueeView marqueeView;
	private TextView marqueeTextView;
	private Animation hideAnimation;
	private Animation showAnimation;
	private View bottomBar;
	/**
	 * Delay before the bottom bar hides itself: 6 * 1000 = 6000 ms.
	 */
	private int hideDelayMillis = 6 * 1000;
	
	/**
	 * Tracks the bar's last requested state; the root click handler reads it to decide between
	 * hiding and showing.
	 */
	boolean controlsVisible = true;

	/**
	 * Posts message 0. Callers usually call cancelHide first so that an older pending hide cannot
	 * fire early.
	 */
	final void scheduleHide() {
		hideHandler.sendEmptyMessageDelayed(0, hideDelayMillis);
	}
	
	final void cancelHide() {
		hideHandler.removeMessages(0);
	}
	
	/**
	 * The no-argument Handler uses the Looper of the thread that builds this control, so
	 * setControlsVisible(false) runs on that thread.
	 */
	private Handler hideHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setControlsVisible(false);
				break;
			}
		};
	};

	private void setControlsVisible(boolean visible) {
		Log.d("TvWindowControl", "setControlsVisbile:"+visible);
		// Both animations are reset so that one which already ran starts again from its first
		// frame.
		showAnimation.reset();
		hideAnimation.reset();		
		bottomBar.startAnimation(visible ? showAnimation : hideAnimation);
		
		bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		controlsVisible = visible;
	}

	@Override
	public void hideControls() {
		// Removes any pending timer so that it cannot run a second hide animation later.
		cancelHide();
		setControlsVisible(false);
	}

	@Override
	public void refreshPrograms() {

	}

	@Override
	public void showBufferProgress(int percent, int speed,
			int timeLeft) {
		if (bufferInfoView != null) {
			// Only percent is shown. For example, 45 gives the buffer string followed by "
			// 45%".
			String info = bufferInfoView.getContext().getString(R.string.buffer)+" "+percent+"%";
			bufferInfoView.setText(info);
			bufferInfoView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showPrevious() {
		
	}

	@Override
	public void showNext() {

	}

	@Override
	public void onMarqueeChanged(MarqueeView view) {
		// The marquee is hidden and the 6 s timer restarts, so the bar hides a full delay after
		// the marquee is done.
		view.setVisibility(View.GONE);
		cancelHide();
		scheduleHide();
	}

	@Override
	public void startMarquee(String text) {
		Log.d("TvWindowControl", "startMarqueeText text:"+text+" view:"+marqueeView);
		if (marqueeView != null) {
			// A marquee that is already scrolling keeps its text; the new text is dropped.
			if (marqueeView.isScrolling()) {
				Log.d("TvWindowControl", "already started");
			} else {
				// The timer is cancelled, not rescheduled, so the bar stays visible until
				// onMarqueeChanged restarts it.
				cancelHide();
				setControlsVisible(true);
				marqueeView.setVisibility(View.VISIBLE);
				marqueeTextView.setText(text);
				Log.d("TvWindowControl", "开始滚动");
				marqueeView.startScroll();				
			}
		}
	}

	@Override
	public void setPlaying(boolean playing) {
		super.setPlaying(playing);
		updatePlayButton();
		// The listener is told only after the base state and the play button are updated.
		if (listener != null) {
			if (playing) {
				listener.onPlay();
			} else {
				listener.onPause();
			}
		}
	}

	@Override
	public void setControlVisible(boolean enable, Context context) {
		super.setControlVisible(enable, context);
		Log.d("TvWindowControl", "setEnable enable:"+enable);
		// Only disabling touches the marquee; enabling again does not restart scrolling.
		if (!enable) {			
			if (marqueeView!=null) {
				Log.d("TvWindowControl", "隐藏滚动");
				marqueeView.stopScroll();
				marqueeView.setVisibility(View.GONE);
			}
		}		
	}

	@Override
	public View createControlView(Context context, FragmentManager fragmentManager) {
		
		return inflateControlView(context, fragmentManager);
	}

	@Override
	public void showBuffering() {
		if (bufferInfoView != null) {
			bufferInfoView.setText(R.string.buffering);
			bufferInfoView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showBufferInfo(String bufferInfo) {
		if (bufferInfoView != null) {
			bufferInfoView.setVisibility(View.VISIBLE);
			bufferInfoView.setText(bufferInfo);
		}
	}

	public ViewGroup inflateControlView(Context context, FragmentManager fragmentManager) {
		// Later calls return the cached view, so the animations, click listeners and the first
		// hide timer are set up only once.
		if (rootView != null) {
			return rootView;
		}
		bigSize = false;
		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = (ViewGroup) inflater.inflate(R.layout.tv_live_player_control_small, null);
		
        bottomBar = rootView.findViewById(R.id.bottomBar);
		playButton = (ImageButton) rootView.findViewById(R.id.btnPlay);
		changeScreenButton = (ImageButton) rootView.findViewById(R.id.btnChangeeScreen);
		bufferInfoView = (TextView) rootView.findViewById(R.id.buffer_info);
		marqueeView = (MarqueeView) rootView.findViewById(R.id.marqueeView);
		marqueeTextView = (TextView) rootView.findViewById(R.id.marqueeText);
		// This control receives onMarqueeChanged from the marquee view.
		marqueeView.setMarqueeListener(this);
		
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.disappear_bottom_tv_live);
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.display_bottom_tv_live);
        
        playButton.setOnClickListener(this);
        changeScreenButton.setOnClickListener(this);
		
		updatePlayButton();
		// The bar starts visible (controlsVisible is true) and hides 6 s after inflation unless
		// something cancels the timer.
		scheduleHide();
		
		rootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Log.d("TvWindowControl", "onClick");
				
				// Any pending hide is cancelled first. A visible bar hides at once; a hidden bar
				// shows and gets a fresh 6 s timer.
				cancelHide();
				if (controlsVisible) {
					setControlsVisible(false);
				} else {
					setControlsVisible(true);
					scheduleHide();
				}
			}
		});
		return rootView;
	}

	@Override
	public void hideBufferInfo() {
		if (bufferInfoView != null) {
			bufferInfoView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		// The two buttons are told apart by identity against the fields set during inflation.
		if (view == playButton) {
			togglePlaying();
		} else if (view == changeScreenButton) {
				if (listener != null) {
					listener.onScreenModeRequest(true);
				}	
		}
	}
}
