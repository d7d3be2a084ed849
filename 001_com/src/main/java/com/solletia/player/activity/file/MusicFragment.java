/*
 * Shows the local music library as a sectioned list where the user can play a track, select tracks
 * to view details or remove them, and import folders to scan. A MusicLocalMediaController loads
 * and scans files and reports back through the listener callbacks. Results are staged in
 * pendingList and pendingDbInfoMap, marked for last-played and playing state, then posted to the
 * handler; refreshAdapter later copies them into displayList and dbInfoMap. Selection lives in
 * selectedItems keyed by file path, and edit mode, the edit panel and the popup menu are switched
 * together. initData needs listView and scrollView, so it runs only after the views are created.
 */
package com.solletia.player.activity.file;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.activity.file.control.MediaControllerListener;
import com.solletia.player.activity.file.control.MusicLocalMediaController;
import com.solletia.player.activity.model.SelectionItemLocalFile;
import com.solletia.player.activity.music.MusicPlayerActivity;
import com.solletia.player.core.api.stat.StatApi;
import com.solletia.player.core.db.model.ThumbnailItem;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.player.music.MusicInfo;
import com.solletia.player.utils.EventBus;
import com.solletia.player.utils.FileSearchCallback;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.ToastUtils;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.PullScrollView;
import com.solletia.player.widget.RefreshListener;
import com.solletia.player.widget.SelectionHeadListView;
import com.solletia.player.widget.TouchSlideListener;
import com.solletia.player.widget.adapter.MusicListAdapter;
import com.solletia.player.widget.adapter.data.ListItem;
import com.solletia.player.widget.adapter.data.MusicItem;
import com.solletia.player.widget.dialog.ActionMenu;
import com.solletia.player.widget.dialog.DialogClickListener;
import com.solletia.player.widget.dialog.DialogHelper;
import com.solletia.player.widget.dialog.EditAction;
import com.solletia.player.widget.dialog.OnMenuDismissListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 音乐模块
 */
