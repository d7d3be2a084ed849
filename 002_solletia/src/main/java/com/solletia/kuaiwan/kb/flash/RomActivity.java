/*
 * Lists ROM games, requesting each page of PAGE_SIZE rows with the flash/ROM row icon turned off.
 */
package com.solletia.kuaiwan.kb.flash;

public class RomActivity  extends GameListBaseActivity {
	
	@Override
	public void loadData(int pageNum){
		adapter.getRomGameList(pageNum, PAGE_SIZE);
		listAdapter.setIsShowFlashRomIcon(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
