package com.solletia.player.tuitui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.solletia.player.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches screenshots from the recorders' HTTP servers and saves them, with a thumbnail, in the
 * remote screenshot folder. One url gives one picture (a burst shares a flag, and its pictures
 * are numbered); several urls give one picture that joins them in a grid of two columns.
 */
public class Screenshoter {
	private static final String TAG = "Screenshoter";

	private static final int TIMEOUT = 5000;
	private static final int THUMBNAIL_WIDTH = 200;

	private static int sNextFlag = 0;
	/** pictures saved so far for each burst flag */
	private static final Map<Integer, Integer> sBurstCounts = new HashMap<Integer, Integer>();

	private final Context mContext;
	private final List<String> mUrls;
	private final boolean mIsComplex;
	private final ScreenshotListener mListener;
	private int mContinuousFlag = -1;

	public Screenshoter(Context context, String url, ScreenshotListener listener) {
		mContext = context;
		mUrls = new ArrayList<String>();
		mUrls.add(url);
		mIsComplex = false;
		mListener = listener;
	}

	public Screenshoter(Context context, List<String> urls, ScreenshotListener listener) {
		mContext = context;
		mUrls = new ArrayList<String>(urls);
		mIsComplex = true;
		mListener = listener;
	}

	/** A new flag for the pictures of one burst. */
	public static synchronized int createAutoContinousScreenshotFlag() {
		int flag = sNextFlag++;
		sBurstCounts.put(flag, 0);
		return flag;
	}

	public void setContinuousScreenshotFlag(int flag) {
		mContinuousFlag = flag;
	}

	/** Returns a copy turned by degrees, or the bitmap itself when degrees is a multiple of 360. */
	public static Bitmap createRotatedImage(Bitmap bitmap, int degrees) {
		if (bitmap == null || degrees % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
				true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/** Fetches on a background thread; the listener is called there. */
	public void request() {
		new Thread(TAG) {
			@Override
			public void run() {
				execute();
			}
		}.start();
	}

	void execute() {
		List<Bitmap> pictures = new ArrayList<Bitmap>();
		for (String url : mUrls) {
			Bitmap bm = download(url);
			if (bm != null) {
				pictures.add(bm);
			}
		}
		if (pictures.isEmpty()) {
			fail();
			return;
		}
		Bitmap result = mIsComplex ? joinInGrid(pictures) : pictures.get(0);
		String folder = Settings.getRemoteScreenshotFolderPath();
		String filePath = folder + "/" + Settings.getSaveFileNameForScreenshot(mContext, nextPageCount());
		if (!MediaIOUtil.writeBitmapToFile(result, filePath)) {
			fail();
			return;
		}
		String previewPath = Settings.getScreenshotThumnailFolderPath() + "/thumb_"
				+ new File(filePath).getName();
		if (!MediaIOUtil.createImageThumbnailFile(filePath, previewPath, THUMBNAIL_WIDTH)) {
			previewPath = null;
		}
		if (mListener != null) {
			if (mIsComplex) {
				mListener.onReceiveComplexScreenshot(filePath, previewPath);
			} else {
				mListener.onReceiveSingleScreenshot(filePath, previewPath);
			}
		}
	}

	private int nextPageCount() {
		if (mContinuousFlag < 0) {
			return -1;
		}
		synchronized (Screenshoter.class) {
			Integer n = sBurstCounts.get(mContinuousFlag);
			int count = n == null ? 0 : n;
			sBurstCounts.put(mContinuousFlag, count + 1);
			return count;
		}
	}

	private void fail() {
		if (mListener != null) {
			mListener.onReceiveScreenshotFail(mIsComplex);
		}
	}

	private static Bitmap joinInGrid(List<Bitmap> pictures) {
		int w = pictures.get(0).getWidth();
		int h = pictures.get(0).getHeight();
		int columns = pictures.size() > 1 ? 2 : 1;
		int rows = (pictures.size() + columns - 1) / columns;
		Bitmap grid = Bitmap.createBitmap(w * columns, h * rows, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(grid);
		for (int i = 0; i < pictures.size(); i++) {
			Bitmap small = Bitmap.createScaledBitmap(pictures.get(i), w, h, true);
			canvas.drawBitmap(small, w * (i % columns), h * (i / columns), null);
		}
		return grid;
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "download>>>" + url + " answered " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			byte[] data = bytes.toByteArray();
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			Log.w(TAG, "download>>>" + url + " e=" + e.toString());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public interface ScreenshotListener {
		void onReceiveSingleScreenshot(String filePath, String previewPath);

		void onReceiveComplexScreenshot(String filePath, String previewPath);

		void onReceiveScreenshotFail(boolean isMoreScreenshot);
	}
}
