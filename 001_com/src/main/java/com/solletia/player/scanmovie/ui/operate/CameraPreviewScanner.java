package com.solletia.player.scanmovie.ui.operate;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.solletia.player.scanmovie.barcode.BarcodeFormats;
import com.solletia.player.scanmovie.ui.scan.CameraView;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Feeds preview frames to a background decode one at a time and posts autofocus retries through a
 * main-looper handler.
 */
public class CameraPreviewScanner implements AutoFocusCallback, PreviewCallback {

	static final String tag = "ScanPreviewTask";
	
	/** settings received from the attached camera view **/
	Point previewSize = null;
	private Point scanSize = null;
	Rect framingRect = null;
	private Rect previewRect = null;
	private Vector<BarcodeFormat> formats;

	/** zxing decoder variable **/
	com.google.zxing.qrcode.QRCodeReader reader;
	Hashtable<DecodeHintType, Object> hints;
	ScanCallback listener = null;

	/**
	 * Set on the frame callback and cleared at the end of DecodeTask.onPostExecute; frames that
	 * arrive meanwhile are dropped, not queued.
	 */
	volatile boolean decoding = false;
	/**
	 * Once set, the next frame is decoded a final time against the whole preview rect, and preview
	 * callbacks are then detached.
	 */
	volatile boolean stopped = false;

	/** camera view to be passed **/
	CameraView cameraView = null;
	
	public CameraPreviewScanner() {
		// The main looper makes autoFocusRetry run on the UI thread, whichever thread builds this
		// object.
		handler = new Handler(Looper.getMainLooper());
		initDecoder();
	}
	/** initialize decoder **/
	private void initDecoder() {
		hints = new Hashtable<DecodeHintType, Object>(3);

		// formats is still null when the constructor calls this, so the hint always holds every
		// supported format.
		if (formats == null || formats.isEmpty()) {
			formats = new Vector<BarcodeFormat>();
			formats.addAll(BarcodeFormats.supportedFormats);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		reader = new com.google.zxing.qrcode.QRCodeReader();
	}

	/**
	 * uses a pre-existing camera view
	 * 
	 * @param cameraView
	 */
	public void attachCameraView(CameraView cameraView) {
		this.cameraView = cameraView;
		previewSize = cameraView.getPreviewSize();
		scanSize = cameraView.getCropSize();
		framingRect = cameraView.getFramingRect();
		previewRect = cameraView.getPreviewRect();
		
	}
	
	public void setListener(ScanCallback listener) {
		this.listener = listener;
	}
	
	public boolean isReady() {
		return cameraView != null && listener != null;
	}

	public void resume() {
		stopped = false;
		retryPending = false;
	}
	
	/**
	 * Keeping retryPending true stops DecodeTask from posting new retries until resume().
	 */
	public void stop() {
		stopped = true;
		retryPending = true;
		// cancel any pendng retrys
		handler.removeCallbacks(autoFocusRetry);
	}
	
	public void takePicture() {
		cameraView.takePicture(new PictureCaptureCallback(this));
	}

	/**
	 * Set when a retry is posted and reset only in resume(), so at most one retry is posted
	 * between resume() calls.
	 */
	boolean retryPending = false;

	/** for posting autofocus callbacks **/
	Handler handler;

	Runnable autoFocusRetry = new Runnable() {
		@Override
		public void run() {
			cameraView.autoFocus(CameraPreviewScanner.this);
		}
	};

	/**
	 * implementing auto focus callback interface. it is called when the camera
	 * has auto focused
	 * 
	 * @param success
	 *            true if the autofocus was a success
	 * @param camera
	 */
	@Override
	public void onAutoFocus(boolean success, Camera camera) {

	}

	
	
	
	/**
	 * preview callback. camera frames are passed here for processing
	 * 
	 * @param data
	 *            byte array containg the frame pixels
	 * @param camera
	 *            the device camera
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoding) {
			return;
		}
		decoding =true;
		// The final pass scans the whole preview rect instead of the framing rect.
		Rect scanRect = framingRect;
		if (stopped) {
			scanRect = previewRect;
		}
		
		DecodeTask task = new DecodeTask(this, data, previewSize, scanRect, stopped);
		task.execute();
		// Detaching here means no frame arrives after the final pass.
		if (stopped) {
			camera.setPreviewCallback(null);
		}
	}
}
