package com.zalratec.epubreader.core.action;

import com.zalratec.epubreader.core.application.ZLApplication;

/**
 * Hands a tapped link to the screen.
 */
public class UrlClickAction extends ZLApplication.ZLAction {
	private final ShowMenuInterface menu;
	protected final ZLApplication reader;

	public UrlClickAction(ShowMenuInterface menu, ZLApplication reader) {
		this.menu = menu;
		this.reader = reader;
	}

	@Override
	protected void run(Object... params) {
		menu.handleUrlClick((String) params[0]);
	}
}
