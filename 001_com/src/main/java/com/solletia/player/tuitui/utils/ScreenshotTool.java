/*
 * Captures screen or view content and saves images to external storage. takeScreenshot_fail1 calls
 * a Surface screenshot method by reflection and only logs the size of what it gets back.
 * takeScreenshot_fail2 renders a view through its drawing cache and saves the result as a PNG
 * named after the time since boot. screenshotBigPicture tiles one asset image into a 2x2 grid and
 * writes it as a JPEG through prepareSaveFile. Write failures are logged, not rethrown.
 */
package com.solletia.player.tuitui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.solletia.player.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class ScreenshotTool {
	private static final String TAG = "ScreenshotTool";
	public void takeScreenshot_fail1(View rootView) {
		try {
			Display display = ((WindowManager)
					rootView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// The default display's width and height become the requested screenshot size.
			int width = display.getWidth();
			int height = display.getHeight();
			Method[] methodList = Surface.class.getMethods();
			int idx = 0;
			// Logs every public Surface method name with its index, which is useful for seeing
			// which screenshot signatures exist.
			for (int item=0; item < methodList.length; item++) {
				Log.i(TAG, "takeScreenshot>>>" + idx + "," + methodList[item].getName());
				idx++;	
			}
			
			// The lookup matches only a method with exactly two Integer parameters; a miss throws
			// NoSuchMethodException, which the catch below logs.
			Method screenshotMethod = Surface.class.getMethod("screenshot",
					new Class[] {Integer.class, Integer.class});
			// The null receiver means the method is called as a static method; width and height
			// are boxed to match the Integer signature.
			Object result = screenshotMethod.invoke(null, (Object)width, (Object)height);
			// The returned bitmap is only measured and logged, never saved.
			if (result instanceof Bitmap) {
				Bitmap bitmap = (Bitmap) result;
				Log.e(TAG, "takeScreenshot>>>screen size:"
						+ width + "x" + height +",bitmap size:"
						+ bitmap.getWidth()+ "x"+ bitmap.getHeight());
			} else {
				Log.e(TAG, "takeScreenshot>>>obj is not bitmap");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "takeScreenshot>>>e=" + e.toString());
		}
	}
	
	public void takeScreenshot_fail2(View v) {
		// The original flag is kept so the view's cache setting can be restored at the end.
		boolean wasDrawingCacheEnabled = v.isDrawingCacheEnabled();
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();
		// A null cache goes to the else branch, which only logs.
		Bitmap bitmap = v.getDrawingCache();
		if (bitmap != null) {
			Log.e(TAG, "takeScreenshot>>>bitmap size:"
					+ bitmap.getWidth()+ "x"+ bitmap.getHeight());
			// elapsedRealtime gives milliseconds since boot, so a value of 123456 produces
			// .../testScreenshot/123456.png.
			String path = Environment.getExternalStorageDirectory() +
					"/testScreenshot/" + SystemClock.elapsedRealtime() +".png";
			FileOutputStream fos = null;
			try {
				// The testScreenshot directory must already exist; if it is missing, the exception
				// is caught and logged, and nothing is saved.
				new File(path).createNewFile();
				fos = new FileOutputStream(path);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				Log.e(TAG, "takeScreenshot>>>Saved!");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "takeScreenshot>>>e=" + e.toString());
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// The cache is destroyed before the bitmap taken from it is recycled.
			v.destroyDrawingCache();
			bitmap.recycle();
		} else {
			Log.e(TAG, "takeScreenshot>>>bitmap is null");
		}
		v.setDrawingCacheEnabled(wasDrawingCacheEnabled);
	}
	
	/** 准备保存截屏的文件 */
	private static File prepareSaveFile(String dir_path, String file_path) {
		File dir = new File(dir_path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, file_path);
		if (file.exists()) {
			file.delete();
		}
		return file;
	}
	
	/** 在资源中获取图片，拼成大图截屏，再保存到指定目录 */
	public static void screenshotBigPicture(Context context,
			final int width, final int height) {
		try {
			Log.i(TAG, "onClickScreenshotMore>>>Create large bitmap-"
					+ (width * 2) + "x" + (height * 2));
			// The canvas is twice the tile size each way; tiles of 640x480 give a 1280x960
			// ARGB_8888 bitmap of 4,915,200 bytes.
			Bitmap bitmapLarge = Bitmap.createBitmap(width * 2,
					height * 2, Bitmap.Config.ARGB_8888);
			Canvas canvasLarge = new Canvas(bitmapLarge);
			Resources res = context.getResources();
			int index = 0;
			// i picks the row and j the column; each tile is drawn at (width*j, height*i), so i=1,
			// j=0 lands at (0, height).
			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < 2; j++) {
					Log.i(TAG, "onClickScreenshotMore>>>decodeStream small bitmap "
							+ index);
					// The same asset is decoded afresh in each of the four passes.
					InputStream is = res.getAssets().open("83229100.jpg");
					Bitmap bm = BitmapFactory.decodeStream(is);
					is.close();

					Log.i(TAG, "onClickScreenshotMore>>>createScaledBitmap " + index);
					Bitmap bitmapSmall = Bitmap.createScaledBitmap(bm,
							width, height, true);

					canvasLarge.drawBitmap(bitmapSmall, width * j, height
							* i, null);
					Log.i(TAG, "onClickScreenshotMore>>>recycle bitmapSmall " + index);
					// The canvas has already copied the tile's pixels, so the scaled tile can be
					// released at once.
					bitmapSmall.recycle();
					index++;
				}
			}

			String screenshot_path = Environment.getExternalStorageDirectory()
					.getAbsoluteFile() + "/testScreenshotAll";
			OutputStream fos = null;
			try {
				Log.i(TAG, "onClickScreenshotMore>>>create file ");
				String filename = SystemClock.elapsedRealtime() + ".jpg";
				File file = prepareSaveFile(screenshot_path, filename);
				fos = new FileOutputStream(file);
				Log.i(TAG, "onClickScreenshotMore>>>compress bitmap to file ");
				// JPEG output drops the alpha channel of the ARGB canvas.
				bitmapLarge.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "SaveScreenshotThread->run>>>e=" + e.toString());
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			Log.i(TAG, "onClickScreenshotMore>>>recycle large bitmap ");
			// Reached even when the write failed, because the inner catch swallows write errors.
			bitmapLarge.recycle();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "onClickScreenshotMore>>>e=" + e.toString());
		}
	}
}
