/*
 * Builds paths under external storage for the disk feature. These cover database names taken from
 * the last segment of a scan path, the mounted and remote database locations, video thumbnail
 * files and the disk library jar. getSdCardRoot returns null when Environment gives no directory.
 */
package com.solletia.player.core.udisk;

import android.os.Environment;

import com.solletia.player.utils.Log;

import java.io.File;

public class UDiskPaths {

	//返回SD卡根路径
	public static final String getSdCardRootPath() {
		return getSdCardRoot();
	}

	/**根据脚本/目录扫描路径，获得该路径下监控数据库的名称
	 * @param basePath 脚本/目录扫描路径
	 * @return 监控数据库名称
	 */
	public static final String getMonitorDbPath(String basePath) {
		return buildDbName(basePath, "_monitor.db");
	}

	/** 创建数据库路径，如果扫描地址以"/"结尾，则去掉它。如果该扫描地址
	 * 中还有"/"隔开，则只取最后一段（去掉其它的所有父级），
	 * 然后拼接上给定的扩展名后，就作为最终的db名字。
	 * @param websitePath
	 * @param part
	 * @return
	 */
	public static final String buildDbName(String websitePath, String part) {
		// Only one trailing slash is removed. "/mnt/usb/Movies/" becomes "Movies", giving
		// "Movies_monitor.db". "/" becomes empty and falls back to "default_monitor.db". A null
		// path throws.
		if(websitePath.endsWith("/")) {
			websitePath = websitePath.substring(0, websitePath.length()-1);
		}
		int index = websitePath.lastIndexOf("/");
		if(index != -1) {
			websitePath = websitePath.substring(index+1);
		}
		websitePath = websitePath.trim();
		if(websitePath.length()==0) {
			websitePath = "default";
		}
		return websitePath + part;
	}
	
	/** 获得外部存储的根路径
	 * @return null if no SD card available
	 */
	public static final String getSdCardRoot() {
		File sd = Environment.getExternalStorageDirectory();
		String sdCardRoot;
		if(sd == null) {
			Log.e("Constants", "getSDCardRoot>>>sd==null");
			sdCardRoot = null;
		} else {
			sdCardRoot = sd.getAbsolutePath();
		}
		return sdCardRoot;
	}

	/** 获得挂载数据库的路径：取basePath的最后一段，拼接上后缀
	 * "_end.db"，放在SD卡的qvod/udisk/file/mounted/下。
	 * @param basePath
	 * @return
	 */
	public static final String getMountedDbPath(String basePath) {
		String baseName = buildDbName(basePath, "_end.db");
		String sdCardRoot = getSdCardRootPath();
		File entry = new File(sdCardRoot, "qvod/udisk/file/mounted/");
		File db = new File(entry, baseName);
		return db.getAbsolutePath();
	}

	/**
	 * 获得缩略图存放路径
	 * 
	 * @param SDRootPath
	 *            存放缩略图的根路径
	 * @param videoPath
	 *            视频路径
	 * @return 缩略图存放路径
	 */
	public static final String getVideoThumbPath(String SDRootPath, String videoPath) {
		String thumbPath = null;
		if(SDRootPath != null && videoPath != null) {
			File thumbDir = new File(SDRootPath, "qvod/udisk/thumb/");
			// A failure to create the directory is only logged; the path is returned anyway.
			if( !thumbDir.exists() && !thumbDir.mkdirs()) {
				Log.w("Constants", "getVideoThumbPath>>>Can NOT create dirs.");
			}
			// The file name is the path's String.hashCode plus ".thumb", e.g. a hash of -12 gives
			// "-12.thumb", so the same video path always maps to the same file.
			thumbPath = String.valueOf(videoPath.hashCode()) + ".thumb";
			File result = new File(thumbDir, thumbPath);
			thumbPath = result.getAbsolutePath();
		}
		return thumbPath;
	}
	

	public static final String getUdiskLibPath() {
		String sdCardRoot = getSdCardRoot();
		if(sdCardRoot == null) {
			// Without external storage there is no jar path.
			return null;
		} else {
			File libJar = new File(sdCardRoot, "qvod/udisk/lib/a_udisk.jar");
			return libJar.getAbsolutePath();
		}
	}

	// ....................................................................
	// 存放远程服务器返回的文件列表的数据库的路径
	// ....................................................................
	public static final String getRemoteDbPath(String extCardUDiskRoot) {
		// Built under the root passed by the caller rather than under getSdCardRoot.
		File entry = new File(extCardUDiskRoot, "qvod/udisk/file/remote/");
		File dbFile = new File(entry, "storage.db");	
		return dbFile.getAbsolutePath();
	}

}
