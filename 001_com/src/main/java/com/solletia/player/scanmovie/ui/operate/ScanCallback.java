package com.solletia.player.scanmovie.ui.operate;

import android.graphics.Bitmap;

/**
 * The scanner's results; each single-shot decode pass ends in exactly one of these calls when a
 * listener is set.
 */
public interface ScanCallback {
	
	/**
	 * called when the scan operation was a success. returns a readable text string after decoding the 
	 * barcode in the image caputored from the preview
	 * 
	 * @param text
	 * @param bitmap
	 */
	public void onCodeFound(String text, Bitmap bitmap);
	
	/**
	 * called with a captured image: a taken picture, or the last preview frame when no code was found
	 * 
	 * @param bitmap
	 */
	public void onImageCaptured(Bitmap bitmap);

}
