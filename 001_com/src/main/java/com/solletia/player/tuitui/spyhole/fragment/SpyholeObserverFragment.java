/*
 * Shows one remote device's RTSP video in landscape, with buttons to close, switch to the
 * recorder, and take single or continuous screenshots, over a user bar listing devices.
 * onCreateView inflates the layout and then runs findViews, setupListeners, updateWithData and
 * updateButtonVisible in that order. findViews reads mRecordingDevice, so setRecordingDevice must
 * run before the view is created for the stream URL to be set. Button clicks are forwarded to
 * controlListener. A screenshot click stores the button's left edge and requests a frame, and
 * onVideoFrameCaptured later animates the returned bitmap toward that position.
 */
package com.solletia.player.tuitui.spyhole.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.solletia.player.tuitui.camera.CameraUtil;
import com.solletia.player.tuitui.spyhole.manager.UserDeviceManager;
import com.solletia.player.tuitui.spyhole.view.CaptureFrameView;
import com.solletia.player.tuitui.spyhole.view.FullDisplayVideoView;
import com.solletia.player.tuitui.spyhole.view.RotateImageView;
import com.solletia.player.tuitui.spyhole.view.RtspVideoSurfaceView;
import com.solletia.player.tuitui.spyhole.view.RtspVideoSurfaceView.OnVideoEventListener;
import com.solletia.player.tuitui.spyhole.view.SpyholeUserBarHolder.UserBarListener;
import com.solletia.player.tuitui.spyhole.view.SpyholeUserView;
import com.solletia.player.tuitui.spyhole.view.UserBarCoverPanel;
import com.solletia.player.tuitui.videomsg.R;
import com.solletia.player.utils.Log;
import com.solletia.tuitui.sdk.model.TTDevice;

public class SpyholeObserverFragment extends SpyholeSubFragment implements OnClickListener, OnVideoEventListener, UserBarListener {

	private static final String TAG = "SpyholeObserverFragment";
	
	/**
	 * Minimum gap in milliseconds between accepted continuous-screenshot clicks, enforced by
	 * checkScreenshotable.
	 */
	private static final long INTERVAL_SCREENSHOT_TIME = 1000;
	
	private RotateImageView mBtnClose;
	private RotateImageView mBtnSwitchRecorder;
	private RotateImageView mBtnScreenshot;
	private RotateImageView mBtnScreenshotContinuous;
	private FullDisplayVideoView mFullDisplayVideoView;
	private RtspVideoSurfaceView mSurfaceViewer;
	private UserBarCoverPanel mUserBarCoverPanel;
	private CaptureFrameView mImgVideoFrame;
	
	private TTDevice mRecordingDevice;
	
	/**
	 * 上一阵一次点击截屏按钮触发截屏的时间（毫秒时间）
	 */
	private long mLastScreenshotTime = 0;
	
	/**
	 * Left edge of the screenshot button last clicked, in its parent's coordinates;
	 * onVideoFrameCaptured uses it as the animation target.
	 */
	private int mScreenshotBtnPosition = 0;
	
	/**
	 * Throttle that accepts a call only when more than 1000 ms have passed since the last accepted
	 * one, and stamps the time only on acceptance. Example: accepted at 5000, a call at 5800 is
	 * rejected, and one at 6001 is accepted. elapsedRealtime is monotonic, so wall-clock changes
	 * do not affect it.
	 */
	private boolean checkScreenshotable() {
		boolean result = false;
		long nowTime = SystemClock.elapsedRealtime();

		if ((nowTime - mLastScreenshotTime) > INTERVAL_SCREENSHOT_TIME) {
			mLastScreenshotTime = nowTime;
			result = true;
		}
		return result;
	}
	
	private void findViews(View v) {
		mBtnClose = (RotateImageView) v.findViewById(R.id.btn_close);
		mBtnSwitchRecorder = (RotateImageView) v.findViewById(R.id.btn_switch_recorder);
		mBtnScreenshot = (RotateImageView) v.findViewById(R.id.btn_screenshot);
		mBtnScreenshotContinuous = (RotateImageView) v.findViewById(R.id.btn_screenshot_con);
		mFullDisplayVideoView = (FullDisplayVideoView) v.findViewById(R.id.view_viewer);
		mSurfaceViewer = mFullDisplayVideoView.getRtspVideoSurfaceView();
		mSurfaceViewer.setIsSingleItemInPage(true);
		mImgVideoFrame = (CaptureFrameView) v.findViewById(R.id.img_video_frame);
		mUserBarCoverPanel = (UserBarCoverPanel) v.findViewById(R.id.UserBarCoverPanel_inObserverUI);
		mUserBarCoverPanel.updateVisibility();
		// Without a device no video URL is set, so the surface has nothing to play.
		if (mRecordingDevice == null) {
			Log.w(TAG, "findViews>>>mRecordingDevice is null.");
		} else {
			String rtspUrl = UserDeviceManager.getRtspUrlFromDevice(mRecordingDevice);
			mSurfaceViewer.setVideoUrl(rtspUrl);
		}
		
		// 802: local device is watching
		UserDeviceManager.getInstance(getActivity()).updateLocalDeviceStatus(UserDeviceManager.STATUS_WATCHING);
	}
	
