package com.solletia.player.scanmovie.ui;

import com.solletia.player.scanmovie.ui.scan.CameraOpenListener;

/**
 * 摄像头打开回调: keeps which camera is open and shows the hint for it.
 */
class ScanCameraOpenListener implements CameraOpenListener
{
	final ScanCameraFragment fragment;

	ScanCameraOpenListener(ScanCameraFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onCameraOpened(int cameraId, boolean hasAutoFocus)
	{
		fragment.currentCameraId = cameraId;
		fragment.updateScanHint(cameraId == 1);
	}
}
