/*
 * Shows one emotion tab as a paged grid. onCreateView builds an EmotionAdapter, a ViewPager and a
 * CirclePageIndicator, and refresh or reload then push the stored tab and click listener into the
 * adapter. setPageInfo only stores the tab, so a refresh or reload is needed before it shows. The
 * indicator is visible only when the tab has more than one page.
 */
package com.solletia.player.activity.tuitui.chat.plugin.emotion;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletia.player.activity.IdRes;
import com.solletia.player.activity.LayoutIds2;
import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.widget.CirclePageIndicator;

public class EmotionFragment extends AbstractEmotionFragment{
	
	private EmotionAdapter adapter;
	private ViewPager viewPager;
	private CirclePageIndicator indicator;
	
	private EmotionTab pageInfo;
	private OnEntryClickListener listener;
	
	public EmotionFragment() {
		
	}
	
	@Override
	public void refresh() {
		// Before onCreateView has run, or once detached, refresh does nothing; onCreateView calls
		// it again, so a tab stored earlier still appears.
		if (viewPager == null || getActivity() == null) {
			AppLog.debug("FaceFragment", "refreshFraceAdapter return");
			return ;
		}
		if (pageInfo == null) {
			adapter.setPageInfo(null);
			indicator.setVisibility(View.GONE);
			return ;
		}
		adapter.setPageInfo(pageInfo);
		adapter.setItemClickListener(listener);
		viewPager.setCurrentItem(0,false);
		indicator.setCurrentItem(0);
		int visibility = adapter.getPageCount() > 1 ? View.VISIBLE : View.GONE;
		indicator.setVisibility(visibility);
	}

	@Override
	public void setPageInfo(EmotionTab info) {
		AppLog.debug("FaceFragment", "setFacePageInfo");
		this.pageInfo = info;
	}
	
	@Override
	public void setEmotionListener(OnEntryClickListener l) {
		this.listener = l;
		if (adapter != null) {
			adapter.setItemClickListener(listener);
		}
	}

	@Override
	public void reload() {
		if (adapter == null) {
			return ;
		}
		adapter.setPageInfo(pageInfo);
		adapter.notifyDataSetChanged();
		// Setting the adapter on the pager again makes it drop its current pages and build them
		// from the new page count, whereas refresh only resets the position.
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0, false);
		indicator.setCurrentItem(0);
		int visibility = adapter.getPageCount() > 1 ? View.VISIBLE : View.GONE;
		indicator.setVisibility(visibility);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLog.debug("FaceFragment", "onCreateView begin");
		View view = inflater.inflate(LayoutIds2.emotion_fragment, null);
		Activity activity = getActivity();
		adapter = new EmotionAdapter(activity);
		viewPager = (ViewPager) view.findViewById(IdRes.emotion_pager);
		viewPager.setAdapter(adapter);
		viewPager.setOffscreenPageLimit(1);
		indicator = (CirclePageIndicator) view.findViewById(IdRes.emotion_indicator);
		indicator.setViewPager(viewPager);
		refresh();
		AppLog.debug("FaceFragment", "onCreateView end");
		return view;
	}
}
