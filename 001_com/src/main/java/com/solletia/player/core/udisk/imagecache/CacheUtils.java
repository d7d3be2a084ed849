package com.solletia.player.core.udisk.imagecache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class CacheUtils {

	/**
	 * Returns the size in bytes of the given bitmap.
	 */
	@SuppressLint("NewApi")
	public static int getBitmapSize(Bitmap bitmap) {
		// getByteCount() exists only from API 12, so older releases use row bytes times height
		// instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}
		else {
			// For example, a 100x50 ARGB_8888 bitmap has 400 row bytes, and 400 * 50 = 20000
			// bytes.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	}

	/**
	 * Get the usable space on a File object; falls back to StatFs on older
	 * API levels.
	 */
	@SuppressLint("NewApi")
	public static long getUsableSpace(File path) {
		if (Build.VERSION.SDK_INT >= 9) {
			return path.getUsableSpace();
		}
		StatFs stats = new StatFs(path.getPath());
		// Both factors are widened to long before multiplying so large volumes do not overflow
		// int, as 4096-byte blocks times 1,000,000 blocks would.
		return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
	}

	/**
	 * Returns a cache directory. Use API level 8 method if possible; supply
	 * fallback if not.
	 */
	@SuppressLint("NewApi")
	public static File getExternalCacheDir(Context context) {
		// getExternalCacheDir() can return null, for example when external storage is not mounted,
		// so a null result also uses the built path below.
		if (isFroyoOrLater()) {
			File dir = context.getExternalCacheDir();
			if (dir != null) {
				return dir;
			}
		}
		// Otherwise construct the external cache dir ourselves
		final String cacheDir = "/Android/data/" + context.getPackageName()
				+ "/cache/";
		return new File(Environment.getExternalStorageDirectory().getPath()
				+ cacheDir);
	}

	/**
	 * Disables HTTP keep-alive on devices older than Froyo.
	 */
	public static void disableKeepAlive() {
		if (isPreFroyo()) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	@SuppressLint("NewApi")
	public static boolean isCacheEnabled() {
		// Always true; the cache is never switched off here.
		return true;
	}

	public static boolean isPreFroyo() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO;
	}

	public static boolean isFroyoOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

}
