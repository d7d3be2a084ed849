/*
 * Turns the bytes of a taken picture into a bitmap sampled down toward 800 by 800 and hands it to
 * the scanner's listener as a captured image. On an IOException it only prints the trace and
 * delivers nothing.
 */
package com.solletia.player.scanmovie.ui.operate;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;

import com.solletia.player.scanmovie.common.MediaUtils;

import java.io.IOException;

final class PictureCaptureCallback implements PictureCallback {
	
	final CameraPreviewScanner scanner;
	
	PictureCaptureCallback(CameraPreviewScanner scanner) {
		this.scanner = scanner;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		try {
			Bitmap bitmap = MediaUtils.decodeSampledBitmap(data, 800, 800); 
			if (scanner.listener != null) {
				scanner.listener.onImageCaptured(bitmap);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
}
