package com.solletia.player.activity.website;

import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.activity.TabPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The site module's pages, in the order of their page stats: navigation, hot sites, favorites,
 * theater, then the vanes.
 */
public class WebsitePagerAdapter extends TabPage {

	private List<BasePageFragment> fragments = new ArrayList<BasePageFragment>();

	public WebsitePagerAdapter() {
		fragments.add(new NavigationFragment());
		fragments.add(new HotsitesFragment());
		fragments.add(new FavoritesFragment());
		fragments.add(new TheaterFragment());
		fragments.add(new VanesFragment());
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