public class MusicFragment extends BasePageFragment implements
		View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		MediaControllerListener, FileSearchCallback, DialogClickListener,
		OnMenuDismissListener, RefreshListener, TouchSlideListener {

	private static final String TAG = "MusicFragment";

	/**
	 * Button codes passed to the confirm dialog and matched again in onClick(DialogInterface,
	 * int): 11 deletes the files, 10 only removes the entries from the list.
	 */
	private final int deleteCancelCode = 10;
	private final int deleteConfirmCode = 11;
	private final int modeNormal = 0;
	private final int modeImport = 1;

	/**
	 * Both actions are created once in createEditPanel; updateEditMenu and resetEditMenu change
	 * their span and visibility and add them to popupMenu again.
	 */
	private EditAction removeOperation;
	private EditAction detailOperation;

	Activity activity;
	/**
	 * Page visits counted while not in plug-in mode and saved once in onDestroy.
	 */
	private int pageStatCount;
	
	private boolean pageVisible;

	private ViewGroup editPanel;
	private ViewGroup playingPanel;
	private ViewGroup emptyPanel;
	private TextView playingTipText;
	private Button operateButton;
	private BroadcastReceiver playingReceiver;
	/**
	 * The current track and its type. showPlayingTip, toggleSelection, deleteSelected and
	 * onItemLongClick treat a list item as the playing one only when playingType is 0, playingInfo
	 * is non-null and the paths match.
	 */
	MusicInfo playingInfo;
	int playingType;
	/**
	 * Database info keyed by path for the items on screen. refreshAdapter replaces it from
	 * pendingDbInfoMap and onFilesMoved removes deleted paths; its size decides whether the empty
	 * panel shows.
	 */
	protected HashMap<String, ThumbnailItem> dbInfoMap;
	/**
	 * Keyed by path, so a file is held at most once; each item's selected flag is kept equal to
	 * its presence here.
	 */
	private HashMap<String, MusicItem> selectedItems = new HashMap<String, MusicItem>();
	private boolean editMode;
	private boolean importMode; // 导入模式
	protected List<Pair<String, List<MusicItem>>> displayList; // 所有显示的条目【展示给用户看】
	/**
	 * Results staged by onFilesUpdated until refreshAdapter copies them into displayList.
	 */
	protected List<Pair<String, List<MusicItem>>> pendingList;
	MusicListAdapter adapter;
	MusicLocalMediaController fileController;

	/**
	 * Directories waiting to be scanned; refreshAdapter sends message 10 when any remain after a
	 * load.
	 */
	List<String> pendingScanDirs = new ArrayList<String>();

	protected HashMap<String, ThumbnailItem> pendingDbInfoMap;
	long animDuration = 400;
	/**
	 * Receives the message codes sent in this class: 1, 2 or 3 from onFilesUpdated, 5 from onEvent
	 * and 10 from refreshAdapter.
	 */
	Handler handler = new MusicFragmentHandler(this);
	private ActionMenu popupMenu = new ActionMenu();
	protected PullScrollView scrollView;
	private SelectionHeadListView listView;

	/**
	 * Registered at construction, before any view exists, which is why onEvent checks handler and
	 * fileController for null; onDestroy unregisters.
	 */
	public MusicFragment() {
		EventBus.getInstance().register(this);
	}

	private void markVisible() {
		pageVisible = true;
	}

	private void markHidden() {
		pageVisible = false;
	}

	private void openPlayer() {
		MusicPlayerActivity.startWithoutMusic(activity, true);
	}

	/**
	 * Rebuilds the popup actions for the current selection and does nothing while the edit panel
	 * is hidden. With one selected item the detail action spans 1; with two or more it spans 3,
	 * while remove always spans 1. An empty selection goes to resetEditMenu, which hides both.
	 */
	private void updateEditMenu() {
		if(editPanel==null || editPanel.getVisibility()!=View.VISIBLE ){
			return;
		}
		
		if(selectedItems.size()==0){
			resetEditMenu();
			return;
		}
		
		int spanCount=1;
		if (selectedItems.size() > 1) {
			spanCount = 3;
		}

		if (popupMenu != null) {
			View parent = editPanel.getChildAt(0);
			popupMenu.addAction(parent, detailOperation, spanCount, R.drawable.ic_file_detail, getString(R.string.file_operation_detail), -1, null);
			popupMenu.addAction(parent, removeOperation, 1, R.drawable.ic_file_remove, getString(R.string.file_operation_remove), -1, null);
			popupMenu.show(parent);
		}
	}
	
	/**
	 * Hides both actions with span 3 and shows the popup again. The two actions are used before
	 * the editPanel check, so createEditPanel must already have run.
	 */
	private void resetEditMenu() {
		this.removeOperation.spanCount=3;
		removeOperation.visibility = View.GONE;
		this.detailOperation.spanCount=3;
		detailOperation.visibility = View.GONE;
		if (editPanel != null) {
			View parent = editPanel.getChildAt(0);
			popupMenu.addAction(parent, detailOperation);
			popupMenu.addAction(parent, removeOperation);
			popupMenu.show(parent);
		}
	}

	private void onItemLongPress(View view, int position) {
	}

	/** 标记上次播放 */
	private void markLastPlayed(List<Pair<String, List<MusicItem>>> listItems) {
		MusicItem lastPlayedItem = null;
		for (Pair<String, List<MusicItem>> pair : listItems) {
			List<MusicItem> list = pair.second;
			for (MusicItem musicItem : list) {
				musicItem.lastPlayed = false;
				if (musicItem.lastPlayTime != 0) {
					if (lastPlayedItem == null
							|| musicItem.lastPlayTime > lastPlayedItem.lastPlayTime) {
						lastPlayedItem = musicItem;
					}
				}
			}
		}

		if (lastPlayedItem != null) {
			lastPlayedItem.lastPlayed = true;
		} else {
			Logger.info(TAG, "没有播放过的音乐");
		}
	}

	/**
	 * Sets playing on items whose path equals the playing URI's path and clears it elsewhere; a
	 * null playingInfo clears every item. Skipped while adapter is null, that is before initData.
	 */
	void markPlayingItem(List<Pair<String, List<MusicItem>>> list,
			MusicInfo playingInfo) {
		if (list == null || adapter == null) {
			return;
		}
		for (Pair<String, List<MusicItem>> pair : list) {
			List<MusicItem> items = pair.second;
			for (MusicItem musicItem : items) {
				if (playingInfo == null) {
					musicItem.playing = false;
					continue;
				}

				if (musicItem.path.equals(playingInfo.filePath.getPath())) {
					musicItem.playing = true;
				} else {
					// An item that was playing and selected loses its selection once playback is
					// on another file, and the edit menu is rebuilt to match.
					if (musicItem.playing && musicItem.selected) {
						musicItem.selected = false;
						selectedItems.remove(musicItem.path);
						updateEditMenu();
					}

					musicItem.playing = false;
				}
			}
		}
	}

	/** 显示确认删除框 */
	private void confirmDelete() {
		if (selectedItems.size() == 0) {
			return;
		}

		// Makes this fragment the dialog listener so the button codes reach
		// onClick(DialogInterface, int).
		DialogHelper.setDialogListener(this);
		DialogHelper.showConfirmDialog(
				activity,
				getString(R.string.file_tip_delete_file),
				getString(R.string.file_btn_delete_file),
				deleteConfirmCode,
				getString(R.string.file_btn_do_not_delete_file),
				deleteCancelCode);
	}

	/**
	 * 清空多选的音乐选项
	 */
	private void clearSelection() {
		// Each item's flag is cleared before the map is emptied; emptying only the map would leave
		// items drawn as selected.
		HashMap<String, MusicItem> list = selectedItems;
		if (list.size() > 0) {
			Iterator<Map.Entry<String, MusicItem>> it = list.entrySet().iterator();
			while (it.hasNext()) {
				MusicItem mi = it.next().getValue();
				mi.selected = false;
			}
			list.clear();
		}
	}

	/**
	 * Switches edit mode and the state tied to it: while editing, sliding and paging are off, the
	 * button reads cancel and the playing tip is hidden; leaving clears the selection and restores
	 * them. toggleEditPanel flips visibility rather than setting it, so editMode and panel
	 * visibility must stay paired.
	 */
	private void toggleEditMode() {
		editMode = !editMode;

		if (editMode) {
			setSlidingEnabled(false);
			adapter.setEditMode(true);
			if (operateButton != null) {
				operateButton.setText(R.string.cancel);
			}
			setPagerEnabled(false);
			hidePlayingTip();
		} else {
			setSlidingEnabled(true);
			adapter.setEditMode(false);
			if (operateButton != null) {
				operateButton.setText(R.string.right_top_btn_operate);
			}

			clearSelection();
			setPagerEnabled(true);
			showPlayingTip();
		}

		// 更新列表显示
		adapter.notifyDataSetChanged();

		toggleEditPanel();
	}

	private void toggleEditPanel() {
		if (editPanel.getVisibility() == View.VISIBLE) {
			editPanel.setVisibility(View.GONE);
		} else {
			editPanel.setVisibility(View.VISIBLE);
		}
	}

	private View createEditPanel() {
		// Types 1 (remove) and 0 (detail) are the values switched on in onMenuItemSelected.
		if (removeOperation == null) {
			removeOperation = new EditAction(1,
					getString(R.string.file_operation_remove), R.drawable.ic_file_remove);
			detailOperation = new EditAction(0, getString(R.string.file_operation_detail),
					R.drawable.ic_file_detail);
		}

		List<EditAction> actions = new ArrayList<EditAction>();
		actions.add(detailOperation);
		actions.add(removeOperation);

		popupMenu.setOnMenuDismissListener(this);
		return (popupMenu.createView(activity, actions));
	}

	/**
	 * Shows details for one selected item, the first the map's iterator returns, so with several
	 * selected the choice has no fixed order. Duration is formatted from the record's width field
	 * and sample rate from its height field; a record must exist in dbInfoMap for the item's path.
	 */
	private void showDetail() {
		if (selectedItems.size() == 0) {
			return;
		}

		Iterator<Map.Entry<String, MusicItem>> it = selectedItems.entrySet()
				.iterator();
		MusicItem mi = it.next().getValue();
		ThumbnailItem dbItem = dbInfoMap.get(mi.path);
		String name = dbItem.getName();
		String size = FileUtils.formatSize(dbItem.getSize());
		String duration = StringUtils.formatDuration(dbItem.getWidth());
		String bitrate = FileUtils.formatSampleRate(dbItem.getHeight());

		List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair;
		pair = new Pair<String, String>(getString(R.string.file_detail_name),
				name);
		list.add(pair);
		pair = new Pair<String, String>(getString(R.string.file_detail_size),
				size);
		list.add(pair);
		pair = new Pair<String, String>(getString(R.string.file_detail_duration), duration);
		list.add(pair);
		pair = new Pair<String, String>(getString(R.string.file_detail_sample_rate), bitrate);
		list.add(pair);
		DialogHelper.showDetailDialog(activity, list, getString(R.string.file_detail_title), getString(R.string.confirm), 0, null, 0);
	}

	/** 更新空白区域显示 */
	final void updateEmptyView() {
		// Decided from dbInfoMap, not the adapter, so callers must update the map before calling.
		boolean hasData = dbInfoMap != null && dbInfoMap.size() > 0;
		emptyPanel.setVisibility(hasData ? View.GONE : View.VISIBLE);
		listView.setVisibility(hasData ? View.VISIBLE : View.GONE);
	}

	/** 更新列表 */
	final void refreshAdapter() {
		// A fresh list is handed to the adapter, so later changes to pendingList do not reach it.
		displayList = new ArrayList<Pair<String, List<MusicItem>>>();
		displayList.addAll(pendingList);
		adapter.setItems(displayList);
		adapter.notifyDataSetChanged();
		listView.refreshHeaders();
		dbInfoMap = pendingDbInfoMap;
		pendingDbInfoMap = null;
		if(fileController.isDataLoaded()){
			listView.setVisibility(View.VISIBLE);
		}else{
			listView.setVisibility(View.GONE);
		}

		fileController.clearScanning();
		// Directories queued during the scan are picked up now by sending message 10.
		if (pendingScanDirs.size() > 0) {
			Logger.info(TAG, "refreshAdapterSource - 监听列表中有新文件，添加新文件并扫描");
			handler.sendEmptyMessage(10);
		}
	}

	final void showPlayingTip() {
		MusicInfo info = playingInfo;
		// The tip appears only for playingType 0 with a known track, outside edit mode and when
		// not busy.
		if (playingType != 0
				|| playingPanel == null || info == null || editMode||isBusy()) {
			return;
		}
		playingPanel.setVisibility(View.VISIBLE);
		playingTipText.setText(getString(R.string.music_playing_tip, info.title));
	}

	final void hidePlayingTip() {
		if (playingPanel != null && playingPanel.getVisibility() != View.GONE) {
			playingPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns null, not an empty list, when nothing is selected; getSelectedItems keeps the same
	 * convention.
	 */
	private List<MusicItem> getSelectedList() {
		List<MusicItem> filePaths = null;
		HashMap<String, MusicItem> map = this.selectedItems;
		if (map.size() == 0) {
			return filePaths;
		}

		filePaths = new ArrayList<MusicItem>();
		for (Map.Entry<String, MusicItem> entry : map.entrySet()) {
			MusicItem mi = entry.getValue();
			filePaths.add(mi);
		}

		return filePaths;
	}

	private void countPageStat() {
		// A non-null extra holder marks plug-in mode, where visits are not counted.
		if(getExtraHolder()!=null){
			Logger.debug(TAG, "插件模式，不统计");
		}else{
			pageStatCount++;
		}
	}

	private void savePageStat() {
		Logger.debug(TAG, "saveIntoPageStat count:" + pageStatCount);
		StatApi.savePageInto(getActivity(), 6,
				pageStatCount);
	}

	/**
	 * Flattens every section, in display order, into one playlist and passes position unchanged as
	 * an index into it. Example: sections of 3 and 2 tracks give 5 entries, and position 4 starts
	 * the second track of the second section.
	 */
	private void playMusic(int position) {
		List<Pair<String, List<MusicItem>>> currentList = this.displayList;
		if (currentList == null) {
			return;
		}

		ArrayList<MusicInfo> musicInfos = new ArrayList<MusicInfo>();
		for (Pair<String, List<MusicItem>> p : currentList) {
			List<MusicItem> musicItems = p.second;

			for (MusicItem musicItem : musicItems) {
				MusicInfo info = new MusicInfo();
				info.album = musicItem.album;
				info.artist = musicItem.artist;
				info.title = musicItem.title;
				info.filePath = Uri.fromFile(new File(musicItem.path));
				musicInfos.add(info);
			}
		}
		Logger.info(TAG, "playMusic - position:" + position);

		MusicPlayerActivity.startWithPlaylist(activity, musicInfos, position, true);
	}

	/**
	 * 切换条目的选中状态
	 * 
	 * @param position
	 */
	private void toggleSelection(int position) {
		// A null item is ignored; otherwise the flag and the map entry change together so they
		// stay equal.
		MusicItem mi = adapter.getMusicItem(position);
		if (mi == null) {
			return;
		}

		// 正在播放的文件不选中
		if (playingType != 0
				|| playingInfo == null
				|| !playingInfo.filePath.getPath().equals(mi.path)) {
			HashMap<String, MusicItem> selectedItems = this.selectedItems;
			mi.selected = !mi.selected;
			if (mi.selected) {
				selectedItems.put(mi.path, mi);				
			} else {
				selectedItems.remove(mi.path);
			}
		}
	}

	/**
	 * 确认删除
	 */
	private void deleteSelected(boolean deleteFile) {
		HashMap<String, MusicItem> list = this.selectedItems;
		if (list.size() == 0) {
			return;
		}

		if (!ToastUtils.isAvailable(activity)) {
			return;
		}

		List<ListItem> paths = new ArrayList<ListItem>();
		boolean hasRemovedPlayingItem = false;
		for (Map.Entry<String, MusicItem> entry : list.entrySet()) {
			MusicItem mi = entry.getValue();
			// 如果是正在播放就不删除
			if (playingType == 0
					&& playingInfo != null
					&& mi.path.equals(playingInfo.filePath.getPath())) {
				hasRemovedPlayingItem = true;
			} else {
				paths.add(mi);
			}
		}

		if (hasRemovedPlayingItem) {
			// 当前正在播放的音乐无法删除
			ToastUtils.showToast(activity, R.string.file_can_not_delete_play_music);
		}

		fileController.processFiles(paths, deleteFile);
	}

	final void refreshScrollView(boolean deleted) {
		Logger.info(TAG, "refreshScrollView");
		// Acts only when the scroll view reports state 4; in any other state the header is left
		// unchanged.
		if (scrollView.getState() != 4) {
			return;
		}

		scrollView.stopAnimation();
		scrollView.updateRefreshTime();
		scrollView.resetHeader();
		scrollView.onRefreshComplete();

		updateEmptyView();
	}

	/** 后退键处理 */
	@Override
	public boolean canGoBack() {
		// Returns true only when back was used to leave edit mode, telling the caller the key was
		// handled.
		boolean handled = false;
		if (popupMenu!=null && editPanel!=null &&  editMode) {
			// 退出编辑模式
			toggleEditMode();
			handled = true;
		}

		return handled;
	}

	@Override
	protected boolean showMenu() {
		Logger.info(TAG, "onKeyMenu");
		boolean handled=false;
		// The import entry is offered only when idle: not editing, edit panel hidden, not busy and
		// not in import mode.
		if (popupMenu!=null && !editMode && editPanel!=null && editPanel.getVisibility()!=View.VISIBLE && !isBusy() && !importMode) {
			popupMenu.show(activity, getString(R.string.file_menu_import_music), this);
			handled=true;
		}
		
		return handled;
	}

	@Override
	public ActionBarConfig createActionBarConfig() {
		ActionBarConfig config = new ActionBarConfig();
		config.mode = 1;
		config.title = PlayerApplication.getAppString(R.string.file_music_module_title);
		config.leftItem = new ListItemData(0, 0);
		config.rightItem = new ListItemData(1, 5);
		config.rightItem.title = PlayerApplication.getAppString(R.string.right_top_btn_operate);
		// Action bar clicks are delivered to this fragment's onClick(View).
		config.listener = this;
		config.iconRes = R.drawable.top_arrow_right;
		return config;
	}

	public void openImportActivity(int listType) {
		Intent intent = new Intent();
		intent.setClass(activity, ImportFileActivity.class);
		intent.putExtra("importListType", listType);
		// Request code 0; onActivityResult checks only the result code.
		startActivityForResult(intent, 0);
	}

	public void setImportMode(boolean importMode) {
		this.importMode = importMode;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 5 carries the chosen folders under scanList; the refresh starts only if
		// saveScanPaths accepts them.
		if (resultCode == 5) {
			ArrayList<String> filePaths = data
					.getStringArrayListExtra("scanList");

			if (fileController.saveScanPaths(filePaths, null)) {
				scrollView.startRefresh();
			}
		}
	}

	@Override
	public List<SelectionItemLocalFile> getSelectedItems() {
		SelectionItemLocalFile selectionItem=null;
		List<SelectionItemLocalFile> items=null;
		List<MusicItem>list= getSelectedList();
		if(list!=null&&list.size()!=0){			
			items=new ArrayList<SelectionItemLocalFile>();
			for (MusicItem mi : list) {
				selectionItem=new SelectionItemLocalFile();
				selectionItem.type=27;
				selectionItem.name=FileUtils.getFileName(mi.path);
				selectionItem.filePath=mi.path;
				items.add(selectionItem);
			}
		}
		return items;

	}

	/************************** 视图回调方法 */
	@Override
	public View onCreatePageView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Builds the views first and calls initData last, since initData uses listView and
		// scrollView.
		Logger.info(TAG, "onCreatePageView");

		activity = getActivity();
		View view = inflater.inflate(R.layout.music_main, null);		

		playingPanel = (ViewGroup) view.findViewById(R.id.linear_playing);
		playingPanel.setOnClickListener(this);

		playingTipText = (TextView) view.findViewById(R.id.tv_plaing_tip);

		editPanel = (ViewGroup) view.findViewById(R.id.view_edit_panel);
		View child = createEditPanel();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The popup's view is hosted in the edit panel, which stays hidden until edit mode.
		editPanel.addView(child, lp);
		editPanel.setVisibility(View.GONE);

		emptyPanel = (ViewGroup) view.findViewById(R.id.view_empty_panel);
		TextView tv;
		tv = (TextView) emptyPanel.findViewById(R.id.tv_media_empty);
		tv.setText(R.string.file_music_list_is_null);

		tv = (TextView) emptyPanel.findViewById(R.id.tv_tip_click);
		if (!importMode) {
			tv.setText(R.string.file_tip_import_music_file);
		} else {
			tv.setVisibility(View.GONE);
		}

		// 滚动view
		scrollView = (PullScrollView) view.findViewById(R.id.scroll_main);
		scrollView.setTouchSlideListener(this);
		// 关闭下拉刷新
		scrollView.setPullEnabled(false);
		listView = (SelectionHeadListView) view.findViewById(R.id.listview);
		scrollView.setRefreshListener(this);
		View headerView = inflater.inflate(R.layout.header_item, listView,
				false);
		listView.setFastScrollEnabled(true);
		listView.setHeaderView(headerView);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// Hidden until refreshAdapter sees that the controller has loaded data.
		listView.setVisibility(View.GONE);
		listView.setScrollView(scrollView);

		playingPanel.setVisibility(View.GONE);

		initData();

		return view;
	}

	@Override
	public void onTouchSlide(int slide, MotionEvent ev, float y) {
		if (!editMode) {
			// 反拦截
			if (scrollView.getScrollY() >= scrollView.getMaxScrollY()
					&& scrollView.getState() == 2) {
				// 滑动的时候分发事件
				scrollView.requestDisallowInterceptTouchEvent(false);
				listView.requestDisallowInterceptTouchEvent(true);

				ev.setAction(MotionEvent.ACTION_DOWN);
				scrollView.dispatchTouchEvent(ev);
				Logger.info(TAG, "onScroll dispatchTouchEvent");
			}
		}
	}

	public void initData() {
		// Safe to call again: the previous receiver is unregistered and the previous controller
		// released before new ones are made, so repeated calls leave no duplicates.
		if (playingReceiver != null) {
			activity.unregisterReceiver(playingReceiver);
			playingReceiver = null;
		}
		// Playback broadcasts are followed only outside import mode, where taps play tracks.
		if (!importMode) {
			playingReceiver = new MusicPlayStateReceiver(this);
			IntentFilter stateFilter = new IntentFilter();
			stateFilter.addAction("action_playing_info");
			activity.registerReceiver(playingReceiver, stateFilter);
		}

		if (fileController != null) {
			fileController.release();
		}
		fileController = new MusicLocalMediaController(activity);
		fileController.setListener(this);
		fileController.refreshData();

		adapter = new MusicListAdapter(activity);
		listView.setAdapter(adapter);

		scrollView.startRefresh();

		editMode = false;
		if (!importMode) {
			if(getTitleBar()!=null && getTitleBar().getRightButton()!=null){
				operateButton = getTitleBar().getRightButton();
				operateButton.setText(R.string.right_top_btn_operate);
			}
		}

		// Import mode puts the adapter into selection display directly while editMode stays false,
		// so onItemClick's import branch handles taps.
		if (importMode) {
			adapter.setEditMode(true);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onAfterReset() {
		// 更新列表显示
		handler.post(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** 文件扫描成功 */
	@Override
	public void onFilesUpdated(HashMap dbInfoList, List listItems, int searchType) {
		pendingDbInfoMap = dbInfoList;
		pendingList = listItems;

		markLastPlayed(pendingList);

		// 如果有播放，标记播放的项
		markPlayingItem(pendingList, playingInfo);

		int msgType = 1;
		if (searchType == 10) {
			msgType = 2;
		} else if (searchType == 12) {
			msgType = 3;
		}

		Message msg = new Message();
		msg.what = msgType;
		msg.obj = listItems;
		handler.sendMessage(msg);
	}

	@Override
	public void onPrivAdded(boolean succeed, List listItems) {

	}

	/** 文件成功移除 */
	@Override
	public void onFilesMoved(final boolean succeed, final List listItems,
			final boolean isDel) {
		// Runs through the handler. A toast appears only for deletions from disk; in both cases
		// the items leave the adapter and dbInfoMap, so updateEmptyView sees the new count.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (isDel) {
					String tip;
					if (succeed) {
						tip = getString(R.string.file_delete_file_suc);
					} else {
						tip = getString(R.string.file_delete_file_fail);
					}
					Logger.info(TAG, tip);
					ToastUtils.showToast(activity, tip);
				}

				adapter.removeItems(listItems);
				adapter.notifyDataSetChanged();

				List<ListItem> removeItems = listItems;
				// 删除资讯列表中的条目
				for (int i = 0, len = removeItems.size(); i < len; i++) {
					ListItem item = removeItems.get(i);
					dbInfoMap.remove(item.path);
				}

				updateEmptyView();
			}
		});
	}

	@Override
	public void onPrivRemoved(boolean succeed, List listItems) {

	}

	@Override
	public void onReset() {
	}

	@Override
	public void onRefresh() {
		Logger.info(TAG, "onRefresh");
		ArrayList<String> scanPaths = fileController.getCachedPaths();
		if (scanPaths == null || scanPaths.size() == 0) {
			scrollView.onRefreshComplete();
			return;
		}

		if (!fileController.startScan(scanPaths, null, null)) {
			scrollView.onRefreshComplete();
		}
	}

	/*********************** 点击事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Import mode only toggles selection. Busy takes precedence over edit mode: when busy or
		// not editing, the tapped track plays if its file still exists; only when editing and idle
		// does the tap toggle selection and rebuild the menu.
		if (importMode) {
			toggleSelection(position);
			adapter.notifyDataSetChanged();
		} else if (isBusy() || !editMode) {
			// 如果不在操作中，进入音乐播放界面
			if (ToastUtils.isAvailable(activity)) {
				MusicItem item = adapter.getMusicItem(position);
				File file = new File(item.path);
				if (!file.exists()) {
					ToastUtils.showToast(activity, R.string.file_can_not_play_music);
				} else {
					playMusic(position);
				}
			}
		} else if (editMode && !isBusy()) {
			toggleSelection(position);
			updateEditMenu();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (importMode) {
			return true;
		}

		if (isBusy()) {
			onItemLongPress(view, position);
		} else {
			if (editMode) {
				return false;
			} else if (fileController.isScanning()) {
				return false;
			} else {
				// On an idle list the press enters edit mode with the pressed item selected,
				// unless it is the playing track. Edit mode comes first because updateEditMenu
				// does nothing until the panel is visible, and entering edit mode does not clear
				// the selection.
				MusicItem musicItem = adapter.getMusicItem(position);
				if (playingType != 0
						|| playingInfo == null
						|| !playingInfo.filePath.getPath().equals(musicItem.path)) {
					toggleEditMode();
					toggleSelection(position);
					updateEditMenu();
				} 
			}
		}

		return true;
	}

	/** 菜单项被点击 */
	@Override
	public void onMenuItemSelected(EditAction action) {
		// Case 0 has no break, so after the details dialog it continues into default and leaves
		// edit mode; delete leaves edit mode later, in the dialog callback.
		final int actionId = action.type;
		switch (actionId) {
		case 1:
			confirmDelete();
			break;
		case 0:
			showDetail();
		default:
			toggleEditMode();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_rightbutton:
			// 当前在扫描状态不响应点击
			if (fileController.isScanning() || isBusy()) {
				break;
			}
			toggleEditMode();
			
			resetEditMenu();
			break;
		case R.id.linear_import_file:
			// Also covers a null controller before initData has run.
			if (fileController == null || fileController.isScanning()) {
				Logger.info(TAG, "文件扫描中");
				ToastUtils.showToast(activity, R.string.file_refresh_ing);
				break;
			}
			popupMenu.dismiss();
			openImportActivity(2);
			break;
		case R.id.linear_playing:
			openPlayer();
			break;
		default:
			break;
		}
	}

	/** 点击事件 */
	@Override
	public boolean onClick(DialogInterface dialog, int which) {
		// Any other button returns without leaving edit mode; both delete choices then leave it,
		// which also clears the selection.
		switch (which) {
		case deleteConfirmCode:// 确定删除
			deleteSelected(true);
			break;
		case deleteCancelCode: // 不删除文件，只是删除列表数据
			deleteSelected(false);
			break;
		default:
			return true;
		}

		if (editMode) {
			toggleEditMode();
		}

		return true;
	}

	// -------------- 页面切换回调 start
	@Override
	public void onIntoPage(Context context) {
		// Re-enables the operate button unless busy and counts the visit.
		super.onIntoPage(context);
		if(operateButton!=null){
			operateButton.setText(R.string.right_top_btn_operate);
			operateButton.setEnabled(!isBusy());
		}
		markVisible();
		countPageStat();
		Logger.info(TAG, "onIntoPage");
	}

	@Override
	public boolean isEditMode() {
		return editMode;
	}

	@Override
	public void onOutOfPage(Context context) {
		super.onOutOfPage(context);
		// Leaving the page exits edit mode so sliding and paging are enabled again.
		markHidden();
		if (editMode) {
			toggleEditMode();
		}
		Logger.info(TAG, "onLeavePage");
	}

	// -------------- 页面切换回调 end
	@Override
	public void onPause() {
		super.onPause();
		// Visibility is tracked only while this page is the current one.
		if (isCurrentPage()) {
			// 页面可见-》不可见
			markHidden();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isCurrentPage()) {
			// 页面不可见-》可见
			markVisible();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.debug(TAG, "onStart");
		// Counts another visit when the host returns to the foreground on this page.
		if (isCurrentPage()) {
			countPageStat();
		}
	}
	
	@Override
	public void onDestroy() {
		// Releases the controller and receiver, clears the list and map, then saves the visit
		// count once.
		super.onDestroy();
		EventBus.getInstance().unregister(this);
		
		if (fileController != null) {
			fileController.release();
		}

		if (activity != null && playingReceiver != null) {
			activity.unregisterReceiver(playingReceiver);
		}

		if (displayList != null) {
			displayList.clear();
		}
		if (dbInfoMap != null) {
			dbInfoMap.clear();
		}

		savePageStat();

	}

	@Override
	public String getTitle() {
		return "音乐";
	}

	@Override
	public boolean onEvent(int type, int id, String oriPath, String newPath) {
		// 只处理目录监听事件
		if(type!=2){
			return false;
		}
		
		Logger.debug(TAG, "onEvent: " + id + " - path:" + oriPath + " - name:"
				+ newPath);

		if (this.handler == null || fileController == null) {
			return true;
		}

		ArrayList<String> dirList = this.fileController.getCachedPaths();
		if(dirList==null){
			return true;
		}
		
		if (!dirList.contains(oriPath)) {
			Logger.warn(TAG, "【音乐】监听到目录内容变动，监听目录不为扫描目录 - " + oriPath);
			return true;
		}

		Message msg = new Message();
		msg.what = 5;
		// Joined as a full path: "/sdcard/Music" and "a.mp3" give "/sdcard/Music/a.mp3".
		msg.obj = oriPath + "/" + newPath;
		handler.sendMessage(msg);
		return true;
	}
}
