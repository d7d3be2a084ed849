/*
 * Loads the requested page of the hot-game list, fifteen games per page, through the inherited
 * adapter.
 */
package com.solletia.kuaiwan.kb;

import com.solletia.kuaiwan.kb.flash.GameListBaseActivity;

public class HotestActivity extends GameListBaseActivity {

	/*
	 * 加载更多
	 */
	public void loadData(int pageNum){
		adapter.getHotGameList(pageNum, 15);
	}
	
}
