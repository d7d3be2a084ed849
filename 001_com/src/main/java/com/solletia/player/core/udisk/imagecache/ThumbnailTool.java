package com.solletia.player.core.udisk.imagecache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.solletia.player.utils.Log;

/**
 * Thumbnail load tool
 *
 */
public class ThumbnailTool {
	
	/**
	 * 
	 * @param filePath
	 * @return a thumbnail {@link Bitmap}
	 */
	public static Bitmap createVideoThumbnail(String filePath) {
		// Returns a MINI_KIND frame, or null when no frame can be extracted.
		return ThumbnailUtils.createVideoThumbnail(filePath,
				MediaStore.Video.Thumbnails.MINI_KIND);
	}

	/**
	 * Load the program icon of an APK file
	 * 
	 * @param context
	 * @param scanFile .apk file path
	 * @return apk icon {@link Drawable}
	 */
	public static Drawable loadApkIcon(Context context, String scanFile) {
		PackageManager mPackagemanage = context.getPackageManager();
		PackageInfo mPkg = mPackagemanage.getPackageArchiveInfo(scanFile,
				PackageManager.GET_ACTIVITIES);
		// Null when the file cannot be parsed as a package.
		if (mPkg == null)
			return null;
		ApplicationInfo mAppInfo = mPkg.applicationInfo;
		// Pointing the source dirs at the archive lets loadIcon read resources from the file
		// itself rather than from an installed package.
		mAppInfo.sourceDir = scanFile;
		mAppInfo.publicSourceDir = scanFile;

		Drawable icon;
		try {
			icon = mAppInfo.loadIcon(mPackagemanage);
		} catch (OutOfMemoryError e) {
			Log.e("ThumbnailTool", e.toString());
			return null;
		}
		return icon;
	}
}
