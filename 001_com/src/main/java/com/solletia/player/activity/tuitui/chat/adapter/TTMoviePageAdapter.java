package com.solletia.player.activity.tuitui.chat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.solletia.player.activity.tuitui.chat.TTMovieResDetailFragment;
import com.solletia.player.activity.tuitui.chat.model.TTMovieResources;

import java.util.List;

/**
 * One TTMovieResDetailFragment a page, one page a user's shared resources.
 */
public class TTMoviePageAdapter extends FragmentStatePagerAdapter {
	private List<TTMovieResources> resources;
	private int currentPosition;
	private final SparseArray<Fragment> fragments = new SparseArray<Fragment>();

	public TTMoviePageAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setResources(List<TTMovieResources> resources) {
		this.resources = resources;
	}

	public void setCurrentPosition(int position) {
		currentPosition = position;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	@Override
	public Fragment getItem(int position) {
		return new TTMovieResDetailFragment(resources.get(position));
	}

	@Override
	public int getCount() {
		return resources == null ? 0 : resources.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		fragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		fragments.remove(position);
		super.destroyItem(container, position, object);
	}

	/** The page's fragment while it exists, else null */
	public Fragment getFragment(ViewPager pager, int position) {
		return fragments.get(position);
	}
}
