/*
 * Integer codes shared by the download package: results of task creation and other operations,
 * where 0 means success and negative values mean failure, plus download state values.
 */
package com.solletia.player.utils.downloadmanager;

public class KeyConstants {
	
	public static final String DOWNLOADER_INSTANCE_ID = "download_service";
	
	public static final int CREATE_TASK_SUC = 0;
	/**
	 * -2 is used three times, for CREATE_TASK_ERROR_EXIST, OPERATE_NO_TASK and
	 * DOWNLOAD_STATE_NONE. A code only makes sense alongside the call that returned it.
	 */
	public static final int CREATE_TASK_ERROR_EXIST = -2;
	
	public static final int OPERATE_SUC = 0;
	public static final int OPERATE_FAIL = -1;
	public static final int OPERATE_NO_TASK = -2;
	public static final int OPERATE_NO_SPACE = -3;
	public static final int OPERATE_RUNNING = -4;
	
	//状态定义
	public static final int DOWNLOAD_STATE_NONE = -2;
	public static final int DOWNLOAD_STATE_FAIL = -1;
	public static final int DOWNLOAD_STATE_SUC = 0;
	public static final int DOWNLOAD_STATE_PREPARE = 1;
	public static final int DOWNLOAD_STATE_START = 2;
	public static final int DOWNLOAD_STATE_DOWNLOADING = 3;
	
	public static final int DOWNLOAD_STATE_PENDING= 4;
	public static final int DOWNLOAD_STATE_PAUSE= 5;
	
	/**
	 * The same value serves as DownloadTaskParam's default retryCount.
	 */
	public static final int UNKOWN_KEY = -999;
	public static final int DOWNLOAD_STATE_UNKOWN = -999;
	
}
