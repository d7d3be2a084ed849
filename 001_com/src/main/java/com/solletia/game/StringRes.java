package com.solletia.game;

import com.solletia.player.R;

/**
 * Game pages: string ids, each naming an R id.
 */
public final class StringRes {

	public static final int btn_continue = R.string.game_btn_continue;
	public static final int btn_download = R.string.game_btn_download;
	public static final int btn_install = R.string.game_btn_install;
	public static final int btn_open = R.string.game_btn_open;
	public static final int btn_update = R.string.game_btn_update;
	public static final int download_error_tip = R.string.game_download_error_tip;
	public static final int game_detail_title = R.string.game_detail_title;
	public static final int load_more = R.string.game_load_more;
	public static final int mobile_download_cancel = R.string.game_mobile_download_cancel;
	public static final int mobile_download_message = R.string.game_mobile_download_message;
	public static final int mobile_download_ok = R.string.game_mobile_download_ok;
	public static final int mobile_download_title = R.string.game_mobile_download_title;
	public static final int no_more_data = R.string.game_no_more_data;
	public static final int no_network_tip = R.string.game_no_network_tip;
	public static final int pull_to_refresh = R.string.game_pull_to_refresh;
	public static final int refreshing = R.string.game_refreshing;
	public static final int release_to_refresh = R.string.game_release_to_refresh;
}
