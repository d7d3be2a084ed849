/*
 * Hosts the followed-anchors screen. onCreate inflates activity_followers. The action bar built by
 * buildActionBar carries a back item with id 0 and a search item with id 1, and
 * onActionBarItemClicked maps these to finishing the screen or to starting LiveSearchActivity.
 */
package com.solletia.player.activity.live;

import android.content.Intent;
import android.os.Bundle;

import com.solletia.player.R;
import com.solletia.player.platform.activity.BaseActionBarActivity;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;

/**
 * 我关注的主播界面
 */
public class FollowersActivity extends BaseActionBarActivity{
	
	@Override
	public ActionBarConfig buildActionBar() {
		ActionBarConfig cfg = new ActionBarConfig();
		cfg.mode = 1;
		cfg.title = getString(R.string.my_attention);
		cfg.leftItem = new ListItemData(0, 3);
		cfg.leftItem.title = getString(R.string.back);
		
		cfg.rightItem = new ListItemData(1, 4);
		cfg.rightItem.title = getString(R.string.search);
		return cfg;
	}
	
	@Override
	public void onActionBarItemClicked(ListItemData item) {
		// The ids matched here are the first ListItemData constructor arguments set in
		// buildActionBar; any other id is ignored.
		int id = item.getId();
		switch (id) {
		case 0 :
			finish();
			break;
		case 1:
			openSearch();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 打开搜索界面
	 */
	private void openSearch() {
		Intent intent = new Intent();
		intent.setClass(this, LiveSearchActivity.class);
		startActivity(intent);
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followers);
	}

}
