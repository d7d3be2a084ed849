package com.solletia.player.activity;

import com.solletia.player.R;

/**
 * Layout resource ids of the TuiTui screens. Each constant mirrors an R.layout id.
 */
public final class LayoutIds2 {

	public static final int chatFragment = R.layout.chat_fragment;
	public static final int chatTitleBar = R.layout.chat_title_bar;
	public static final int confirm_dialog = R.layout.confirm_dialog;
	public static final int emotionImageItem = R.layout.emotion_image_item;
	public static final int emotionTabItem = R.layout.emotion_tab_item;
	public static final int emotionTextItem = R.layout.emotion_text_item;
	public static final int emotion_fragment = R.layout.emotion_fragment;
	public static final int emotion_module_choose = R.layout.emotion_module_choose;
	public static final int emotion_page_grid = R.layout.emotion_page_grid;
	public static final int item_popup_entry = R.layout.item_popup_entry;
	public static final int item_popup_window = R.layout.item_popup_window;
	public static final int member_list_popup = R.layout.member_list_popup;
	public static final int movie_res_detail_activity = R.layout.movie_res_detail_activity;
	public static final int movie_res_detail_fragment = R.layout.movie_res_detail_fragment;
	public static final int tt_room_connecting = R.layout.tt_room_connecting;
	public static final int tt_room_item = R.layout.tt_room_item;
	public static final int tt_room_list = R.layout.tt_room_list;
	public static final int tt_room_list_title = R.layout.tt_room_list_title;
	public static final int web_chat_activity = R.layout.web_chat_activity;

}
