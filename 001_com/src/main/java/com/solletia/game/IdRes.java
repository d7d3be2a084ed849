package com.solletia.game;

import com.solletia.player.R;

/**
 * Game pages: view ids, each naming an R id.
 */
public final class IdRes {

	public static final int footer_content = R.id.game_footer_content;
	public static final int footer_loading = R.id.game_footer_loading;
	public static final int footer_text_layout = R.id.game_footer_text_layout;
	public static final int game_action = R.id.game_action;
	public static final int game_category = R.id.game_category;
	public static final int game_content = R.id.game_content;
	public static final int game_date = R.id.game_date;
	public static final int game_description = R.id.game_description;
	public static final int game_icon = R.id.game_icon;
	public static final int game_item_name = R.id.game_item_name;
	public static final int game_item_rating = R.id.game_item_rating;
	public static final int game_item_size = R.id.game_item_size;
	public static final int game_language = R.id.game_language;
	public static final int game_list = R.id.game_list;
	public static final int game_name = R.id.game_name;
	public static final int game_rating = R.id.game_rating;
	public static final int game_screenshots = R.id.game_screenshots;
	public static final int game_size = R.id.game_size;
	public static final int game_tag_line = R.id.game_tag_line;
	public static final int game_version = R.id.game_version;
	public static final int head_arrow = R.id.game_head_arrow;
	public static final int head_last_updated = R.id.game_head_last_updated;
	public static final int head_progress = R.id.game_head_progress;
	public static final int head_tips = R.id.game_head_tips;
	public static final int main_fragment = R.id.game_main_fragment;
	public static final int pic_container = R.id.game_pic_container;
	public static final int title_back = R.id.game_title_back;
	public static final int title_text = R.id.game_title_text;
}
