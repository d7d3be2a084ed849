package com.solletia.player.tuitui.videomsg.view;

import com.solletia.player.tuitui.utils.CountUpTimer;
import com.solletia.player.tuitui.utils.TimeFormater;

/**
 * Count-up clock for recording, updated every 1000 ms. Its limit is near Long.MAX_VALUE, so in
 * practice it stops only through cancel or the reset/setup methods.
 */
class VideoMessageView$MyTimeCounter extends CountUpTimer {
    private static final long COUNT_DOWN_INTERVAL = 1000;
    private static final long MILLIS_IN_FUTURE = Long.MAX_VALUE - 10000L;
    final VideoMessageView videoMessageView;
    private String mFormatedTime = null;
    private long mLastMillisAfterStarted = 0;

    public VideoMessageView$MyTimeCounter(VideoMessageView videoMessageView) {
        super(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
        this.videoMessageView = videoMessageView;
    }

    public long getLastMillisAfterStarted() {
        return this.mLastMillisAfterStarted;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onTick(long millisAfterStarted) {
        mFormatedTime = TimeFormater.formatMilliSeconds(millisAfterStarted);
        // Kept so onRecordingComplete can read the last elapsed time after cancelling.
        mLastMillisAfterStarted = millisAfterStarted;
        updateUi();
    }

    public void resetTimeAndStop() {
        super.cancel();
        mFormatedTime = TimeFormater.formatMilliSeconds(0);
        updateUi();
    }

    public void setupTimeAndStop(long countUp) {
        super.cancel();
        mFormatedTime = TimeFormater.formatMilliSeconds(countUp);
        updateUi();
    }

    public void updateUi() {
        // Text update failures are logged and swallowed so the timer keeps running.
        try {
            videoMessageView.mTextTime.setText(mFormatedTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
