package com.solletia.player.scanmovie.ui;

import android.graphics.Bitmap;

import com.solletia.player.scanmovie.common.MediaUtils;
import com.solletia.player.scanmovie.storage.StoragePaths;
import com.solletia.player.scanmovie.ui.operate.ScanCallback;

/**
 * 扫描结果回调: a decoded code goes on as a QR code (handler message 1), a captured picture
 * with no code as a poster (message 0). The picture is kept at the temp image path for the result
 * pages.
 */
class ScanPictureCallback implements ScanCallback
{
	final ScanCameraFragment fragment;
	boolean front = false;
	int orientation = 0;

	ScanPictureCallback(ScanCameraFragment fragment)
	{
		this.fragment = fragment;
	}

	void setFront(boolean front)
	{
		this.front = front;
	}

	void setOrientation(int orientation)
	{
		this.orientation = orientation;
	}

	private void savePicture(Bitmap bitmap)
	{
		if (bitmap != null)
		{
			MediaUtils.saveBitmap(StoragePaths.getTempImagePath(), bitmap);
		}
	}

	@Override
	public void onCodeFound(String text, Bitmap bitmap)
	{
		savePicture(bitmap);
		fragment.scanUrl = text;
		fragment.handler.sendEmptyMessage(1);
	}

	@Override
	public void onImageCaptured(Bitmap bitmap)
	{
		// a front camera picture comes in sideways: turned upright before it is sent
		if (front && bitmap != null)
		{
			for (int turn = orientation / 90; turn > 0; turn--)
			{
				bitmap = MediaUtils.rotateBitmap90(bitmap, true);
			}
		}
		savePicture(bitmap);
		fragment.handler.sendEmptyMessage(0);
	}
}
