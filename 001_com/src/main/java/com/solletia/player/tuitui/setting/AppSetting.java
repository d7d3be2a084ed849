package com.solletia.player.tuitui.setting;

import android.os.Environment;

/**
 * 推推的路径与扫描设置: every folder lies under the TuiTui root on external storage.
 */
public class AppSetting {

	/** 热点扫描间隔 (ms) */
	public static final int SCAN_AP_INTERVAL = 10 * 1000;

	public static String getTuiTuiRoot() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/tuitui";
	}

	/** 接收文件的保存目录 (ends with "/": the file's title is appended) */
	public static String getFileSavePath() {
		return getTuiTuiRoot() + "/files/";
	}

	/** 接收文件的预览图目录 (ends with "/") */
	public static String getThumbPreivewPath() {
		return getTuiTuiRoot() + "/preview/";
	}

	/** 用户头像目录 */
	public static String getTTResHeadPath() {
		return getTuiTuiRoot() + "/head";
	}

	/** 网络推推的缩略图目录 */
	public static String getTTWebThumbPath() {
		return getTuiTuiRoot() + "/webthumb";
	}
}
