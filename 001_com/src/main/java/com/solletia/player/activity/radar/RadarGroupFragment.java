package com.solletia.player.activity.radar;

import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.activity.TabPage;

import java.util.ArrayList;
import java.util.List;

public class RadarGroupFragment extends TabPage{
	private final String TAG = "RadarGroupFragment";
	
	private List<BasePageFragment> pages;

	/**
	 * The main radar page is always at position 0 and footsteps at 1. addPage appends after them.
	 */
	public RadarGroupFragment() {
		pages = new ArrayList<BasePageFragment>();
		pages.add(new MainRadarFragment(this).setPageFlag(32));
		pages.add(new FootStepFragment());
	}
	
	/** 1 while the main radar page is the one shown, 2 once a page above it is. */
	public int getPageLevel() {
		if (pages.get(0).isCurrentPage()) {
			return 1;
		}
		for (int i = 1; i < pages.size(); i++) {
			if (pages.get(i).isCurrentPage()) {
				return 2;
			}
		}
		return 1;
	}

	/** Puts a fresh page in the footsteps' place (position 1). */
	public void replaceFragment(BasePageFragment page) {
		pages.set(1, page);
	}

	public void addPage(BasePageFragment page) {
		pages.add(page);
	}
	
	@Override
	public int getPageCount() {
		return pages.size();
	}

	@Override
	public BasePageFragment getPage(int position) {
		// The position must be below getPageCount, or the list throws.
		return pages.get(position);
	}
	
}