	private void setupListeners() {
		mBtnClose.setOnClickListener(this);
		mBtnSwitchRecorder.setOnClickListener(this);
		mBtnScreenshot.setOnClickListener(this);
		mBtnScreenshotContinuous.setOnClickListener(this);
		mSurfaceViewer.setOnVideoEventListener(this);
		mUserBarCoverPanel.getIUserBarView().setUserBarListener(this);
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the button's space in the layout when it is hidden.
	 */
	private void updateButtonVisible() {
		boolean isLocalMobileInWatchingMode = UserDeviceManager.getInstance(getActivity()).isAnyDeviceInWatchingStatus();
		mBtnSwitchRecorder.setVisibility(isLocalMobileInWatchingMode ? View.VISIBLE : View.INVISIBLE);
	}
	
	private void updateWithData() {
		// Guards calls made before onCreateView has run findViews.
		if (mUserBarCoverPanel == null) {
			Log.w(TAG, "updateWithData>>>mUserBarCoverPanel is null");
		} else {
			mUserBarCoverPanel.getIUserBarView().setListUser(UserDeviceManager.getInstance(getActivity()).getDeviceList());
			mUserBarCoverPanel.getIUserBarView().notifyDataChanged();
			mUserBarCoverPanel.updateVisibility();
		}
	}
	
	public TTDevice getRecordingDevice() {
		return mRecordingDevice;
	}

	public void notifyDataChanged() {
		// Skips the refresh while detached, because the view and getActivity() are not usable
		// then.
		if (super.isAdded()) {
			updateWithData();
			updateButtonVisible();
		} else {
			Log.w(TAG, "notifyDataChanged>>>This fragment is not added to activity");
		}
	}

	@Override
	public void onActualOrientationChanged(int actualOrientation, int sensorOrientation) {
		int rotation;
		
		// Maps the sensor angle to button rotation: 0 becomes 270, 180 becomes 90 (450 mod 360),
		// 90 becomes 180, and 270 becomes 0 (360 mod 360). Any other value passes through, reduced
		// mod 360.
		switch (sensorOrientation) {
		case 0:
		case 180:
			rotation = sensorOrientation + 270;
			break;
			
		case 90:
		case 270:
			rotation = sensorOrientation + 90;
			break;
			
		default:
			rotation = sensorOrientation;
			break;
		}
		rotation %= 360;
		
		mBtnClose.setRotationDegrees(rotation);
		mBtnSwitchRecorder.setRotationDegrees(rotation);
		mBtnScreenshot.setRotationDegrees(rotation);
		mBtnScreenshotContinuous.setRotationDegrees(rotation);
	}

	@Override
	public synchronized void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_close) {
			controlListener.onBtnCloseClick();
			
		} else if (id == R.id.btn_switch_recorder) {
			controlListener.showRecorderFragment();
			
		} else if (id == R.id.btn_screenshot) {
			// The position is stored before the frame request because onVideoFrameCaptured reads
			// it when the frame arrives.
			mScreenshotBtnPosition = v.getLeft();
			mSurfaceViewer.requestVideoFrame();
			controlListener.onClickScreenshotSingle(mRecordingDevice);
			
		} else if (id == R.id.btn_screenshot_con) {
			if (checkScreenshotable()) {
				mScreenshotBtnPosition = v.getLeft();
				mSurfaceViewer.requestVideoFrame();
				controlListener.onClickScreenshotContinuous(mRecordingDevice);
			}
		}
		
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.page_spyhole_observer_land, container, false);
		findViews(v);
		setupListeners();
		updateWithData();
		updateButtonVisible();
		return v;
	}

	@Override
	public void onDestroy() {
		Log.w(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Log.w(TAG, "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		Log.w(TAG, "onDetach");
		super.onDetach();
	}

	@Override
	public void onPause() {
		Log.w(TAG, "onPause");
		super.onPause();
	}
	
	@Override
	public void onResume() {
		Log.w(TAG, "onResume");
		super.onResume();
	}
	
	@Override
	public void onStart() {
		Log.w(TAG, "onStart");
		super.onStart();
	}
	
	@Override
	public void onStop() {
		Log.w(TAG, "onStop");
		super.onStop();
	}

	@Override
	public void onUserViewClick(SpyholeUserView userView) {
		TTDevice d = userView.getUser();
		boolean isEmptyUserView = false;
		// A null device marks an empty slot in the user bar; controlListener still receives the
		// null device along with the flag.
		if (d == null) {
			isEmptyUserView = true;
		}
		controlListener.onUserViewClick(true, isEmptyUserView, d);
	}

	@Override
	public void onVideoFrameCaptured(Bitmap frame) {
		int xPosition = mScreenshotBtnPosition;
		// Falls back to a 20-pixel target width when the screenshot button was not found.
		int width = (mBtnScreenshot != null) ? mBtnScreenshot.getWidth() : 20;
		mImgVideoFrame.setupTargetAnimation(xPosition, width, frame.getWidth(), frame.getHeight());
		mImgVideoFrame.setImageBitmap(frame);
		// The frame view is sized to the video surface, so the animation starts out covering the
		// video before it shrinks toward the button.
		CameraUtil.setViewSize(mImgVideoFrame, mSurfaceViewer.getWidth(), 
				mSurfaceViewer.getHeight());
		mImgVideoFrame.executeAnimation();
	}

	/**
	 * Takes effect on the stream only if called before onCreateView, because the URL is read once
	 * in findViews.
	 */
	public void setRecordingDevice(TTDevice recordingDevice) {
		mRecordingDevice = recordingDevice;
	}
}
