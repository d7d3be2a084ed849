package com.zalratec.epubreader.core.action;

import com.zalratec.epubreader.core.application.ZLApplication;

/**
 * Asks a CM reader for a chapter of its list.
 */
public class CMJumpToNavAction extends ZLApplication.ZLAction {
	private final ShowMenuInterface menu;
	protected final ZLApplication reader;

	public CMJumpToNavAction(ShowMenuInterface menu, ZLApplication reader) {
		this.menu = menu;
		this.reader = reader;
	}

	@Override
	protected void run(Object... params) {
		menu.cmJumpToNav((Integer) params[0]);
	}
}
