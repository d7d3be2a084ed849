package com.solletia.game;

import com.solletia.player.R;

/**
 * Game pages: drawable ids, each naming an R id.
 */
public final class DrawableRes {

	public static final int btn_download_bg = R.drawable.game_btn_download_bg;
	public static final int btn_open_bg = R.drawable.game_btn_open_bg;
	public static final int btn_pause_bg = R.drawable.game_btn_pause_bg;
	public static final int pic_default = R.drawable.game_pic_default;
	public static final int refresh_arrow = R.drawable.game_refresh_arrow;
	public static final int star_empty = R.drawable.game_star_empty;
	public static final int star_full = R.drawable.game_star_full;
	public static final int star_half = R.drawable.game_star_half;
}
