/*
 * Supplies a view pager with one TvProgramFragment page per channel. setChannels stores the
 * channels and the callback, builds the fragment list and notifies the pager. getCount, getItem
 * and getPageTitle all read that list. With more than one channel, the list gets an extra copy at
 * each end so paging can wrap around.
 */
package com.solletia.player.activity.tvlive.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solletia.player.activity.tvlive.ProgramCallback;
import com.solletia.player.activity.tvlive.TvProgramFragment;
import com.solletia.player.core.tvlive.TvChannel;

import java.util.ArrayList;
import java.util.List;

public class TvChannelAdapter extends FragmentPagerAdapter {

	private List<TvChannel> channels;
	private List<TvProgramFragment> fragments;
	private ProgramCallback listener;
	
	public TvChannelAdapter(FragmentManager fm) {
		super(fm);
		
	}
	
	private void createFragments() {
		if (channels != null) {
			// The capacity leaves room for the two wrap-around copies.
			fragments = new ArrayList<TvProgramFragment>(channels.size()+2);
			TvProgramFragment fragment = null;
			TvChannel channel = null;
			for (int i=0; i<channels.size(); i++) {
				channel = channels.get(i);
				fragment = new TvProgramFragment();
				fragment.setChannel(channel);
				fragment.setListener(listener);
				// selectedIndex holds the channel's index in the channel list, not the page
				// position.
				fragment.selectedIndex=i;
				fragments.add(fragment);
			}
			// Wrap-around pages: a copy of the first channel at the end and of the last at the front
			if (channels.size()>1)	{
				fragment = new TvProgramFragment();
				fragment.setChannel(channels.get(0));
				fragment.setListener(listener);
				fragment.selectedIndex=0;
				fragment.selected=true;
				fragments.add(fragment);
				
				fragment = new TvProgramFragment();
				fragment.setChannel(channels.get(channels.size()-1));
				fragment.setListener(listener);
				fragment.selectedIndex=channels.size()-1;
				fragment.selected=true;
				// Inserting at index 0 shifts every page by one. For example, channels A, B, C
				// give the pages [C, A, B, C, A]: channel B sits at page 2 and getCount returns 5.
				fragments.add(0, fragment);
			}
		}
	}
	
	public TvProgramFragment getFragment(int position) {
		return fragments==null?null:fragments.get(position);
	}
	
	public List<TvProgramFragment> getFragments() {
		return this.fragments;
	}
	
	public void setChannels(List<TvChannel> channels, ProgramCallback listener) {
		this.channels = channels;
		this.listener = listener;
		// Fragments are rebuilt only for a non-empty list. For null or empty input, the previous
		// fragment list stays in place.
		if (channels != null && channels.size() > 0)
			createFragments();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return fragments==null?0:fragments.size();
	}

	@Override
	public Fragment getItem(int i) {
		return getFragment(i);
	}
	
	@Override
	public CharSequence getPageTitle (int position) {
		String channelName = fragments.get(position).getChannel().name;
        return channelName != null ? channelName : "no name";
    }

}
