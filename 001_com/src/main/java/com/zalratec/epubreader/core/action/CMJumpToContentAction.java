package com.zalratec.epubreader.core.action;

import com.zalratec.epubreader.core.application.ZLApplication;

/**
 * Asks a CM reader to open a chapter at a page.
 */
public class CMJumpToContentAction extends ZLApplication.ZLAction {
	private final ShowMenuInterface menu;
	protected final ZLApplication reader;

	public CMJumpToContentAction(ShowMenuInterface menu, ZLApplication reader) {
		this.menu = menu;
		this.reader = reader;
	}

	@Override
	protected void run(Object... params) {
		menu.cmJumpToContent((Integer) params[0], (Integer) params[1]);
	}
}
