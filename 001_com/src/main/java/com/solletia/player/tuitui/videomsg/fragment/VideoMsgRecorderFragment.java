/*
 * Drives a video-message recording screen with one camera recorder view, plus a second one only
 * when the device reports more than one camera. Switch, record and stop clicks act on whichever
 * view is current. A count-up timer shows the elapsed time in mTextTime. When a recording
 * completes, the file path, the timed duration and the current view's size go to the host activity
 * through IVideoMessageControl. setFrontCamera must run before onCreateView, because onCreateView
 * reads mIsFrontCamera to pick each view's camera.
 */
package com.solletia.player.tuitui.videomsg.fragment;

import android.content.Context;
import android.media.CamcorderProfile;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletia.player.tuitui.camera.CameraRecorderView;
import com.solletia.player.tuitui.camera.CameraRecorderView.CameraRecorderListener;
import com.solletia.player.tuitui.camera.CameraUtil;
import com.solletia.player.tuitui.camera.CameraView.CameraListener;
import com.solletia.player.tuitui.utils.CountUpTimer;
import com.solletia.player.tuitui.utils.Settings;
import com.solletia.player.tuitui.utils.TimeFormater;
import com.solletia.player.tuitui.videomsg.R;
import com.solletia.player.tuitui.videomsg.view.IVideoMessageControl;
import com.solletia.player.utils.Log;

/**
 * 视频消息录制页面
 */
