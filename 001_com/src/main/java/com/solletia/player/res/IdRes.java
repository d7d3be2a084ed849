package com.solletia.player.res;

import com.solletia.player.R;

/**
 * U disk screens: view id resource ids, each naming an R id.
 */
public final class IdRes {

	public static final int cancelButton = R.id.cancelButton;
	public static final int confirm_button = R.id.confirm_button;
	public static final int dialog_button_first = R.id.dialog_button_first;
	public static final int dialog_button_second = R.id.dialog_button_second;
	public static final int dialog_button_third = R.id.dialog_button_third;
	public static final int dialog_content = R.id.dialog_content;
	public static final int dialog_hint = R.id.dialog_hint;
	public static final int dialog_icon = R.id.dialog_icon;
	public static final int dialog_message = R.id.dialog_message;
	public static final int dialog_title = R.id.dialog_title;
	public static final int editButton = R.id.editButton;
	public static final int export_button = R.id.export_button;
	public static final int export_list_container = R.id.export_list_container;
	public static final int file_check = R.id.file_check;
	public static final int file_content = R.id.file_content;
	public static final int file_date = R.id.file_date;
	public static final int file_folder_icon = R.id.file_folder_icon;
	public static final int file_hidden_icon = R.id.file_hidden_icon;
	public static final int file_hidden_text = R.id.file_hidden_text;
	public static final int file_list = R.id.file_list;
	public static final int file_name = R.id.file_name;
	public static final int file_placeholder = R.id.file_placeholder;
	public static final int file_shadow = R.id.file_shadow;
	public static final int file_size = R.id.file_size;
	public static final int file_thumbnail = R.id.file_thumbnail;
	public static final int file_thumbnail_mask = R.id.file_thumbnail_mask;
	public static final int list_item_selector = R.id.list_item_selector;
	public static final int list_item_text = R.id.list_item_text;
	public static final int numeric_keyboard = R.id.numeric_keyboard;
	public static final int operation_add_private_space = R.id.operation_add_private_space;
	public static final int operation_bar = R.id.operation_bar;
	public static final int operation_cancel = R.id.operation_cancel;
	public static final int operation_copy = R.id.operation_copy;
	public static final int operation_cut = R.id.operation_cut;
	public static final int operation_delete = R.id.operation_delete;
	public static final int operation_input_player = R.id.operation_input_player;
	public static final int operation_input_player_label = R.id.operation_input_player_label;
	public static final int operation_item_icon = R.id.operation_item_icon;
	public static final int operation_item_text = R.id.operation_item_text;
	public static final int operation_paste = R.id.operation_paste;
	public static final int operation_paste_bar = R.id.operation_paste_bar;
	public static final int operation_primary_bar = R.id.operation_primary_bar;
	public static final int operation_secondary_bar = R.id.operation_secondary_bar;
	public static final int pageContainer = R.id.pageContainer;
	public static final int password_digit1 = R.id.password_digit1;
	public static final int password_digit2 = R.id.password_digit2;
	public static final int password_digit3 = R.id.password_digit3;
	public static final int password_digit4 = R.id.password_digit4;
	public static final int password_edit = R.id.password_edit;
	public static final int password_hint = R.id.password_hint;
	public static final int position_bar = R.id.position_bar;
	public static final int status_icon = R.id.status_icon;
	public static final int status_text = R.id.status_text;
	public static final int storage_available_size = R.id.storage_available_size;
	public static final int storage_level1 = R.id.storage_level1;
	public static final int storage_level2 = R.id.storage_level2;
	public static final int storage_level3 = R.id.storage_level3;
	public static final int storage_level4 = R.id.storage_level4;
	public static final int storage_level5 = R.id.storage_level5;
	public static final int storage_level_detail = R.id.storage_level_detail;
	public static final int storage_level_icon = R.id.storage_level_icon;
	public static final int storage_level_label = R.id.storage_level_label;
	public static final int storage_ratio_bar = R.id.storage_ratio_bar;
	public static final int storage_total_size = R.id.storage_total_size;
	public static final int unmountButton = R.id.unmountButton;
}
