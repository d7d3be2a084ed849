package com.solletia.game.bitmapcache;

import android.content.res.Resources;

/** The screen's measures that the game pages size their images by. */
public class ScreenConfig {

	/** pixels a dp */
	public static float density = Resources.getSystem().getDisplayMetrics().density;
}
