package com.solletia.player.res;

import com.solletia.player.R;

/**
 * U disk screens: drawable resource ids, each naming an R id.
 */
public final class DrawableIds {

	public static final int ICON_APP = R.drawable.udisk_icon_app;
	public static final int ICON_MUSIC = R.drawable.udisk_icon_music;
	public static final int ICON_PHOTO = R.drawable.udisk_icon_photo;
	public static final int ICON_VIDEO = R.drawable.udisk_icon_video;
	public static final int dismiss_button_background = R.drawable.udisk_dismiss_button_background;
	public static final int dmb_default_music = R.drawable.udisk_dmb_default_music;
	public static final int dmb_default_photo = R.drawable.udisk_dmb_default_photo;
	public static final int dmb_default_video = R.drawable.udisk_dmb_default_video;
	public static final int dmb_directory = R.drawable.udisk_dmb_directory;
	public static final int dmb_info = R.drawable.udisk_dmb_info;
	public static final int dmb_zt = R.drawable.udisk_dmb_zt;
	public static final int operation_add_private_space = R.drawable.udisk_operation_add_private_space;
	public static final int operation_cancel = R.drawable.udisk_operation_cancel;
	public static final int operation_copy = R.drawable.udisk_operation_copy;
	public static final int operation_cut = R.drawable.udisk_operation_cut;
	public static final int operation_delete = R.drawable.ic_file_delete;
	public static final int operation_input_player = R.drawable.udisk_operation_input_player;
	public static final int operation_paste = R.drawable.udisk_operation_paste;
	public static final int rt_hl = R.drawable.udisk_rt_hl;
	public static final int status_loading = R.drawable.udisk_status_loading;
	public static final int status_waiting = R.drawable.udisk_status_waiting;
	public static final int storage_level1_icon = R.drawable.udisk_storage_level1_icon;
	public static final int storage_level2_icon = R.drawable.udisk_storage_level2_icon;
	public static final int storage_level3_icon = R.drawable.udisk_storage_level3_icon;
	public static final int storage_level4_icon = R.drawable.udisk_storage_level4_icon;
	public static final int storage_level5_icon = R.drawable.udisk_storage_level5_icon;
	public static final int unmount = R.drawable.udisk_unmount;
}
