package com.solletia.player.tuitui.videomsg.view;

import com.solletia.player.tuitui.utils.CountTimer;
import com.solletia.player.utils.Log;

/**
 * Moves the playback bar by setting the left padding of mViewProgress, from 0 up to the background
 * width.
 */
class VideoMessageView$ProgressTimeCounter extends CountTimer {
    final VideoMessageView videoMessageView;
    private int mMaxProgressValue = 0;
    private long mMaxDuration = 0;
    private int mProgressValue = 0;
    private long mElapsedTime = 0;

    public VideoMessageView$ProgressTimeCounter(VideoMessageView videoMessageView, int maxProgressValue, long maxMediaDuration) {
        // Runs for the whole media duration with 1000 ms steps.
        super(maxMediaDuration, 1000);
        this.videoMessageView = videoMessageView;
        this.mMaxProgressValue = maxProgressValue;
        this.mMaxDuration = maxMediaDuration;
        Log.i("VideoMessageView", "ProgressTimeCounter->mMaxDuration=" + mMaxDuration);
    }

    private void updateProgress(long millisUntilFinished) {
        // Time is scaled to pixels with the multiplication done first to keep precision. For
        // example, 2500 of 5000 ms on a 300 px bar gives 150.
        mProgressValue = ((int) millisUntilFinished) * mMaxProgressValue
                / ((int) mMaxDuration);
        updateProgressUI(mProgressValue);
    }

    @Override
    public void onFinish() {
        Log.i("VideoMessageView", "ProgressTimeCounter->onFinish>>>");
        // On finish the bar is set to the full-duration value, which is the full width.
        updateProgress(mMaxDuration);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mElapsedTime = millisUntilFinished;
        updateProgress(mElapsedTime);
    }

    public void resetTimeAndStop() {
        super.cancel();
        updateProgress(0);
    }

    public void setupTimeAndStop(long countUp) {
        super.cancel();
        updateProgress(countUp);
    }

    public void updateProgressUI(int progress) {
        try {
            int left = progress;
            int top = 0;
            int right = 0;
            int bottom = 0;
            videoMessageView.mViewProgress.setPadding(left, top, right, bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
