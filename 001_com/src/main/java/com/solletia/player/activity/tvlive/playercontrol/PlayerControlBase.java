/*
 * Shared state and view plumbing for player overlays. createContainer wraps the subclass's control
 * view in a full-size frame and keeps the context and fragment manager for later use. A switch tip
 * is shown by adding a TvSwitchTipFragment into a frame inside that container, created when first
 * needed, while the control view is hidden; hideSwitchTip reverses this. Play state and the
 * current channel and program are stored here for subclasses to render.
 */
package com.solletia.player.activity.tvlive.playercontrol;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.solletia.player.R;
import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.core.tvlive.TvChannel;
import com.solletia.player.core.tvlive.TvProgram;

public abstract class PlayerControlBase implements PlayerControl {

	protected PlaybackListener listener;
	protected Context context;
	protected ViewGroup container;
	protected ViewGroup rootView;
	private FragmentManager fragmentManager;

	protected TvChannel currentChannel;
	protected TvProgram currentProgram;

	protected boolean isPlaying;

	protected ImageButton playButton;
	protected ImageButton changeScreenButton;
	
	/**
	 * Passed to the switch tip so it picks its large or small text sizes; it starts as true.
	 */
	protected boolean bigSize = true;
	protected boolean visible;

	@Override
	public View createContainer(Context context, FragmentManager fragmentManager) {

		// Repeat calls return the first container, so the control view is created and added only
		// once, and the context and fragment manager from the first call stay in use.
		if (container != null) {
			return container;
		}

		this.context = context;
		this.fragmentManager = fragmentManager;
		container = new FrameLayout(context);
		container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		View layout = createControlView(context, fragmentManager);
		container.addView(layout);

		return container;
	}

	/**
	 * Fixed id given to the tip frame so the fragment transaction can find the frame to add into.
	 */
	private static final int SWITCH_TOP_VIEW_ID = 123;

	private View switchTipContainer;
	private TvSwitchTipFragment switchTip;

	@Override
	public void setPlayerListener(PlaybackListener listener) {
		this.listener = listener;
	}

	@Override
	public void setPlayingInfo(TvChannel channel, TvProgram program) {
		this.currentChannel = channel;
		this.currentProgram = program;
	}

	@Override
	public void showSwitchTip(String tip,
			View.OnClickListener clickListener) {
		AppLog.debug("TvLivePlayerControllBase",
				"showSwitch mRootView:" + rootView + " bigSize:" + bigSize + " this:" + this);
		// Needs the subclass to have built rootView; until then the call only logs.
		if (rootView != null) {
			if (switchTipContainer == null) {
				switchTipContainer = new FrameLayout(context);
				switchTipContainer.setId(SWITCH_TOP_VIEW_ID);
				switchTipContainer.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				container.addView(switchTipContainer);
			} else {
				switchTipContainer.setVisibility(View.VISIBLE);
			}

			// Removes the previously added tip fragment so only the newest tip tracked here stays
			// attached.
			if (switchTip != null) {
				fragmentManager.beginTransaction().remove(switchTip).commit();
			}
			switchTip = new TvSwitchTipFragment();
			switchTip.setClickListener(clickListener);
			switchTip.setText(tip);
			switchTip.setBigSize(bigSize);
			
			fragmentManager.beginTransaction()
					.add(switchTipContainer.getId(), switchTip).commit();
			// The control view stays hidden while the tip shows; hideSwitchTip makes it visible
			// again.
			rootView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setPlaying(boolean playing) {
		this.isPlaying = playing;
	}

	@Override
	public void setControlVisible(boolean visible, Context context) {
		this.visible = visible;

		if (rootView != null) {
			rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void hideSwitchTip() {
		AppLog.debug("TvLivePlayerControllBase", "hideSwitch");
		// Does nothing until showSwitchTip has created the tip frame, which needs a rootView.
		if (rootView != null && switchTipContainer != null) {
			rootView.setVisibility(View.VISIBLE);
			switchTipContainer.setVisibility(View.GONE);
			fragmentManager.beginTransaction().remove(switchTip).commit();
		}
	}

	@Override
	public void resetState() {
		hideBufferInfo();
	}

	public void updatePlayButton() {
		if (playButton != null) {
			if (isPlaying) {
				playButton.setImageResource(R.drawable.btn_pause);
			} else {
				playButton.setImageResource(R.drawable.btn_play);
			}
		}
	}

	/**
	 * Goes through setPlaying so subclass overrides, such as the button refresh and listener
	 * calls, also run.
	 */
	public void togglePlaying() {
		setPlaying(!isPlaying);
	}
}
