/*
 * Answers the page container's PageCallback queries by forwarding each one to the matching method
 * or field of MainRadarFragment.
 */
package com.solletia.player.activity.radar;

import com.solletia.player.fragment.BaseEventFragment;
import com.solletia.player.fragment.PageCallback;

class MainRadarPageCallback implements PageCallback {
	final MainRadarFragment fragment;
	
	MainRadarPageCallback(MainRadarFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onPageReset() {
		fragment.resetPage();
	}

	@Override
	public void onPageSwitch(boolean byUser) {

		// switchType must be set before switchPage runs: 1 for a user-driven switch, 2 for any
		// other switch.
		fragment.switcherConfig.switchType = byUser ? 1: 2;
		fragment.switchPage();

	}

	@Override
	public boolean dispatchToChild(BaseEventFragment child) {
		// An identity check, so only the fragment's currentFragment receives dispatched events.
		return fragment.currentFragment == child;
	}

	@Override
	public boolean canGoBack() {
		return fragment.canGoBack();
	}
	
	@Override
	public boolean isBlocking() {
		return fragment.isBlocking();
	}


	@Override
	public boolean isMenuOpen() {
		return fragment.isMainMenuOpen();
	}

	@Override
	public boolean isActivePage() {
		return fragment.isCurrentPage();
	}

	@Override
	public boolean isCurrentPage(BaseEventFragment child) {
		return fragment.currentFragment == child;
	}

	@Override
	public void setMenuDisabled(boolean disabled) {
		// The flag is inverted: disabling the menu turns sliding off.
		fragment.setSlidingEnabled(!disabled);
	}

	@Override
	public void openMenu() {
		// Opens the menu by passing a menu key press, with no KeyEvent object, through onKeyDown.
		fragment.onKeyDown(android.view.KeyEvent.KEYCODE_MENU, null);
	}
}
