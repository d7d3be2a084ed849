/*
 * Decodes one preview frame off the main thread and reports back through the scanner that started
 * it. The background step rotates the frame, crops it to the given rectangle and runs the
 * scanner's shared QR reader. The main-thread step either delivers a bitmap and stops frame
 * delivery, or queues one autofocus retry. It reads and writes the scanner's stopped, decoding and
 * retryPending flags.
 */
package com.solletia.player.scanmovie.ui.operate;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.Result;
import com.solletia.player.scanmovie.barcode.CroppedLuminanceSource;
import com.solletia.player.scanmovie.common.MediaUtils;
import com.solletia.player.utils.Log;

class DecodeTask extends AsyncTask<Integer, Integer, Object> {
	
	private Point frameSize;
	private byte[] frameData;
	private Rect cropRect;
	private CroppedLuminanceSource source;
	private boolean found;
	private boolean singleShot;
	final CameraPreviewScanner scanner;

	public DecodeTask(CameraPreviewScanner scanner, byte[] data, Point previewSize, Rect scanRect, boolean singleShot) {
		this.scanner = scanner;
		frameSize = previewSize;
		cropRect = scanRect;
		frameData = data;
		this.singleShot = singleShot;
	}
	
	@Override
	protected Object doInBackground(Integer... params) {
		Log.d(CameraPreviewScanner.tag, "doInBackground~~~~~~");
		final int width = frameSize.x;
		final int height = frameSize.y;
		
		// rotate the frame by 90 degrees
		byte[] rotatedData  = new byte [frameData.length];
		// Rotates clockwise: source pixel (x, y) lands at row x, column height-1-y of a frame that
		// is height pixels wide. With width 4 and height 3, pixel (1,0) goes to index 1*3+3-0-1 =
		// 5. Only the first width*height bytes are moved.
		for (int x=0;x<width;x++)
		{
			for (int y =0; y<height; y++)
			{
				rotatedData[x*height+height-y-1] = frameData[y* width+x  ];
			}
		}
		//将焦点处于数据中心的图像数据截取出来
		source = new CroppedLuminanceSource(rotatedData, height, width, cropRect.left, cropRect.top, cropRect.width(), cropRect.height(), false);
	        
		//二进制编码
		BinaryBitmap bitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
	    
		Result rawResult = null;
		
		try
        {
           //用二进制编码提取的数据匹配扫描到的数据
			 rawResult = scanner.reader.decode(bitmap, scanner.hints);
        } catch (Exception e) {
			// no code in this frame
        } finally {
        	// The reader is shared by every task, so it is reset after each attempt, found or not.
        	scanner.reader.reset();
        }
        
		if (rawResult== null) {
			Log.d(CameraPreviewScanner.tag, "rawResult == null");
		} else {
			Log.d(CameraPreviewScanner.tag, "rawResult !!!!!!!!!!!!!!!!!!!= null");
			// Forcing singleShot makes onPostExecute take the delivery branch even during
			// continuous scanning.
			singleShot = true;
        	found = true;
        }
		return rawResult;
 		
	}
	
	@Override
	protected void onPostExecute(Object result) { 
		Log.d(CameraPreviewScanner.tag, "onPostExecute~~~~~~ isEnd:" + singleShot);
		//如果没有找到二维码，显示取景框内的数据
		if (singleShot) {
			Bitmap bitmap;
			if (!found) {
				//用灰色位图显示扫描到的数据
				bitmap = source.toCroppedBitmap();
			} else {
				// crop the framing rect out of the full colour frame
				bitmap = MediaUtils.cropBitmap(source.toRgbBitmap(frameData, scanner.previewSize.y, scanner.previewSize.x),
						scanner.framingRect, true);
			}
			
			if (found) {
				String text;
				scanner.stopped = true;
				if (scanner.listener!=null) {
					scanner.handler.removeCallbacks(scanner.autoFocusRetry);	
					Result rawResult = (Result) result;
					text = rawResult.getText();
					scanner.listener.onCodeFound(text, bitmap);
				}
			} else {
				if (scanner.listener != null) {
					//返回自动聚焦之后取到的景色
					scanner.listener.onImageCaptured(bitmap);
				}
			}
			scanner.cameraView.setPreviewCallback(null);
		} else {
			// request another auto focus
			if(!scanner.retryPending) {
				// retryPending stays true after posting, so only one retry is queued until
				// resume() clears it.
				scanner.retryPending = true;
				scanner.handler.post(scanner.autoFocusRetry);
			}
		}
		// Cleared last, on the main thread, so onPreviewFrame drops frames until this frame's
		// result has been handled.
		scanner.decoding = false;
	}
}
