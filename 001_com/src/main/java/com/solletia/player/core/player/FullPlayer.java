package com.solletia.player.core.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;

import com.solletia.player.R;
import com.solletia.player.core.ad.buffer.BitmapCallback;
import com.solletia.player.core.ad.buffer.BufferAdController;
import com.solletia.player.core.qscreen.DeviceManager;
import com.solletia.player.core.qscreen.QscreenDialogs;

/**
 * The full player controls: besides the common ones, screenshot, remote play and pushing the play
 * list to the remote device, and the buffer ads.
 */
public class FullPlayer extends Player {

	private Button screenshotButton;
	private Button remoteButton;
	private Button pushButton;

	public FullPlayer(Activity activity) {
		super(activity);
	}

	@Override
	protected void addButtons() {
		screenshotButton = button(R.string.player_screenshot);
		remoteButton = button(R.string.player_remote);
		pushButton = button(R.string.player_push);
	}

	@Override
	protected void onButtonClick(View v) {
		if (v == screenshotButton) {
			controlListener.onControlAction(20);
		} else if (v == remoteButton) {
			// without a device there is nothing to play on
			if (!isRemoteMode() && !DeviceManager.getInstance().hasDevice()) {
				QscreenDialogs.show(activity);
			} else {
				controlListener.onControlAction(19);
			}
		} else if (v == pushButton) {
			if (DeviceManager.getInstance().hasDevice()) {
				controlListener.onControlAction(22);
			} else {
				QscreenDialogs.show(activity);
			}
		}
	}

	@Override
	public boolean showAdView() {
		return BufferAdController.getInstance().getAdImageAsync(
				new BitmapCallback() {
					@Override
					public void onBitmapReady(Bitmap b, int index) {
						// the index the controller hands on is the ad's play time
						showAd(b, index);
					}
				});
	}

	@Override
	protected void onAdClick() {
		BufferAdController.getInstance().clickCurrentAd();
	}
}
