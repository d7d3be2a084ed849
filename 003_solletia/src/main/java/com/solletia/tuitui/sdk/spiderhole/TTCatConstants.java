package com.solletia.tuitui.sdk.spiderhole;

public class TTCatConstants {

	/**
	 * tt will send this broadcast and you should show a spiderhole view
	 */
	public final static String ACTION_TT_START_SPIDER_HOLE = "com.solletia.tt.SPIDER_HOLE";

	/**
	 * tt will send this broadcast when device already connected
	 */
	public final static String ACTION_TT_DEVICE_CONNECTED = "com.solletia.tt.DEVICE_CONNECTED";

	/**
	 * tt will send this broadcast when device already disconnected
	 */
	public final static String ACTION_TT_DEVICE_DISCONNECTED = "com.solletia.tt.DEVICE_DISCONNECTED";

	/**
	 * tt will send this broadcast after you take a picture
	 */
	public final static String ACTION_TT_CAT_SEND_TAKE_PIC = "com.solletia.tt.CAT_SEND_TAKE_PIC";
	public final static String EXTRA_KEY_DEVICE = "TT_DEVICE";
	public final static String EXTRA_KEY_PREVIEW_PATH = "TT_PREVIEW_PATH";

	/**
	 * tt will send this broadcast after group owner requested cat to take a
	 * picture and it is finished
	 */
	public final static String ACTION_TT_CAT_RECV_TAKE_PIC = "comd.qvod.tt.CAT_RECV_TAKE_PIC";
	public final static String EXTRA_KEY_FILE_PATH = "TT_FILE_PATH";

	/**
	 * tt will send this broadcast when you requested cat-status-changing
	 */
	public final static String ACTION_TT_CAT_STATUS_CHANGED = "com.solletia.tt.CAT_STATUS_CHANGED";
	public final static String EXTRA_KEY_TT_ROOT_PATH = "TT_ROOT_PATH";

	/**
	 * tt will send this broadcast when you requested share picture of
	 * royal-cat
	 */
	public final static String ACTION_TT_CAT_SHARE_PIC = "com.solletia.tt.CAT_SHARE_PIC";
	public final static String EXTRA_KEY_TARGET_GUID = "TT_TARGET_GUID";
	public final static String EXTRA_KEY_DEVICE_LIST = "TT_DEVICE_LIST";

	/**
	 * tt will send this broadcast when you requested change status of cat,
	 * it will needs to focus window
	 */
	public final static String ACTION_TT_CHANGE_CAT_STATUS = "com.solletia.tt.CHANGE_CAT_STATUS";

	/**
	 * cat's local info
	 */
	public final static String EXTRA_KEY_LOCAL_DEVICE = "TT_LOCAL_DEVICE";


}
