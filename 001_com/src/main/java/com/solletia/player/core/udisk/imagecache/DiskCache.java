package com.solletia.player.core.udisk.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solletia.player.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

/**
 * Files of one cache folder, one file a key (the key made safe as a file name). Opening fails
 * (null) when the folder can't be made or has less free room than the cache size.
 */
public class DiskCache {

	private final File directory;
	private final long maxSize;

	private DiskCache(File directory, long maxSize) {
		this.directory = directory;
		this.maxSize = maxSize;
	}

	public static DiskCache openCache(File directory, long maxSize) {
		if (directory == null) {
			return null;
		}
		directory.mkdirs();
		if (directory.isDirectory() && directory.canWrite() && CacheUtils.getUsableSpace(directory) > maxSize) {
			return new DiskCache(directory, maxSize);
		}
		return null;
	}

	public static File getDiskCacheDir(Context context, String uniqueName) {
		return new File(CacheUtils.getExternalCacheDir(context), uniqueName);
	}

	public String createFilePath(String key) {
		try {
			return new File(directory, "cache_" + URLEncoder.encode(key.replace("*", ""), "UTF-8")).getAbsolutePath();
		} catch (Exception e) {
			Log.e("DiskCache", "createFilePath>>>" + e.toString());
			return null;
		}
	}

	public boolean containsKey(String key) {
		String path = createFilePath(key);
		return path != null && new File(path).exists();
	}

	public Bitmap get(String key) {
		String path = createFilePath(key);
		if (path != null && new File(path).exists()) {
			return BitmapFactory.decodeFile(path);
		}
		return null;
	}

	public void put(String key, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
		String path = createFilePath(key);
		if (path == null) {
			return;
		}
		trimToSize();
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			bitmap.compress(format, quality, out);
		} catch (Exception e) {
			Log.e("DiskCache", "put>>>" + e.toString());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** Drops the oldest files while the folder holds more than the cache size. */
	private void trimToSize() {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		java.util.Arrays.sort(files, new java.util.Comparator<File>() {
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		for (int i = 0; i < files.length && total > maxSize; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}

	public void clearCache() {
		File[] files = directory.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
