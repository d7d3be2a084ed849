package com.solletia.player.tuitui.spyhole.fragment;

import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.solletia.player.tuitui.camera.CameraPreviewView;
import com.solletia.player.tuitui.camera.CameraPreviewView.CameraPreviewListener;
import com.solletia.player.tuitui.spyhole.manager.UserDeviceManager;
import com.solletia.player.tuitui.spyhole.rtsp.SpyholeServer;
import com.solletia.player.tuitui.spyhole.view.RotateImageView;
import com.solletia.player.tuitui.spyhole.view.SpyholeUserBarHolder.UserBarListener;
import com.solletia.player.tuitui.spyhole.view.SpyholeUserView;
import com.solletia.player.tuitui.spyhole.view.UserBarCoverPanel;
import com.solletia.player.tuitui.utils.MediaIOUtil;
import com.solletia.player.tuitui.utils.Settings;
import com.solletia.player.tuitui.videomsg.R;
import com.solletia.player.utils.Log;
import com.solletia.tuitui.sdk.model.TTDevice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * The recording side of the spyhole: shows the camera, streams its frames to the watchers
 * (SpyholeServer) and takes the photos that the room owner asks for.
 */
public class SpyholeRecorderFragment extends SpyholeSubFragment implements OnClickListener,
		CameraPreviewListener, UserBarListener {
	private static final String TAG = "SpyholeRecorderFragment";

	private static final int JPEG_QUALITY = 60;

	private CameraPreviewView mViewCamera;
	private RotateImageView mBtnClose;
	private RotateImageView mBtnSwitchObserver;
	private UserBarCoverPanel mUserBarCoverPanel;

	private final SpyholeServer mServer = new SpyholeServer();
	private int mPreviewFormat;
	private int mPreviewWidth;
	private int mPreviewHeight;
	/** the device that asked for the photo being taken */
	private TTDevice mPhotoRequester = null;

	public SpyholeServer getServer() {
		return mServer;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.page_spyhole_recorder, container, false);
		mViewCamera = (CameraPreviewView) v.findViewById(R.id.view_camera);
		mBtnClose = (RotateImageView) v.findViewById(R.id.btn_close);
		mBtnSwitchObserver = (RotateImageView) v.findViewById(R.id.btn_switch_observer);
		mUserBarCoverPanel = (UserBarCoverPanel) v.findViewById(R.id.UserBarCoverPanel_inRecorderUI);

		mViewCamera.setCameraPreviewListener(this);
		mViewCamera.setSaveScreenshotFolderPath(Settings.getLocalScreenshotFolderPath());
		mBtnClose.setOnClickListener(this);
		mBtnSwitchObserver.setOnClickListener(this);
		mUserBarCoverPanel.getIUserBarView().setUserBarListener(this);

		try {
			mServer.start(UserDeviceManager.RTSP_SERVER_PORT, UserDeviceManager.HTTP_SERVER_PORT);
		} catch (IOException e) {
			Log.e(TAG, "onCreateView>>>server: " + e.toString());
		}
		// 801: local device is recording
		UserDeviceManager.getInstance(getActivity()).updateLocalDeviceStatus(UserDeviceManager.STATUS_RECORDING);
		notifyDataChanged();
		return v;
	}

	@Override
	public void onDestroyView() {
		mServer.stop();
		super.onDestroyView();
	}

	public void notifyDataChanged() {
		if (!isAdded() || mUserBarCoverPanel == null) {
			return;
		}
		mUserBarCoverPanel.getIUserBarView().setListUser(
				UserDeviceManager.getInstance(getActivity()).getDeviceList());
		mUserBarCoverPanel.getIUserBarView().notifyDataChanged();
		mUserBarCoverPanel.updateVisibility();
	}

	/** Takes a photo from the camera and shares it with the device that asked. */
	public void requestPhoto(TTDevice device) {
		mPhotoRequester = device;
		mViewCamera.requestSaveScreenshot();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_close) {
			controlListener.onBtnCloseClick();
		} else if (id == R.id.btn_switch_observer) {
			controlListener.onBtnSwitchToObserverMode();
		}
	}

	@Override
	public void onActualOrientationChanged(int actualOrientation, int sensorOrientation) {
		mBtnClose.setRotationDegrees(sensorOrientation);
		mBtnSwitchObserver.setRotationDegrees(sensorOrientation);
	}

	@Override
	public void onUserViewClick(SpyholeUserView spyholeUserView) {
		TTDevice d = spyholeUserView.getUser();
		controlListener.onUserViewClick(true, d == null, d);
	}

	@Override
	public void onPreviewError(int type, int extra, String info) {
		controlListener.onCameraError(type, extra, info);
	}

	@Override
	public void onPreviewStart(int cameraID, int previewFormat, int previewWidth,
			int previewHeight, int degrees) {
		mPreviewFormat = previewFormat;
		mPreviewWidth = previewWidth;
		mPreviewHeight = previewHeight;
	}

	@Override
	public void onPreviewStop() {
	}

	@Override
	public void onPreviewFrameData(byte[] rawYuvData) {
		if (mPreviewWidth <= 0 || mPreviewHeight <= 0) {
			return;
		}
		try {
			YuvImage image = new YuvImage(rawYuvData, mPreviewFormat, mPreviewWidth, mPreviewHeight,
					null);
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			if (image.compressToJpeg(new Rect(0, 0, mPreviewWidth, mPreviewHeight), JPEG_QUALITY,
					jpeg)) {
				onPreviewFrameToJpeg(jpeg.toByteArray());
			}
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "onPreviewFrameData>>>" + e.toString());
		}
	}

	@Override
	public void onPreviewFrameToJpeg(byte[] jpegData) {
		mServer.putFrame(jpegData);
	}

	@Override
	public void onPhotoTaken(byte[] jpegData, int width, int height) {
	}

	@Override
	public void onPreviewFrameSavedToJpegFile(String filePath) {
		TTDevice requester = mPhotoRequester;
		if (requester == null || getActivity() == null) {
			return;
		}
		String previewPath = Settings.getScreenshotThumnailFolderPath() + "/thumb_"
				+ new File(filePath).getName();
		if (!MediaIOUtil.createImageThumbnailFile(filePath, previewPath)) {
			previewPath = null;
		}
		UserDeviceManager.getInstance(getActivity()).sendShareScreenshot(requester, filePath,
				previewPath);
	}
}
