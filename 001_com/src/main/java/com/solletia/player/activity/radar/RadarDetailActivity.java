/*
 * Shows a swipeable detail view over one of three lists passed in the starting Intent: scan nodes,
 * media directories or snapshots, chosen by an integer type of 1, 2 or 3. initContent must run
 * first, because it reads the type, the start position and the matching list that the page
 * adapter, the action bar title and page switching all depend on. Each page change or key press
 * goes through the visible RadarDetailFragment, which is tracked in currentFragment. The edit-mode
 * flag is kept here and pushed into whichever fragment is showing.
 */
package com.solletia.player.activity.radar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.platform.activity.BaseActionBarActivity;
import com.solletia.player.core.api.mapping.params.SnapshotParams;
import com.solletia.player.core.api.mapping.result.NodeMediaDir;
import com.solletia.player.core.api.mapping.result.ScanNode;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.ResourceReleaser;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.adapter.RadarDetailPageAdapter;

import java.util.List;

public class RadarDetailActivity extends BaseActionBarActivity 
				  implements OnPageChangeListener, View.OnClickListener{
	
	/**
	 * Selects which list is loaded and read: 1 for scan nodes, 2 for media directories, 3 for
	 * snapshots.
	 */
	public int detailType;
	/**
	 * The starting page index, taken from the Intent; it also picks the title entry in
	 * getActionBarConfig.
	 */
	private int currentPosition;
	private List<ScanNode> radarList;
	private List<NodeMediaDir> mediaDirList;
	private List<SnapshotParams> snapshotList;
	private RadarDetailFragment currentFragment;
	private RadarDetailPageAdapter pageAdapter;
	private ViewPager pager;	//加入ViewPage,支持多面板切换
	private Handler handler;
	/**
	 * Edit mode is held by the activity, not by each page, so a newly shown fragment can be given
	 * the same state.
	 */
	private boolean editMode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so the lists and position are already set before any other
		// setup code reads them; null is passed, so the saved instance state is not handed to the
		// base class.
		initContent();
		super.onCreate(null);
		handler = new ActionBarHandler(this);
		
		setContentView(R.layout.radar_detail_panel);
		
		pager = (ViewPager) findViewById(R.id.pager_radar_detail);
		// Keeps one page on each side of the current one alive.
		pager.setOffscreenPageLimit(1);
		
		pageAdapter = new RadarDetailPageAdapter(getSupportFragmentManager());
		pageAdapter.setDataType(detailType);
		pageAdapter.setDirs(mediaDirList);
		pageAdapter.setNodes(radarList);
		pageAdapter.setSnapshots(snapshotList);
		// The same index is given to both the adapter and the pager, so the first page shown is
		// the one the Intent asked for.
		pageAdapter.setPendingSelection(currentPosition);
		
		pager.setAdapter(pageAdapter);
		pager.setOnPageChangeListener(this);
		pager.setCurrentItem(currentPosition);
		
		// Any pending message 1000 is removed first, so at most one is queued and it fires one
		// second after the latest trigger.
		handler.removeMessages(1000);
		handler.sendEmptyMessageDelayed(1000, 1000L);
	}
	
	
	private void initContent() {
		Intent intent = getIntent();
		detailType = intent.getIntExtra("detailType", 1);
		// Defaults to -1 when the extra is missing, and that case is only logged.
		currentPosition = intent.getIntExtra("currentPosition", -1);
		if (currentPosition == -1){
			Logger.debug("RadarDetailListActivity", "init nodeId is null");
		}
		// Only the list that matches detailType is read; a type other than 1 to 3 leaves all three
		// lists null.
		if (detailType == 1) {
			radarList = (List<ScanNode>) intent.getSerializableExtra("radarlist");
		} else if (detailType == 2) {
			mediaDirList = (List<NodeMediaDir>) intent.getSerializableExtra("nodeMediaList");
		} else if (detailType == 3) {
			snapshotList = (List<SnapshotParams>) intent.getSerializableExtra("snapshotList");
		}
	}
		
	@Override
	public ActionBarConfig getActionBarConfig() {
		ActionBarConfig config = new ActionBarConfig();
		// Uses the first non-null list, so currentPosition must be a valid index into it; for
		// example, position 2 needs at least three entries.
		if ( radarList != null) {
			config.title = radarList.get(currentPosition).name;
		} else if ( mediaDirList != null ) {
			config.title = mediaDirList.get(currentPosition).name;
		}else{
			config.title = snapshotList.get(currentPosition).name;
		}
		
		config.leftItem = new ListItemData(1, 3);
		config.leftItem.text = PlayerApplication.getResString(R.string.back);

		config.rightItem = new ListItemData(2, 5);
		config.rightItem.iconResId = R.drawable.btn_actionbar_cloud;

		
		config.listener = this;
		return config;
	}
	/**
	 * 点击事件,退回
	 */
	@Override
	public void onActionBarItemClicked(ListItemData itemData) {
		switch (itemData.getAction()) {
		// Only action 3 closes the screen; every other action is ignored.
		case 3:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * 滑动切换页面操作
	 */
	@Override
	public void onPageSelected(int position) {
		String title = null;
		// Pages index the same list as the adapter, so the position maps straight to an entry; for
		// example, page 1 shows the name of element 1.
		if (detailType == 1) {
			title = radarList.get(position).name;
		} else if (detailType == 2) {
			title = mediaDirList.get(position).name;
		} else if (detailType == 3) {
			title = snapshotList.get(position).name;
		}
		getQVODActionBar().setTitleVisible(true);
		getQVODActionBar().setTitle(title);
		//再离开前，恢复隐藏的标记
		if ( currentFragment != null ){
			// Turns off tips on the page being left, which marks it for a reset the next time it
			// is selected.
			currentFragment.setTipsEnabled(false);
		}
		currentFragment = (RadarDetailFragment) pageAdapter.findFragment(pager, position);			//更新当前可视fragment
		if ( currentFragment != null ){
				/**
				 * 切换fragment之，还原之前状态
				 */
			if (!currentFragment.isTipsEnabled()){
				currentFragment.goToParentDir();
				currentFragment.setTipsEnabled(true);
				currentFragment.setEditMode(editMode);
			}
		}
		if ( currentFragment == null ){
			Logger.debug("RadarDetailListActivity", "RadarFragment is Null");
		} else {
			Logger.debug("RadarDetailListActivity", "mCurrentFragment RadarPos: " + currentFragment.getDisplayMode());
		}
		Logger.info("RadarDetailListActivity", "onPageScrolled:" + position);
		
		// Re-arms the delayed message, so rapid swipes push it back by one second each time.
		handler.removeMessages(1000);
		handler.sendEmptyMessageDelayed(1000, 1000L);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ResourceReleaser.release();
	}

	/**
	 * 拦截返回按键
	 * return true , 表示拦截
	 * return false, 表示不拦截
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (pageAdapter == null) {
			return super.onKeyDown(keyCode, event);
		}
		if ( currentFragment == null ) {
			// The fragment is looked up lazily when no page change has set it yet.
			currentFragment = (RadarDetailFragment) pageAdapter.findFragment(pager, pager.getCurrentItem());
		}
		if (currentFragment == null) {
			return super.onKeyDown(keyCode, event);
		}
		/**
		 * 判断fragment内目录变更，退回处理
		 */
		if (!currentFragment.isTipsEnabled()){
			currentFragment.setTipsEnabled(true);
		}
		// The fragment gets the key first; only an unhandled key falls through to the default
		// handling.
		if (currentFragment.handleKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_rightbutton:
			toggleEditMode();
			break;
		case R.id.btn_cancel: // 预览状态退回
			finish();
			break;
		default:
			break;
		}
	}
	private void toggleEditMode() {
		editMode = !editMode;
		//切换actionbar右键显示模式
		Button rightButton = getQVODActionBar().getRightButton();
		// The right button shows "complete" text while editing and the cloud icon otherwise.
		if ( editMode ) {
			rightButton.setText(R.string.complete);
			rightButton.setBackgroundResource(R.drawable.btn_actionbar_rect_text);
		}else {
			rightButton.setText("");
			rightButton.setBackgroundResource(R.drawable.btn_actionbar_cloud);
		}
		
		if ( currentFragment == null ){
			Logger.error("RadarDetailListActivity", "togleEditMode mCurrentFragment is null, getFragment");
			currentFragment = (RadarDetailFragment) pageAdapter.findFragment(pager, pager.getCurrentItem());
		}
		if (currentFragment == null) {
			Logger.debug("RadarDetailListActivity", "togleEditMode mCurrentFragment is null");
		} else {
			// Only the visible fragment is updated; other pages take the flag in onPageSelected,
			// and only if their tips are off.
			currentFragment.setEditMode(editMode);
		}
	}
}
