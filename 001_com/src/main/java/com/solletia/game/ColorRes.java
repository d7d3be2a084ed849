package com.solletia.game;

import com.solletia.player.R;

/**
 * Game pages: colour ids, each naming an R id.
 */
public final class ColorRes {

	public static final int btn_download_text = R.color.game_btn_download_text;
	public static final int list_cache_color = R.color.game_list_cache_color;
}
