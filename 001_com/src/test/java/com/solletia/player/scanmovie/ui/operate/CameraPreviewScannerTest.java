package com.solletia.player.scanmovie.ui.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solletia.player.scanmovie.ui.scan.CameraView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CameraPreviewScannerTest {

	private static final int W = 320, H = 240;

	private String foundText;
	private Bitmap foundImage;
	private Bitmap capturedImage;

	@After
	public void tearDown() {
		ShadowPausedAsyncTask.reset();
	}

	/** an NV21 preview frame: white, with the QR code of text drawn into its luma plane */
	private static byte[] frame(String text) throws Exception {
		byte[] nv21 = new byte[W * H * 3 / 2];
		java.util.Arrays.fill(nv21, (byte) 235);
		java.util.Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
		if (text != null) {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
			for (int y = 0; y < 200; y++)
				for (int x = 0; x < 200; x++)
					if (m.get(x, y)) nv21[(y + 20) * W + x + 60] = 16;
		}
		return nv21;
	}

	/** the scanner as CameraView leaves it after attachCameraView, for a 320x240 preview */
	private CameraPreviewScanner scanner() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		CameraPreviewScanner scanner = new CameraPreviewScanner();
		scanner.cameraView = new CameraView(RuntimeEnvironment.getApplication());
		scanner.previewSize = new Point(W, H);
		// the rotated frame is H wide and W tall
		scanner.framingRect = new Rect(0, 0, H, W);
		scanner.setListener(new ScanCallback() {
			public void onCodeFound(String text, Bitmap bitmap) { foundText = text; foundImage = bitmap; }
			public void onImageCaptured(Bitmap bitmap) { capturedImage = bitmap; }
		});
		return scanner;
	}

	@Test
	public void aFrameHoldingAQrCodeIsDecodedToItsText() throws Exception {
		CameraPreviewScanner scanner = scanner();
		String link = "qvod://123456|0123456789ABCDEF0123456789ABCDEF01234567|movie.rmvb|";

		scanner.onPreviewFrame(frame(link), null);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(link, foundText);
		assertNotNull(foundImage);
		// a found code stops the scan; the next frame is taken again
		assertTrue(scanner.stopped);
		assertTrue(!scanner.decoding);
	}

	@Test
	public void aFrameWithNoCodeGivesNoResultAndAsksForAnotherFocus() throws Exception {
		CameraPreviewScanner scanner = scanner();

		scanner.onPreviewFrame(frame(null), null);
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(foundText);
		assertNull(capturedImage);
		assertTrue(scanner.retryPending);
	}

	@Test
	public void theLastFrameAfterStopWithNoCodeIsHandedOnAsAnImage() throws Exception {
		CameraPreviewScanner scanner = scanner();
		scanner.stop();
		scanner.framingRect = new Rect(0, 0, H, W);
		java.lang.reflect.Field f = CameraPreviewScanner.class.getDeclaredField("previewRect");
		f.setAccessible(true);
		f.set(scanner, new Rect(0, 0, H, W));

		scanner.onPreviewFrame(frame(null), android.hardware.Camera.open());
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(foundText);
		assertNotNull(capturedImage);
		assertEquals(H, capturedImage.getWidth());
	}
}
