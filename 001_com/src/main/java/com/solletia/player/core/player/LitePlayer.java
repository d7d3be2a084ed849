package com.solletia.player.core.player;

import android.app.Activity;

/**
 * The light player controls (decode setting 263 = 1): only the common ones.
 */
public class LitePlayer extends Player {

	public LitePlayer(Activity activity) {
		super(activity);
	}

	@Override
	protected void addButtons() {
	}
}
