package com.solletia.player.activity.live;

import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.activity.TabPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The live module: one page, the LiveFragment.
 */
public class LivePagerAdapter extends TabPage {

	private List<BasePageFragment> fragments = new ArrayList<BasePageFragment>();

	public LivePagerAdapter() {
		fragments.add(new LiveFragment());
	}

	@Override
	public int getPageCount() {
		return fragments.size();
	}

	@Override
	public BasePageFragment getPage(int position) {
		return fragments.get(position);
	}
}
