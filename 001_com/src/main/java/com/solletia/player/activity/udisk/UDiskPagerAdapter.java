package com.solletia.player.activity.udisk;

import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.activity.TabPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The U disk module, loaded by MainMenuListener by its name: one page, the MainUDiskFragment.
 */
public class UDiskPagerAdapter extends TabPage {

	private List<BasePageFragment> fragments = new ArrayList<BasePageFragment>();

	public UDiskPagerAdapter() {
		fragments.add(new MainUDiskFragment());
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
