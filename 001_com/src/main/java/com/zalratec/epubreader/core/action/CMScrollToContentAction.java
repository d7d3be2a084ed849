package com.zalratec.epubreader.core.action;

import com.zalratec.epubreader.core.application.ZLApplication;

/**
 * Asks a CM reader to scroll into a chapter at a page.
 */
public class CMScrollToContentAction extends ZLApplication.ZLAction {
	private final ShowMenuInterface menu;
	protected final ZLApplication reader;

	public CMScrollToContentAction(ShowMenuInterface menu, ZLApplication reader) {
		this.menu = menu;
		this.reader = reader;
	}

	@Override
	protected void run(Object... params) {
		menu.cmScrollToContent((Integer) params[0], (Integer) params[1]);
	}
}
