/*
 * Hosts a pager of resource detail pages, one page per movie resource passed in the starting
 * intent, and keeps the action bar title on the selected resource's name. onCreate reads the
 * resources and start position, then connects TTMoviePageAdapter to the ViewPager. onPageSelected
 * and onKeyDown share each page's pendingLoad flag, so a page's onPageShown runs once per
 * selection. Key events go to the current page first and fall back to the default handling.
 */
package com.solletia.player.activity.tuitui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;

import com.solletia.player.activity.IdRes;
import com.solletia.player.activity.LayoutIds2;
import com.solletia.player.activity.StringIds;
import com.solletia.player.platform.activity.BaseActionBarActivity;
import com.solletia.player.activity.tuitui.chat.adapter.TTMoviePageAdapter;
import com.solletia.player.activity.tuitui.chat.model.TTMovieResources;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;

import java.util.ArrayList;

/**
 * 资源详情页面容器
 */
public class TTMovieResDetailActivity extends BaseActionBarActivity implements OnPageChangeListener{

	private ViewPager viewPager;

	private TTMoviePageAdapter pageAdapter;

	private ArrayList<TTMovieResources> resources; 

	/**
	 * Index into resources of the page to open first; it is also used for the first title.
	 */
	private int currentPosition;

	/**
	 * Page that last received onPageShown or a key event, and the page whose flag is cleared when
	 * the selection moves.
	 */
	private TTMovieResDetailFragment resDetailFragment;
	
	@Override
	public ActionBarConfig createActionBarConfig() {
		ActionBarConfig config = new ActionBarConfig();
		// resources is null when the intent had no resource extra; in that case no title text is
		// set.
		if (resources != null) {
			config.titleText = getString(StringIds.movie_res_detail_title, resources.get(currentPosition).resName);
		}
		// Back button on the right; onActionBarItemClicked finishes the activity when it reports
		// action 3.
		config.rightButton = new ListItemData(1, 3);
		config.rightButton.title = getString(StringIds.back);
		return config;
	}
	
	@Override
	public void onActionBarItemClicked(ListItemData item) {
		switch (item.getAction()) {
		case 3:
			finish();
			break;
		}
	}

	/**
	 * Resources come from "movieResourceList", or a single "movieResource" wrapped in a one-item
	 * list; with neither extra, the activity finishes right after super.onCreate, before any
	 * layout is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Missing position defaults to 0, the first resource.
		currentPosition = intent.getIntExtra("currentPosition", 0);
		// 这里需要解析传过来的数据
		if (intent.hasExtra("movieResourceList")) {
			resources = (ArrayList<TTMovieResources>) intent.getSerializableExtra("movieResourceList");
		} else if(intent.hasExtra("movieResource")) {
			TTMovieResources movieResources = (TTMovieResources) intent.getSerializableExtra("movieResource");
			
			resources = new ArrayList<TTMovieResources>();
			resources.add(movieResources);
		}else {
			// super.onCreate still has to run before finish. No layout is set, so pageAdapter
			// stays null and onKeyDown falls back to default handling.
			super.onCreate(null);
			finish();
			return;
		}

		// Passing null instead of savedInstanceState means no saved fragment state is restored, so
		// the adapter builds fresh pages.
		super.onCreate(null);

		setContentView(LayoutIds2.movie_res_detail_activity);
		viewPager = (ViewPager) this.findViewById(IdRes.view_pager);
		// Keeps one page on each side of the current page alive.
		viewPager.setOffscreenPageLimit(1);
		pageAdapter = new TTMoviePageAdapter(getSupportFragmentManager());
		pageAdapter.setResources(resources);
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(this);
		// The adapter is told the start position before the pager moves there.
		pageAdapter.setCurrentPosition(currentPosition);
		viewPager.setCurrentItem(currentPosition);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(pageAdapter == null)
			return super.onKeyDown(keyCode, event);
		
		// Resolved lazily from the pager's current item when no page has been selected yet.
		if(resDetailFragment == null)
			resDetailFragment = (TTMovieResDetailFragment) pageAdapter.getFragment(viewPager, viewPager.getCurrentItem());
		
		if(resDetailFragment == null)
			return super.onKeyDown(keyCode, event);
		
		// A key press counts as showing the page, so onPageSelected will not call onPageShown on
		// it again until another page has been selected.
		if(!resDetailFragment.isPendingLoad()){
			resDetailFragment.setPendingLoad(true);
		}
		
		if(resDetailFragment.handleKey(keyCode, event)){
			return true;
		}else
			return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		String resName = resources.get(position).resName;
		getActionBarView().setTitleVisible(true);
		getActionBarView().setTitle(resName);
		
		// Clearing the old page's flag lets it get onPageShown again when it is selected later.
		// For example, on a swipe from 0 to 1, page 0 is reset and page 1 is shown and flagged.
		if(resDetailFragment != null)
			resDetailFragment.setPendingLoad(false);
		
		resDetailFragment = (TTMovieResDetailFragment) pageAdapter.getFragment(viewPager, position);
		
		if(resDetailFragment != null && !resDetailFragment.isPendingLoad()){
			resDetailFragment.onPageShown();
			resDetailFragment.setPendingLoad(true);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(pageAdapter != null){
			// Refreshes the pages whenever the activity comes back to the foreground.
			pageAdapter.notifyDataSetChanged();
		}
	}
}
