package com.solletia.game;

import com.solletia.player.R;

/**
 * Game pages: layout ids, each naming an R id.
 */
public final class LayoutRes {

	public static final int activity_game_detail = R.layout.game_activity_detail;
	public static final int activity_kuaiwan_main = R.layout.game_activity_kuaiwan_main;
	public static final int fragment_kuaiwan_main = R.layout.game_fragment_kuaiwan_main;
	public static final int game_list_item = R.layout.game_list_item;
	public static final int list_footer = R.layout.game_list_footer;
	public static final int list_header = R.layout.game_list_header;
	public static final int pic_linear_layout = R.layout.game_pic_linear_layout;
}
