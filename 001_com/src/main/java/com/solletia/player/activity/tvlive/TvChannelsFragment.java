/*
 * Shows one TvProgramFragment page per channel in a ViewPager, with a tab strip above it, laid out
 * for looping. The adapter's first and last pages are fake pages, and when scrolling stops on
 * either one the pager jumps without animation to the matching real page. Selecting a real page
 * updates the highlighted tab and reports the page's channel to the ProgramSelectListener;
 * clicking a tab moves the pager to that tab's position. Program clicks from the pages arrive
 * through onProgram and go to the program listener. setChannels needs the view created first,
 * because it uses the adapter and pager.
 */
package com.solletia.player.activity.tvlive;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletia.player.R;
import com.solletia.player.activity.tvlive.adapter.TvChannelAdapter;
import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.core.tvlive.TvChannel;
import com.solletia.player.core.tvlive.TvProgram;
import com.solletia.player.widget.TvTabPageIndicator;
import com.solletia.player.widget.TvTabView;

import java.util.List;

public class TvChannelsFragment extends Fragment implements ProgramCallback {

	ViewPager viewPager;
	TvTabPageIndicator pageIndicator;
	TvChannelAdapter channelAdapter;
	private ProgramCallback listener;
	ProgramSelectListener programSelectListener;

	private View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_tv_channel_container,
				null);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		// A very large offscreen limit keeps every channel page instantiated instead of recreating
		// pages while swiping.
		viewPager.setOffscreenPageLimit(1000);
		pageIndicator = (TvTabPageIndicator) view
				.findViewById(R.id.pageIndicator);
		channelAdapter = new TvChannelAdapter(getFragmentManager());
		viewPager.setAdapter(channelAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int index) {
				// 滑动到首尾的循环假页面时,跳转到对应的真实页面
				if (index == ViewPager.SCROLL_STATE_IDLE) {
					int curIndex = viewPager.getCurrentItem();
					// Positions 0 and count-1 are the fake loop pages. For example, with count 5,
					// settling on 0 jumps to 3 and settling on 4 jumps to 1.
					int lastIndex = viewPager.getAdapter().getCount() - 2;
					if (curIndex == 0) {
						viewPager.setCurrentItem(lastIndex, false);
					} else if (curIndex > lastIndex) {
						viewPager.setCurrentItem(1, false);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int index) {
				if (index == 0 || index == channelAdapter.getCount() - 1) {
					AppLog.warn("TvChannelContainerFragment", "切换到循环滚动假页面，不回调");
				} else {
					TvProgramFragment programFragment = channelAdapter.getFragment(index);
					// The tab highlighted is the page's own selectedIndex, not the pager position.
					pageIndicator.setCurrentTab(programFragment.selectedIndex);
					if (programSelectListener != null) {
						programSelectListener.onProgramSelected(programFragment.getChannel());
					}
				}
			}
		});
		pageIndicator.setOnTabClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TvTabView tabView = (TvTabView) v;
				// Clicking the current tab does nothing; otherwise the pager scrolls, with
				// animation, to the tab's position, which updateTabs sets one past its index.
				if (tabView.getIndex() != pageIndicator.getCurrentTab()) {
					pageIndicator.setCurrentTab(tabView.getIndex());
					viewPager.setCurrentItem(tabView.getPosition());
				}
			}
		});

		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return createView(inflater);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns 1 when the channel's page is already current and 0 after moving the pager to it.
	 * Returns -1 when the adapter, pages or pager are not ready, or when no page has that channel
	 * id.
	 */
	public int selectChannel(int channelId) {
		AppLog.info("TvChannelContainerFragment", "setPageTo cid:" + channelId);
		if (channelAdapter == null) {
			AppLog.info("TvChannelContainerFragment", "adapter null");
			return -1;
		}
		List<TvProgramFragment> fragments = channelAdapter.getFragments();
		if (fragments == null || fragments.size() == 0) {
			AppLog.info("TvChannelContainerFragment", "fragments not inited");
			return -1;
		}

		if (viewPager == null) {
			AppLog.info("TvChannelContainerFragment", "viewPager null");
			return -1;
		}
		for (int i = 0; i < fragments.size(); i++) {
			TvProgramFragment fragment = fragments.get(i);
			if (fragment.getChannel() != null
					&& fragment.getChannel().id == channelId) {
				AppLog.info("TvChannelContainerFragment", "pager to index:" + i
						+ " p:" + fragment.getChannel().name);
				if (viewPager.getCurrentItem() == i) {
					return 1;
				}
				viewPager.setCurrentItem(i);
				return 0;
			}
		}
		return -1;
	}

	public void refreshPrograms() {
		// Positions with no fragment are skipped; each page that has one posts its own list
		// refresh to the UI thread.
		for (int i = 0; i < channelAdapter.getCount(); i++) {
			if (channelAdapter.getFragment(i) != null) {
				channelAdapter.getFragment(i).refresh();
			}
		}
	}

	/**
	 * 设置页面节目选择监听
	 * 
	 * @param listener
	 */
	public void setProgramSelectListener(ProgramSelectListener listener) {
		programSelectListener = listener;
	}

	public void setProgramListener(ProgramCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onProgram(TvProgram program) {
		// Pages report program clicks here; the call is dropped when no program listener is set.
		if (listener != null) {
			listener.onProgram(program);
		}
	}

	public void updateTabs(List<TvChannel> channels) {
		pageIndicator.clear();
		if (channels != null) {
			for (int i = 0; i < channels.size(); i++) {
				TvChannel item = channels.get(i);
				// Tab i is bound to pager position i+1 because position 0 is the leading fake
				// page; the last argument is always 0 here.
				pageIndicator.addTab(i, i + 1, item.name, 0);
			}
		}
	}

	public void setChannels(List<TvChannel> channels) {
		channelAdapter.setChannels(channels, this);
		updateTabs(channels);
		// 滚动到首频道
		if (channels.size() > 1) {
			viewPager.setCurrentItem(1, false);
		} else {
			pageIndicator.setCurrentTab(0);
		}
	}
}
