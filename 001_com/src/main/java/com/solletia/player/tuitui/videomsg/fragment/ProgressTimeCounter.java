/*
 * Drives the preview fragment's progress bar by turning elapsed playback time into a left padding
 * on the fragment's progress image. The bar is scaled so that the full duration maps to the
 * maximum passed in, which is the background's width in pixels. The superclass calls onTick about
 * once a second and onFinish at the end, and onFinish pins the bar at full. The two stop methods
 * cancel the countdown and place the bar at a given time.
 */
package com.solletia.player.tuitui.videomsg.fragment;

import com.solletia.player.tuitui.utils.CountTimer;
import com.solletia.player.utils.Log;

class ProgressTimeCounter extends CountTimer {

	private static final String TAG = "VideoMsgProjectorFragment";
	private final static long COUNT_DOWN_INTERVAL = 1000;		
	private int mProgressValue = 0;
	private int mMaxProgressValue = 0;
	private long mMaxDuration = 0;
	private long mElapsedTime = 0;
	final VideoMsgProjectorFragment mFragment;

	public ProgressTimeCounter(VideoMsgProjectorFragment videoMsgProjectorFragment,
			int maxProgress, long duration) {
		
		super(duration, COUNT_DOWN_INTERVAL); 
		mFragment = videoMsgProjectorFragment;
		mMaxProgressValue = maxProgress;
		mMaxDuration = duration;
		Log.i(TAG, "ProgressTimeCounter->mMaxDuration=" + mMaxDuration);
		
	}

	@Override
	public void onFinish() {
		Log.i(TAG, "ProgressTimeCounter->onFinish>>>");
		updateProgress(mMaxDuration);
	}

	@Override
	public void onTick(long elapsedMillis) {
		mElapsedTime = elapsedMillis;
		updateProgress(mElapsedTime);
	}
	
	public void updateProgressUI(int progressVal) {
		try {
			// The padding pushes the image's content right by progressVal pixels. Any exception
			// from the view is printed and swallowed, so a tick never throws back into the timer.
			mFragment.mViewProgress.setPadding(progressVal,
			0, 0, 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updateProgress(long elapsedTime) {
		// Progress scales linearly with time. With a 600 px background and a 30000 ms duration,
		// 10000 ms elapsed gives 10000*600/30000 = 200 px.
		mProgressValue = ((int) elapsedTime * mMaxProgressValue)
				/ (int) (mMaxDuration);
		updateProgressUI(mProgressValue);
	}

	/**
	 * Cancels first so that no later tick moves the bar away from zero.
	 */
	public void resetTimeAndStop(){
		this.cancel();
		updateProgress(0);
	}
	
	/**
	 * Freezes the bar at the given playback time. With the numbers above, 15000 ms shows 300 px.
	 */
	public void setupTimeAndStop(long currPlayTimeAtMilisec){
		this.cancel();
		updateProgress(currPlayTimeAtMilisec);
	}
}
