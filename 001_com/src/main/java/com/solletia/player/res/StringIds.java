package com.solletia.player.res;

import com.solletia.player.R;

/**
 * U disk screens: string resource ids, each naming an R id.
 */
public final class StringIds {

	public static final int app_list_title = R.string.app_list_title;
	public static final int back = R.string.back;
	public static final int space_not_enough = R.string.udisk_space_not_enough;
	public static final int cancel = R.string.cancel;
	public static final int confirm = R.string.confirm;
	public static final int deleting = R.string.file_deleting_msg;
	public static final int dialog_cancel = R.string.cancel;
	public static final int dismiss_button_text = R.string.dismiss_button_text;
	public static final int edit = R.string.edit;
	public static final int export_fail = R.string.export_fail;
	public static final int export_position_title = R.string.export_position_title;
	public static final int export_success = R.string.export_success;
	public static final int export_video_title = R.string.export_video_title;
	public static final int exporting_video = R.string.exporting_video;
	public static final int folder_item_count_suffix = R.string.folder_item_count_suffix;
	public static final int importing_into_player = R.string.importing_into_player;
	public static final int input_password_error = R.string.input_password_error;
	public static final int input_password_prompt = R.string.input_password_prompt;
	public static final int loading = R.string.loading;
	public static final int musicTitle = R.string.file_music_module_title;
	public static final int ok = R.string.confirm;
	public static final int openAsAudio = R.string.openAsAudio;
	public static final int openAsImage = R.string.openAsImage;
	public static final int openAsText = R.string.openAsText;
	public static final int openAsTitle = R.string.openAsTitle;
	public static final int openAsVideo = R.string.openAsVideo;
	public static final int operationFailure = R.string.operationFailure;
	public static final int operationSuccess = R.string.operationSuccess;
	public static final int operationSuccessMessage = R.string.operationSuccessMessage;
	public static final int operation_add_private_space = R.string.file_operation_add_priv_file;
	public static final int operation_cancel = R.string.operation_cancel;
	public static final int operation_copy = R.string.operation_copy;
	public static final int operation_cut = R.string.operation_cut;
	public static final int operation_delete = R.string.file_operation_delete;
	public static final int operation_input_player = R.string.operation_input_player;
	public static final int operation_paste = R.string.operation_paste;
	public static final int password_confirm_hint = R.string.password_confirm_hint;
	public static final int password_dialog_title = R.string.password_dialog_title;
	public static final int password_input_hint = R.string.password_input_hint;
	public static final int password_mask = R.string.password_mask;
	public static final int password_mismatch = R.string.password_mismatch;
	public static final int password_retry_hint = R.string.password_retry_hint;
	public static final int password_set_success = R.string.password_set_success;
	public static final int password_title = R.string.password_title;
	public static final int pasting = R.string.pasting;
	public static final int pasting_into_player = R.string.pasting_into_player;
	public static final int photo_list_title = R.string.file_image_module_title;
	public static final int player_directory_missing = R.string.player_directory_missing;
	public static final int private_space = R.string.private_space;
	public static final int status_waiting = R.string.status_waiting;
	public static final int storage_external = R.string.storage_external;
	public static final int storage_internal = R.string.storage_internal;
	public static final int storage_level1_label = R.string.storage_level1_label;
	public static final int storage_level2_label = R.string.storage_level2_label;
	public static final int storage_level3_label = R.string.storage_level3_label;
	public static final int storage_level4_label = R.string.storage_level4_label;
	public static final int storage_level5_label = R.string.storage_level5_label;
	public static final int storage_usb = R.string.storage_usb;
	public static final int submit_button_text = R.string.submit;
	public static final int toastUdiskMounted = R.string.toastUdiskMounted;
	public static final int udiskTitle = R.string.udisk_menu;
	public static final int udisk_checking = R.string.udisk_checking;
	public static final int udisk_mount_prompt = R.string.udisk_mount_prompt;
	public static final int udisk_not_connected = R.string.udisk_not_connected;
	public static final int unmountInSettings = R.string.unmountInSettings;
	public static final int unmountUnsupported = R.string.unmountUnsupported;
	public static final int video_list_title = R.string.file_video_module_title;
}
