package com.zalratec.epubreader.core.action;

import com.zalratec.epubreader.core.application.ZLApplication;

/**
 * Loads the saved screen light into the options.
 */
public class GetScreenLightAction extends ZLApplication.ZLAction {
	private final ShowMenuInterface menu;
	protected final ZLApplication reader;

	public GetScreenLightAction(ShowMenuInterface menu, ZLApplication reader) {
		this.menu = menu;
		this.reader = reader;
	}

	@Override
	protected void run(Object... params) {
		menu.getScreenLight();
	}
}
