package com.solletia.player.scanmovie.ui.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solletia.player.core.api.mapping.scan.QvodQRCodeData;
import com.solletia.player.core.proxy.IQvodFileController.QvodFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRCodeUtilsTest {

	@Test
	public void aFileCodeDecodesBackToItsLinkAndParsesToTheFile() throws Exception {
		QvodFile file = new QvodFile();
		file.hash = "0123456789ABCDEF0123456789ABCDEF01234567";
		file.name = "电影.rmvb";
		file.size = 734003200L;
		String text = QRCodeUtils.buildQRCodeText(file);

		Bitmap bitmap = QRCodeUtils.createQRCodeBitmap(text, 200, 200);
		int[] pixels = new int[200 * 200];
		bitmap.getPixels(pixels, 0, 200, 0, 0, 200, 200);
		String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(200, 200, pixels)))).getText();
		assertEquals(text, decoded);

		QvodQRCodeData data = QRCodeUtils.parseQvodQRCodeData(decoded);
		assertEquals(file.hash, data.getHashData());
		assertEquals(file.name, data.getName());
		assertEquals(file.size, QRCodeUtils.getFileSize(data.getHash()));
	}

	@Test
	public void textsThatAreNoQvodLinkOrEmptyAreRefused() {
		assertNull(QRCodeUtils.parseQvodQRCodeData("http://example.com/a.mp4"));
		assertNull(QRCodeUtils.parseQvodQRCodeData("qvod://12|"));
		assertEquals(0, QRCodeUtils.getFileSize("qvod://big|hash|name|"));
		assertNull(QRCodeUtils.createQRCodeBitmap("", 200, 200));
	}
}
