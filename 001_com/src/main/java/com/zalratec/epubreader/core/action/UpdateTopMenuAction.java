package com.zalratec.epubreader.core.action;

import com.zalratec.epubreader.core.application.ZLApplication;

/**
 * Refreshes the top menu's bookmark for a chapter and page.
 */
public class UpdateTopMenuAction extends ZLApplication.ZLAction {
	private final ShowMenuInterface menu;
	protected final ZLApplication reader;

	public UpdateTopMenuAction(ShowMenuInterface menu, ZLApplication reader) {
		this.menu = menu;
		this.reader = reader;
	}

	@Override
	protected void run(Object... params) {
		menu.updateTopMenu((Integer) params[0], (Integer) params[1]);
	}
}
