/*
 * Integer codes for game kinds, download and install states, entry points and notification
 * targets, plus two string keys and one package-prefixed name.
 */
package com.solletia.kuaiwan.kb.constants;

public final class Constants {

	public final static int APP_GAME_CLASS_FLASH = 16;
	public final static int APP_GAME_CLASS_APK = 17;

	/**
	 * States 0 to 9 are consecutive; APP_STATE_ERROR sits far outside them, so a range check over
	 * 0..9 never matches it.
	 */
	public final static int APP_STATE_NON_EXISTENT = 0;
	public final static int APP_STATE_DOWNLOADING = 1;
	public final static int APP_STATE_PAUSE = 2;
	public final static int APP_STATE_WAITING = 3;
	public final static int APP_STATE_DOWNLOADED = 4;
	public final static int APP_STATE_NOT_EXTRACT = 5;
	public final static int APP_STATE_EXTRACTING = 6;
	public final static int APP_STATE_EXTRACTED = 7;
	public final static int APP_STATE_UNINSTALLED = 8;
	public final static int APP_STATE_INSTALLED = 9;
	public final static int APP_STATE_ERROR = 2457;

	public final static int MSG_UPDATE_UI_AFTER_EXTRACTED = 999;

	/**
	 * String key paired with the FROM codes 100 and 112 to 116; NOTIFIER_TO_FLAG pairs likewise
	 * with 117 and 118.
	 */
	public final static String FROME_FLAG = "from_flag";
	public final static int FROM_KB = 100;
	public final static int FROME_GAME_LIST = 112;
	public final static int FROME_GAME_SPECIAL = 113;
	public final static int FROME_GUIDE_DETAIL = 114;
	public final static int FROME_GAME_RELATIVE = 115;
	public final static int FROME_MYGAME = 116;

	public final static String NOTIFIER_TO_FLAG = "notifier_to_flag";
	public final static int NOTIFIER_TO_MYGAME = 117;
	public final static int NOTIFIER_TO_UPGRADE = 118;

	/**
	 * 已检测网络，但仍然连接失败
	 */
	public static final int EXCEPTION_NET_CONNECT_ERROR = 16;

	public static final String UPGRADE_SIZE_CHANGED = "com.solletia.kuaiwan.kb.appgrade";
	
}
