/*
 * Holds compile-time feature flags and builds the storage paths and file names used for
 * screenshots and video messages. Every folder getter appends a fixed subfolder to one mutable
 * static root, which starts as a "tuitui" folder under external storage and can be replaced by
 * either update method. Getters called after an update see the new root. File names join a
 * localized prefix resource, a space and a timestamp taken when the method runs.
 */
package com.solletia.player.tuitui.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.format.DateFormat;

import com.solletia.player.tuitui.videomsg.R;
import com.solletia.player.utils.Log;

import java.util.Date;

public class Settings {

	public static final boolean IS_SHOW_DEBUG_TOAST = false;

    public static final boolean TEST_STREAM_HTTP = false;
    /***
     * 测试时使用本地RTP视频
     * 	RTP通过TCP打开
     */
    public static final boolean TEST_RTP_OVER_TCP = true;
    
    public static final boolean USE_DISPLAY_WATCH_LIST_FILL = true;
    public static final boolean USE_DISPLAY_WATCH_LIST_FULL  = false;

    public static final boolean DEBUG_USE_OLD_DESIGN = false;
    public static final boolean USE_FULLSCREEN_RECORD = false;
    public static final boolean DEBUG_ALLOW_SPYHOLE_IF_NOT_ENOUGH_USER = false;
    public static final boolean USE_FULL_DISPLAY_WATCH = true;
    public static final boolean ALLOW_352_INSTEAD_IF_FAIL = true;
    
	private static final String TAG = "Settings";

	private static final String FOLDER_SCREENSHOT_LOCAL = "/screenshot_local";
	
	private static final String FOLDER_VMSG = "/videomsg";
	
	private static final String FOLDER_SCREENSHOT_RAW = "/screenshot_raw";
	private static final String FOLDER_SCREENSHOT_THUMBNAIL = "/screenshot_remote";
	
	private static final String FOLDER_VMSG_THUMBNAIL = "/videomsg_thumb";
	/**
	 * Holds the same string as FOLDER_SCREENSHOT_THUMBNAIL, so both name one folder.
	 */
	private static final String FOLDER_SCREENSHOT_REMOTE = "/screenshot_remote";

	/**
	 * Computed once when the class loads. Both update methods overwrite it, and every getter reads
	 * it at call time rather than caching a path.
	 */
	private static String mTuituiRootFolderPath = Environment.getExternalStorageDirectory().getAbsoluteFile() 
								+ "/tuitui"; 

	public static String getLocalScreenshotFolderPath() {
		return mTuituiRootFolderPath + FOLDER_SCREENSHOT_LOCAL;
	}	
	
	public static String getRawScreenshotFolderPath() {
		return mTuituiRootFolderPath +FOLDER_SCREENSHOT_RAW;
	}
	
	public static String getRemoteScreenshotFolderPath() {
		return mTuituiRootFolderPath + FOLDER_SCREENSHOT_REMOTE;
	}

	/**
	 * A pageCount of 0 adds "-1" and 4 adds "-5", while any negative value adds no suffix. Two
	 * calls in the same second with the same pageCount give the same name, because the stamp has
	 * one-second resolution.
	 */
	public static String getSaveFileNameForScreenshot(Context context,int pageCount) {
		String dateTime = DateFormat.format("yyyyMMddkkmmss", new Date()).toString();
		String seq = pageCount >=0? "-"+(pageCount+1): "";
		return context.getResources().getString(R.string.sh_screenshot_file_name_prefix) + " " +
				dateTime + seq + ".jpg";
	}

	public static String getSaveFileNameForVideoMessage(Context context) {
		String dateTime = DateFormat.format("yyyyMMddkkmmss", new Date()).toString();
		return context.getResources().getString(R.string.vm_file_name_prefix) + " " + 
								dateTime + ".mp4";
	}

	/**
	 * Builds on FOLDER_SCREENSHOT_REMOTE, so this returns exactly what
	 * getRemoteScreenshotFolderPath returns.
	 */
	public static String getScreenshotThumnailFolderPath() {
		return mTuituiRootFolderPath + FOLDER_SCREENSHOT_REMOTE;
	}
	
	/***
	 * 
	 * 临时视频存放路径.
	 */
	
	public static String getVideoMessageFolderPath() {
		return mTuituiRootFolderPath + FOLDER_VMSG;
	}

	public static String getVideoMessageThumnailFolderPath() {
		return mTuituiRootFolderPath + FOLDER_VMSG_THUMBNAIL;
	}
	
	/***
	 * 
	 * @param intent  
	 * 携带 TT_ROOT_PATH 的 intent，值为安卓的存储路径，例如 "/mnt/sdcard"。
	 */
	public static void updateTuituiRootFolderPath(Intent intent) {
		// A null intent is logged, and the current root is kept.
		if (null == intent){
			Log.w(TAG, "updateTuituiRootFolderPath>>>intent is null" );
			return;
		}
		String rootPath = intent.getStringExtra("TT_ROOT_PATH");
		Log.i(TAG, "updateTuituiRootFolderPath>>>value=" + rootPath );
		// A missing extra leaves the root unchanged.
		if (null != rootPath ) {
			mTuituiRootFolderPath = rootPath;
		}
	}

	/**
	 * Unlike the Intent overload, this stores its argument without a check. A null root makes
	 * later paths begin with the text "null", through string concatenation.
	 */
	public static void updateTuituiRootFolderPath(String folderPath) {
		mTuituiRootFolderPath = folderPath;
	}

	
}
