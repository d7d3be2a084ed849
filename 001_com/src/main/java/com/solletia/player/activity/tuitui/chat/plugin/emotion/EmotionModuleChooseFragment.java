/*
 * Hosts a horizontal strip of tab icons above a container holding one EmotionFragment per
 * EmotionTab. setPageInfos stores the tabs, and loadTabs, called from onCreateView, posts work to
 * the handler that builds the icon strip, adds all fragments in one transaction and selects tab 0.
 * Selecting a tab hides every fragment, shows the chosen one, hands it the click listener and
 * refreshes it. refreshFragments pushes updated tabs into the existing fragments by index.
 */
package com.solletia.player.activity.tuitui.chat.plugin.emotion;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.solletia.player.activity.IdRes;
import com.solletia.player.activity.LayoutIds2;
import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class EmotionModuleChooseFragment extends Fragment implements OnItemClickListener{
	
	private final int position = 0;
	private HorizontalListView listView;
	private EmotionGridAdapter adapter;

	List<EmotionTab> pageInfos;
	private EmotionTab currentInfo;
	private AbstractEmotionFragment currentFragment;
	private List<AbstractEmotionFragment> fragments;
	private OnEntryClickListener listener;
	/**
	 * -1 means no tab is selected; selectTab skips an index equal to this one, so resetting it to
	 * -1 after setupFragments lets tab 0 be selected again.
	 */
	private int selectedIndex = -1;

	private Handler handler;
	
	public EmotionModuleChooseFragment() {
		
	}

	private void selectFragment(int index) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		final List<AbstractEmotionFragment> fragments = this.fragments;
		for (int i = 0; i < fragments.size(); i++) {
			ft.hide(fragments.get(i));
		}
		AbstractEmotionFragment current = fragments.get(index);
		ft.show(current);
		ft.commit();
		// commit only schedules the transaction, so refresh may find no view yet and return early;
		// in that case EmotionFragment.onCreateView's own refresh shows the tab.
		current.setEmotionListener(listener);
		current.refresh();
		currentFragment = current;
	}
	
	private void selectTab(int index) {
		if (selectedIndex == index) {
			return;
		}
		if (pageInfos == null || pageInfos.size() == 0) {
			return;
		}
		selectedIndex = index;
		currentInfo = pageInfos.get(index);
		selectFragment(index);
		adapter.selectItem(index);
	}
	
	/*
	 * 根据表情模块更新表情集列表
	 */
	private void updateTabs(List<EmotionTab> list){
		if (adapter == null) {
			return ;
		}
		List<EmotionCell> items = new ArrayList<EmotionCell>();
		EmotionCell cell = null;
		// Only each tab's icon is copied into a cell, and the cell's position in the strip is the
		// tab index that onItemClick passes on.
		for (EmotionTab pageInfo : list) {
			cell = new EmotionCell();
			cell.imageResId = pageInfo.iconResId;
			items.add(cell);
		}
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 根据配置信息，动态创建Fragment
	 * @param pageInfos
	 */
	final void setupFragments(List<EmotionTab> pageInfos) {
		// Fragments from a previous load are removed in a separate transaction before the new ones
		// are added.
		clearFragments();
		final List<AbstractEmotionFragment> fragments = new ArrayList<AbstractEmotionFragment>();
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		EmotionFragment fragment;
		for (int i = 0; i < pageInfos.size(); i++) {
			fragment = new EmotionFragment();
			fragment.setPageInfo(pageInfos.get(i));
			// This refresh returns at once because the new fragment has no view yet; the tab
			// appears when its onCreateView runs.
			fragment.refresh();
			ft.add(IdRes.emotion_fragment_container, fragment);
			fragments.add(fragment);
		}
		ft.commit();
		this.fragments = fragments;
		selectedIndex = -1;
	}
	
	/**
	 * 清除现有Fragment
	 */
	private void clearFragments() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		List<AbstractEmotionFragment> fragments = this.fragments;
		if (fragments != null) {
			for (AbstractEmotionFragment fragment : fragments) {
				ft.remove(fragment);
			}
			ft.commit();
		}
	}
	
	public List<EmotionTab> getPageInfos() {
		return pageInfos;
	}
	
	/**
	 * 设置表情点击监听器
	 * @param listener
	 */
	public void setEmotionListener(OnEntryClickListener listener) {
		this.listener = listener;
		final AbstractEmotionFragment fragment = currentFragment;
		if (fragment != null) {
			fragment.setEmotionListener(this.listener);
		}
	}

	/**
	 * 配置表情集信息
	 * @param pageInfos
	 */
	public void setPageInfos(List<EmotionTab> pageInfos) {
		this.pageInfos = pageInfos;
	}

	/**
	 * 加载表情集信息
	 */
	public void loadTabs(){
		List<EmotionTab> pageInfos = this.pageInfos;
		if (pageInfos == null || pageInfos.size() == 0) {
			return ;
		}
		// The work runs on a later pass of the handler's thread, after onCreateView has returned,
		// and the runnable reads pageInfos again so that a list set in between is the one used.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				List<EmotionTab> pageInfos = EmotionModuleChooseFragment.this.pageInfos;
				if (pageInfos == null) {
					return;
				}
				updateTabs(pageInfos);
				setupFragments(pageInfos);
				selectTab(0);
			}
		});
	}
	
	public void refreshFragments() {
		if (fragments == null || fragments.size() == 0) {
			return ;
		}
		//刷新已经配置好的Fragment的数据
		if (pageInfos == null || pageInfos.size() == 0) {
			return ;
		}
		final List<AbstractEmotionFragment> fragments = this.fragments;
		// Fragments and tabs are matched by index, so pageInfos must have at least as many entries
		// as there are fragments.
		for (int i = 0; i < fragments.size(); i++) {
			AbstractEmotionFragment fragment = fragments.get(i);
			fragment.setPageInfo(pageInfos.get(i));
			fragment.reload();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLog.debug("FaceChooseFragment", "onCreateView begin");
		handler = new Handler();
		View view = inflater.inflate(LayoutIds2.emotion_module_choose, null);
		listView = (HorizontalListView) view.findViewById(IdRes.emotion_module_list);
		listView.setHorizontalScrollBarEnabled(false);
		listView.setOnItemClickListener(this);
		
		adapter = new EmotionGridAdapter(getActivity());
		listView.setAdapter(adapter);
		loadTabs();
		AppLog.debug("FaceChooseFragment", "onCreateView end");
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		AppLog.debug("FaceChooseFragment", "onDestroyView");
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppLog.debug("FaceChooseFragment", "onItemClick " + position);
		// Tapping the tab that is already selected does nothing, since selectTab ignores the
		// current index.
		selectTab(position);
	}
}
