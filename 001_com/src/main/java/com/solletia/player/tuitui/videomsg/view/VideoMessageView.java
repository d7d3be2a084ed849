/*
 * Records a short video through the camera and then lets the user review it, play it, send it or
 * discard it. The view switches between a recorder layer and a projector layer. Pressing record
 * starts recording. The recorder's onRecordingStart callback starts a count-up timer that feeds
 * the time label. Pressing stop ends in onRecordingComplete, which shows the review layer.
 * Playback callbacks from ProjectorView start a second timer that moves a progress bar. Send hands
 * the file path to the OnControlListener. Both timers outlive a single recording or playback, so
 * destroy() must cancel them.
 */
package com.solletia.player.tuitui.videomsg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.CamcorderProfile;
import android.media.ThumbnailUtils;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletia.player.tuitui.camera.CameraRecorderView;
import com.solletia.player.tuitui.camera.CameraRecorderView.CameraRecorderListener;
import com.solletia.player.tuitui.camera.CameraUtil;
import com.solletia.player.tuitui.camera.CameraView;
import com.solletia.player.tuitui.utils.CountTimer;
import com.solletia.player.tuitui.utils.CountUpTimer;
import com.solletia.player.tuitui.utils.Settings;
import com.solletia.player.tuitui.utils.TimeFormater;
import com.solletia.player.tuitui.videomsg.R;
import com.solletia.player.utils.Log;

/**
 * Handles its own button clicks and receives callbacks from the camera recorder, the camera
 * preview and the projector; onClick and the two debounce checks are synchronized on this view, so
 * click handling and debounce updates run one at a time.
 */
