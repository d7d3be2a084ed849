/*
 * Game list screen that asks for flash games fifteen per page and hides the flash/rom badge.
 */
package com.solletia.kuaiwan.kb.flash;

public class FlashActivity extends GameListBaseActivity {
	
	@Override
	public void loadData(int page) {
		adapter.getFlashGameList(page,15);
		listAdapter.setIsShowFlashRomIcon(false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
