package com.solletia.player.activity;

import com.solletia.player.R;

/**
 * View ids of the TuiTui screens. Each constant mirrors an R.id id.
 */
public final class IdRes {

	public static final int add_task_button = R.id.add_task_button;
	public static final int chatInputFragment = R.id.chat_input_fragment;
	public static final int chatListView = R.id.chat_list_view;
	public static final int chat_fragment = R.id.chat_fragment;
	public static final int connecting_cancel = R.id.connecting_cancel;
	public static final int connecting_icon = R.id.connecting_icon;
	public static final int connecting_title = R.id.connecting_title;
	public static final int dialog_message = R.id.dialog_message;
	public static final int dialog_negative = R.id.dialog_negative;
	public static final int dialog_positive = R.id.dialog_positive;
	public static final int dialog_title = R.id.dialog_title;
	public static final int emotionChooseFragment = R.id.emotion_choose_fragment;
	public static final int emotionIcon = R.id.emotion_icon;
	public static final int emotionText = R.id.emotion_text;
	public static final int emotion_fragment_container = R.id.emotion_fragment_container;
	public static final int emotion_grid = R.id.emotion_grid;
	public static final int emotion_indicator = R.id.emotion_indicator;
	public static final int emotion_module_list = R.id.emotion_module_list;
	public static final int emotion_pager = R.id.emotion_pager;
	public static final int empty_text = R.id.empty_text;
	public static final int empty_view = R.id.empty_view;
	public static final int grid_view = R.id.grid_view;
	public static final int history_button = R.id.history_button;
	public static final int import_button = R.id.import_button;
	public static final int item_container = R.id.item_container;
	public static final int item_divider = R.id.item_divider;
	public static final int item_header = R.id.item_header;
	public static final int item_text = R.id.item_text;
	public static final int loading_view = R.id.loading_view;
	public static final int member_list = R.id.member_list;
	public static final int new_room_button = R.id.new_room_button;
	public static final int no_wifi_view = R.id.no_wifi_view;
	public static final int open_wifi_button = R.id.open_wifi_button;
	public static final int pluginPanel = R.id.plugin_panel;
	public static final int retry_button = R.id.retry_button;
	public static final int room_content = R.id.room_content;
	public static final int room_device_count = R.id.room_device_count;
	public static final int room_grid = R.id.room_grid;
	public static final int room_icon = R.id.room_icon;
	public static final int room_name = R.id.room_name;
	public static final int search_button = R.id.search_button;
	public static final int titleLabel = R.id.title_label;
	public static final int titleSubtitle = R.id.title_subtitle;
	public static final int view_pager = R.id.view_pager;

}