public class VideoMessageView extends LinearLayout implements
        View.OnClickListener, CameraRecorderView.CameraRecorderListener, CameraView.CameraListener,
        ProjectorView.ProjectorListener {
    private static final String TAG = "VideoMessageView";
    private View mLayerRecorder = null;
    private CameraRecorderView mViewCamera = null;
    private ImageView mBtnBack = null;
    private View mBtnSwitch = null;
    private View mBtnRecord = null;
    private View mBtnStopRecording = null;
    TextView mTextTime = null;
    private View mLayerProjector = null;
    private ProjectorView mViewProjector = null;
    private ImageView mImgVideoThumnail = null;
    private View mBtnSend = null;
    private View mBtnCancel = null;
    private View mBtnPlay = null;
    private View mBtnPause = null;
    private ImageView mViewProgressBg = null;
    ImageView mViewProgress = null;
    private int mLastClickedButton = 0;
    private long mLastClickPlayerButtonTime = 0;
    /**
     * Debounce window shared by the play, pause, send and projector-tap actions, so an accepted
     * click on any of them blocks the others for one second.
     */
    private static final int INTERVAL_CONTROL_PLAYER_BTN = 1000; // ms
    private MyTimeCounter myTimeCounter = null;
    private ProgressTimeCounter myProgressTimeCounter = null;
    /**
     * Recording length in milliseconds taken from the count-up timer when recording completes;
     * onMediaStart falls back to it when the player reports a zero length.
     */
    private int mLastRecordMediaDuration = 0;
    private String mLastRecordMediaFilePath = null;
    private OnControlListener mListener = null;

    /**
     * Shared by record and stop, so a stop pressed within 1.5 s of an accepted record press is
     * ignored.
     */
    private static final long INTERVAL_CLICK_RECORD_BTN = 1500;
    private long mLastClickRecordBtnTime;

    public VideoMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.page_video_message, this);
        findViews();
        setupListeners();
        // Needs findViews to have run first because mViewCamera is assigned there; the returned
        // camera id selects the CamcorderProfile in configRecorder.
        int cameraId = mViewCamera.setPrefferedCamera(true);
        configRecorder(cameraId);

        // Only the recording timer is built here; the progress timer is rebuilt for each playback
        // in setupProgressTimeCounter because its length depends on the media.
        myTimeCounter = new MyTimeCounter(this);
    }

    /**
     * Accepts a click only if more than 1000 ms have passed since the last accepted one; a
     * rejected click does not move the timestamp. Example: accepted at 4200 ms, then clicks at
     * 5000 (interval 800) and 5300 (interval 1100) give false then true.
     */
    private synchronized boolean checkAbleToClickPlayBtn() {
        boolean isAble = true;
        long curTime = SystemClock.elapsedRealtime();
        long interval = curTime - mLastClickPlayerButtonTime;
        if (interval > INTERVAL_CONTROL_PLAYER_BTN) {
            mLastClickPlayerButtonTime = curTime;
            isAble = true;
        }
        else {
            isAble = false;
        }
        return isAble;
    }

    /**
     * Same rule as the play check but with a 1500 ms window. Example: accepted at 10000 ms, a
     * click at 11400 is rejected and one at 11600 is accepted.
     */
    private synchronized boolean checkAbleToClickRecordBtn() {
        boolean isAble = true;
        long curTime = SystemClock.elapsedRealtime();
        long interval = curTime - mLastClickRecordBtnTime;
        if (interval > INTERVAL_CLICK_RECORD_BTN) {
            mLastClickRecordBtnTime = curTime;
            isAble = true;
        }
        else {
            isAble = false;
        }
        return isAble;
    }

    /**
     * Sizes the recording to the screen in landscape terms, then sizes the preview and the three
     * video-showing views to the chosen camera's profile.
     */
    private void configRecorder(int prefferedCamera) {
        Log.i(TAG, "configRecorder>>>requestCameraId=" + prefferedCamera);

        Context context = super.getContext();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();

        // Normalises to landscape whatever the current orientation; a 1080x1920 screen gives
        // landWidth 1920 and landHeight 1080.
        int landWidth = (screenWidth > screenHeight) ? screenWidth : screenHeight;
        int landHeight = (screenWidth < screenHeight) ? screenWidth : screenHeight;
        mViewCamera.setRequestRecordSize(landWidth, landHeight);

        CamcorderProfile cp = mViewCamera.getCamcorderProfile(prefferedCamera);
        int width = cp.videoFrameWidth;
        int height = cp.videoFrameHeight;
        Log.i(TAG, "configRecorder>>>width=" + width + ";height=" + height);
        // The preview request is always landscape, longer side first: a 720x1280 profile requests
        // a 1280 by 720 preview.
        if (width > height) {
            mViewCamera.setRequestPreviewWidth(width);
            mViewCamera.setRequestPreviewHeight(height);
        }
        else {
            mViewCamera.setRequestPreviewWidth(height);
            mViewCamera.setRequestPreviewHeight(width);
        }

        // The camera, player and thumbnail share one aspect ratio, so recorded and replayed video
        // sit in the same frame; onPreviewStart repeats this with the preview size actually
        // reported.
        CameraUtil.setViewSizeByRatioWithScreenSize(mViewCamera, width, height);
        CameraUtil.setViewSizeByRatioWithScreenSize(mViewProjector, width,
                height);
        CameraUtil.setViewSizeByRatioWithScreenSize(mImgVideoThumnail, width,
                height);
    }

    /**
     * The casts must match the view types declared in the page_video_message layout. The default
     * save folder set here is overridden if setRecordFilePath is called later.
     */
    private void findViews() {
        // layer recorder
        mLayerRecorder = findViewById(R.id.layer_recorder);
        mViewCamera = (CameraRecorderView) findViewById(R.id.view_camera);
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        mBtnSwitch = findViewById(R.id.btn_switch);
        mBtnRecord = findViewById(R.id.btn_record);
        mBtnStopRecording = findViewById(R.id.btn_stop_recording);
        mTextTime = (TextView) findViewById(R.id.tx_time);

        // layer projector
        mLayerProjector = findViewById(R.id.layer_projector);
        mViewProjector = (ProjectorView) findViewById(R.id.view_projector);
        mImgVideoThumnail = (ImageView) findViewById(R.id.img_video_thumnail);
        mBtnSend = findViewById(R.id.btn_send);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnPlay = findViewById(R.id.btn_play);
        mBtnPause = findViewById(R.id.btn_pause);

        // progress
        mViewProgressBg = (ImageView) findViewById(R.id.playing_progress_bg);
        mViewProgress = (ImageView) findViewById(R.id.playing_progress);

        mViewCamera.setCameraListener(this);
        mViewCamera.setSaveFileFolder(Settings.getVideoMessageFolderPath());
        // Applied once here and again each time the recorder scene is shown.
        showBtnSwitch();
    }

    private void pausePlaying() {
        mViewProjector.pausePlayer();
    }

    /**
     * Sends the camera's current file path; with no listener registered the click does nothing
     * beyond stopping playback.
     */
    private void sendVideoMessage() {
        if (null != mListener) {
            mListener.onSendTrigger(mViewCamera.getFilePath());
        }
    }

    private void setupListeners() {
        mBtnBack.setOnClickListener(this);
        mBtnSwitch.setOnClickListener(this);
        mBtnRecord.setOnClickListener(this);
        mBtnStopRecording.setOnClickListener(this);
        mBtnPlay.setOnClickListener(this);
        mBtnPause.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mViewCamera.setCameraRecorderListener(this);
        mViewProjector.setProjectorListener(this);
        mViewProjector.setOnClickListener(this);
    }

    /**
     * The old counter is cancelled before being replaced so two timers never drive the bar at
     * once; the background's pixel width at call time becomes the full-scale progress value.
     */
    private void setupProgressTimeCounter(long maxDuration) {
        if (null != myProgressTimeCounter) {
            myProgressTimeCounter.cancel();
        }

        int max = mViewProgressBg.getWidth();
        myProgressTimeCounter = new ProgressTimeCounter(this, max, maxDuration);
    }

    private void showBtnSwitch() {
        int cameraCount = CameraUtil.getNumberOfCameras();
        // With zero or one camera there is nothing to switch to, so the button is hidden but keeps
        // its layout space.
        if (cameraCount <= 1) {// only has 1 camera
            mBtnSwitch.setVisibility(View.INVISIBLE);
        }
        else {
            mBtnSwitch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the review layer: the thumbnail stands in for the player until play is pressed, and
     * the time label is frozen at the duration the camera reports for the finished recording.
     */
    private void showInitProjector(String filePath) {
        // view
        mLayerRecorder.setVisibility(View.INVISIBLE);
        mLayerProjector.setVisibility(View.VISIBLE);
        mViewCamera.setVisibility(View.INVISIBLE);

        // projector
        mLastRecordMediaFilePath = filePath;
        // The thumbnail is decoded from the recorded file; ThumbnailUtils returns null when the
        // video cannot be decoded, which leaves the image view empty.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
                mLastRecordMediaFilePath, MediaStore.Video.Thumbnails.MINI_KIND);
        mImgVideoThumnail.setImageBitmap(bitmap);
        mViewProjector.setMediaFilePath(mLastRecordMediaFilePath);
        mImgVideoThumnail.setVisibility(View.VISIBLE);
        mViewProjector.setVisibility(View.INVISIBLE);

        // btns
        mBtnPlay.setVisibility(View.VISIBLE);
        mBtnPause.setVisibility(View.INVISIBLE);

        showPlayingProgress(false);

        long duration = mViewCamera.getLastCompleteRecordDuration();
        myTimeCounter.setupTimeAndStop(duration);

        mBtnSend.setVisibility(View.VISIBLE);
        mBtnCancel.setVisibility(View.VISIBLE);
    }

    /**
     * Returns to the recorder layer with record shown, stop hidden and the time label reset to
     * zero; used after cancel, switch and interrupted recordings.
     */
    private void showInitScene() {
        // view
        mLayerProjector.setVisibility(View.INVISIBLE);
        mLayerRecorder.setVisibility(View.VISIBLE);
        mViewCamera.setVisibility(View.VISIBLE);

        // btns
        showBtnSwitch();
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnRecord.setVisibility(View.VISIBLE);
        mBtnStopRecording.setVisibility(View.INVISIBLE);

        myTimeCounter.resetTimeAndStop();
    }

    private void showPlayingProgress(boolean show) {
        if (show) {
            // Clears the left padding that ProgressTimeCounter uses as its progress offset, so
            // each new playback starts from zero.
            mViewProgress.setPadding(0, 0, 0, 0);
        }

        int visible = (show ? View.VISIBLE : View.INVISIBLE);
        mViewProgressBg.setVisibility(visible);
        // The progress image always copies the background's visibility, so the two are never shown
        // apart.
        mViewProgress.setVisibility(mViewProgressBg.getVisibility());
    }

    /**
     * The bar is shown here, but its timer only starts in onMediaStart, once the player knows the
     * media length.
     */
    private void startPlaying() {
        // image and play button invisible
        mImgVideoThumnail.setVisibility(View.INVISIBLE);
        mBtnPlay.setVisibility(View.INVISIBLE);

        // projector and pause button visible
        mViewProjector.setVisibility(View.VISIBLE);
        mViewProjector.startPlayer();
        mBtnPause.setVisibility(View.VISIBLE);

        showPlayingProgress(true);
    }

    /**
     * Back, switch and record are hidden so the camera cannot be changed or the page left
     * mid-recording; the time counter starts from the onRecordingStart callback, not from here.
     */
    private void startRecording() {
        mBtnBack.setVisibility(View.INVISIBLE);
        mBtnSwitch.setVisibility(View.INVISIBLE);
        mBtnRecord.setVisibility(View.INVISIBLE);

        // start recording and show stop button
        mViewCamera.startRecording();
        mBtnStopRecording.setVisibility(View.VISIBLE);

    }

    private void stopPlaying() {
        mViewProjector.stopPlayer();
    }

    /**
     * Switches between the playing and not-playing states. Each button, player and thumbnail pair
     * is set to opposite visibility. On each not-playing update the thumbnail is cleared and
     * decoded again from the last recorded file.
     */
    private void updatePlayingUI(boolean isPlaying) {
        mBtnPlay.setVisibility(isPlaying ? View.INVISIBLE : View.VISIBLE);
        mBtnPause.setVisibility(isPlaying ? View.VISIBLE : View.INVISIBLE);
        mViewProjector.setVisibility(isPlaying ? View.VISIBLE : View.INVISIBLE);

        showPlayingProgress(isPlaying);

        Log.i(TAG, "onMediaEnd>>>" + mImgVideoThumnail.getWidth() + "x"
                + mImgVideoThumnail.getHeight());
        mImgVideoThumnail.setImageBitmap(null);
        int visible = isPlaying ? View.INVISIBLE : View.VISIBLE;
        mImgVideoThumnail.setVisibility(visible);
        if (mImgVideoThumnail.getVisibility() == View.VISIBLE) {// visible
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
                    mLastRecordMediaFilePath,
                    MediaStore.Video.Thumbnails.MINI_KIND);
            mImgVideoThumnail.setImageBitmap(bitmap);
        }
    }

    @Deprecated
    private void updatePlayingUI_OLD(boolean isPlaying) {
        // Same visibility toggles as updatePlayingUI but without regenerating the thumbnail.
        mViewProjector.setVisibility(isPlaying ? View.VISIBLE : View.INVISIBLE);
        mImgVideoThumnail.setVisibility(isPlaying ? View.INVISIBLE
                : View.VISIBLE);
        mBtnPlay.setVisibility(isPlaying ? View.INVISIBLE : View.VISIBLE);
        mBtnPause.setVisibility(isPlaying ? View.VISIBLE : View.INVISIBLE);

        showPlayingProgress(isPlaying);
    }

    /**
     * Cancels whichever timers exist so their ticks stop updating this view's label and bar; safe
     * to call before any playback has created the progress counter.
     */
    public void destroy() {
        if (null != myTimeCounter) {
            myTimeCounter.cancel();
        }
        if (null != myProgressTimeCounter) {
            myProgressTimeCounter.cancel();
        }
    }

    public String getRecordFilePath() {
        return mViewCamera.getFilePath();
    }

    /**
     * Dispatches by view id. Back, switch and cancel act at once, record and stop share the 1.5 s
     * window, and play, pause, send and projector tap share the 1 s window.
     */
    @Override
    public synchronized void onClick(View view) {
        boolean ableToClick = false;
        int viewId = view.getId();
        if (viewId == R.id.btn_back) {
            if (null != mListener) {
                mListener.onBackTrigger();
            }
        }
        else if (viewId == R.id.btn_switch) {
            // Resets the recorder scene and time label before switching, so the controls match a
            // fresh preview from the other camera.
            showInitScene();
            mViewCamera.switchCameraBackOrFront();
        }
        else if (viewId == R.id.btn_record) {
            ableToClick = checkAbleToClickRecordBtn();
            if (ableToClick) {
                startRecording();
            }
        }
        else if (viewId == R.id.btn_stop_recording) {
            ableToClick = checkAbleToClickRecordBtn();
            if (ableToClick) {
                // The view only moves to the review layer when onRecordingComplete arrives; an
                // interruption goes back to the recorder scene instead.
                mViewCamera.finishRecordingResetPreview();
            }
        }
        else if (viewId == R.id.btn_play) {
            ableToClick = checkAbleToClickPlayBtn();
            if (ableToClick) {
                startPlaying();
            }
        }
        else if (viewId == R.id.btn_pause) {
            ableToClick = checkAbleToClickPlayBtn();
            if (ableToClick) {
                pausePlaying();
            }
        }
        else if (viewId == R.id.btn_send) {
            ableToClick = checkAbleToClickPlayBtn();
            if (ableToClick) {
                stopPlaying();
                sendVideoMessage();
            }
        }
        else if (viewId == R.id.btn_cancel) {
            stopPlaying();
            showInitScene();
        }
        else if (viewId == R.id.view_projector) {
            // A tap on the player stops playback only while it is playing; the debounce is checked
            // only in that case, so idle taps do not use up the window.
            ableToClick = mViewProjector.isPlaying();
            if (ableToClick) {
                ableToClick = checkAbleToClickPlayBtn();
                if (ableToClick) {
                    stopPlaying();
                }
            }
        }

        mLastClickedButton = viewId;
    }

    @Override
    public void onMediaEnd(ProjectorView player) {
        Log.i(TAG, "onMediaEnd>>>");
        mBtnPlay.setVisibility(View.VISIBLE);
        mBtnPause.setVisibility(View.INVISIBLE);
        mViewProjector.setVisibility(View.INVISIBLE);

        showPlayingProgress(false);

        Log.i(TAG, "onMediaEnd>>>" + mImgVideoThumnail.getWidth() + "x"
                + mImgVideoThumnail.getHeight());
        mImgVideoThumnail.setImageBitmap(null);
        mImgVideoThumnail.setVisibility(View.VISIBLE);
        if (mImgVideoThumnail.getVisibility() == View.VISIBLE) {// visible
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
                    mLastRecordMediaFilePath,
                    MediaStore.Video.Thumbnails.MINI_KIND);
            mImgVideoThumnail.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onMediaPause(ProjectorView player, int duration) {
        Log.i(TAG, "onMediaPause>>>");
        updatePlayingUI(false);
    }

    /**
     * 视频加载完成，开始播放时回调
     */
    @Override
    public void onMediaStart(ProjectorView player, int duration) {
        // A zero length is treated as a failed start: the UI reverts to not playing and no
        // progress timer is started.
        if (duration == 0) {
            Log.w(TAG, "onMediaStart>>>totalDuration is zero.");
            updatePlayingUI(false);
            duration = mLastRecordMediaDuration;
        }
        else {
            if (duration == 0) {
                Log.w(TAG, "onMediaStart>>>totalDuration is still zero.");
                duration = 1;
            }
            // The progress timer runs for the media length in milliseconds, so the bar reaches
            // full scale when playback should end.
            setupProgressTimeCounter(duration);
            myProgressTimeCounter.start();
        }
    }

    @Override
    public void onMediaStop(ProjectorView player) {
        Log.i(TAG, "onMediaStop>>>");
        updatePlayingUI(false);
    }

    @Override
    public void onPreviewError(int what, int extra, String msg) {
        if (null != mListener) {
            mListener.onCameraError(what, extra, msg);
        }
    }

    @Override
    public void onPreviewStart(int cameraId, int facing, int width, int height,
            int orientation) {
        CameraUtil.setViewSizeByRatioWithScreenSize(mViewCamera, width, height);
        CameraUtil
                .setViewSizeByRatioWithScreenSize(mViewProjector, width, height);
        CameraUtil.setViewSizeByRatioWithScreenSize(mImgVideoThumnail, width,
                height);
    }

    @Override
    public void onPreviewStop() {
    }

    @Override
    public void onRecordingComplete(CameraRecorderView cameraView,
            String filePath, long duration) {
        Log.i(TAG, "onRecordingComplete>>>recordFilePath=" + filePath);
        // The stored length comes from the count-up timer's last tick, not from the callback's
        // duration argument, so it only changes in tick steps. The timer is cancelled after
        // reading so the value stays fixed.
        mLastRecordMediaDuration = (int) myTimeCounter
                .getLastMillisAfterStarted();
        myTimeCounter.cancel();
        showInitProjector(filePath);
    }

    @Override
    public void onRecordingInterrupted(CameraRecorderView cameraView) {
        Log.i(TAG, "onRecordingInterrupted>>>");
        showInitScene();
    }

    @Override
    public void onRecordingStart(CameraRecorderView cameraView, String filePath,
            long duration) {
        Log.i(TAG, "onRecordingStart>>>");
        // Reset before starting so the label counts from 0:00 for every recording, not from the
        // previous one.
        myTimeCounter.resetTimeAndStop();
        myTimeCounter.start();
    }

    public void setOnControlListener(OnControlListener listener) {
        this.mListener = listener;
    }

    /**
     * Replaces the default folder set in findViews; it must be called before recording starts to
     * affect the saved file.
     */
    public void setRecordFilePath(String folderPath, String name) {
        mViewCamera.setSaveFileFolder(folderPath);
        mViewCamera.setSaveFileName(name);
    }

    /**
     * Events reported to the host: leaving the page, a camera preview error, and a request to send
     * the recorded file.
     */
    public interface OnControlListener {
        void onBackTrigger();

        void onCameraError(int what, int extra, String msg);

        void onSendTrigger(String filePath);
    }

    /**
     * Count-up timer that formats elapsed milliseconds into the recording time label and keeps the
     * last tick value for the recording length.
     */
    static class MyTimeCounter extends CountUpTimer {
        private static final long COUNT_DOWN_INTERVAL = 1000;
        /**
         * A limit close to Long.MAX_VALUE, so in practice the count only ends when cancelled.
         */
        private static final long MILLIS_IN_FUTURE = Long.MAX_VALUE - 10000L;
        final VideoMessageView videoMessageView;
        private String mFormatedTime = null;
        private long mLastMillisAfterStarted = 0;

        public MyTimeCounter(VideoMessageView videoMessageView) {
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
            mLastMillisAfterStarted = millisAfterStarted;
            updateUi();
        }

        /**
         * Stops counting and shows zero.
         */
        public void resetTimeAndStop() {
            super.cancel();
            mFormatedTime = TimeFormater.formatMilliSeconds(0);
            updateUi();
        }

        /**
         * Stops counting and shows a fixed value, used to show a finished recording's length in
         * the review layer.
         */
        public void setupTimeAndStop(long countUp) {
            super.cancel();
            mFormatedTime = TimeFormater.formatMilliSeconds(countUp);
            updateUi();
        }

        /**
         * Exceptions are printed rather than thrown, so a failed label update cannot break the
         * timer callback.
         */
        public void updateUi() {
            try {
                videoMessageView.mTextTime.setText(mFormatedTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Countdown timer over the media length that turns elapsed playback time into a pixel offset
     * on the progress bar, one update per second.
     */
    static class ProgressTimeCounter extends CountTimer {
        final VideoMessageView videoMessageView;
        private int mMaxProgressValue = 0;
        private long mMaxDuration = 0;
        private int mProgressValue = 0;
        private long mElapsedTime = 0;

        public ProgressTimeCounter(VideoMessageView videoMessageView, int maxProgressValue, long maxMediaDuration) {
            super(maxMediaDuration, 1000);
            this.videoMessageView = videoMessageView;
            this.mMaxProgressValue = maxProgressValue;
            this.mMaxDuration = maxMediaDuration;
            Log.i("VideoMessageView", "ProgressTimeCounter->mMaxDuration=" + mMaxDuration);
        }

        /**
         * Scales elapsed time to the bar width. Example: 3000 ms elapsed, a 600 px bar and a 10000
         * ms duration give 3000*600/10000 = 180.
         */
        private void updateProgress(long elapsedMillis) {
            mProgressValue = ((int) elapsedMillis) * mMaxProgressValue
                    / ((int) mMaxDuration);
            updateProgressUI(mProgressValue);
        }

        @Override
        public void onFinish() {
            Log.i("VideoMessageView", "ProgressTimeCounter->onFinish>>>");
            // Forces the bar to full scale at the end, since the last tick may fall short of the
            // full duration.
            updateProgress(mMaxDuration);
        }

        @Override
        public void onTick(long elapsedMillis) {
            mElapsedTime = elapsedMillis;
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

        /**
         * Progress is shown as left padding on the progress image; showPlayingProgress(true)
         * resets it to zero.
         */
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
}