public class VideoMsgRecorderFragment extends Fragment implements OnClickListener, CameraListener,
		CameraRecorderListener {

	private static final String TAG = "VideoMsgRecorderFragment";

	/**
	 * Cap on the requested recording size; configRecorder uses it only when the screen's longer
	 * side exceeds 704.
	 */
	private static final int MAX_RECORD_VIDEO_WIDTH_SIZE = 704;
	private static final int MAX_RECORD_VIDEO_HEIGHT_SIZE = 576;

	/**
	 * One window shared by the switch, record and stop buttons, so a stop within 1.5 s of an
	 * accepted record click is ignored.
	 */
	private static final long INTERVAL_CLICK_RECORD_BTN = 1500; // 点击录制间隔时间(毫秒)

	/**
	 * The host activity, cast in onActivityCreated; it receives back presses, camera errors, the
	 * facing flag and the finished recording.
	 */
	private IVideoMessageControl mControl;

	private View mLayerRecorderControl = null;

	private CameraRecorderView mViewCamera = null;

	private CameraRecorderView mViewCameraSecond = null;

	/**
	 * Points at whichever camera view is visible; startRecording, stop clicks, preview resizing
	 * and the result size all use it.
	 */
	private CameraRecorderView mCurrentRecorderView = null;

	private ImageView mBtnBack = null;

	private View mBtnSwitch = null;

	private View mBtnRecord = null;

	private View mBtnStopRecording = null;

	private MyTimeCounter myTimeCounter = null;

	TextView mTextTime = null;

	private int mLastRecordMediaDuration = 0;

	private String mLastRecordMediaFilePath = null;

	/**
	 * Elapsed-realtime of the last accepted click; rejected clicks leave it unchanged.
	 */
	private long mLastClickRecordBtnTime = 0;

	/**
	 * Facing preference for the first camera view; the second view is always given the opposite
	 * facing.
	 */
	private boolean mIsFrontCamera = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mControl = (IVideoMessageControl) getActivity();
	}

	/**
	 * Example: accepted at 10000 ms, then 11000 ms is rejected (gap 1000) and 11600 ms is accepted
	 * (gap 1600 > 1500).
	 */
	private synchronized boolean checkAbleToClickRecordBtn() {
		long now = SystemClock.elapsedRealtime();
		boolean result = false;
		if (now - mLastClickRecordBtnTime > INTERVAL_CLICK_RECORD_BTN) {
			mLastClickRecordBtnTime = now;
			result = true;
		}
		return result;
	}

	/**
	 * Does nothing on single-camera devices, since mViewCameraSecond is then null. The UI and
	 * timer are reset before the views swap visibility.
	 */
	private void clickSwitchButton() {
		if (mViewCameraSecond != null) {
			showInitScene();
			if (mCurrentRecorderView == mViewCamera) {
				mViewCamera.setVisibility(View.GONE);
				mCurrentRecorderView = mViewCameraSecond;
				mCurrentRecorderView.setVisibility(View.VISIBLE);
				// The second view was set to !mIsFrontCamera in onCreateView, so this reports the
				// facing of the view now shown.
				mControl.markFlagFrontCamera(!mIsFrontCamera);
			} else {
				mViewCameraSecond.setVisibility(View.GONE);
				mCurrentRecorderView = mViewCamera;
				mCurrentRecorderView.setVisibility(View.VISIBLE);
				mControl.markFlagFrontCamera(mIsFrontCamera);
			}
		}
	}

	/**
	 * Requests a recording size from the screen and a preview size from the camera's camcorder
	 * profile, then sizes the view to the profile's aspect ratio.
	 */
	private void configRecorder(CameraRecorderView recorderView, int requestCameraId) {
		Log.i(TAG, "configRecorder>>>requestCameraId=" + requestCameraId);
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		int sideA = windowManager.getDefaultDisplay().getWidth();
		int sideB = windowManager.getDefaultDisplay().getHeight();
		int maxSide = sideA;
		int minSide = sideB;
		if (sideA < sideB) {
			maxSide = sideB;
			minSide = sideA;
		}
		// 设置录制像素
		if (maxSide > MAX_RECORD_VIDEO_WIDTH_SIZE) {
			recorderView.setRequestRecordSize(MAX_RECORD_VIDEO_WIDTH_SIZE,
					MAX_RECORD_VIDEO_HEIGHT_SIZE);
		} else {
			recorderView.setRequestRecordSize(maxSide, minSide);
		}
		// 设置预览像素
		CamcorderProfile profile = recorderView.getCamcorderProfile(requestCameraId);
		int width = profile.videoFrameWidth;
		int height = profile.videoFrameHeight;
		Log.i(TAG, "configRecorder>>>width=" + width + ";height=" + height);
		// The preview request always puts the larger profile side as width, whatever the profile's
		// own order.
		if (width > height) {
			recorderView.setRequestPreviewWidth(width);
			recorderView.setRequestPreviewHeight(height);
		} else {
			recorderView.setRequestPreviewWidth(height);
			recorderView.setRequestPreviewHeight(width);
		}
		CameraUtil.setViewSizeByRatioWithScreenSize(recorderView, width, height);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so it exists before showInitScene or any recorder callback uses it.
		myTimeCounter = new MyTimeCounter(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page_vm_recorder, container, false);
		findViews(view);
		setupListeners();
		// setPrefferedCamera returns the camera id actually chosen, and configRecorder reads that
		// camera's profile.
		int requestCameraId = mViewCamera.setPrefferedCamera(mIsFrontCamera);
		configRecorder(mViewCamera, requestCameraId);
		if (mViewCameraSecond != null) {
			requestCameraId = mViewCameraSecond.setPrefferedCamera(!mIsFrontCamera);
			configRecorder(mViewCameraSecond, requestCameraId);
		}
		// On first creation the first camera view becomes the current one.
		if (mCurrentRecorderView == null) {
			mCurrentRecorderView = mViewCamera;
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Stops ticks from writing into mTextTime once the views are torn down.
		if (myTimeCounter != null) {
			myTimeCounter.cancel();
		}
		super.onDestroyView();
	}

	private void findViews(View view) {
		mLayerRecorderControl = view.findViewById(R.id.layer_recorder_control);
		mViewCamera = (CameraRecorderView) view.findViewById(R.id.view_camera);
		mViewCameraSecond = (CameraRecorderView) view.findViewById(R.id.view_camera_second);
		mBtnBack = (ImageView) view.findViewById(R.id.btn_back);
		mBtnSwitch = view.findViewById(R.id.btn_switch);
		mBtnRecord = view.findViewById(R.id.btn_record);
		mBtnStopRecording = view.findViewById(R.id.btn_stop_recording);
		mTextTime = (TextView) view.findViewById(R.id.tx_time);

		// 标记监听器
		mViewCamera.setCameraListener(this);
		mViewCamera.setSaveFileFolder(Settings.getVideoMessageFolderPath());
		// The second view is dropped on devices with at most one camera, and all later code checks
		// it for null.
		if (CameraUtil.getNumberOfCameras() <= 1) {
			mViewCameraSecond = null;
		}
		if (mViewCameraSecond != null) {
			mViewCameraSecond.setCameraListener(this);
			mViewCameraSecond.setSaveFileFolder(Settings.getVideoMessageFolderPath());
		}
		showBtnSwitch();
	}

	private void setupListeners() {
		mBtnBack.setOnClickListener(this);
		mBtnSwitch.setOnClickListener(this);
		mBtnRecord.setOnClickListener(this);
		mBtnStopRecording.setOnClickListener(this);
		mViewCamera.setCameraRecorderListener(this);
		if (mViewCameraSecond != null) {
			mViewCameraSecond.setCameraRecorderListener(this);
		}
	}

	@Override
	public synchronized void onClick(View v) {
		int id = v.getId();
		// Back is not debounced; the other three buttons pass through checkAbleToClickRecordBtn.
		if (id == R.id.btn_back) {
			mControl.onBackTrigger();
		} else if (id == R.id.btn_switch) {
			if (checkAbleToClickRecordBtn()) {
				clickSwitchButton();
			}
		} else if (id == R.id.btn_record) {
			if (checkAbleToClickRecordBtn()) {
				startRecording();
			}
		} else if (id == R.id.btn_stop_recording) {
			if (checkAbleToClickRecordBtn()) {
				// Stopping is asynchronous from here; the result arrives later in
				// onRecordingComplete.
				mCurrentRecorderView.finishRecordingResetPreview();
			}
		}
	}

	private void showBtnSwitch() {
		if (CameraUtil.getNumberOfCameras() <= 1) {
			// INVISIBLE rather than GONE keeps the button's layout space.
			mBtnSwitch.setVisibility(View.INVISIBLE);
		} else {
			mBtnSwitch.setVisibility(View.VISIBLE);
		}
	}

	private void showInitScene() {
		showBtnSwitch();
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnRecord.setVisibility(View.VISIBLE);
		mBtnStopRecording.setVisibility(View.INVISIBLE);
		myTimeCounter.resetTimeAndStop();
	}

	private void startRecording() {
		// Navigation buttons are hidden before recording starts. The timer starts only when
		// onRecordingStart reports the recording has begun.
		mBtnBack.setVisibility(View.INVISIBLE);
		mBtnSwitch.setVisibility(View.INVISIBLE);
		mBtnRecord.setVisibility(View.INVISIBLE);
		mCurrentRecorderView.startRecording();
		mBtnStopRecording.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPreviewError(int cameraId, int errorCode, String errorMessage) {
		mControl.onCameraError(cameraId, errorCode, errorMessage);
	}

	@Override
	public void onPreviewStart(int cameraId, int displayOrientation, int previewWidth,
			int previewHeight, int previewRatio) {
		Log.i(TAG, "onPreviewStart>>>cameraId=" + cameraId + "," + previewWidth + "x" + previewHeight);
		// Resizes the current view to the real preview size, whichever cameraId reported it.
		CameraUtil.setViewSizeByRatioWithScreenSize(mCurrentRecorderView, previewWidth, previewHeight);
	}

	@Override
	public void onPreviewStop() {
	}

	/*********************** 摄像机录制监听回调接口 ************************/

	@Override
	public void onRecordingInterrupted(CameraRecorderView recorderView) {
		Log.i(TAG, "onRecordingInterrupted>>>");
		showInitScene();
	}

	@Override
	public void onRecordingStart(CameraRecorderView recorderView, String filePath, long max) {
		Log.i(TAG, "onRecordingStart>>>");
		// Resetting first makes each recording count from zero.
		myTimeCounter.resetTimeAndStop();
		myTimeCounter.start();
	}

	@Override
	public void onRecordingComplete(CameraRecorderView recorderView, String recordFilePath,
			long maxSpaceSize) {
		Log.i(TAG, "onRecordingComplete>>>recordFilePath=" + recordFilePath);
		mLastRecordMediaFilePath = recordFilePath;
		// Taken from the last onTick value, so it moves only once per tick interval; the long is
		// narrowed to int.
		mLastRecordMediaDuration = (int) myTimeCounter.getLastMillisAfterStarted();
		myTimeCounter.cancel();
		mControl.showProjectorFragment(mLastRecordMediaFilePath, mLastRecordMediaDuration,
				mCurrentRecorderView.getWidth(), mCurrentRecorderView.getHeight());
	}

	/**
	 * Has effect only if called before onCreateView, where the two views get their cameras.
	 */
	public void setFrontCamera(boolean isFront) {
		mIsFrontCamera = isFront;
	}

	/**
	 * Counts up once per second, formats each tick and writes it into the fragment's time label
	 * through an explicit reference.
	 */
	static class MyTimeCounter extends CountUpTimer {

		/**
		 * Passed as the total length so that onFinish is effectively never reached during a
		 * recording.
		 */
		private static final long MILLIS_IN_FUTURE = Long.MAX_VALUE - 10000;
		private static final long COUNT_DOWN_INTERVAL = 1000;

		private String mFormatedTime = null;
		private long mLastMillisAfterStarted = 0;
		final VideoMsgRecorderFragment fragment;

		public MyTimeCounter(VideoMsgRecorderFragment videoMsgRecorderFragment) {
			super(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
			fragment = videoMsgRecorderFragment;
		}

		public long getLastMillisAfterStarted() {
			return mLastMillisAfterStarted;
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millis) {
			mFormatedTime = TimeFormater.formatMilliSeconds(millis);
			mLastMillisAfterStarted = millis;
			updateUi();
		}

		/**
		 * Shows zero but leaves mLastMillisAfterStarted at its previous value until the next tick.
		 */
		public void resetTimeAndStop() {
			super.cancel();
			mFormatedTime = TimeFormater.formatMilliSeconds(0);
			updateUi();
		}

		/**
		 * Stops counting and shows the given time instead of zero.
		 */
		public void setupTimeAndStop(long millis) {
			super.cancel();
			mFormatedTime = TimeFormater.formatMilliSeconds(millis);
			updateUi();
		}

		public void updateUi(){
			// Any exception from the label update, such as mTextTime still being null, is printed
			// and swallowed so a tick never throws.
			try {
				fragment.mTextTime.setText(mFormatedTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
