/*
 * Gathers static Android helpers for bitmap scaling, cropping, 90-degree rotation, grayscale
 * conversion and sampled decoding, plus YUV-to-ARGB frame conversion, JPEG saving, camera queries,
 * browser intents, geographic distance and duration parsing. The bitmap helpers chain together:
 * decodeSampledBitmap passes its result through toGrayscale, scaleBitmapToFit delegates to
 * resizeBitmap and recycleBitmap, and saveBitmap may call scaleBitmapToFit before compressing. The
 * only shared state is the three static screen fields, which initScreenMetrics fills once from an
 * Activity's default display.
 */
package com.solletia.player.scanmovie.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import com.solletia.player.utils.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("NewApi")
public class MediaUtils {

	private static double toRadians(double degrees) {
		return degrees * 3.141592653589793D / 180.0D;
	}

	// 两点间的球面距离(米), 地球半径取 6378137 米
	public static double calculateDistance(double latitude1, double longtitude1,
			double latitude2, double longtitude2) {
		double latitude1Radians = toRadians(latitude1);
		double latitude2Radians = toRadians(latitude2);
		double longitudeDeltaRadians = toRadians(longtitude1) - toRadians(longtitude2);
		double haversine = Math.pow(Math.sin((latitude1Radians - latitude2Radians) / 2.0D), 2.0D)
				+ Math.cos(latitude1Radians) * Math.cos(latitude2Radians)
				* Math.pow(Math.sin(longitudeDeltaRadians / 2.0D), 2.0D);
		// Haversine form: twice the arcsine of the root gives the central angle in radians, which
		// is multiplied by the radius to get metres.
		double centralAngle = 2.0D * Math.asin(Math.sqrt(haversine));
		// Rounds to four decimal places, so 1234.56789 m gives 1234.5679.
		return Math.round(centralAngle * 6378137.0D * 10000.0D) / 10000.0D;
	}

