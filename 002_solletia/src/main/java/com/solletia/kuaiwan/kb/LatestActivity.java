/*
 * Supplies the inherited game-list screen's page loading by passing each requested page number,
 * with 15, to the adapter's getNewGameList.
 */
package com.solletia.kuaiwan.kb;

import com.solletia.kuaiwan.kb.flash.GameListBaseActivity;

public class LatestActivity extends GameListBaseActivity {

	@Override
	public void loadData(int pager) {
		adapter.getNewGameList(pager, 15);
	}

}
