/*
 * Turns images and videos into JPEG thumbnail files. For an image, the file is decoded,
 * centre-cropped to a square and passed to writeBitmapToFile. For a video, a mini frame is taken
 * from the platform thumbnail utility, rotated through Screenshoter, then written the same way.
 * writeBitmapToFile creates the target file through IOUtil, compresses at JPEG quality 100 and by
 * default recycles the bitmap it was given, so a caller must not reuse that bitmap unless it
 * passes isRecycle false.
 */
package com.solletia.player.tuitui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.solletia.player.utils.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件转换工具
 */
public class MediaIOUtil {

	private static final String TAG = "MediaIOUtil";

	/** 生成图片的缩略图文件 */
	public static boolean createImageThumbnailFile(String imageFilePath,
			String thumbnailFilePath) {
		// Default square side in pixels, giving a 200x200 thumbnail.
		int width = 200;
		return createImageThumbnailFile(imageFilePath, thumbnailFilePath, width);
	}

	/** 生成图片的缩略图文件，file_width:要生成的缩略图的宽高 */
	public static boolean createImageThumbnailFile(String imageFilePath,
			String thumbnailFilePath, int file_width) {
		boolean ok = false;
		// decodeFile yields null for a missing or undecodable file; the method then returns false
		// without writing anything.
		Bitmap bm = BitmapFactory.decodeFile(imageFilePath);
		if (bm == null) {
			Log.w(TAG, "createImageThumbnailFile>>>bm is null,imageFilePath"
					+ imageFilePath);
			return ok;
		}
		// OPTIONS_RECYCLE_INPUT recycles bm once the thumbnail exists, so only thumbnail may be used
		// from here on. The result is a centre-cropped square, e.g. 200 gives 200x200.
		final Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bm, file_width,
				file_width, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		// The write recycles thumbnail whether it succeeds or not.
		ok = writeBitmapToFile(thumbnail, thumbnailFilePath);
		return ok;
	}

	/**
	 * 生成本地视频的缩略图
	 * 
	 * @return thumbnailFilePath 缩略图的路径
	 */
	public static String createVideoThumbnailFile(String videoFilePath,
			String thumbnailFilePath, int rotate_degrees) {
		// The platform utility returns null when no frame can be extracted, and the method then
		// returns null instead of a path.
		final Bitmap thumbnailValue = ThumbnailUtils.createVideoThumbnail(
				videoFilePath, MediaStore.Images.Thumbnails.MINI_KIND);
		if (thumbnailValue == null) {
			return null;
		}
		// Only the rotated bm is handed to the writer, so bm is the bitmap recycled there.
		Bitmap bm = Screenshoter.createRotatedImage(thumbnailValue,
				rotate_degrees);
		// On success the caller's own thumbnailFilePath is returned unchanged, so a non-null
		// result means the file was written.
		if (!writeBitmapToFile(bm, thumbnailFilePath)) {
			return null;
		}
		return thumbnailFilePath;
	}

	/**
	 * @param filePath 文件路径，含文件名
	 */
	public static boolean writeBitmapToFile(Bitmap bitmap, String filePath) {
		// Recycles by default, so the passed bitmap is unusable after this call.
		return writeBitmapToFile(bitmap, filePath, true);
	}

	/**
	 * @param filePath 文件路径，含文件名
	 */
	public static boolean writeBitmapToFile(Bitmap bitmap, String filePath,
			boolean isRecycle) {
		boolean ok = false;
		// The stream is opened only when IOUtil.createFile reports success; otherwise false is
		// returned and the bitmap is still recycled in the else branch.
		if (IOUtil.createFile(filePath, true, true)) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(filePath);
				// ok is set as soon as compress returns without throwing.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				ok = true;
			} catch (Exception e) {
				Log.e(TAG, "writeBitmapToFile>>>e=" + e.toString());
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// This sits in finally so the bitmap is released after both a successful write and
				// an exception.
				if (bitmap != null && isRecycle) {
					bitmap.recycle();
				}
			}
		} else if (bitmap != null && isRecycle) {
			bitmap.recycle();
		}
		return ok;
	}
}
