package com.solletia.player.res;

import com.solletia.player.R;

/**
 * U disk screens: layout resource ids, each naming an R id.
 */
public final class LayoutIds {

	public static final int dialog = R.layout.udisk_dialog;
	public static final int dialog_list_item = R.layout.udisk_dialog_list_item;
	public static final int dialog_password = R.layout.udisk_dialog_password;
	public static final int export_video = R.layout.udisk_export_video;
	public static final int file_item = R.layout.udisk_file_item;
	public static final int file_list = R.layout.udisk_file_list;
	public static final int mainUdiskFragment = R.layout.fragment_udisk_main;
	public static final int password = R.layout.udisk_password;
	public static final int unexpected_remove = R.layout.udisk_unexpected_remove;
}
