package com.solletia.player.res;

import com.solletia.player.R;

/**
 * U disk screens: style resource ids, each naming an R id.
 */
public final class StyleRes {

	public static final int action_dialog = R.style.UDisk_action_dialog;
}