	// 将 "时:分:秒" 转为毫秒
	public static int parseDuration(String duration) {
		// Starts at 1 rather than 0, so input without three colon-separated parts, or with a
		// non-integer part, returns 1 ms. For example, "01:02:03" gives (3600 + 120 + 3) * 1000 =
		// 3723000.
		int total = 1;
		try {
			String[] spDuration = duration.split(":");
			int h = Integer.valueOf(spDuration[0]);
			int m = Integer.valueOf(spDuration[1]);
			int s = Integer.valueOf(spDuration[2]);
			total = ((3600 * h) + (60 * m) + s) * 1000;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return total;
	}

	public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height,
			Bitmap.Config config) {
		Bitmap result = null;
		try {
			Paint paint = new Paint();
			paint.setDither(false);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			// Non-positive sizes are clamped to 1 because createBitmap rejects zero or negative
			// dimensions.
			if (width <= 0) {
				width = 1;
			}
			if (height <= 0) {
				height = 1;
			}
			if (config == null) {
				config = Bitmap.Config.ARGB_8888;
			}
			// If allocation runs out of memory, it retries once with ARGB_4444, which uses half
			// the bytes per pixel of ARGB_8888.
			try {
				result = Bitmap.createBitmap(width, height, config);
			} catch (OutOfMemoryError e) {
				result = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_4444);
				e.printStackTrace();
			}
			Canvas canvas = new Canvas(result);
			Rect srcRect = new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			Rect dstRect = new Rect(0, 0, width, height);
			// Draws the whole source rectangle into the whole destination, so the aspect ratio is
			// not preserved. Any exception leaves the result null, or leaves a blank bitmap if it
			// happens after allocation.
			canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static Bitmap scaleBitmapToFit(Bitmap bitmap, int width, int height,
			boolean autoRecycle) {
		int srcWidth = bitmap.getWidth();
		int srcHeight = bitmap.getHeight();
		int dstWidth = 0;
		int dstHeight = 0;
		float scale = 0.0F;
		// Cross-multiplication compares the aspect ratios without division. For example, a 800x600
		// source fitted into 400x800 gives 640000 > 240000, so the height becomes 600*400/800 =
		// 300 and the result is 400x300.
		if (srcWidth * height > srcHeight * width) {
			height = srcHeight * width / srcWidth;
			scale = (float) width / srcWidth;
		} else {
			width = (srcWidth * height / srcHeight);
			scale = (float) height / srcHeight;
		}
		dstWidth = width;
		dstHeight = height;
		scale = (int) (scale * 1000.0F) / 1000.0F;
		Matrix matrix = new Matrix();
		matrix.reset();
		matrix.preScale(scale, scale);
		Bitmap result = null;
		// When no size change is needed, a mutable RGB_565 copy is returned, so the caller always
		// gets a new bitmap distinct from the input.
		if ((srcWidth == dstWidth) && (srcHeight == dstHeight)) {
			result = bitmap.copy(Bitmap.Config.RGB_565, true);
		} else {
			result = resizeBitmap(bitmap, dstWidth, dstHeight,
					Bitmap.Config.RGB_565);
		}
		// The input is recycled only after the copy or resize has been made from it.
		if (autoRecycle) {
			recycleBitmap(bitmap);
		}
		return result;
	}

	public static Bitmap cropBitmap(Bitmap bitmap, Rect rect, boolean autoRecycle) {
		int x = rect.left;
		int y = rect.top;
		// The right and bottom fields are used as absolute coordinates, not as sizes. For example,
		// Rect(10, 20, 110, 70) yields a 100x50 crop.
		int width = rect.right;
		int height = rect.bottom;

		// 防止坐标值错乱
		if (width <= x)
			width = x + 1;
		if (height <= y)
			height = y + 1;

		Bitmap result = null;
		try {
			// SDK_INT above FROYO (8) means API 9 and above.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) { // API 9 及以上
				result = Bitmap.createBitmap(width - x, height - y,
						Bitmap.Config.ARGB_8888);
			} else { // API 8 及以下
				result = Bitmap.createBitmap(width - x, height - y,
						Bitmap.Config.RGB_565);
			}

			Canvas canvas = new Canvas(result);
			Paint pen = new Paint();
			pen.setAntiAlias(true);
			Rect srcRect = new Rect(x, y, width, height);
			Rect dstRect = new Rect(0, 0, width - x, height - y);
			canvas.drawBitmap(bitmap, srcRect, dstRect, pen);
			if (autoRecycle)
				bitmap.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static Bitmap rotateBitmap90(Bitmap bitmap, boolean autoRecycle) {
		Bitmap result = null;
		try {
			result = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(),
					bitmap.getConfig());
			Canvas canvas = new Canvas(result);
			Paint pen = new Paint();
			pen.setDither(false);
			pen.setAntiAlias(true);
			pen.setFilterBitmap(true);
			Matrix matrix = new Matrix();

			int srcWidth = bitmap.getWidth();
			int srcHeight = bitmap.getHeight();

			// Rotating about the centre leaves the image offset within the swapped canvas. For a
			// 400x200 source, it spans x 100..300 and y -100..300, and translating by (-100, 100)
			// moves it to 0..200 by 0..400.
			matrix.preRotate(90.0F, srcWidth / 2, srcHeight / 2);
			matrix.postTranslate((srcHeight - srcWidth) / 2,
					-(srcHeight - srcWidth) / 2);

			canvas.drawBitmap(bitmap, matrix, pen);
			if (autoRecycle)
				bitmap.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static Bitmap decodeSampledBitmap(byte[] data, int dstWidth,
			int dstHeight) throws IOException {
		Bitmap bitmap = null;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false; // 图片是没有缩放的
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		// bitmap原始大小
		int width = 0;
		int height = 0;

		// 获取bitmap原始大小
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns no
		// pixels.
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		width = options.outWidth;
		height = options.outHeight;

		// 获取压缩比例: 不小于原图与目标尺寸之比的 2 的幂
		int inSampleSize = Integer.highestOneBit((int) Math.ceil(Math.max(
				(double) width / dstWidth, (double) height / dstHeight)));
		// A zero value (failed bounds decode) or a one (no reduction) leaves the default sampling.
		// Because highestOneBit rounds down, a ratio of 2.5 becomes ceil 3 and then 2, while
		// 4000x3000 into 1000x1000 gives 4.
		if (inSampleSize != 0 && inSampleSize != 1) {
			options.inSampleSize = inSampleSize;
		}

		options.inDither = false;

		options.inJustDecodeBounds = false;
		options.inPurgeable = true; // 系统资源不足时会自动清理
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// The decoded bitmap is replaced by a new grayscale RGB_565 bitmap built by toGrayscale.
		if(bitmap != null)
			bitmap = toGrayscale(bitmap);
		return bitmap;
	}

	/**
	 * Zero means not yet measured. These fields are shared process-wide and are filled only by
	 * initScreenMetrics.
	 */
	public static float screenDensity = 0;
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	/**
	 * <p>
	 * Title: initScreenMetrics
	 * </p>
	 * <p>
	 * Description: 设置 screenWidth screenHeight screenDensity
	 * </p>
	 * 
	 * @param activity
	 */
	public static void initScreenMetrics(Activity activity) {
		// Measures only while any field is still zero, so later calls keep the first values even
		// if the display size changes.
		if (screenWidth == 0 || screenHeight == 0 || screenDensity == 0) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			display.getMetrics(displayMetrics);
			screenWidth = displayMetrics.widthPixels;
			screenHeight = displayMetrics.heightPixels;
			screenDensity = displayMetrics.density;
		}
	}

	public static void openBrowser(Context context, String addr) {
		// An implicit intent with a custom action. startActivity throws ActivityNotFoundException
		// if no activity handles it, and this method does not catch that.
		Intent intent = new Intent("QvodPlayer.BROWSER_VIEW_ACTION");
		intent.setData(Uri.parse(addr));
		context.startActivity(intent);
	}

	/**
	 * <p>
	 * Title: startBrowserPlay
	 * </p>
	 * <p>
	 * Description: 启动浏览器播放
	 * </p>
	 * 
	 * @param context
	 * @param addr
	 *            页面地址
	 * @param path
	 *            播放路径
	 * @param type
	 *            播放类型
	 * @param interval
	 *            播放间隔
	 */
	public static void startBrowserPlay(Context context, String addr,
			String path, int type, int interval) {
		Intent intent = new Intent("QvodPlayer.BROWSER_VIEW_ACTION");
		intent.setData(Uri.parse(addr));
		intent.putExtra("browser_play_interval", interval);
		intent.putExtra("browser_play_path", path);
		intent.putExtra("browser_play_type", type);
		context.startActivity(intent);
	}

	public static void deleteRecursively(File file) {
		try {
			if (file != null && file.exists()) {
				// Plain files are deleted directly, while a directory has each of its children
				// handled by a recursive call.
				if (file.isFile()) {
					file.delete();
				} else if (file.isDirectory()) {
					File[] files = file.listFiles();
					for (File childFile : files) {
						Log.d("Utils", "file = " + childFile.toString());
						deleteRecursively(childFile);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * Description: YUV图像转换为ARGB图像
	 * </p>
	 * 
	 * @param dst
	 * @param src
	 * @param width
	 * @param height
	 */
	public static void yuv420ToArgb(int[] dst, byte[] src, int width,
			int height) {
		// The input is a Y plane of width*height bytes followed by interleaved V,U pairs, with one
		// pair shared by each 2x2 block. Hence row j reads chroma from row j>>1, and a new pair is
		// read on even columns only.
		int frameSize = width * height;
		int c1, crv, cgv, cbu;
		int r, g, b;
		for (int j = 0, yp = 0; j < height; j++) {
			int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
			for (int i = 0; i < width; i++, yp++) {
				int y = (0xff & ((int) src[yp])) - 16;
				if (y < 0)
					y = 0;
				if ((i & 1) == 0) {
					v = (0xff & src[uvp++]) - 128;
					u = (0xff & src[uvp++]) - 128;
				}
				// Fixed-point BT.601 coefficients scaled by 1024 (1192 for 1.164, 1634 for 1.596,
				// and so on), so each channel carries 10 fractional bits.
				c1 = 1192 * y;
				crv = 1634 * v;
				cgv = 833 * v;
				cbu = 400 * u;
				r = c1 + crv;
				g = c1 - cgv - cbu;
				b = c1 + 2066 * u;
				// ARGB: a(0xff)|r(16bit)|g(8bit)|b(0bit)
				int clipR = r < 0 ? 0 : r > (1 << 18) - 1 ? (1 << 18) - 1 : r;
				int clipG = g < 0 ? 0 : g > (1 << 18) - 1 ? (1 << 18) - 1 : g;
				int clipB = b < 0 ? 0 : b > (1 << 18) - 1 ? (1 << 18) - 1 : b;
				dst[yp] = (0xff << 24) | ((clipR << 6) & 0xff0000)
					| ((clipG >> 2) & 0xff00) | ((clipB >> 10) & 0xff);
			}
		}
	}
	
	public static Bitmap toGrayscale(Bitmap bmpOriginal) {
		Bitmap bmpGrayscale = null;
		if (null == bmpOriginal || bmpOriginal.isRecycled()) {
			return bmpGrayscale;
		}

		int width = bmpOriginal.getWidth();
		int height = bmpOriginal.getHeight();

		int[] pixels = new int[width * height];
		bmpOriginal.getPixels(pixels, 0, width, 0, 0, width, height);

		// 将图片灰度化
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				int p = pixels[width * i + j];
				// Takes the plain mean of the red, green and blue bytes. For example, 0xFF336699
				// gives (153+102+51)/3 = 102, which is written back as 0xFF666666.
				int gray = ((p & 0xff) + ((p & 0xff00) >> 8) + ((p & 0xff0000) >> 16)) / 3;

				pixels[width * i + j] = gray | (gray << 16) | 0xff000000 | (gray << 8);
			}
		}
		// The grayscale pixels are stored as RGB_565, so the gray level is quantised to 5 or 6
		// bits per channel.
		bmpGrayscale = Bitmap
				.createBitmap(width, height, Bitmap.Config.RGB_565);
		bmpGrayscale.setPixels(pixels, 0, width, 0, 0, width, height);

		return bmpGrayscale;
	}

    public static boolean recycleBitmap(Bitmap bitmap) {
        boolean result = false;
        // Returns true only when this call performed the recycle, which makes repeated calls
        // harmless.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle ();
            result = true;
        }
        return result;
    }
	
	public static boolean saveBitmap(String path, Bitmap bmp) {
		boolean result = true;
		
		File file = new File(path);
		// An existing file is deleted first. Otherwise its parent directories are created so the
		// output stream can open.
		if (file.exists()) {
			file.delete();
		} else {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
		}
		
		if (null != bmp && !bmp.isRecycled()) {
			file = new File(path);
			try {
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(file));
				try {
				
				//FITS WINDOW Sizes
				if(bmp.getWidth() > 400){
				    int tempWidth = 400;
				    int tempHeight = 800;
				    bmp = scaleBitmapToFit(bmp, tempWidth, tempHeight, true);
				    Log.d("Utils", "FittingWindow " + bmp.getWidth() + "---" + bmp.getHeight());
				}
				
				// Quality 100 is the maximum JPEG quality. The compress result is only logged, so
				// the method returns false only for a null or recycled bitmap.
				boolean iscompress = bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				Log.d("Utils", "iscompress = =  " + iscompress + "path = " + path);
				
				try {
					bos.flush();
				} catch (IOException e) {
					Log.d("Utils", "SavePic error");
					e.printStackTrace();
				}
				} finally {
					try {
						bos.close();
					} catch (IOException e) {
						Log.d("Utils", "SavePic error");
						e.printStackTrace();
					}
				}
			} catch (FileNotFoundException e) {
				Log.d("Utils", "SavePic error");
				e.printStackTrace();
			}
		} else {
			result = false;
		}
		
		return result;
	}

	public static boolean[] hasFrontAndBackCamera() {

		boolean[] result = null;
		// Before Gingerbread there is no camera enumeration, so a single back camera is assumed.
		if (!isAtLeastGingerbread()) {
			result = new boolean[] { true, false };
		} else {
			boolean hasFront = false;
			boolean hasBack = false;
			Camera.CameraInfo info = new Camera.CameraInfo();
			int numCameras = Camera.getNumberOfCameras();
			for (int i = 0; i < numCameras; i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					Log.v("Utils", "hasFrontAndBackCamera 拥有前置摄像头");
					hasFront = true;
				} else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					Log.v("Utils", "hasFrontAndBackCamera 拥有后置摄像头");
					hasBack = true;
				}
			}
			// The order is {back, front}, which is the reverse of the method name.
			result = new boolean[] { hasBack, hasFront };
		}

		return result;

	}

	public static int getCameraFacing() {

		// Reports the facing of camera index 0, -1 when the device has no camera, or back before
		// Gingerbread.
		int result = Camera.CameraInfo.CAMERA_FACING_BACK;
		if (!isAtLeastGingerbread()) {
			return result;
		} else {
			if (Camera.getNumberOfCameras() < 1) {
				result = -1;
			} else {
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(0, info);
				result = info.facing;
			}
		}

		return result;
	}

	// Gingerbread has camera selection
	public static boolean isAtLeastGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

}
