package com.solletia.player.res;

import com.solletia.player.R;

/**
 * U disk screens: string resource ids, each naming an R id.
 */
public final class StringRes {

	public static final int openFileFailed = R.string.openFileFailed;
}
